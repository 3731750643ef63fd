/*
 * Shows the app's main menu: a header WebView loaded from the media server above a set of table
 * rows, each sent by one shared click handler to another screen, a call dialog or a background
 * request. onCreate must run first, since it sets up the WebView and its client and registers this
 * activity as listener on every row. onClick then matches the clicked view by reference against
 * the stored row fields. Favorites are read from SharedPreferences, posted off the UI thread by
 * GetFavorites, and the server's answer is passed to the result list. Several rows also start a
 * one-shot AsyncTask that reports a page view through TrackingManager.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.bewertung.Review;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.qr_scanner.CameraTestActivity;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.serviceanfrage.Serviceanfrage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.Settings;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.util.ArrayList;

public class MenuActivity extends Activity implements View.OnClickListener{
	/**
	 * Rows are looked up in onCreate; onClick tells them apart only by reference equality with
	 * these fields.
	 */
	private TableRow tr_fahrzeugsuche,tr_pannenhilfe,tr_favoriten,
	tr_news,tr_events,tr_serviceAngebote,tr_stellenangebote,tr_carPurchase,
	tr_kontakt,tr_pdfDownloads,tr_impressum,tr_parkAssistent,tr_serviceAnfrage,tr_zubehoerangebote,
	tr_qrScanner,tr_unfallratgeber,tr_ankauf,tr_cleverRepair,tr_review,
	tr_team;
	private WebView wv;
	private Global_DataSave dataSave;
	private ImageView ivMenuFallback;
	/**
	 * Rebuilt on the UI thread on each favorites click, before GetFavorites reads it in the
	 * background.
	 */
	private ArrayList<String> favoriten;
	/**
	 * Written by the background task and read in onPostExecute; it stays empty until the first
	 * favorites request returns.
	 */
	private String favoritenString="";
	private String whichMenuPoint;
	private HttpPostMessage httpPostMessage;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or the platform throws; the
		// result says whether the custom title may be set afterwards.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.menu);
		
		if(customTitleSupported){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}

		httpPostMessage=new HttpPostMessage();
		// This cast only works while the manifest declares Global_DataSave as the application
		// class.
		dataSave=(Global_DataSave) getApplicationContext();
		
		ivMenuFallback=(ImageView) findViewById(R.id.menuFallback);
		wv=(WebView) findViewById(R.id.webView1);
		
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setPluginsEnabled(true);
		wv.getSettings().setDomStorageEnabled(true);
		
		// The client is set before loadUrl so that a failed first load already reaches
		// onReceivedError and shows the fallback image.
		wv.setWebViewClient(new myWebClient());
		
		wv.loadUrl(Settings.getMediaUrl() + "/keyvisual.php");
		
		// The checks run in order and later matches overwrite earlier ones: width 600 gets 169,
		// then 225; width 800 gets 169, then 245; width 1080 gets 169, then 340. Widths below 540
		// keep the WebView's default scale.
		if(BMWZuerichBmwMotorradActivity.displayWidth()>=540){
			wv.setInitialScale(169);
		}
		if(BMWZuerichBmwMotorradActivity.displayWidth()>540&&BMWZuerichBmwMotorradActivity.displayWidth()<=720){
			wv.setInitialScale(225);
		}
		if(BMWZuerichBmwMotorradActivity.displayWidth()>720&&BMWZuerichBmwMotorradActivity.displayWidth()<1080){
			wv.setInitialScale(245);
		}
		if(BMWZuerichBmwMotorradActivity.displayWidth()>=1080){
			wv.setInitialScale(340);
		}
		 
		
		tr_fahrzeugsuche=(TableRow) findViewById(R.id.tableRow1_block1);
		tr_fahrzeugsuche.setOnClickListener(this);
		
		tr_pannenhilfe=(TableRow) findViewById(R.id.tableRow_pannenhilfe);
		tr_pannenhilfe.setOnClickListener(this);
		
		tr_unfallratgeber=(TableRow) findViewById(R.id.tableRow_unfallratgeber);
		tr_unfallratgeber.setOnClickListener(this);
		
		tr_cleverRepair=(TableRow) findViewById(R.id.tableRow_clever_repair);
		tr_cleverRepair.setOnClickListener(this);

		tr_favoriten=(TableRow) findViewById(R.id.tableRow2_block_1_favoriten);
		tr_favoriten.setOnClickListener(this);
		
		tr_news=(TableRow) findViewById(R.id.tableRow2_block3_news);
		tr_news.setOnClickListener(this);
		
		tr_events=(TableRow) findViewById(R.id.tableRow3_block3_events);
		tr_events.setOnClickListener(this);
		
		tr_serviceAngebote=(TableRow) findViewById(R.id.tableRow4_block3_serviceangebote);
		tr_serviceAngebote.setOnClickListener(this);
		
		tr_serviceAnfrage=(TableRow) findViewById(R.id.tableRow_serviceAnfrage);
		tr_serviceAnfrage.setOnClickListener(this);
		
		tr_zubehoerangebote=(TableRow) findViewById(R.id.tableRow6_block3_zubehoer);
		tr_zubehoerangebote.setOnClickListener(this);
		
		tr_pdfDownloads=(TableRow) findViewById(R.id.tableRow6_block3_pdfDownloads);
		tr_pdfDownloads.setOnClickListener(this);
		tr_stellenangebote=(TableRow) findViewById(R.id.tableRow_stellenangebote);
		tr_stellenangebote.setOnClickListener(this);
		
		tr_team=(TableRow) findViewById(R.id.tableRow7_block3_Team);
		tr_team.setOnClickListener(this);
		
		tr_kontakt=(TableRow) findViewById(R.id.tableRow1_block4_kontakt);
		tr_kontakt.setOnClickListener(this);
		
		tr_impressum=(TableRow) findViewById(R.id.tableRow2_block_4_Impressum);
		tr_impressum.setOnClickListener(this);
		
		tr_parkAssistent=(TableRow) findViewById(R.id.tableRow_parkassistent);
		tr_parkAssistent.setOnClickListener(this);
		
		tr_qrScanner=(TableRow) findViewById(R.id.tableRow3_qrCodeScanner);
		tr_qrScanner.setOnClickListener(this);
		
		tr_ankauf=(TableRow) findViewById(R.id.tableRow3_Fahrzeugankauf);
		tr_ankauf.setOnClickListener(this);
 
		tr_review=(TableRow) findViewById(R.id.tableRow2_block_4_Review);
		tr_review.setOnClickListener(this);
	}
	/**
	 * Opens the home screen instead of calling super, so pressing back never finishes this menu.
	 */
	@Override
	public void onBackPressed() {
	    // do not call super.onBackPressed()
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startActivity(startMain);
	}

	/**
	 * Independent if blocks rather than else-if; since each test is reference equality with a
	 * different row, at most one branch runs per click.
	 */
	public void onClick(View v) {
		if(v==tr_fahrzeugsuche){
			Intent intent=new Intent(MenuActivity.this,FahrzeugsucheActivity.class);
			startActivity(intent);	
		}
		if(v==tr_unfallratgeber){
			Intent intent=new Intent(MenuActivity.this,Unfallratgeber.class);
			startActivity(intent);	
		}	
		if(v==tr_cleverRepair){
			// Tracking runs in parallel and nothing waits for it, so the next screen opens whether
			// or not the report succeeds.
			new TrackPageViewAddOns().execute(new String[]{"BMW Smart Repair"});
			Intent intent=new Intent(MenuActivity.this,CleverRepair.class);
			startActivity(intent);
		}
		if(v==tr_favoriten){
			// A new list on every click keeps favorites from earlier clicks from piling up.
			favoriten=new ArrayList<String>();
			SharedPreferences prefs2=getSharedPreferences("favoriten",MODE_PRIVATE);
			// A missing counter reads as -1, so both "never saved" and zero fall through to the
			// toast.
			int counter=prefs2.getInt("counter", -1);	
			if(counter>0){
				for (int i=0;i<counter;i++){
					// Keys run from carId0 to carId(counter-1); a missing key yields the string
					// "leer", which is still added and posted.
					String favoriteId=prefs2.getString("carId"+i, "leer");
					favoriten.add(favoriteId);
				}
				new GetFavorites().execute();
			}
			else{
				Toast toast=Toast.makeText(MenuActivity.this, "Keine Favoriten vorhanden", Toast.LENGTH_SHORT);		
				toast.show();
			}
		}
		if(v==tr_news){
			String type="News";
			Intent intent=new Intent(MenuActivity.this,NewsList.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		if(v==tr_events){
			String type="Events";
			Intent intent=new Intent(MenuActivity.this,NewsList.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		if(v==tr_serviceAngebote){
			String type="Serviceangebote";
			Intent intent=new Intent(MenuActivity.this,NewsList.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		if(v==tr_zubehoerangebote){
			String type="Zubehoerangebote";
			Intent intent=new Intent(MenuActivity.this,NewsList.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		if(v==tr_pdfDownloads){
			String type="PdfDownloads";
			Intent intent=new Intent(MenuActivity.this,NewsList.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		if(v==tr_team){
			whichMenuPoint="team";
			Intent intent=new Intent(MenuActivity.this,ListViewTeamGroups.class);
			intent.putExtra("whichMenuPoint", whichMenuPoint);
			// Takes the first location's subline as the short code; an empty location list throws
			// IndexOutOfBoundsException here.
			intent.putExtra("kuerzel", dataSave.getListStandorte_Team().get(0).getName_subline());
			startActivity(intent);
		}
		if(v==tr_kontakt){
			whichMenuPoint="kontakt";
			Intent intent=new Intent(MenuActivity.this,KontaktActivity.class);
			intent.putExtra("whichMenuPoint", whichMenuPoint);
			startActivity(intent);
		}
		if(v==tr_impressum){
			Intent intent=new Intent(MenuActivity.this,Informationen.class);
			startActivity(intent);
		}
		
		if(v==tr_carPurchase){
			Intent intent=new Intent(MenuActivity.this,Fahrzeugankauf_new.class);
			startActivity(intent);
		}
		if(v==tr_stellenangebote){
			String type="Jobangebote";
			Intent intent=new Intent(MenuActivity.this,NewsList.class);
			intent.putExtra("type", type);
			startActivity(intent);
		}
		if(v==tr_parkAssistent){
			new TrackPageViewParkassistent().execute();
			Intent intent=new Intent(MenuActivity.this,Parkplatzassistent.class);
			startActivity(intent);
		}
		if(v==tr_pannenhilfe){
			// The page view is tracked as soon as the row is tapped, before the user confirms or
			// cancels the call.
			new TrackPageView().execute();
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			 
			// set title
			alertDialogBuilder.setTitle("BMW Mobile Service 24h");
	 
			// set dialog message
			alertDialogBuilder
				.setMessage("Wollen Sie den BMW Mobile Service 24h anrufen?\n+41 844 85 75 75")
				.setPositiveButton("Anrufen",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
					
						Uri phoneNumber = Uri.parse("tel: +41 844 85 75 75");
						// ACTION_CALL dials without a further prompt and needs the CALL_PHONE
						// permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL, phoneNumber);
						startActivity(callIntent);
					}
				  })
				.setNegativeButton("Abbrechen",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.dismiss();
					}
				});
	 
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
		 
				// show it
				alertDialog.show();
		}
		
		if(v==tr_serviceAnfrage){
			Intent intent=new Intent(MenuActivity.this,Serviceanfrage.class);
			startActivity(intent);
		}
		if(v==tr_qrScanner){
			new TrackPageViewQRScanner().execute();
			Intent intent=new Intent(MenuActivity.this,CameraTestActivity.class);
			// The scanner gets the configured guid and a fixed app name as extras.
			intent.putExtra("guid", Settings.getGuid());
			intent.putExtra("appName", "bmw_motorrad-zuerich");
			startActivity(intent);
		}
		if(v==tr_ankauf){
			new TrackPageViewAddOns().execute(new String[]{"Motorradankauf"});
			Intent intent=new Intent(MenuActivity.this,FahrzeugAnkauf_neu_by_BMW.class);
			startActivity(intent);
		}
		if(v==tr_review){
			new TrackPageViewAddOns().execute(new String[]{"Bewerten Sie uns"});
			Intent intent=new Intent(MenuActivity.this,Review.class);
			startActivity(intent);
		}
	}
	
	/**
	 * doInBackground does the blocking post; onPostExecute runs on the UI thread and starts the
	 * result list with whatever string came back.
	 */
	private class GetFavorites extends AsyncTask<String,Void,Void>{		
		@Override
		protected Void doInBackground(String... params) {
			getFavorites();		
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);		
				Intent intent=new Intent(MenuActivity.this,ListViewSearchResult.class);
				intent.putExtra("favoritenString", favoritenString);
				startActivity(intent);	
		}
		
	}
	/**
	 * Blocking network call; it is only invoked from GetFavorites' background thread.
	 */
	public void getFavorites(){
			favoritenString=httpPostMessage.postFavoriteKfz(favoriten);
	}
	/*
	 *  Seitenaufruf-Tracking
	 */
	private class TrackPageView extends AsyncTask<String, Void, Void>{
		/**
		 * Reports the roadside-service page view with fixed labels, off the UI thread.
		 */
		@Override
		protected Void doInBackground(String... params) {

			TrackingManager.trackPageView("Seitenaufruf- BMW Mobile Service 24h","BMW Motorrad Zentrum Z\u00fcrich-Dielsdorf" ,"BMW Mobile Service 24h");	
			return null;
		}
	}
	private class TrackPageViewAddOns extends AsyncTask<String, Void, Void>{
		/**
		 * The first execute argument serves as both the title suffix and the page name; calling
		 * execute with no argument throws ArrayIndexOutOfBoundsException.
		 */
		String menuPoint;
		@Override
		protected Void doInBackground(String... params) {
			menuPoint=params[0];
			TrackingManager.trackPageView("Seitenaufruf- "+menuPoint,"BMW Motorrad Zentrum Z\u00fcrich-Dielsdorf" ,menuPoint);	
			return null;
		}
	}
	private class TrackPageViewParkassistent extends AsyncTask<String,Void,Void>{
		
		@Override
		protected Void doInBackground(String... params) {

			// Fixed labels for the parking-assistant overview.
			TrackingManager.trackPageView("Seitenaufruf- Parkassistent/\u00dcbersicht","BMW Motorrad Zentrum Z\u00fcrich-Dielsdorf" ,"Parkassistent/\u00dcbersicht");	
			return null;
		}
	}
	private class TrackPageViewQRScanner extends AsyncTask<String,Void,Void>{
		
		@Override
		protected Void doInBackground(String... params) {

			// Fixed labels for the scanner view.
			TrackingManager.trackPageView("Seitenaufruf- QR-Scanner/Scanansicht","BMW Motorrad Zentrum Z\u00fcrich-Dielsdorf" ,"QR-Scanner/Scanansicht");	
			return null;
		}
	}
	/*
	 * WebViewClient f\u00fcr die Keyvisual-WebView
	 */
	public class myWebClient extends WebViewClient{
		/**
		 * On a load error the description is toasted, and the WebView is replaced by the fallback
		 * image for the rest of this activity's life.
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
			
			System.out.println("onReceivedError");
			
			Toast.makeText(MenuActivity.this, description, Toast.LENGTH_SHORT).show();
			ivMenuFallback.setVisibility(View.VISIBLE);
			wv.setVisibility(View.GONE);
		}
		@Override
		public void onPageStarted(WebView view, String url,Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			System.out.println("onpageStarted");
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link is loaded inside this WebView, and returning true stops the system from
			// opening another app for it.
			view.loadUrl(url);
			System.out.println("islaoding");
			return true;
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			System.out.println("onpageFinished");
		}
	}
}
