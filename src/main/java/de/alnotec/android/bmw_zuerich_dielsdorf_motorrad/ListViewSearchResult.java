/*
 * Lists vehicles from a search, from an action filter or from favourites, and lets the user open
 * details or load further pages. onCreate starts a tracking task and getSearchResult, whose
 * background step calls getSearchResults. That method chooses the data source from the intent
 * extras and parses the JSON "d" object into Car entries appended to listCars. When ItemCount
 * exceeds the rows loaded, it adds a "more" row. It then copies everything into listCars2View with
 * a trailing info row and builds a new adapter. onPostExecute attaches that adapter, warns on
 * empty results and returns to the menu when there are no favourites. Taps handled in onResume
 * either fetch the next page from startindex or open CarDetailsActivity.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter.AdapterListViewSearchResult;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Car;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewSearchResult extends Activity {
	
	//httppostmessagen nehmen
	private final HttpPostMessage httpPostMessage = new HttpPostMessage();
	
	//liste und adapter
	private ListView listViewSearchResult;
	/**
	 * Rebuilt on every load in getSearchResults; null until the first load finishes, which is why
	 * onResume checks it.
	 */
	private AdapterListViewSearchResult adapter;
	
	//arraylist für cars
	private ArrayList<Car> listCars, listCars2View;
	
	private Car car;
	
	/**
	 * Offset sent to postSearchKfz for paging; set to listCars.size() right after a page's cars
	 * are appended, before any "more" row is added.
	 */
	private int startindex = 0;
	private boolean clickMore, favorite, listViewFavorites = false;
	private boolean haveFavorites = true;
	private boolean listEmpty = false;
	
	/**
	 * listCarIds collects every loaded id followed by a comma, e.g. "12,34," after two cars, and
	 * is handed to the detail screen with the tapped position.
	 */
	private String listPosition = "", listCarIds = "";
	
	private ProgressDialog progressDialog;
	private Bitmap bm;
	
	/**
	 * Text of the info row appended after the last list entry.
	 */
	private String info;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		setContentView(R.layout.listview_searchresult);
		if ( customTitleSupported ) {
            getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2 );
        }
		
		TextView tv_headline = (TextView) findViewById(R.id.textView_headline_searchResult);
		tv_headline.setText(getResources().getString(R.string.suchergebnis));
		
		//progressdialog erzeugen und einblenden
    	progressDialog = ProgressDialog.show(this, "", "Bitte warten...", true);
		
		//listview holen
		listViewSearchResult = (ListView) findViewById(R.id.listView_searchResult);
		
		
		listCars = new ArrayList<Car>();
		listCars2View = new ArrayList<Car>();
		
		clickMore = false;
		
		// Picks which page view to record; the same extra later decides whether the list is the
		// favourites list.
		if (getIntent().getStringExtra("favoritenString") != null) {
			new TrackPageViewFavoritenList().execute();
		} else {
			new TrackPageViewVehicleList().execute();
		}
		
		//asynctask starten
		new getSearchResult().execute();
		
		info = getResources().getString(R.string.infotext_co2emission_1);
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		
		
		// Set in onResume, so the listener is replaced on each resume and always reads the current
		// lists.
		listViewSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View childView, final int pos,
					long id) {
				
				
				if (listCars.size() > 10 && !favorite) {
					for (int i = 10; i < listCars.size(); i = i+10) {
						if (listCars.get(i).getHeadline() == null) {
							listCars.remove(i);
						}
					}
				}
					
				
				 //wenn es die 11. view ist (kein hinweis)
				if (pos != 0 && pos % 10 == 0 && !favorite && listCars2View.get(pos).getMore() != null) {
					
					// A tap on the "more" row at position 10, 20, ... outside favourites loads the
					// next page from startindex.
					progressDialog = ProgressDialog.show(ListViewSearchResult.this, "", "Bitte warten...", true);
					
					clickMore = true;
					//asynctask starten
					new getSearchResult().execute();
					
				}
				
				// Only rows with a car id open the detail screen; rows without one do nothing
				// here.
				if (listCars2View.get(pos).getCarId() != null) {
					String intentString = listCars2View.get(pos).getCarId();
				
				//intent erzeugen
				Intent intentCarDetails = new Intent(ListViewSearchResult.this, CarDetailsActivity.class);
				
				//eintentstring reinpacken
				
				intentCarDetails.putExtra("carId", intentString);
				intentCarDetails.putExtra("listViewFavorites", listViewFavorites);
				intentCarDetails.putExtra("listCarIds", listCarIds);
				// The int position is sent alongside the comma list so the detail screen can
				// locate this car in it.
				intentCarDetails.putExtra("listPosition", pos);
				
				//activity starten
				startActivity(intentCarDetails);
				}
				
			}

			
		});
		
	}
	
	/**
	 * in dieser methode die parameter holen und die fahrzeugsuche durchsuchen lassen
	 */
	public void getSearchResults() {
		
		// Stays empty when parameters[0] matches neither type; new JSONObject("") then throws, and
		// the list is rebuilt from the cars already loaded plus the info row.
		String result = "";
		
		//intent holen
		Intent intent = getIntent();
		//zunächst den string von der fahrzeugsuche holen
		String intentString = intent.getStringExtra("favoritenString");
		
		String[] parameters = getIntent().getStringArrayExtra("parameters");
		boolean parameter = false;
		
		if (parameters != null) {
			parameters = getIntent().getStringArrayExtra("parameters");
			parameter = true;
		}
		
		
		if (parameter) {
			
			// Each parameter is "key=value" and the value is everything after the first "=", e.g.
			// "type=vehicleSearch" yields "vehicleSearch"; this branch needs at least three
			// entries, the action branch two.
			if (parameters[0].equals("type=vehicleSearch")) {
				
				int firstEqualsPos = parameters[0].indexOf("=");
				String type = parameters[0].substring(firstEqualsPos+1);
				
				firstEqualsPos = parameters[1].indexOf("=");
				String searchKey = parameters[1].substring(firstEqualsPos+1);
				
				firstEqualsPos = parameters[2].indexOf("=");
				String searchValue = parameters[2].substring(firstEqualsPos+1);
				
				result = httpPostMessage.postSearchKeyVisual(type, searchKey, searchValue);
				
			}
			
			if (parameters[0].equals("type=aktion")) {
				
				int firstEqualsPos = parameters[0].indexOf("=");
				String type = parameters[0].substring(firstEqualsPos+1);
				
				firstEqualsPos = parameters[1].indexOf("=");
				String searchValue = parameters[1].substring(firstEqualsPos+1);
				
				// An action search sends an empty search key.
				result = httpPostMessage.postSearchKeyVisual(type, "", searchValue);
				
			}
			
			
		} else {
		
		//wenn intentstring nicht null ist, werden alle fahrzeuge aus den favoriten geholt
		if (intentString == null && !parameter) {
			
			//eine json msg erzeugen
			result = httpPostMessage.postSearchKfz(startindex);
			
			favorite = false;
		}
		
		// In the favourites case the extra already holds the JSON reply, so no request is made.
		if (intentString != null && !parameter) {
			
		//wenn intentstring nicht leer ist, einfach diesen nehmen
		result = intentString;
		
		favorite = true;
		listViewFavorites = true;
		
		}
		
		// A favourites string combined with a favourite count of 0 clears haveFavorites, which
		// makes onPostExecute show a toast and go to MenuActivity.
		if (intentString != null && getIntent().getIntExtra("favAnzahl", -1) == 0) {
			
			System.out.println("favoritenString != null && getIntent().getBooleanExtra(\"12345\", false) == true");
			haveFavorites = false;
			
		}
	}
		
		
		if (listPosition.length() > 0) {
			listPosition = "";
		}
		try {
			JSONObject jObject = new JSONObject(result);
			JSONObject jObjectD = jObject.getJSONObject("d");
			
			// A zero ItemCount sets listEmpty, which triggers the "nothing found" alert in
			// onPostExecute.
			if (jObjectD.getInt("ItemCount") == 0) {
				listEmpty = true;
			}
			
			JSONArray jArray = jObjectD.getJSONArray("Items");
			
			for (int i = 0; i < jArray.length(); i++) {
				
				JSONObject jObject2 = jArray.getJSONObject(i);
				
				//werte holen
				String carId = jObject2.getString("Id");
				String headline = jObject2.getString("Headline");
				String subline = jObject2.getString("Subline");
				String imageUrl = jObject2.getString("ImageUrl");
				String fahrzeugId = jObject2.getString("Id");
				
				
				// Entries with an image URL are decoded from the inline ImageBase64 field the same
				// way in both branches; only an empty URL uses the placeholder scaled to 100x100.
				if (!imageUrl.equals("")) {
					if (!favorite) {
						//bild mal base64 decoden
						String imageBase64 = jObject2.getString("ImageBase64");
			            byte[] image = Base64.decode(imageBase64, Base64.DEFAULT);
			            bm = BitmapFactory.decodeByteArray(image, 0, image.length);
					}
					
					if (favorite) {
						
						//bild mal base64 decoden
						String imageBase64 = jObject2.getString("ImageBase64");
			            byte[] image = Base64.decode(imageBase64, Base64.DEFAULT);
			            bm = BitmapFactory.decodeByteArray(image, 0, image.length);
						
					}
					
				} else {
				
					Resources res = getResources();
					bm = ((BitmapDrawable)res.getDrawable(R.drawable.image_missing)).getBitmap();
					bm = Bitmap.createScaledBitmap(bm, 100, 100, true);
				
				}
				
				// On displays 240 or 320 px wide each thumbnail is shrunk to 60x60.
				if (BMWZuerichBmwMotorradActivity.displayWidth() == 240 || BMWZuerichBmwMotorradActivity.displayWidth() == 320) {
				
					bm = Bitmap.createScaledBitmap(bm, 60, 60, true);
				
				}
				
				car = new Car(carId, headline, subline, imageUrl, bm);
				
				listCars.add(car);
				listCarIds = listCarIds+fahrzeugId;
				listCarIds = listCarIds+",";
				
			}
			
			startindex = listCars.size();
			
			String ausgabeCount = jObjectD.getString("ItemCount");
			
			// Number of cars still on the server, e.g. ItemCount 35 with 20 rows loaded gives "15"
			// for the "more" row text.
			String sizeString = String.valueOf(Integer.parseInt(ausgabeCount) - listCars.size());
			
			
			
			// The "more" row is only added while fewer rows are loaded than ItemCount reports.
			if (listCars.size() < Integer.parseInt(jObjectD.getString("ItemCount"))) {
			
			car = new Car("Weitere Datensätze laden", "Weitere "+sizeString+" Datensätze folgen");
			
			listCars.add(car);
			
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Copying keeps the info row out of listCars, so paging and startindex count only the car
		// and "more" rows.
		listCars2View = new ArrayList<Car>(listCars);
		
		car = new Car(info, true);
		listCars2View.add(car);
		
		// Created on the background thread but only attached to the ListView in onPostExecute.
		adapter = new AdapterListViewSearchResult(this, listCars2View);
		
		
		
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first; after it, MenuActivity is started when there are
		// no favourites or the favourites list is showing.
		super.onBackPressed();
		
		//beim zurückbutton ins hauptmenu gehen, wenn kein favorit vorhanden ist oder die favoritenliste angezeigt wird
		if (!haveFavorites || favorite) {
			    	
	    	Intent view = new Intent(ListViewSearchResult.this, MenuActivity.class);
	    	startActivity(view);
	    	
	    }
		
	}
	
	
	private class getSearchResult extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
	
			getSearchResults();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// Without favourites the adapter is never attached and the screen leaves for the menu
			// below.
			if (haveFavorites) {
			
			listViewSearchResult.setAdapter(adapter);
			
			if (clickMore ) {
				
				// Scrolls back from the end after a "more" load, e.g. 31 rows selects position 18.
				listViewSearchResult.setSelection(listViewSearchResult.getCount() - 13);
			}
			
			//alert anzeigen, wenn die liste leer ist
			if (listEmpty) {
				
				// setup alert builder and stuff   	    
	  	    	AlertDialog.Builder builder = new AlertDialog.Builder(ListViewSearchResult.this);
	  	    	
	  	    	builder.setTitle("Info");
	  	    	builder.setMessage("Es wurden keine Fahrzeuge gefunden");
	  	    	
	  	    	builder.setNeutralButton("OK", new DialogInterface.OnClickListener()  {
	  	    	    @Override
					public void onClick(DialogInterface dialog, int id) {
	  	    	       
	  	    	    	// Confirming the empty-result alert opens the vehicle search screen.
	  	    	    	Intent view = new Intent(ListViewSearchResult.this, FahrzeugsucheActivity.class);
		  	    		startActivity(view);

	  	    	    }
	  	    	});
	  	  	
	  	  	//show alert dialog
	  	  	AlertDialog dialog_info = builder.create();
	  	  	dialog_info.show();
				
			}
			
			}
			
			if (!haveFavorites) {
				
				Toast toastInfo = Toast.makeText(ListViewSearchResult.this, "Keine Favoriten vorhanden", Toast.LENGTH_SHORT);
		    	toastInfo.show();
		    	
		    	Intent view = new Intent(ListViewSearchResult.this, MenuActivity.class);
		    	startActivity(view);
				
			}
			
			// Dismisses whichever progress dialog was last shown, from onCreate or from a "more"
			// tap.
			progressDialog.dismiss();
		}
		
	}
	
private class TrackPageViewFavoritenList extends AsyncTask<String, Void, Void> {

		
		
		@Override
		protected Void doInBackground(String... params) {
			
			String page = "Favoriten/Favoritenliste";
			// Only records the page view; there is no onPostExecute, so nothing changes on screen.
			TrackingManager.trackPageView("Seitenaufruf- "+page, "Beispielhaus Zweirad Nordtal" , page);
			
			return null;
		}
		
		
		
	}

private class TrackPageViewVehicleList extends AsyncTask<String, Void, Void> {

	
	
	@Override
	protected Void doInBackground(String... params) {
		
		String page = "Fahrzeugsuche/Ergebnisliste";
		// Records the result-list page view instead of the favourites one, chosen in onCreate.
		TrackingManager.trackPageView("Seitenaufruf- "+page, "Beispielhaus Zweirad Nordtal" , page);
		
		return null;
	}
	
	
	
}
	
}
