/*
 * Shows a paged list of entries for one content type, chosen by the intent extra "type", and opens
 * a detail screen or a PDF when a row is tapped. onCreate starts GetNews, whose background step
 * getNewsResult fetches one page through HttpPostMessage.postNews and parses the JSON. It adds the
 * entries to the lists kept across pages, groups them under month-and-year title rows and builds
 * the adapter, which onPostExecute then installs on the UI thread. startindex, the row lists and
 * the load-more row held in news are shared by loading and tapping, and the click listener set in
 * onResume reads them. PDFs are cached in appPdfDownloads by getPdf, which reuses a file already
 * there or downloads it, and onBackPressed empties that folder.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter.AdapterListNews;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.News;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList extends Activity {

	private ListView lv_news;
	private AdapterListNews adapterNews;
	private HttpPostMessage httpPostMessage;
	/**
	 * Offset of the next page sent to postNews; after each load it is set to the number of entries
	 * loaded so far.
	 */
	private int startindex;

	private String type;
	private TextView tv_headline;

	/**
	 * Indexed by Date.getMonth(), which is 0-based, so index 0 gives "Januar".
	 */
	private final String month [] = {"Januar","Februar","März","April",
			"Mai","Juni","Juli","August","September","Oktober","November","Dezember"};

	/**
	 * Holds the current load-more row, or null when there is none; onItemClick compares a tap's
	 * position to this row's index. getSections also writes section rows here, but getNewsResult
	 * overwrites the field afterwards.
	 */
	private News news;
	/**
	 * Every entry loaded so far across all pages, without title or load-more rows, re-sorted after
	 * each page.
	 */
	private ArrayList<News> listNews;

	/**
	 * The same entries in the order the server sent them, with no title or load-more rows; used as
	 * the shown list for three of the types.
	 */
	private ArrayList<News> listZubehoer_listService;

	private ArrayList<News> listSectionTitles;
	/**
	 * The rows handed to the adapter: each title row followed by its entries, plus an optional
	 * load-more row at the end; click positions index into this list.
	 */
	private ArrayList<News> listSectionWithNews;
	private Bitmap bitmap;
	private String headline  = "";
	private String contentUrl  = "";
	private File file;
	private ProgressDialog progressDialog;
	/**
	 * Set when a page reports ItemCount "0"; GetNews then shows a toast instead of setting the
	 * adapter.
	 */
	private boolean noContent = false;
	private File appPdfDownloads;
	/**
	 * Covers a PDF load and is dismissed by GetPdf; progressDialog covers list loads.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, and the custom title layout is
		// applied only if the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.list_news);
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}

		httpPostMessage  = new HttpPostMessage();
		// The type is sent to the server, picks the headline and tracking, and is compared with
		// equals throughout, so the starting intent has to carry it.
		type = getIntent().getStringExtra("type");

		startindex=0;

		tv_headline = (TextView)findViewById(R.id.textView_headline_listNews);

		if(type.equals("YouTubeVideos")){
			tv_headline.setText("Unternehmensvideos");
		}

		if(type.equals("Zubehoerangebote")){
			tv_headline.setText("Zubehörangebote");
			
			new TrackPageView().execute("Zubehörangebote");
		}
		if(type.equals("PdfDownloads")){
			tv_headline.setText("PDF-Downloads");
			
			new TrackPageView().execute("PDF-Downloads");

		}
		
		if(type.equals("News")){			
			new TrackPageView().execute("News");
			
		}
		if(type.equals("Events")){
			new TrackPageView().execute("Events");
		}
		if(type.equals("Serviceangebote")){
			new TrackPageView().execute("Serviceangebote");
		}

		if(type.equals("Jobangebote")){
			tv_headline.setText("Stellenangebote");
		}
		// Any other type shows its own string as the headline, e.g. "News" or "Events".
		if( !(type.equals("YouTubeVideos")) && 
				!(type.equals("Zubehoerangebote")) && 
				!(type.equals("PdfDownloads")) && 
				!(type.equals("Jobangebote"))){
			tv_headline.setText(type);
		}


		// Cache folder for PDFs: getPdf creates it when needed and onBackPressed deletes its
		// files.
		appPdfDownloads = new File (Environment.getExternalStorageDirectory().getAbsoluteFile() +"/appPdfDownloads");
		// Dismissed by GetNews.onPostExecute once the first page is in.
		progressDialog = ProgressDialog.show(this,"",
				"Bitte warten...",true);
		lv_news = (ListView)findViewById(R.id.listView_listNews);

		listNews = new ArrayList<News>();
		listSectionTitles = new ArrayList<News>();
		listSectionWithNews = new ArrayList<News>();

		listZubehoer_listService = new ArrayList<News>();

		// First page, requested with startindex 0.
		new GetNews().execute();
	}


	/**
	 * Runs on GetNews's background thread and only builds adapterNews; the adapter is put on the
	 * ListView in onPostExecute. It expects {"d":{"ItemCount":..,"Items":[..]}}, where ItemCount
	 * is the total across all pages.
	 */
	public void getNewsResult(){
		String newsString = httpPostMessage.postNews(startindex,type);

		try {
			JSONObject jObject = new JSONObject(newsString);
			JSONObject d = jObject.getJSONObject("d");
			if(!(d.getString("ItemCount").equals("0"))){
				JSONArray items = d.getJSONArray("Items");
				for(int i = 0; i< items.length() ; i++){
					JSONObject jo = items.getJSONObject(i);
					String id = jo.getString("Id");
					String documentId = jo.getString("DocumentId");
					String templateId = jo.getString("TemplateId");
					String headline = jo.getString("Headline");
					String subline = jo.getString("Subline");

					String imageUrl = "";
					// An empty ImageBase64 falls back to the scaled placeholder drawable.
					if(!(jo.get("ImageBase64").equals(""))){
						String base64String =jo.getString("ImageBase64");

						byte[] decodedString = Base64.decode(base64String,Base64.DEFAULT);
						bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
						// Thumbnails are 80x80 and the placeholder 81x81. Both become 60x60 on
						// 240-pixel-wide displays. Data that is no image decodes to null and
						// leaves the row without a picture.
						if(bitmap != null){
							bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
						}
						if(bitmap != null && BMWZuerichBmwMotorradActivity.displayWidth() == 240){
							bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
						}

					}else{
						Resources res = getResources();
						bitmap = ((BitmapDrawable) res.getDrawable(R.drawable.image_missing)).getBitmap();
						bitmap = Bitmap.createScaledBitmap(bitmap, 81, 81, true);
						if(BMWZuerichBmwMotorradActivity.displayWidth() == 240){
							bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
						}

					}


					String contentUrl = jo.getString("ContentUrl");
					String contentData = jo.getString("ContentData");
					String contactEmail = jo.getString("ContactEmail");
					String contactPhone = jo.getString("ContactPhone");

					String dateMilliseconds=jo.getString("Date");		


					// Millisekunden zwischen den Klammern auslesen
					int startIndex = dateMilliseconds.indexOf("(");
					int endIndex = dateMilliseconds.indexOf(")");
					String milliseconds = dateMilliseconds.substring(startIndex+1, endIndex);
					// The text between the first "(" and the first ")" is parsed as milliseconds,
					// e.g. "/Date(1325376000000)/" gives 1325376000000; 76 ms is added before the
					// Date is built, which is used only for the month label.
					long finalmilliseconds = Long.parseLong(milliseconds)+76;

					Date date = new Date(finalmilliseconds);

					// getYear counts from 1900 and the local time zone applies, so a March 2012
					// date gives month[2] + " 2012" = "März 2012"; entries sharing this string
					// share a section.
					String creationDate = month[date.getMonth()]+" "+(date.getYear()+1900);

					// ArrayList von News befüllen
					news = new News(id, documentId, templateId , headline, subline , imageUrl, 
							contentUrl,contentData, contactEmail, contactPhone,creationDate,
							bitmap,dateMilliseconds);
					// The entry goes into both lists: listNews is re-sorted below, while the other
					// keeps arrival order.
					listNews.add(news);
					listZubehoer_listService.add(news);
				}
			}else{
				noContent = true;
			}

			//Sortieren nach neuestMonat

			Comparator<News> comparator = Collections.reverseOrder();

			// reverseOrder relies on News implementing Comparable, and the list ends up in the
			// reverse of News's own compareTo order.
			Collections.sort(listNews,comparator);

			// Titles are rebuilt from all pages so far, so entries from earlier pages are
			// regrouped together with the new ones.
			listSectionTitles = getSections(listNews);

			listSectionWithNews = getSectionTitelsAndNews(listNews, listSectionTitles);
			// E.g. 20 entries loaded with ItemCount 35 gives startindex 20, so the next request
			// starts at 20 and counter below is "15".
			startindex = listNews.size();

			// button dazumachen
			String counter =String.valueOf( Integer.parseInt(d.getString("ItemCount"))-listNews.size());

			// Without a load-more row news is null, so onItemClick finds none to compare a tap to.
			news = null;
			// A load-more row is added only while fewer entries than ItemCount are loaded; its
			// null contentUrl keeps a tap on it from opening anything.
			if(startindex < Integer.parseInt(d.getString("ItemCount"))){
				news= new News("0000",null, null, "Weitere Datensätze laden",
						"Weitere "+counter+ " Datensätze folgen", 
						null,null,null,null,null,null,null,null);
				listSectionWithNews.add(news);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(type.equals("Serviceangebote") || type.equals("Zubehoerangebote") || type.equals("Jobangebote") ){

			// For these types the flat list replaces the sectioned one so that click positions
			// match the adapter; it holds no load-more row, so lastIndexOf(news) gives -1 and no
			// tap loads more.
			listSectionWithNews = listZubehoer_listService;
			adapterNews = new AdapterListNews(NewsList.this, listZubehoer_listService);
		}else{
			adapterNews = new AdapterListNews(NewsList.this, listSectionWithNews);
		}

	}



	//bestimmt die Sektionen TITEL zb. = Januar 2012

	public ArrayList<News> getSections(ArrayList<News> listNews){

		// Makes one title row per distinct creation date, in order of first appearance in the
		// sorted list; each title is a News with only its headline set to the label, so its null
		// contentUrl makes taps on it do nothing.
		ArrayList<News> sectionsNews = new ArrayList<News>();

		for (int i=0;i<listNews.size();i++){
			boolean sectionExists = false;

			for(int j=0; j<sectionsNews.size();j++){
				if(sectionsNews.get(j).getHeadline().equals(listNews.get(i).getCreationDate())){
					sectionExists = true;
					// Pushing j to the end stops the inner loop at the first match.
					j = sectionsNews.size();
				}
			}

			if(!sectionExists){
				news = new News(null, null, null, listNews.get(i).getCreationDate(),null, null,null,null,null,null,null);
				sectionsNews.add(news);
			}											
		}

		return sectionsNews;

	}

	// liefert arrayList mit den Sektions Titeln mit den jeweiligen News
	public ArrayList<News> getSectionTitelsAndNews(ArrayList<News> listNews, ArrayList<News> listSectionTitles){
		// Emits each title followed by every entry whose creationDate equals it, in listNews
		// order; e.g. titles [März 2012, Februar 2012] and entries A(März), B(Februar), C(März)
		// give [März, A, C, Februar, B].
		ArrayList<News> sectionAndNews = new ArrayList<News>();
		for(int k=0; k<listSectionTitles.size();k++){
			sectionAndNews.add(listSectionTitles.get(k));
			for(int i=0; i<listNews.size(); i++){
				if(listSectionTitles.get(k).getHeadline().equals(listNews.get(i).getCreationDate())){
					sectionAndNews.add(listNews.get(i));
				}
			}
		}

		return sectionAndNews;
	}


	@Override
	protected void onResume() {
		super.onResume();

		// Positions refer to listSectionWithNews, which getNewsResult may replace after each page.
		lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parentView,
					View childView, int position, long id) {

				// Index of the load-more row; it is -1 when news is null or not in the list, and
				// then it matches no position.
				int count = listSectionWithNews.lastIndexOf(news);
				if(position==count){

					progressDialog = ProgressDialog.show(NewsList.this,"",
							"Bitte warten...",true);
					new GetNews().execute();
				}


				// Title rows and the load-more row have no content URL, so only real entries go
				// on.
				if(listSectionWithNews.get(position).getContentUrl()!=null){

					if(type.equals("PdfDownloads")){
						headline = listSectionWithNews.get(position).getHeadline();
						// The headline becomes the cached file name, so these characters are
						// replaced by spaces; e.g. "Preise 2012/13: Neu?" becomes "Preise 2012 13
						// Neu ".
						headline = headline.replace('"', ' ');
						headline = headline.replace(':', ' ');
						headline = headline.replace('?', ' ');
						headline = headline.replace('/', ' ');
						
						

						contentUrl =  listSectionWithNews.get(position).getContentUrl();
						dialog = ProgressDialog.show(NewsList.this,"",
								"Lade Dokument",true);
						
						new TrackPageViewPDFDetail().execute();
						
						// GetPdf reads the headline and contentUrl fields, so they are set before
						// it starts.
						new GetPdf().execute();
					}

					if(!type.equals("PdfDownloads")){
						// Every other type opens NewsDetails with the tapped row's fields.
						Intent intent = new Intent(NewsList.this, NewsDetails.class);
						intent.putExtra("contentUrl", listSectionWithNews.get(position).getContentUrl());
						intent.putExtra("headline", listSectionWithNews.get(position).getHeadline());
						intent.putExtra("contactEmail", listSectionWithNews.get(position).getContactEmail());
						intent.putExtra("contactPhone", listSectionWithNews.get(position).getContactPhone());
						intent.putExtra("type", type);
						startActivity(intent);
					}

				}
			}
		});






	}

	public void getPdf(){


		// Runs on GetPdf's background thread. It first looks for headline + ".pdf" in the cache
		// folder and opens that file if found; otherwise it downloads contentUrl to that name and
		// opens it.
		if(!appPdfDownloads.exists()){
			appPdfDownloads.mkdir();
		}
		boolean gefunden = false;

		//vergleich ob Name schon vorhanden ist
		for (int i=0; i< appPdfDownloads.listFiles().length;i++){
			if( appPdfDownloads.listFiles()[i].getName().equals(this.headline+".pdf")){			
				


				gefunden=true;
				file = new File( appPdfDownloads.getAbsolutePath() +"/"+ headline +".pdf");
				
				Uri path = Uri.fromFile(file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(path, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				try 
				{
					startActivity(intent);
				}
				catch(ActivityNotFoundException e) 
				{
					// getPdf runs on GetPdf's background thread; the message is shown on the UI thread.
					runOnUiThread(new Runnable() { public void run() {
						Toast.makeText(NewsList.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show(); } });
				}
			}
		}




		// No cached copy exists, so the file is downloaded.
		if(gefunden==false){

			HttpURLConnection c = null;
			FileOutputStream f = null;
			InputStream in = null;
			try {
				URL u = new URL(contentUrl);
				c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");		
				c.connect();

				Environment.getExternalStorageDirectory().getAbsolutePath();
				f = new FileOutputStream(new File(
						appPdfDownloads.getAbsolutePath() + "/", headline + ".pdf" ));

				in = c.getInputStream();

				byte[] buffer = new byte[1024];
				int len1 = 0;
				// The response body is copied in 1 KB chunks until read returns -1 at the end of
				// the stream.
				while ( (len1 = in.read(buffer,0,buffer.length)) > 0 ){
					f.write(buffer,0, len1);
				}
				f.close();




			} catch (MalformedURLException e) {
				e.printStackTrace();
				// With a malformed URL nothing is written or opened, and GetPdf still dismisses
				// the dialog.
				return;
			} catch (IOException e) {
				e.printStackTrace();
				// A download that failed is neither opened nor kept as found for later taps.
				new File(appPdfDownloads.getAbsolutePath() + "/", headline + ".pdf").delete();
				return;
			} finally {
				try {
					if (f != null) f.close();
					if (in != null) in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (c != null) c.disconnect();
			}


			// The file is opened through a file Uri with the PDF MIME type;
			// ActivityNotFoundException means no installed app handles it.
			file = new File( appPdfDownloads.getAbsolutePath() +"/"+ headline +".pdf");
			Uri path = Uri.fromFile(file);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "application/pdf");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			try 
			{
				startActivity(intent);
			}
			catch(ActivityNotFoundException e) 
			{
				runOnUiThread(new Runnable() { public void run() {
					Toast.makeText(NewsList.this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show(); } });
			}

		}




	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Leaving the screen deletes every cached PDF, so files only last while this screen is
		// open; listFiles returns null if the folder does not exist.
		if(appPdfDownloads==null){
			appPdfDownloads = new File (Environment.getExternalStorageDirectory().getAbsoluteFile() +"/appPdfDownloads");
		}

		if(appPdfDownloads.listFiles()!=null){
			for(int j = appPdfDownloads.listFiles().length-1; j>=0;j--){
				appPdfDownloads.listFiles()[j].delete();
			}
		}
	}

	/**
	 * getNewsResult runs off the UI thread, and the adapter and dialog are handled on it
	 * afterwards.
	 */
	private class GetNews extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... arg0) {

			getNewsResult();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(!noContent){
				lv_news.setAdapter(adapterNews);
			}else{
				Toast tc = Toast.makeText(NewsList.this,
						"Es wurden keine Ergebnisse gefunden",
						Toast.LENGTH_SHORT
						);


				tc.show();
			}

			// Closes whichever progress dialog started this load, from onCreate or from a
			// load-more tap.
			progressDialog.dismiss();


		}

	}

	/**
	 * Fetches or opens the PDF, then records the content view for this type and headline, and
	 * closes the "Lade Dokument" dialog.
	 */
	private class GetPdf extends AsyncTask<String, Void, Void> {


		@Override
		protected Void doInBackground(String... arg0) {

			getPdf();
			
			TrackingManager.trackCmsContent(type, headline);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);		


			dialog.dismiss();

		}

	}
	
	private class TrackPageView extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... arg0) {

			// arg0[0] is the section name, e.g. "News" gives "Seitenaufruf- News/Ergebnisliste"
			// and the path "News/Ergebnisliste".
			TrackingManager.trackPageView("Seitenaufruf- " + arg0[0] + "/Ergebnisliste", "Beispiel Zweirad Center Musterstadt", arg0[0] + "/Ergebnisliste");
			
			return null;
		}

	}
	
	private class TrackPageViewPDFDetail extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... arg0) {
			

			// The PDF detail view is recorded under a fixed path.
			TrackingManager.trackPageView("Seitenaufruf- " + "PDF-Downloads/Detailseite", "Beispiel Zweirad Center Musterstadt", "PDF-Downloads/Detailseite");
			
			return null;
		}

	}




}
