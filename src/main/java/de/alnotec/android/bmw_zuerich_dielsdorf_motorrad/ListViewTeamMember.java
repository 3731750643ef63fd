/*
 * Lists the members of one team group, named by the "group" extra and scoped by "kuerzel".
 * onCreate shows the group as headline, opens a progress dialog and starts GetTeamMember. Its
 * background step calls getTeamMember and then records a page view. getTeamMember posts group and
 * kuerzel, parses each returned item into a TeamMemberInList with a scaled photo, and builds the
 * adapter. onPostExecute attaches the adapter on the UI thread and closes the dialog. Tapping a
 * member opens TeamMemberDetails with the member's id, template id and name, plus ahName.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter.AdapterListTeamMember;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.TeamMemberInList;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewTeamMember extends Activity {

	private ProgressDialog progressDialog;
	private String group;
	private TextView headline;
	private ListView listViewTeamMember;
	private AdapterListTeamMember adapter;
	private String kuerzel;
	private ArrayList<TeamMemberInList> listTeamMember;
	private HttpPostMessage httpPostMessage;
	private TeamMemberInList teamMember;
	/**
	 * Reassigned for every parsed item before use; each member receives its own bitmap reference.
	 */
	private Bitmap bm;
	private String ahName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 //Custom Titelbar
	    boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    // Uses the search-result layout; the headline and list ids below belong to it.
	    setContentView(R.layout.listview_searchresult);
	    if ( customTitleSupported ) {
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
	    }
	    
	    group = getIntent().getStringExtra("group");
	    kuerzel = getIntent().getStringExtra("kuerzel");
	    ahName = getIntent().getStringExtra("ahName");
	    
	    httpPostMessage = new HttpPostMessage();
	    
	    headline =(TextView)findViewById(R.id.textView_headline_searchResult);
	    headline.setText(getIntent().getStringExtra("group"));
	    
	    listViewTeamMember = (ListView)findViewById(R.id.listView_searchResult);
	    
	    progressDialog = ProgressDialog.show(this, "", "Bitte warten...",true);
	    
	    new GetTeamMember().execute();
	}
	
	private class GetTeamMember extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// The page view is recorded only after the member list has been fetched and parsed.
			getTeamMember();
			
			TrackingManager.trackPageView("Seitenaufruf- Team/Teamliste", "Beispielhandel Nord", "Team/Teamliste");
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			listViewTeamMember.setAdapter(adapter);
			progressDialog.dismiss();
		}

	}	
	
	/**
	 * Expects {"d":{"Items":[...]}}, where each item is an object; items are added in reply order,
	 * which is the order the rows show.
	 */
	public void getTeamMember(){
		

		listTeamMember = new ArrayList<TeamMemberInList>();
		
		String stringTeamMember = httpPostMessage.postListTeamMemberBygroup(group, kuerzel);
		
		try {
			JSONObject jObject = new JSONObject(stringTeamMember);
			JSONObject d = jObject.getJSONObject("d");
			JSONArray items = d.getJSONArray("Items");	
			for (int i = 0; i < items.length(); i++) {				
			JSONObject dataDetails = items.getJSONObject(i);
				
					
				// getString throws JSONException when a key is missing, which ends the loop, so
				// all seven keys are required per item; members parsed earlier are kept.
				String id = dataDetails.getString("Id");
				String templateId = dataDetails.getString("TemplateId");		
				String headline = dataDetails.getString("Headline");
				String subline = dataDetails.getString("Subline");
				String image_url = dataDetails.getString("ImageUrl");
				String image_base64 = dataDetails.getString("ImageBase64");
				String contentURL = dataDetails.getString("ContentUrl");
				
				// An empty ImageBase64 means no photo, so the placeholder is used. Both paths
				// scale to 80x80 so rows share one size. Data that is no image decodes to null,
				// and the row shows no photo.
				if(image_base64.length()!= 0){
					byte[] decodedString = Base64.decode(image_base64, Base64.DEFAULT);
					bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					if(bm != null){
						bm = Bitmap.createScaledBitmap(bm, 80, 80, true);
					}
				}else{
					// The placeholder resource must be a bitmap drawable for this cast to succeed.
					bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.image_missing)).getBitmap();
					bm = Bitmap.createScaledBitmap(bm, 80, 80, true);
				}
				
				// On displays 240 pixels wide, the 80x80 photo is shrunk again, so width 240 gives
				// 60x60 and width 480 keeps 80x80; a null photo is skipped.
				if(bm != null && BMWZuerichBmwMotorradActivity.displayWidth() == 240){
					bm = Bitmap.createScaledBitmap(bm, 60, 60, true);
				}
								
				// ImageUrl and ContentUrl are stored as given; only the bitmap is derived here.
				teamMember = new TeamMemberInList(id, templateId, headline, subline, 
						image_url,
						contentURL,
						bm);
				listTeamMember.add(teamMember);
			}
		} catch (JSONException e) {
			e.printStackTrace();				
		}
		// Built even when parsing stopped early, so the screen shows whatever members were read.
		adapter = new AdapterListTeamMember(this, listTeamMember);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		listViewTeamMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				Intent intent = new Intent(ListViewTeamMember.this, TeamMemberDetails.class);
				// Position indexes listTeamMember, the same list the adapter shows; the Headline
				// field is passed on as "name".
				intent.putExtra("id", listTeamMember.get(position).getId());
				intent.putExtra("templateId", listTeamMember.get(position).getTemplateId());
				intent.putExtra("name", listTeamMember.get(position).getHeadline());
				intent.putExtra("ahName", ahName);
				startActivity(intent);

			}
			
		});
	}

}
