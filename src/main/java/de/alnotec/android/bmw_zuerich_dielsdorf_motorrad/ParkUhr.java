/*
 * Shows the screen for a running parking meter. onCreate reads the chosen end hour and minute from
 * the shared application object, the notification flag from the launching intent, and the saved
 * end timestamp from the "parkplatz" preferences. onResume uses these to show the set duration and
 * then either a warning text or the end date and time. The end button cancels the shared
 * countdown, tells the service to stop, deletes the stored parking keys and opens
 * Parkplatzassistent.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class ParkUhr extends Activity implements View.OnClickListener {

	private ImageView iv_parkteaser;
	private TextView tv1_parkUhr;
	private TextView tv2_parkUhr;
	private Button bt_parkUhrBeenden;
    private boolean notification;


	private Global_DataSave global_DataSave;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	BroadcastReceiver broadcastReceiver;
    private CountDownTimer myCount;
    private int parkTimeHour;
    private int parkTimeMinute;
    /**
     * End time in epoch milliseconds read from "THE_DATE"; it is 0 when the key is absent.
     */
    private long savedDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content is set; its result decides whether the custom title layout is
        // applied.
        boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.parkuhr_beenden);

        if (customTitleSupported)
        {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
        }

		iv_parkteaser = (ImageView) findViewById(R.id.imgaeView_parkTeaser_2);

		// The teaser is rescaled to 540x263 only on a display exactly 540 pixels wide; other
		// widths keep the layout's image.
		if (BMWZuerichBmwMotorradActivity.displayWidth() == 540) {
			Drawable d = getResources().getDrawable(R.drawable.park_teaser);
			Bitmap scaledTeaser = Bitmap.createScaledBitmap(
					((BitmapDrawable) d).getBitmap(), 540, 263, true);
			iv_parkteaser.setImageBitmap(scaledTeaser);
		}

		// The cast only succeeds if the app's application class is Global_DataSave.
		global_DataSave = (Global_DataSave) getApplicationContext();

		tv1_parkUhr = (TextView) findViewById(R.id.textView1_parkzeit);
		tv2_parkUhr = (TextView) findViewById(R.id.textView2_parkzeit);

		bt_parkUhrBeenden = (Button) findViewById(R.id.button_parkuhr_beenden);
		bt_parkUhrBeenden.setOnClickListener(this);

		preferences = getSharedPreferences("parkplatz", MODE_PRIVATE);
		// The editor is kept so onClick can remove keys later.
		editor = preferences.edit();

        parkTimeHour = global_DataSave.getChooseHour();
        parkTimeMinute = global_DataSave.getChooseminute();
        // Defaults to false, so an ordinary launch shows the end date instead of a warning.
        notification = getIntent().getBooleanExtra("notification", false);
        savedDate =  preferences.getLong("THE_DATE", 0);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
        System.out.println("notification: " + notification);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis( savedDate );

        Date endDate = cal.getTime();

        // getEndZeit is the park duration in ms, so hours and minutes come from it directly.
        tv1_parkUhr.setText("Die Parkzeit wurde auf " + (global_DataSave.getEndZeit()/3600000) + " Std und "
                + (global_DataSave.getEndZeit()/60000%60) + " Min gestellt.");

        // The extras are checked in order, so if several are true the last match wins: "end" beats
        // "5Minuten", which beats "10Minuten". If none is set, tv2 keeps its layout text.
        if (notification){

            // von der Notifikation 10 Minuten
            if(getIntent().getBooleanExtra("10Minuten",false))
                tv2_parkUhr.setText("Ihre Parkzeit endet in 10 Minuten");

            // von der Notifikation 5 Minuten
            if(getIntent().getBooleanExtra("5Minuten",false))
                tv2_parkUhr.setText("Ihre Parkzeit endet in 5 Minuten");

            // von der Notifikation Ende
            if(getIntent().getBooleanExtra("end",false))
                tv2_parkUhr.setText("Ihre Parkzeit ist abgelaufen.");

        }
        else{


            // getMonth is zero-based, hence the +1; for March 7 this gives day 7 and month 3,
            // shown as "07.03.".
            int day 	= endDate.getDate();
            int month  	= endDate.getMonth()+1;
            String dayText;
            String monthText;
            // Tag und Monat zweistellig anzeigen
            if (day < 10) {
                dayText = "0" + day;
            } else {
                dayText = String.valueOf(day);
            }
            if (month < 10) {
                monthText = "0" + month;
            } else {
                monthText = String.valueOf(month);
            }


            // The date comes from savedDate, but the hour and minute come from the chosen values,
            // not from the timestamp.
            tv2_parkUhr.setText("Ihre Parkzeit endet am " + dayText	+ "."
                    + monthText + ". um " +  pad(parkTimeHour) + ":" + pad(parkTimeMinute) + " Uhr");
		}


        registerReceiver(broadcastReceiver, new IntentFilter("myaction"));
	}
	
	/**
	 * Pads to two digits: 5 becomes "05" and 12 stays "12".
	 */
	private  static String pad(int c)
    {
        if (c >= 10)
           return String.valueOf(c);
        else
           return "0" + String.valueOf(c);
    }

	@Override
	public void onClick(View v) {

		// Compares by reference, so only the end button triggers the reset.
		if (v == bt_parkUhrBeenden) {
			System.out.println("beenden");

			// The shared countdown may never have been started, so it is cancelled only when
			// present.
			if (global_DataSave.getMyCount() != null)
				global_DataSave.getMyCount().cancel();

			global_DataSave.setServiceStop(true);
			System.out.println("parkuhr beenden");

			editor.remove("parkUhr");
			editor.remove("THE_DATE");
			editor.remove("countParkTime");
			editor.remove("parkUhr_gewaehlt");
			// commit writes synchronously, so the next line already reads the default false for
			// the removed key.
			editor.commit();
			System.out.println("gelöscht: "
					+ preferences.getBoolean("countParkTime", false));

			// wenn die Parkzeit beendet wird, werden die gespeicherten Werte
			// entfernt und es geht zurück zum Parkplatzassistenten
			Intent intent = new Intent(this, Parkplatzassistent.class);
			// This activity is not finished here, so it stays on the back stack.
			startActivity(intent);

		}
	}
}
