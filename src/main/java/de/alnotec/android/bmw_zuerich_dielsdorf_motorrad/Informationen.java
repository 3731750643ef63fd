/*
 * Lists the information entries as tappable table rows and shows the installed version. Each row
 * click opens Impressum with a "type" extra naming the page, except feedback, which opens Feedback
 * without extras. A page-view event for the overview is sent in the background when the screen is
 * created.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

public class Informationen extends Activity implements View.OnClickListener {

	private TableRow tr_impressum, tr_datenschutz, tr_tracking, tr_version, tr_feedback;
	private TextView tv_version;
	private String versionName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.informationen);
		if ( customTitleSupported ) {
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		 }
		
		// No arguments are passed; doInBackground ignores its params and always sends the fixed
		// overview label.
		new TrackPageView().execute();
		
		// Every row uses this activity as its listener, so onClick tells them apart by view.
		tr_impressum = (TableRow) findViewById(R.id.tableRow1_impressum);
		tr_impressum.setOnClickListener(this);

		tr_datenschutz = (TableRow) findViewById(R.id.tableRow2_datenschutz);
		tr_datenschutz.setOnClickListener(this);

		tr_tracking = (TableRow) findViewById(R.id.tableRow1_tracking);
		tr_tracking.setOnClickListener(this);
		
		tr_feedback = (TableRow) findViewById(R.id.tableRow1_feedback);
		tr_feedback.setOnClickListener(this);
		
		tr_version = (TableRow) findViewById(R.id.tableRow1_version);
		tr_version.setOnClickListener(this);
		
		tv_version = (TextView) findViewById(R.id.textView_version);
		
		String pkg = getPackageName();
	    
		// If the lookup of this app's own package throws NameNotFoundException, the label shows
		// "Version: ?" instead.
		try{
			versionName = getPackageManager().getPackageInfo(pkg, 0).versionName;
	    } 
	    catch(PackageManager.NameNotFoundException e){
	    	versionName = "?";
	    }
	    
	    tv_version.setText("Version: " + versionName);
	}
	
	@Override
	public void onClick(View v) {
		
		// Rows are matched by identity against the views cached in onCreate. The "type" strings
		// must exactly match the values Impressum compares, or it opens with no page loaded.
		if(v == tr_impressum){
			final Intent intent = new Intent(this, Impressum.class);
			intent.putExtra("type", "impressum");  		
			startActivity(intent);			
		}
		if(v == tr_datenschutz){
			final Intent intent = new Intent(this, Impressum.class);
			intent.putExtra("type", "datenschutz");  		
			startActivity(intent);
		}
		if(v == tr_tracking){
			final Intent intent = new Intent(this, Impressum.class);
			intent.putExtra("type", "tracking");  		
			startActivity(intent);
		}
		if(v == tr_version){
			final Intent intent = new Intent(this, Impressum.class);
			intent.putExtra("type", "version");  		
			startActivity(intent);
		}
		// Feedback gets no extras, unlike the four Impressum entries.
		if(v == tr_feedback){
			final Intent intent = new Intent(this, Feedback.class);
			startActivity(intent);
		}
	}
	
	 //------------------------------------------------------------------------------------
    // Tracking with AsyncTask
    //------------------------------------------------------------------------------------

	 private class TrackPageView extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			
			 TrackingManager.trackPageView("Seitenaufruf- Informationen/Übersicht", "Example Motorcycle Center", "Informationen/Übersicht");
			 
			 return null;
		}	 
	 }
}
