/*
 * Shows one team member's details. onCreate reads the ids from the starting intent, shows a
 * progress dialog and starts GetTeamMemberDetails. Its background step sends tracking calls and
 * runs getTeamMemberDetails, which posts the ids through HttpPostMessage, parses the JSON reply
 * into fields and downloads the photo into bm. onPostExecute then copies those fields into the
 * views on the UI thread, hides empty phone or fax lines and opens the options menu. The menu
 * offers call and e-mail entries only for non-empty values, and each entry sits behind a
 * confirmation dialog.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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

public class TeamMemberDetails extends Activity {

	private TextView tv_headline, tv_name, tv_beruf, tv_telefon,tv_telefax, tv_email;
	private ImageView iv_teamMember;
	// Phone, fax and e-mail stay empty when the reply can't be read, so no line or menu entry shows.
	private String templateId, contentId, name,	berufsbezeichnung, telefon = "", telefax = "", email = "";
	private HttpPostMessage httpPostMessage; 
	private Bitmap bm;
	private ProgressDialog progressDialog;
	/**
	 * Menu.FIRST is the first id free for apps, so these two ids are distinct, and
	 * onOptionsItemSelected switches on them.
	 */
	private final static int MENU1 = Menu.FIRST;
	private final static int MENU2 = Menu.FIRST + 1;
	/**
	 * This name is used only to build the team tracking event. When the intent carries no
	 * "ahName", that event is not sent.
	 */
	private String ahName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.team_member_details);
		
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
			
		}
		
		httpPostMessage = new HttpPostMessage();
		
		// contentId and templateId are passed unchanged to postTeamMemberDetails. The "name" extra
		// fills the headline before the reply arrives.
		contentId = getIntent().getStringExtra("id");
		templateId = getIntent().getStringExtra("templateId");
		
		tv_headline = (TextView) findViewById(R.id.textView_headline_teamMemberDetails);
		tv_headline.setText(getIntent().getStringExtra("name"));
		
		ahName = getIntent().getStringExtra("ahName");
		
		iv_teamMember = (ImageView) findViewById(R.id.imageView_teamMember);
		tv_name = (TextView) findViewById(R.id.textView_name_teamMember);
		tv_beruf = (TextView) findViewById(R.id.textView_berufsbezeichnung_teamMember);
		tv_telefon = (TextView) findViewById(R.id.textView_telefon_teamMember);
		tv_telefax = (TextView) findViewById(R.id.textView_telefax_teamMember);
		tv_email = (TextView) findViewById(R.id.textView_email_teamMember);
		 
		// This is an indeterminate dialog that onPostExecute dismisses. It is created before
		// execute, so the field is set by the time onPostExecute runs.
		progressDialog = ProgressDialog.show(this, "", "Bitte warten...", true);
		 
		 new GetTeamMemberDetails().execute();
						
	}
	
	
	
	 /**
	  * This runs on the AsyncTask's background thread because it does network I/O. It only fills
	  * fields; the views are set later on the UI thread. On a JSON error the remaining fields keep
	  * their initial values and no picture is loaded.
	  */
	 public void getTeamMemberDetails() {
		 
		 String pictureUrl;
		    
		    // This is a blocking network call. If the reply is not valid JSON, the constructor
		    // below throws JSONException, and both the parse and the picture download are skipped.
		    String stringTeamMemberDetails = httpPostMessage.postTeamMemberDetails( contentId, templateId);
        	
			try {
				JSONObject jsonEntry = new JSONObject(stringTeamMemberDetails);
				JSONObject jsonResult = jsonEntry.getJSONObject("d");
				
				pictureUrl = jsonResult.getString("PictureUrl");

			    JSONObject jsonEntryMembers = jsonResult.getJSONObject("Member");
				name = jsonEntryMembers.getString("Name");
				berufsbezeichnung = jsonEntryMembers.getString("Berufsbezeichnung");
				telefon = jsonEntryMembers.getString("Telefon");
				telefax = jsonEntryMembers.getString("Telefax");
				email = jsonEntryMembers.getString("EMail_Adresse");
				
		   		String bildId = jsonEntryMembers.getString("Bild");
			   	// The picture URL is the base from the reply plus the picture id plus fixed query
			   	// parameters. For example, base "B" and id "42" give "B42&w=170&h=270&m=o".
			   	String url = pictureUrl + bildId + "&w=170&h=270&m=o";
			    
			   	HttpGet httpRequest;
			
			   	httpRequest = new HttpGet(url);
			   	
			   	HttpClient httpclient = new DefaultHttpClient();	    							
	    		
				HttpResponse response;
				try {
					response = httpclient.execute(httpRequest);
					
		    		HttpEntity entity = response.getEntity();
		    		
		    		// BufferedHttpEntity reads the whole body into memory, so decodeStream gets a
		    		// complete stream. decodeStream returns null for bytes that are not an image,
		    		// which leaves bm null and the image view empty.
		    		BufferedHttpEntity b_entity = new BufferedHttpEntity(entity);
		    		InputStream input = b_entity.getContent();
		    		bm = BitmapFactory.decodeStream(input);
		    		
		    		/* smaller picture for small displays */
		    		if (bm != null && BMWZuerichBmwMotorradActivity.displayWidth() == 240) {
		    			bm = Bitmap.createScaledBitmap(bm, 100, 150, true);
		    		}
					
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					// Shutting down in finally releases the client's connections whether the
					// download succeeds or throws.
					httpclient.getConnectionManager().shutdown();
				}
			   	
			} catch (JSONException e) {
				e.printStackTrace();
			}
     	}
	 
	 private class GetTeamMemberDetails extends AsyncTask <String, Void, Void	>{
	    	@Override
			protected Void doInBackground(String... params) {
	    		// This runs on the background thread before the fetch, together with the optional
	    		// team event that depends on ahName.
	    		TrackingManager.trackPageView("Seitenaufruf- Team/Detailseite", "BMW Motorrad Zentrum Zürich-Dielsdorf", "Team/Detailseite");
	    		getTeamMemberDetails();
	    		if (ahName != null) {
	    		TrackingManager.trackTeam("Team - " + ahName, "Team/" + ahName);
	    		}
				return null;
			}
	    	
	    	@Override
	    	protected void onPostExecute(Void result) {
	    		super.onPostExecute(result);
	    		// This runs on the UI thread after doInBackground finishes, so the fields written
	    		// there are visible here and the views can be changed.
	    		progressDialog.dismiss();
	    		iv_teamMember.setImageBitmap(bm);
				tv_name.setText(name);
				tv_beruf.setText(berufsbezeichnung);
				// telefon and telefax start as "", and JSONObject.getString returns a string or
				// throws, so they are never null here. name and berufsbezeichnung may still be
				// null, which setText accepts.
				if (telefon.length() == 0 ) {
					tv_telefon.setVisibility(View.GONE);
				}else {
					tv_telefon.setText("Tel: " + telefon);
				}
				if (telefax.length() == 0) {
					tv_telefax.setVisibility(View.GONE);
				}else {
					tv_telefax.setText("Fax: " + telefax);
				}
				tv_email.setText(email);
				
				// The menu is opened only after the data is in, because onCreateOptionsMenu reads
				// telefon and email to decide which entries to add.
				openOptionsMenu();
	    	}
	 }
	 

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	  	
	  	// An entry is added only for a non-empty value. Returning true lets the menu show even
	  	// when it has no entries.
	  	if (telefon.length() != 0) {
	     menu.add(Menu.NONE, MENU1, Menu.NONE, "Anrufen").setIcon(R.drawable.ic_menu_call);
	  	}
	     if (email.length() != 0) {
	      menu.add(Menu.NONE, MENU2, Menu.NONE, "E-Mail").setIcon(R.drawable.ic_menu_send);
	  	}
	     return true;
	 }

	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
	 switch (item.getItemId()) {
	 case MENU1: {

	 	AlertDialog.Builder builder = new AlertDialog.Builder(TeamMemberDetails.this);
	  	builder.setTitle("Anrufen");
	  	builder.setMessage("Wollen Sie  " + name + " anrufen? \n" + telefon)
	  	       .setPositiveButton("Anrufen", new DialogInterface.OnClickListener() {
	  	           public void onClick(DialogInterface dialog, int id) {
		  	        	   
	  	        		// The "(0)" marker is removed before dialing, so "+41 (0)44" becomes "+41
	  	        		// 44". The field itself changes, so a later dialog shows the shortened
	  	        		// number.
	  	        		if (telefon.contains("(0)")){
	  	        			telefon = telefon.replace("(0)", "");
	  	        		}
	  	        	  Uri number = Uri.parse("tel:" + telefon);
	  	        	  Intent intent = new Intent(Intent.ACTION_CALL, number);
	  	        	  startActivity(intent);
	  	       }
	         	})
	  	       .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
	  	           public void onClick(DialogInterface dialog, int which) {
	  	        	   dialog.dismiss();
	  	           }
		 });
	  	      
	  	    AlertDialog dialog = builder.create();
	  	    dialog.show();
	 	   return true;
	  }

	 case MENU2: {
	 	
		    AlertDialog.Builder builder = new AlertDialog.Builder(TeamMemberDetails.this);
	  	    builder.setTitle("E - Mail");
	  	    builder.setMessage("Wollen Sie an " + name + " eine E-Mail schreiben? \n" + email  )
	  	           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	  	               public void onClick(DialogInterface dialog, int id) {
	  	            	   
	  	            	 Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	 	    			    // The recipient list holds the single address from the reply. No
	 	    			    // subject is set here.
	 	    			    String[] emailList = {email};
	 	    			    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
	 	    			    emailIntent.setType("text/plain");
	 	    			    startActivity(emailIntent);   
	  	               }
	  	           })
	  	           .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
	  	               public void onClick(DialogInterface dialog, int which) {
	  	            	   dialog.dismiss();
	  	               }
	  	       });
	  	          
	  	    AlertDialog dialog = builder.create();
	  	    dialog.show();
	  
	   }
	  // Both cases end up returning true to mark the item as handled; MENU2 reaches this return
	  // when its block ends.
	  return true;
	 }

	  // Any other item id returns false, so the platform handles it.
	  return false;
	 }
}
