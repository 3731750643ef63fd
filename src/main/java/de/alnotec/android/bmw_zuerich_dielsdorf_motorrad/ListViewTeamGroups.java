/*
 * Lists the team groups of one location, named by the "kuerzel" extra. onCreate shows a blocking
 * progress dialog and starts GetTeamGroups. That task's background step records a page view and
 * calls getTeamGroups, which posts the kuerzel, parses the reply into group names and builds the
 * adapter. onPostExecute then runs on the UI thread, attaches the adapter and closes the dialog.
 * Tapping a group opens ListViewTeamMember with the group name, the kuerzel and the location name
 * (ahName).
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter.AdapterListTeamGroups;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewTeamGroups extends Activity{

	private ProgressDialog progressDialog;
	private TextView headline;
	private ListView listViewTeamGroups;
	private AdapterListTeamGroups adapter;
	private String kuerzel;
	private ArrayList<String> listTeamGroups;
	private HttpPostMessage httpPostMessage;
	private String ahName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 //Custom Titelbar
	    boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    // Reuses the locations layout, so the headline and list ids below come from that layout.
	    setContentView(R.layout.listview_standorte);
	    if ( customTitleSupported ) {
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
	    }
	    
	    httpPostMessage = new HttpPostMessage();
	    
	    headline =(TextView)findViewById(R.id.textView_headline_standorte);
	    headline.setText(getResources().getString(R.string.team));
	    
	    // The indeterminate dialog stays up until onPostExecute dismisses it after loading.
	    progressDialog = ProgressDialog.show(this, "", "Bitte warten...",true);
	    
	    listViewTeamGroups = (ListView)findViewById(R.id.listView_standorte); 
	    
	    kuerzel = getIntent().getStringExtra("kuerzel");
	    ahName = getIntent().getStringExtra("name");
	    
	    new GetTeamGroups().execute();
	}
	
	
	
	/**
	 * doInBackground runs off the UI thread, so the network call does not block the screen;
	 * onPostExecute runs back on the UI thread, where views may be touched.
	 */
	private class GetTeamGroups extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			TrackingManager.trackPageView("Seitenaufruf- Team/Abteilungsliste", "Beispielhandel Nord", "Team/Abteilungsliste");
			
			getTeamGroups();				
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter was built by getTeamGroups during doInBackground, so it is ready by the
			// time this runs.
			listViewTeamGroups.setAdapter(adapter);
			progressDialog.dismiss();
		}

	}
	
	/**
	 * Expects a reply shaped like {"d":{"Groups":["A","B"]}}, which yields two rows, "A" and "B";
	 * a new list is made on each call.
	 */
	public void getTeamGroups(){
		

		listTeamGroups = new ArrayList<String>();
		
		String stringTeamGroups = httpPostMessage.sendPostForTeamGroups(kuerzel);
		
		try {
			JSONObject jObject = new JSONObject(stringTeamGroups);
			JSONObject d = jObject.getJSONObject("d");
			JSONArray items = d.getJSONArray("Groups");	
			for (int j = 0; j < items.length(); j++) {
				listTeamGroups.add(items.getString(j));
			}
		} catch (JSONException e) {
			e.printStackTrace();				
		}
		adapter = new AdapterListTeamGroups(this, listTeamGroups);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		listViewTeamGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				Intent intent = new Intent(ListViewTeamGroups.this, ListViewTeamMember.class);
				// Position indexes listTeamGroups, the same list the adapter displays.
				intent.putExtra("group", listTeamGroups.get(position));
				intent.putExtra("kuerzel", kuerzel);
				intent.putExtra("ahName", ahName);
				
				startActivity(intent);

			}			
		});		
	}
}
