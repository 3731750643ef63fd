/*
 * Drives the parking assistant: starting or ending it, choosing a parking end time, and showing
 * the remaining time. Whether the assistant runs is read from "save_parkplatz" in the "parkplatz"
 * preferences. Ending it clears that whole file, sets the stop flag in Global_DataSave and stops
 * the MyCountDown service. Picking a time in the 24-hour picker stores the end time, starts
 * MyCountDown with the remaining milliseconds and opens ParkUhr. While the screen is resumed, a
 * receiver shows the "verbleibeneZeit" text of each "myaction" broadcast in the parking meter row.
 * onCreate must run first, because it sets the preferences, editor, service intent and
 * Global_DataSave that every later method uses.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Parkplatzassistent extends Activity implements
		View.OnClickListener {

	/**
	 * This id is passed to showDialog and removeDialog and matched in onCreateDialog.
	 */
	static final int TIME_DIALOG_ID = 0;

	private int chooseHour;

	private int chooseMinute;

	private TextView tv_parkassistentStarten;

	private TableRow tr_parkAssistent;

	private TableLayout tl_find_parkplatz;

	private SharedPreferences preferences1;

	private SharedPreferences.Editor editor;

	private TableRow tr_parkplatzWiederfinden;

	public TableRow tr_parkuhr;

	TextView tv_parkUhr;

	private BroadcastReceiver broadcastReceiver;

	/**
	 * Remaining time in milliseconds, written by the picker listener and by updateDisplay,
	 * whichever ran last.
	 */
	long timeInMillies;
	
	

	private Date aktuelleZeit;

	private Date ausgewaelteZeit;

	

	PowerManager pw;
	PowerManager.WakeLock wakeLock;

	private Global_DataSave global_DataSave;

	private ImageView iv_parkteaser;

	Intent intentService;

	/**
	 * Static start values for the picker. They are reset to the current time in onResume and
	 * onCreateDialog and overwritten by onTimeSet.
	 */
	private static int mHour;

	private static int mMinute;

	NotificationManager nm;
	
	Toast mToast;

	/**
	 * Runs when the user confirms the picker. It turns the chosen clock time into the next future
	 * moment, persists it, and starts the countdown.
	 */
	private final TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			
			System.out.println("mHour: "+mHour);
			System.out.println("mMinute: "+mMinute);
			
			// The current time is captured before the chosen time is built, so the comparison and
			// the difference below use one reference point.
			aktuelleZeit = new Date();
		
			System.out.println("aktuelle Zeit: "
					+ aktuelleZeit.toString());

			chooseHour = hourOfDay;
			chooseMinute = minute;
			
			global_DataSave.setChooseHour(chooseHour);
			global_DataSave.setChooseminute(chooseMinute);
			
			//Erzeuge ein Calendar-Objekt
	        Calendar cal1 = Calendar.getInstance();
	        
	        // Calendar.getInstance starts at now, so only hour and minute change. The date stays
	        // today, and the seconds and milliseconds stay those of the present moment.
	        cal1.set(Calendar.HOUR_OF_DAY, chooseHour);
	        cal1.set(Calendar.MINUTE, chooseMinute);
	        //und nun wieder ein Date-Objekt daraus erzegugen
	        Date ausgewaelteZeit = cal1.getTime();
			
	        System.out.println("nach setzen: "
					+ ausgewaelteZeit.toString());
	        
	        // A time already past today is moved to tomorrow. For example, at 22:00 choosing 06:30
	        // gives today 06:30, which is earlier, so it becomes tomorrow 06:30.
	        if (ausgewaelteZeit.compareTo(aktuelleZeit) < 0)
	        {
	        	System.out.println("ist kleiner die zeít");

	        	 //Erzeuge ein Calendar-Objekt
	    	    Calendar cal = Calendar.getInstance();
	    	    //Jetzt setze das bereits bestehende Date-Objekt in den Calendar
	    	    cal.setTime(ausgewaelteZeit);
	    	    //Führe die Addition durch
	    	    cal.add(Calendar.DAY_OF_YEAR, 1);
	    	    ausgewaelteZeit = cal.getTime();
	    	    System.out.println("Zeit: "
						+ ausgewaelteZeit.toString());

	        }
			    	    
	        
			
		
			// Stored as epoch milliseconds. commit writes synchronously before the service starts.
			editor.putLong("THE_DATE",
					ausgewaelteZeit.getTime());
			editor.putBoolean("countParkTime", true);

			editor.commit();
			
			// At 14:00 choosing 15:30 gives about 5,400,000 ms (90 minutes). After the day shift
			// the difference is normally positive, and Math.abs keeps the value handed on
			// non-negative.
			timeInMillies = ausgewaelteZeit.getTime()- aktuelleZeit.getTime();
			
			timeInMillies = Math.abs(timeInMillies);
			global_DataSave.setEndZeit(timeInMillies);
				
				intentService.putExtra("timeInMillies", timeInMillies);
				
				
				// The duration travels to MyCountDown as the "timeInMillies" extra. The receiver
				// created in onResume is registered again for "myaction" here.
				startService(intentService);
				//Resume the receiver
				registerReceiver(broadcastReceiver, new IntentFilter("myaction"));
				
			// After logging the start, ParkUhr opens with the chosen hour and minute as extras.
			new TrackPageView().execute();
			Intent intent = new Intent(Parkplatzassistent.this,
					ParkUhr.class);
			intent.putExtra("chooseHour", chooseHour);
			intent.putExtra("chooseMinute", chooseMinute);
			startActivity(intent);

		};
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.parkplatzassistent);
		
		if ( customTitleSupported ) 
		{ 
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2); 
		}
		
		iv_parkteaser = (ImageView)findViewById(R.id.imgaeView_parkTeaser);
		
		{

			Drawable d = getResources().getDrawable(R.drawable.park_teaser);
			Bitmap teaser = ((BitmapDrawable)d).getBitmap();

			// The teaser is scaled at any width to the full display width with height width/2.05.
			// For example, 720 px gives 720 x 351.
			teaser = Bitmap.createScaledBitmap(teaser, BMWZuerichBmwMotorradActivity.displayWidth()  , (int) (BMWZuerichBmwMotorradActivity.displayWidth() / 2.05), true);
			iv_parkteaser.setImageBitmap(teaser);	
		}
		
		preferences1 = getSharedPreferences("parkplatz", MODE_PRIVATE);
		// A single editor is kept for the activity and reused by the picker listener and
		// updateDisplay.
		editor = preferences1.edit();
		
		// The same intent is used to start and to stop the service, so stopService targets
		// MyCountDown.
		intentService = new Intent(this, MyCountDown.class);

		tv_parkassistentStarten = (TextView) findViewById(R.id.textView_parkassistent_starten);

		tr_parkAssistent = (TableRow) findViewById(R.id.tableRow_parkasisstent_starten);
		tr_parkAssistent.setOnClickListener(this);

		tl_find_parkplatz = (TableLayout) findViewById(R.id.tableLayout2_parkasisstent);

		tr_parkplatzWiederfinden = (TableRow) findViewById(R.id.tableRow_parkasisstent_parkplatz_wiederfinden);
		tr_parkplatzWiederfinden.setOnClickListener(this);

		tr_parkuhr = (TableRow) findViewById(R.id.tableRow_parkasisstent_parkuhr);
		tr_parkuhr.setOnClickListener(this);

		tv_parkUhr = (TextView) findViewById(R.id.textView_parkassistent_parkuhr);
		
		// The cast requires the application class to be Global_DataSave; any other class throws
		// ClassCastException here.
		global_DataSave = (Global_DataSave) getApplicationContext();
	}

	@Override
	public void onClick(View v) {
		// The two checks read the same flag, so exactly one branch runs per click. Without the
		// flag the info screen opens; with it, a confirmation asks to end the assistant.
		if (v == tr_parkAssistent) 
		{
			if (!preferences1.getBoolean("save_parkplatz",
					false)) 
			{
				System.out.println("false");
				Intent intent = new Intent(Parkplatzassistent.this,
						ParkplatzInfos.class);
				startActivity(intent);

			}
			if (preferences1.getBoolean("save_parkplatz",
					false)) {
				System.out.println("true");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Park-Assistent beenden");
				builder.setMessage(R.string.parkplatz_assistent_beenden);
				builder.setPositiveButton("Ja",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// clear() removes every key in "parkplatz", not just the flag.
								// This includes the end time, photo, description and coordinates
								// that ParkplatzWiederfinden reads.
								preferences1.edit().clear().commit();
								
								// The flag is set before the check below, so the running service
								// is stopped now. A later tap on the parking meter then opens the
								// picker instead of ParkUhr.
								global_DataSave.setServiceStop(true);
							
								
								if(isServiceRunning())
								{
									if(global_DataSave.isServiceStop())
									{
										System.out.println("service gestoppt");
										stopService(intentService);
										
									}
								}

								// Returns the screen to its not-started state: the find section is
								// hidden and the default labels are restored.
								tl_find_parkplatz
										.setVisibility(TableLayout.GONE);
								tv_parkassistentStarten.setText("Park-Assistent starten");

								tv_parkUhr.setText("Parkuhr");
								// The countdown held in Global_DataSave is cancelled only if one
								// was stored.
								if(global_DataSave.getMyCount() != null)
									global_DataSave.getMyCount().cancel();

							}
						});
				builder.setNegativeButton("Nein",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}

		}
		if (v == tr_parkplatzWiederfinden) 
		{
			new TrackPageViewParkingPlaceFind().execute();

			Intent intent = new Intent(Parkplatzassistent.this,
					ParkplatzWiederfinden.class);
			startActivity(intent);

		}
		if (v == tr_parkuhr) 
		{
			// While the service is not flagged as stopped, the meter row reopens ParkUhr with the
			// stored hour and minute, each defaulting to 0. Otherwise it offers a fresh time
			// picker.
			if(!global_DataSave.isServiceStop())
			{
			Intent intent = new Intent(Parkplatzassistent.this, ParkUhr.class);
			
			System.out.println("chooseHour: "+preferences1.getInt("chooseHour", 0));
			System.out.println("chooseMinute: "+preferences1.getInt("chooseMinute", 0));
			

			intent.putExtra("chooseHour", preferences1.getInt("chooseHour", 0));
			intent.putExtra("chooseMinute", preferences1.getInt("chooseMinute", 0));
			
			startActivity(intent);}
			
			else
			{
				removeDialog(TIME_DIALOG_ID);
				showDialog(TIME_DIALOG_ID);
				
			}

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("on resume parkplatzassistent");
		
		// When the flag is absent, the views keep their layout state; only a running assistant
		// switches the label and shows the find section.
		if (preferences1.getBoolean("save_parkplatz",
				false)) {
			tv_parkassistentStarten.setText("Parkassistent beenden");

			tl_find_parkplatz.setVisibility(TableLayout.VISIBLE);
		}
		// A service still running after the assistant was ended is stopped here as well.
		if(isServiceRunning())
		{
			if(global_DataSave.isServiceStop())
			{
				System.out.println("service gestoppt");
				stopService(intentService);
				
			}
		}
		
		// A new receiver is built on each resume and unregistered in onPause, so registration
		// matches the visible lifetime. The broadcast string is shown as is.
		broadcastReceiver= new BroadcastReceiver() {

			
			
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("1111111111111111111111111");
				{
					String zeit = intent.getStringExtra("verbleibeneZeit");
					
					
					
						tv_parkUhr.setText(zeit);

				}
				

								
			}
		};
		//Resume the receiver
		registerReceiver(broadcastReceiver, new IntentFilter("myaction"));
		
		// onCreateDialog reads the time again for each picker. showDialog calls it only the first
		// time for an id and reuses that dialog afterwards, so onClick removes it before showing it.
		final Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id gets null, so no dialog is created for it.
		switch (id) {
		case TIME_DIALOG_ID:
			// Each opening starts at the current time, as onClick removes the previous picker.
			final Calendar c = Calendar.getInstance();
			mHour = c.get(Calendar.HOUR_OF_DAY);
			mMinute = c.get(Calendar.MINUTE);
			return new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, true);

		}
		return null;
	}

	// computes and stores the time left until the chosen end time
	public long updateDisplay() {
		aktuelleZeit = new Date();
// Loaded lazily from "THE_DATE". A missing key gives 0, the epoch.
if (ausgewaelteZeit == null) {
			
			
			ausgewaelteZeit = new Date(preferences1.getLong("THE_DATE", 0));
			
		}
		// Both times are rebuilt as H:m:s strings and parsed on the same base day, so only the
		// time of day counts. Both use the current seconds, so the seconds cancel out.
		String timeEnd = ausgewaelteZeit.getHours() + ":"
				+ ausgewaelteZeit.getMinutes() + ":" + aktuelleZeit.getSeconds();
		String timeStart = aktuelleZeit.getHours() + ":"
				+ aktuelleZeit.getMinutes() + ":" + aktuelleZeit.getSeconds();

		System.out.println("datum: " + timeEnd + " - " + timeStart);

		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

		try {
			Date endDate = dateFormat.parse(timeEnd);
			Date startDate = dateFormat.parse(timeStart);
			// For an end of 6:30 at 22:00:15, "6:30:15" minus "22:0:15" is -15.5 h. Adding 24 h
			// gives 8.5 h, which is 30,600,000 ms.
			timeInMillies = endDate.getTime() - startDate.getTime();
			// an end time earlier in the day than now lies after midnight, on the next day
			if (timeInMillies < 0)
				timeInMillies += 24 * 60 * 60 * 1000;
			editor.putLong("timeInMillies", timeInMillies);
			editor.commit();

			return timeInMillies;


		} catch (ParseException e) {
			// On a parse failure nothing is stored, and the value from the previous calculation is
			// returned.
			e.printStackTrace();
		}
		

		
		return timeInMillies;
		
	}

	/**
	 * Two-digit form for values below 10; for example, 7 becomes "07".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * The parameters are ignored, and the same fixed start page is always logged.
	 */
	private class TrackPageView extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			TrackingManager.trackPageView("Seitenaufruf- Parkassistent/Parkuhr starten",
					"Zweiradhaus Beispielstadt", "Parkassistent/Parkuhr starten");
			return null;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(broadcastReceiver);
	}
	
	/**
	 * super is not called, so back starts MenuActivity instead of finishing this screen.
	 */
	public void onBackPressed() {
	    Intent intent = new Intent(Parkplatzassistent.this, MenuActivity.class);
		startActivity(intent);
	}
	private class TrackPageViewParkingPlaceFind extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			TrackingManager.trackPageView("Seitenaufruf- Parkassistent/Parkplatz wiederfinden",
					"Zweiradhaus Beispielstadt", "Parkassistent/Parkplatz wiederfinden");
			return null;
		}

	}

	/**
	 * Compares each running service's full class name with MyCountDown and returns true on the
	 * first match.
	 */
	private boolean isServiceRunning() {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
	    	System.out.println("serviceInfo: "+serviceInfo.service.getClassName());
	        if ("de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.MyCountDown".equals(serviceInfo.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

}
