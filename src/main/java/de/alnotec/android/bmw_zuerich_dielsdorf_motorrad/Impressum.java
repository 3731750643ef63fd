/*
 * Shows one of four information pages in a web view with a matching headline, chosen by the
 * intent's "type" extra ("impressum", "datenschutz", "version" or "tracking"). onCreate sends a
 * page-view event in the background and caches the preferences and views. onResume then brings the
 * tracking toggle in line with the "trackingButton" key in the "tracking" preferences and loads
 * the page. The extra must be present, since every branch calls equals on it; an unrecognised
 * value tracks nothing, loads nothing and leaves the headline unchanged.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.Settings;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

public class Impressum extends Activity {
	
	private ToggleButton tb_tracking;
	private SharedPreferences preferences, preferencesFirstStart;
	private SharedPreferences.Editor editor, editorFirstStart;

	private TextView tv_impressum;
	private WebView wv_impressum;
	
	private RelativeLayout rl_bottom;
	private ScrollView sv_impressum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Must come before setContentView, which is why the custom title is applied only after the
        // layout is set and only if the feature was granted.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.impressum);
		if ( customTitleSupported ) {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		 }
		
		//Tracking start-------------------------------------
		
			if (this.getIntent().getStringExtra("type").equals("impressum")){				
				new TrackPageView().execute("Impressum");				
			}
			if (this.getIntent().getStringExtra("type").equals("datenschutz")){	
				new TrackPageView().execute("Datenschutz");
			}
			if (this.getIntent().getStringExtra("type").equals("tracking")){		
				new TrackPageView().execute("Info zum Tracking");
			}		
			if (this.getIntent().getStringExtra("type").equals("version")){
				new TrackPageView().execute("Version");				
			}
			
		// Kept as fields because onResume and the toggle listener both write through this same
		// editor.
		preferences = getSharedPreferences("tracking", Context.MODE_PRIVATE);
		editor = preferences.edit();
		
		rl_bottom = (RelativeLayout) findViewById(R.id.bottomLayoutId);
		sv_impressum = (ScrollView) findViewById(R.id.impressumScrollViewId);
		
		tb_tracking = (ToggleButton) findViewById(R.id.toggleButtonTracking);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("prefs: " + preferences.contains("trackingButton"));
		// On first use the key is absent, so tracking defaults to on and that default is stored.
		// Afterwards the stored value, again defaulting to true, drives the toggle and is written
		// back.
		if (!preferences.contains("trackingButton")){
			tb_tracking.setChecked(true);				
			editor.putBoolean("trackingButton", true);
			editor.commit();
		}else {			
			if (preferences.getBoolean("trackingButton", true)){
				tb_tracking.setChecked(true);
			}else {
				tb_tracking.setChecked(false);
			}			
			if (tb_tracking.isChecked()) {
				System.out.println("tracking beim start an");				
				editor.putBoolean("trackingButton", true);	
				editor.commit();
			}else {					
				editor.putBoolean("trackingButton", false);
				editor.commit();					
			}	
		}
		// Attached after the setChecked calls above, so on the first resume those programmatic
		// changes are not persisted through it; each later resume replaces this listener with a
		// new one.
		tb_tracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {					
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					System.out.println("Tracking on");
					editor.putBoolean("trackingButton", true);	
					editor.commit();
				}else{
					System.out.println("tracking off");
					editor.putBoolean("trackingButton", false);
					editor.commit();
				}
			}
		});	
		
		tv_impressum = (TextView) findViewById(R.id.textView_headline_Impressum);
    	wv_impressum = (WebView) findViewById(R.id.webView_Impressum);
		
		if (this.getIntent().getStringExtra("type").equals("impressum")){						
			
			rl_bottom.setVisibility(View.GONE);
			
			// The cast requires the scroll view's parent to be a LinearLayout; all four margins
			// are then zeroed while the bottom layout is hidden.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)sv_impressum.getLayoutParams();
			ll.setMargins(0, 0, 0, 0);
			sv_impressum.setLayoutParams(ll);
			
			tv_impressum.setText("Impressum");
			// Each page URL is the base from Settings.getContentUrl() plus a fixed file name, e.g.
			// base + "/imprint_android.html".
			wv_impressum.loadUrl(Settings.getContentUrl() + "/imprint_android.html");
		}
		if (this.getIntent().getStringExtra("type").equals("datenschutz")){	
			
			rl_bottom.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)sv_impressum.getLayoutParams();
			ll.setMargins(0, 0, 0, 0);
			sv_impressum.setLayoutParams(ll);
			
			tv_impressum.setText("Datenschutz");
			wv_impressum.loadUrl(Settings.getContentUrl() + "/dataprivacy_android.html");
		}
		if (this.getIntent().getStringExtra("type").equals("version")){
			
			rl_bottom.setVisibility(View.GONE);
			
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)sv_impressum.getLayoutParams();
			ll.setMargins(0, 0, 0, 0);
			sv_impressum.setLayoutParams(ll);
			
			tv_impressum.setText("Versionsinformationen");
			wv_impressum.loadUrl(Settings.getContentUrl() + "/version_android.html");
		}
		// The only branch that leaves rl_bottom visible and the scroll view's margins untouched.
		if (this.getIntent().getStringExtra("type").equals("tracking")){			
			tv_impressum.setText("Trackinginformationen");
			wv_impressum.loadUrl(Settings.getContentUrl() + "/tracking_android.html");
		}
				
	}	

	 //------------------------------------------------------------------------------------
    // Tracking with AsyncTask
    //------------------------------------------------------------------------------------

	 private class TrackPageView extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			
			 // Runs off the UI thread with the label passed to execute, e.g.
			 // execute("Datenschutz") sends "Seitenaufruf- Informationen/Datenschutz" and
			 // "Informationen/Datenschutz".
			 TrackingManager.trackPageView("Seitenaufruf- Informationen/" + params[0], "Example Motorcycle Center", "Informationen/" + params[0]);
			 
			 return null;
		}	 
	 }
}
