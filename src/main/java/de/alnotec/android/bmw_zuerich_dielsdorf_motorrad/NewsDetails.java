/*
 * Shows one detail screen whose layout and content depend on the "type" intent extra. For
 * YouTubeVideos it downloads the page at contentUrl on a background task and cuts a video id, a
 * headline and a subline out of the raw HTML by text markers. It then embeds the video in an
 * iframe. For PdfDownloads it only shows the layout, and every other type loads contentUrl
 * straight into a web view. A progress dialog covers the loading, page views are sent through
 * TrackingManager off the UI thread, and the options menu offers call and e-mail actions built
 * from the contact extras.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewsDetails extends Activity {
	private WebView webView;
	/**
	 * headline and subline start empty and are filled only by getVideo, so a failed fetch leaves
	 * blank text views.
	 */
	private String html, url, headline = "", email, telefon,
			subline = "";
	private TextView tv_headline, tv_headlineVideo, tv_sublineVideo;
	private String type;
	/**
	 * Shown at the end of onCreate and dismissed by whichever task finishes, or at once for
	 * PdfDownloads.
	 */
	private ProgressDialog dialog;
	/**
	 * Item ids that onOptionsItemSelected switches on; MENU1 places a call and MENU2 writes an
	 * e-mail.
	 */
	private static final int MENU1 = Menu.FIRST;
	private static final int MENU2 = Menu.FIRST + 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView; the layout is
		// applied further down only if the request succeeded.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		type = getIntent().getStringExtra("type");

		if (getIntent().getStringExtra("type").equals("YouTubeVideos")) {
			setContentView(R.layout.news_details);
			tv_headline = (TextView) findViewById(R.id.textView_newsDetails_headline);
			tv_headline.setText(getIntent().getStringExtra("Unternehmensvideos"));
			tv_headlineVideo = (TextView) findViewById(R.id.textView1_headline);
			tv_sublineVideo = (TextView) findViewById(R.id.textView2_subline);
			email = getIntent().getStringExtra("contactEmail");
			telefon = getIntent().getStringExtra("contactPhone");
		} else {
			setContentView(R.layout.news);
			tv_headline = (TextView) findViewById(R.id.textView_news_headline);
			tv_headline.setText(getIntent().getStringExtra("type"));
			// The extra is spelled without the umlaut, so the headline is overwritten with the
			// display spelling.
			if (getIntent().getStringExtra("type").equals("Zubehoerangebote")) {
				tv_headline.setText("Zubehörangebote");
			}
			email = getIntent().getStringExtra("contactEmail");
			telefon = getIntent().getStringExtra("contactPhone");
		}
		// Each tracking call runs in its own AsyncTask so the network request stays off the UI
		// thread; types without a branch here, such as YouTubeVideos, send no page view.
		if (type.equals("News")) {
			new TrackPageView().execute("News");			
		}
		if (type.equals("Events")) {
			new TrackPageView().execute("Events");

		}
		if (type.equals("Serviceangebote")) {
			new TrackPageView().execute("Serviceangebote");

		}
		if (type.equals("Zubehoerangebote")) {
			tv_headline.setText("Zubehörangebote");
			// The tracked page name uses the umlaut spelling, unlike the extra that selected this
			// branch.
			new TrackPageView().execute("Zubehörangebote");
		}

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}
		url = getIntent().getStringExtra("contentUrl");

		dialog = ProgressDialog.show(NewsDetails.this, "", "", true);
		// Picks the loader by type; PdfDownloads starts no task, so its dialog is dismissed right
		// away.
		if (getIntent().getStringExtra("type").equals("YouTubeVideos")) {
			new GetVideos()
					.execute();
		} else if (getIntent().getStringExtra("type").equals("PdfDownloads")) {
			dialog.dismiss();
		} else {
			new GetNews()
					.execute();
		}
	}



	private class GetVideos extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
				getVideo();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after getVideo, so the headline and subline fields it filled
			// can be shown here.
			dialog.dismiss();
			tv_headlineVideo.setText(headline);
			tv_sublineVideo.setText(subline);
			super.onPostExecute(result);
		}
	}

	private class GetNews extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			getNews();
			// Tracks the content using the "headline" extra, not the headline field that getVideo
			// parses.
			TrackingManager.trackCmsContent(type, getIntent().getStringExtra("headline"));
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	public void getVideo() {
		webView = (WebView) findViewById(R.id.webView_newsDetails);

		// A new client is built for each call, and its connection manager is shut down in the
		// finally block on every path.
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		HttpResponse response = null;
		html = "";
		headline = "";
		try {
			response = httpclient.execute(get);
			InputStream is = response.getEntity().getContent();
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			StringBuilder str = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so the markers below are searched in one joined string.
			while ((line = rd.readLine()) != null) {
				str.append(line);
			}
			is.close();
			html = str.toString();
			
			//Part for getting video
			int x = html.indexOf("src");
			int y = html.indexOf("application/x-shockwave-flash");
			// x + 5 skips the five characters of src=", and y - 8 drops the eight characters
			// before the flash marker.
			html = html.substring((x + 5), (y - 8));

			x = html.indexOf("=");
			// Keeps only the text after the first "=": if the cut text is x?v=abc, html becomes
			// abc.
			html = html.substring(x + 1);
			//Part for getting headline
			headline = str.toString();
			x = headline.indexOf("><span>");
			y = headline.indexOf("</span></p>");
			// x + 7 skips the seven characters of "><span>", leaving the text up to the first
			// "</span></p>".
			headline = headline.substring(x + 7, y);
			//Part for getting subline
			subline = str.toString();
			x = subline.indexOf("<p class=\"text\"><p>");
			// Cutting at the marker first makes the next indexOf find the inner "<p>", since "<p
			// class" does not match "<p>".
			subline = subline.substring(x);
			x = subline.indexOf("<p>");
			y = subline.indexOf("</p>");
			// x + 3 skips "<p>", so the subline is the text between that tag and the first "</p>"
			// after it.
			subline = subline.substring(x + 3, y);
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} catch (StringIndexOutOfBoundsException e) {
			// The page lacks one of the markers above: no video, headline or subline is shown.
			e.printStackTrace();
			headline = "";
			subline = "";
			return;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		// Uri.encode escapes the extracted id before it is placed into the embed URL.
		String video = "<iframe class=\"youtube-player\" type=\"text/html\" style=\"z-index:0\" width=\"300\" height=\"250\" src=\"http://www.youtube.com/embed/"+ Uri.encode(html) +"?wmode=transparent\" frameborder=\"0\"></iframe>";
		// getVideo runs on GetVideos' background thread; the web view is used on the UI thread.
		runOnUiThread(new Runnable() { public void run() {
		webView.loadData(video, "text/html", "UTF-8");
		webView.getSettings().setPluginsEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptEnabled(true);
		} });
	}

	public void getNews() {
		webView = (WebView) findViewById(R.id.webView_news);
		
		// getNews runs on GetNews' background thread; the web view is used on the UI thread.
		runOnUiThread(new Runnable() { public void run() {
		// Wide viewport together with overview mode lets the page load zoomed out to fit the
		// screen width.
		WebSettings websettings = webView.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setPluginsEnabled(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setUseWideViewPort(true);
		
		webView.loadUrl(url);
		} });
	}

	@Override
	protected void onPause() {
		// The web view is set once GetVideos has fetched the page, which may be after a pause.
		if (getIntent().getStringExtra("type").equals("YouTubeVideos") && webView != null) {
			webView.removeAllViewsInLayout();
			// Loading empty data replaces the embedded player, so the video does not keep playing
			// while paused.
			webView.loadData("","text/html", "UTF-8");
		}
		super.onPause();
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds both items when both contacts are non-empty, otherwise only the one that is
		// present; returning false when neither is set shows no menu.
		if (telefon != null && email != null
				&& (telefon.length() > 0 && email.length() > 0)) {
			menu.add(0, MENU1, 0, "Anrufen").setIcon(
					R.drawable.ic_menu_call);
			menu.add(0, MENU2, 0, "E-Mail").setIcon(
					R.drawable.ic_menu_send);
			return true;
		} else {
			if (telefon != null && telefon.length() > 0) {
				menu.add(0, MENU1, 0, "Anrufen").setIcon(
						R.drawable.ic_menu_call);
				return true;
			} else if (email != null && email.length() > 0) {
				menu.add(0, MENU2, 0, "E-Mail").setIcon(
						R.drawable.ic_menu_send);
				return true;
			} else {
				return false;
			}

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU1:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NewsDetails.this);
			builder.setTitle("Anrufen");
			builder.setMessage("Wollen Sie  " + telefon + " anrufen?");
			builder.setPositiveButton("Anrufen",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Every "(0)" is removed before the tel: URI is built, and the change
							// is stored in the field, so later calls use the shortened number.
							if (telefon.contains("(0)")) {
								telefon =telefon.replace("(0)", "");
							}
							Uri number = Uri.parse("tel:" + telefon);
							// ACTION_CALL dials directly rather than opening the dialer.
							Intent callIntent = new Intent(Intent.ACTION_CALL,
									number);
							startActivity(callIntent);
						}
					});
			builder.setNegativeButton("Abbrechen",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert2 = builder.create();
			alert2.show();

			break;
		case MENU2:

			// Dialogpopup mit Frage ob E-Mailfunktion benutzt werden soll
			AlertDialog.Builder builder2 = new AlertDialog.Builder(
					NewsDetails.this);
			builder2.setTitle("E - Mail");
			builder2.setMessage("Wollen Sie an " + email
					+ " eine E-Mail schreiben?");
			builder2.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Intent mit Mailvorausfüllung starten
							Intent emailIntent = new Intent(
									android.content.Intent.ACTION_SEND);
							// EXTRA_EMAIL takes an array of recipient addresses, so the single
							// address is wrapped in one.
							String[] emailList = { email };
							emailIntent.putExtra(Intent.EXTRA_EMAIL,
									emailList);
							emailIntent.setType("text/plain");
							startActivity(emailIntent);
						}
					});
			builder2.setNegativeButton("Abbrechen",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder2.create();
			alert.show();

			break;
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
				super.onResume();
	}
	
	private class TrackPageView extends AsyncTask<String, Void, Void>{

				@Override
		protected Void doInBackground(String... params) {
			// The first parameter names both the page title and the path; for "News" they become
			// "Seitenaufruf- News/Detailseite" and "News/Detailseite".
			TrackingManager.trackPageView(
					"Seitenaufruf- " + params[0] + "/Detailseite",
					"Sample Dealer Centre",
					params[0] + "/Detailseite");
			return null;
		}
	}
}
