/*
 * Shows the parking spot saved by the parking assistant, all read from the "parkplatz" preferences
 * file. onCreate wires the views and click handlers. onResume refreshes the photo and description
 * every time the screen returns, so changes made elsewhere show up. onClick either opens the
 * in-app map or hands the stored coordinates to the maps app as a route target. Each click also
 * logs a page view on a background task.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

public class ParkplatzWiederfinden 
	extends Activity 
	implements View.OnClickListener
{
	
	private TableRow tr_parkplatzAufKarte;

	private SharedPreferences preferences;

	private TableRow tr_routeAnzeigen;
	
	private ImageView iv_parkplatzFoto;

	private TextView tv_parkplatzBeschreibung;
	private ImageView iv_parkteaser;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); 
		setContentView(R.layout.parkplatz_wiederfinden);
		
		if ( customTitleSupported ) 
		{ 
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2); 
		}
		iv_parkteaser = (ImageView)findViewById(R.id.imgaeView_parkTeaser_found);
		
		// The teaser is replaced only on displays at least 540 px wide, and then at a fixed
		// 540x263 size. On narrower screens the image view is left untouched.
		if(BMWZuerichBmwMotorradActivity.displayWidth() >= 540)
		{

			Drawable d = getResources().getDrawable(R.drawable.park_teaser);
			Bitmap teaser = ((BitmapDrawable)d).getBitmap();

			teaser = Bitmap.createScaledBitmap(teaser, 540, 263, true);
			iv_parkteaser.setImageBitmap(teaser);	
		}
		
		preferences = getSharedPreferences("parkplatz", MODE_PRIVATE);
		tr_parkplatzAufKarte = (TableRow)findViewById(R.id.tableRow_parkplatz_auf_karte);
		tr_parkplatzAufKarte.setOnClickListener(this);
		
		tr_routeAnzeigen = (TableRow)findViewById(R.id.tableRow_route);
		tr_routeAnzeigen.setOnClickListener(this);
		
		iv_parkplatzFoto = (ImageView) findViewById(R.id.imageView_parkplatzfoto);
		
		tv_parkplatzBeschreibung = (TextView)findViewById(R.id.textView_parkplatz_beschreibung_text);

	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The key is checked for null first because stringToBitmap passes the stored string
		// straight to Base64.decode.
		if(preferences.getString("photo", null) != null)
		{
			
			iv_parkplatzFoto.setImageBitmap(stringToBitmap());
		}
		
		String beschreibung = preferences.getString("parkplatzbeschreibung", "");
		
		// A missing key reads as "", so both an absent and an empty description fall back to the
		// fixed text.
		if(beschreibung.length() > 0)
		{
			tv_parkplatzBeschreibung.setText(beschreibung);
		}
		else
		{
			tv_parkplatzBeschreibung.setText("Es wurde keine Beschreibung angegeben.");
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v == tr_parkplatzAufKarte)
		{
			new TrackPageView().execute("Parkplatz auf Karte anzeigen");
			Intent intent = new Intent(this, ParkplatzMapView.class);
			startActivity(intent);
		}
		if(v == tr_routeAnzeigen)
		{
			new TrackPageView().execute("Route anzeigen");
			// Both coordinates set to -1 mark an unknown position. A missing key reads as 0 and
			// still passes, giving a route to 0,0.
			if(preferences.getInt("myPositionLatitude", 0) == -1 && preferences.getInt("myPositionLongitude", 0) == -1)
				Toast.makeText(this, "Keine Routenberechnung möglich", Toast.LENGTH_SHORT).show();
			else
			{
				// Coordinates are stored as integer microdegrees, so dividing by 1E6 gives
				// degrees; for example 47456000 becomes 47.456.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse("http://maps.google.com/maps/?daddr="+
				preferences.getInt("myPositionLatitude", 0) / 1E6 + "," + preferences.getInt("myPositionLongitude", 0) / 1E6));
				// Naming the class sends the intent straight to that maps app instead of offering
				// a chooser, so it resolves only where that package is installed.
				intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
				startActivity(intent);
			}
		}
		
	}
	
	 //convert string to bitmap
	 public Bitmap stringToBitmap()
	 {
		 // BitmapFactory returns null for bytes that are not a decodable image, and the image view
		 // is then cleared.
		 byte[] decodedByte = Base64.decode(preferences.getString("photo", null), Base64.DEFAULT);
		 Bitmap bitmap = BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
		 return bitmap;
	 }
	 
	 /**
	  * Runs the tracking call off the main thread, because it may use the network. The clicked
	  * label is appended to both page paths.
	  */
	 private class TrackPageView extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			TrackingManager.trackPageView("Seitenaufruf- Parkassistent/" + params[0], "Zweiradhaus Beispielstadt", "Fahrzeugsuche/Parkassistent/"+params[0]);
			return null;
		}
		
	}
}
