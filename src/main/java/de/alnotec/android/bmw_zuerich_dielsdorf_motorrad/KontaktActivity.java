/*
 * Shows the contact details of one location and offers to call, e-mail or map it. onCreate sets up
 * the layout and a progress dialog, then starts GetStandortInfos. Its background step records a
 * page view and calls getStandortInfos, which parses the JSON reply into the address string fields
 * and downloads the location picture into bm. onPostExecute then runs on the UI thread: it scales
 * bm to the display width, fills the text views and opens the options menu. The three menu actions
 * read the same fields, so they only carry data once that load has finished.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class KontaktActivity extends Activity {
	
	//ids für die optionsmenu-items setzen
	private static final int MENU1 = Menu.FIRST;
	/**
	 * MENU1 to MENU3 are consecutive ids counted from Menu.FIRST; onOptionsItemSelected switches
	 * on them, so they must stay distinct.
	 */
	private static final int MENU2 = Menu.FIRST + 1;
	private static final int MENU3 = Menu.FIRST + 2;
	
	private Global_DataSave dataSave;
	private ImageView iv_standortBild;
	
	private HttpPostMessage httpPostMessage;
	
	private ProgressDialog progressDialog;
	
	
	private TextView tv_name, tv_firma, tv_strasse, tv_ort, tv_telefon, tv_email, tv_fax;
	
	/**
	 * Written on the background thread by getStandortInfos and read in onPostExecute; stays null
	 * when the download throws or the data cannot be decoded.
	 */
	private Bitmap bm;
	
	/**
	 * Filled from the "Address" object; a JSONException leaves every field after the failing key
	 * null, and the menu dialogs and text views then show "null".
	 */
	private String autohausName, telefon, email, ort, strasse;
	private String firma, plz, fax;
	
	/**
	 * Raw display pixels captured in onCreate; width selects the fixed 240x160 scaling in
	 * getStandortInfos.
	 */
	private int width, height;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, and the custom title layout is
		// only applied when the feature was granted.
		boolean customTitleSupported =requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.kontakt);
		if ( customTitleSupported ) {
            getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2 );
        }
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(); 
		width = display.getWidth();  // deprecated
		height = display.getHeight();  // deprecated
		
		//referenz auf globale klasse erhalten
		dataSave = (Global_DataSave) getApplicationContext();
		
		//eine neue httppostmessage instanziieren
		httpPostMessage = new HttpPostMessage();
		
		//die ImageView holen
		iv_standortBild = (ImageView) findViewById(R.id.imageView_standort_kontakt);
		
		//die textViews erzeugen
		tv_name = (TextView) findViewById(R.id.textView_autohaus_name_kontakt);
		tv_firma = (TextView) findViewById(R.id.textView_firma_kontakt);
		tv_strasse = (TextView) findViewById(R.id.textView_strasse_kontakt);
		tv_ort = (TextView) findViewById(R.id.textView_ort_kontakt);
		tv_telefon = (TextView) findViewById(R.id.textView_telefon_kontakt);
		tv_fax = (TextView) findViewById(R.id.textView_fax_kontakt);
		tv_email = (TextView) findViewById(R.id.textView_email_kontakt);
		
		//progressdialog erzeugen und anzeigen
		progressDialog = ProgressDialog.show(this, "", "Bitte warten...", true);
		
		//einen neuen asynctask starten zum holen der standort infos
		new GetStandortInfos().execute();
		
	}
	
	/**
	 * standortinformationen von firmendaten holen
	 */
	public void getStandortInfos() {
		
		getIntent().getIntExtra("position", -1);
		// The reply is expected as {"d":{"PictureUrl":..., "Address":{...}}}; each
		// getString/getJSONObject below throws JSONException on a missing key, which skips the
		// picture download entirely.
		String standortInfo = httpPostMessage.sendPostForStandortInformationen(null);
		
		try {
			JSONObject jObject = new JSONObject(standortInfo);
			JSONObject d = jObject.getJSONObject("d");
			
			String pictureUrl = d.getString("PictureUrl");
			JSONObject jObjectAddresse = d.getJSONObject("Address");
			
			autohausName = jObjectAddresse.getString("Name");
			firma = jObjectAddresse.getString("Firma");
			strasse = jObjectAddresse.getString("Straße");
			plz = jObjectAddresse.getString("PLZ");
			ort = jObjectAddresse.getString("Ort");
			telefon = jObjectAddresse.getString("Telefon");
			System.out.println("telefon: " +telefon);
			fax = jObjectAddresse.getString("Telefax");
			email = jObjectAddresse.getString("EMail");
			String bildId = jObjectAddresse.getString("Bild_iPhone");
			
			// The picture address is PictureUrl and Bild_iPhone joined with no separator, so
			// PictureUrl must already end where the id belongs.
			String url = pictureUrl + bildId;
			
			//bild laden
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpRequest);
				HttpEntity httpEntity = response.getEntity();
				// BufferedHttpEntity reads the whole body into memory, so the stream handed to
				// BitmapFactory is fully available.
				BufferedHttpEntity b_httpEntity = new BufferedHttpEntity(httpEntity);
				
				InputStream inputStream = b_httpEntity.getContent();
				
				// On a display exactly 240 px wide the decoded bitmap is forced to 240x160
				// regardless of its aspect ratio; every other width keeps the decoded size for
				// onPostExecute to scale.
				if (width != 240) {
					
					bm = BitmapFactory.decodeStream(inputStream);
				}
				
				
				if (width == 240) {
				
					bm = BitmapFactory.decodeStream(inputStream);
					if (bm != null) {
						bm = Bitmap.createScaledBitmap(bm, 240, 160, true);
					}
				
				}
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs after success or a caught exception, so the client's connections are
				// released either way.
				httpClient.getConnectionManager().shutdown();
			}
			
			
			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		
	}
	
	
	//menu erzeugen
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU1, 0, "Anrufen").setIcon(R.drawable.ic_menu_call);
		menu.add(0, MENU2, 0, "E-Mail").setIcon(R.drawable.ic_menu_send);
		menu.add(0, MENU3, 0, "in Karte zeigen").setIcon(R.drawable.ic_menu_mapmode);
		
		return true;
	}
	
	//ratet bei listener events
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rc = false;
		
		switch (item.getItemId()) {
		
		  //anrufen
		  case MENU1:
              
          
          	// setup alert builder and stuff   	    
          	AlertDialog.Builder builder = new AlertDialog.Builder(this);
          	
          	builder.setTitle("Anrufen");
          	// Shows the name and number exactly as loaded, before the "(0)" stripping done on
          	// confirmation.
          	builder.setMessage("Wollen Sie im " + autohausName
          							+ " anrufen? \n" + telefon);
          	
          	builder.setPositiveButton("Anrufen", new DialogInterface.OnClickListener()  {
          	    @Override
				public void onClick(DialogInterface dialog, int id) {
          	       
          	    	// Drops the bracketed trunk zero before dialling, e.g. "+41 (0)44 1234"
          	    	// becomes "+41 44 1234"; the field itself is overwritten, so later dialogs
          	    	// show the stripped number.
          	    	if (telefon.contains("(0)")) {
          	    		telefon = telefon.replace("(0)", "");
          	    	}
          	        Uri telUri = Uri.parse("tel:"+ telefon);
          	        // ACTION_CALL places the call directly instead of opening the dialer, which
          	        // requires the CALL_PHONE permission.
          	        Intent intent = new  Intent(Intent.ACTION_CALL , telUri );
          	        startActivity( intent );

          	    }
          	});
          	
          	builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()  {
          	    @Override
				public void onClick(DialogInterface dialog, int which) {
          	    	
          	        dialog.dismiss();
          	        
          	        
          	    }
          	});
          	
          	//show alert dialog
          	AlertDialog dialog_info = builder.create();
          	dialog_info.show();
          
			rc = true;
			
			break;
			
			//e-mail
			case MENU2:
				
				  // setup alert builder and stuff   	    
	          	AlertDialog.Builder builder_info = new AlertDialog.Builder(this);
	          	
	          	builder_info.setTitle("E - Mail");
	          	builder_info.setMessage("Wollen Sie an " + autohausName
	          							+ " eine E-Mail schreiben? \n" + email);
	          	
	          	builder_info.setPositiveButton("OK", new DialogInterface.OnClickListener()  {
	          	    @Override
					public void onClick(DialogInterface dialog, int id) {
	          	        
	          	    	// EXTRA_EMAIL takes an array of recipients, here only the loaded address;
	          	    	// the text/plain type lets the system offer any app that handles it.
	          	    	Intent actionIntent = new Intent(android.content.Intent.ACTION_SEND);
                        
                        String[] emailList ={email};
                        actionIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emailList);
                        
                        actionIntent.setType("text/plain");
                        startActivity(actionIntent);

	          	        
	    				
	          	    }
	          	});
	          	
	          	builder_info.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener()  {
	          	    @Override
					public void onClick(DialogInterface dialog, int which) {
	          	    	
	          	        dialog.dismiss();
	          	        
	          	        
	          	    }
	          	});
	          	
	          	//show alert dialog
	          	AlertDialog dialog_info1 = builder_info.create();
	          	dialog_info1.show();
				
				
				rc = true;
				
				break;
				
				//google maps
			case MENU3:
				
				// Street, postal code and town are joined with spaces into the geo query without
				// URL encoding.
				Intent mapsIntent = new Intent(android.content.Intent.ACTION_VIEW, 
			            Uri.parse("geo:0,0?q=" + strasse + " " + plz + " " + ort));
			// Pins the intent to the named maps activity instead of letting any app that handles
			// geo: URIs receive it.
			mapsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
			startActivity(mapsIntent);
				
				rc = true;
				
				break;
				
		}
		
		
		
		
		// True only for the three known ids, so any other item is left to default handling.
		return rc;		
	}


	
	//onresume
	@Override
	protected void onResume() {
		super.onResume();
		
		
		
	}
	
	//startet einen asynctask und parst und holt die daten im hintergrund
	private class GetStandortInfos extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			
			String page = "Kontakt/Detailseite";
			TrackingManager.trackPageView("Seitenaufruf- "+page, "Beispielhaus Zweirad Nordtal" , page);
			
			// Keeps the HTTP and JSON work off the UI thread; the fields it sets are read in
			// onPostExecute.
			getStandortInfos();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The dialog is closed before the views are filled, so it disappears even if no
			// picture arrived.
			progressDialog.dismiss();
			
			//bild nur setzen, wenn es geladen werden konnte
			if (bm != null) {
				int srcWidth = bm.getWidth(); 
				int srcHeight = bm.getHeight();  
				
				// Width-to-height ratio, used to keep proportions: a 600x400 bitmap on a 480 px
				// display gives faktor 1.5 and a 480x320 image.
				double faktor = (double)srcWidth / (double)srcHeight;
				
				iv_standortBild.setImageBitmap(Bitmap.createScaledBitmap(bm, BMWZuerichBmwMotorradActivity.displayWidth(), ((int)(BMWZuerichBmwMotorradActivity.displayWidth() / faktor)), true));
			}
			
			tv_name.setText(autohausName);
			tv_firma.setText(firma);
			tv_strasse.setText(strasse);
			tv_ort.setText(plz + " " + ort);
			tv_telefon.setText("Tel: " + telefon);
			tv_fax.setText("Fax: "+ fax);
			tv_email.setText("E-Mail: "+ email);
			
			// Pops the menu up once data exists, so its actions have values to use.
			openOptionsMenu();
			
			
		}
	}
	
}
