/*
 * Shows the accident-help start screen with four image buttons, all handled by this activity's
 * onClick. The emergency button opens a list whose entries 1 to 3 each open a confirmation dialog
 * that dials a number. The advice and repair buttons start Ratgeber and CleverRepair. The
 * flashlight button starts FlashlightActivity only on devices with a camera flash, and otherwise
 * shows a toast. Opening the screen and each button click send a page view through an AsyncTask,
 * so the tracking call runs off the UI thread.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

public class Unfallratgeber extends Activity implements View.OnClickListener{

	private ImageButton ib_ratgeber, ib_notruf, ib_cleverRepair, ib_taschenlampe;
	/**
	 * The order of this array matters, because the listener maps index 0 to cancel and 1, 2 and 3
	 * to the three emergency dialogs. Reordering the array changes which number each label dials.
	 */
	private final String[] items_notruf = {"Abbrechen","Polizei-Notruf (117)","Feuerwehr-Notruf (118)","Sanitäts-Nortuf (144)"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.unfallratgeber);
		
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
			
		}
		
		// This runs once per onCreate, so a recreated activity (for example after a rotation)
		// sends the overview page view again.
		new TrackPageView().execute();
		
		ib_notruf = (ImageButton) findViewById(R.id.imageButton_notruf);
		ib_notruf.setOnClickListener(this);
		
		ib_ratgeber = (ImageButton) findViewById(R.id.imageButton_ratgeber);
		ib_ratgeber.setOnClickListener(this);
		
		ib_cleverRepair = (ImageButton) findViewById(R.id.imageButton_cleverRepair);
		ib_cleverRepair.setOnClickListener(this);
		
		ib_taschenlampe = (ImageButton) findViewById(R.id.imageButton_taschenlampe);
		ib_taschenlampe.setOnClickListener(this);
	}
		

	@Override
	public void onClick(View v) {
		if (v == ib_notruf) {
			// The label becomes the suffix of both tracking strings. A new task is created for
			// each click because an AsyncTask instance can be executed only once.
			new TrackPageViewUnfallratgeberSites().execute("Notruf");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle("Notruf ");
			   builder.setItems(items_notruf, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int item) {
				   
			    // Index 0 only closes the list, and no further dialog follows.
			    if (item==0){
			        	  dialog.dismiss();
			        }
			    
			    if (item==1){
			    	// Unfallratgeber.this is needed because a plain this inside the anonymous
			    	// listener refers to the listener, not to the activity.
			    	AlertDialog.Builder builder = new AlertDialog.Builder(Unfallratgeber.this);
				    builder.setTitle("Polizei-Notruf");
				    builder.setMessage("Wollen Sie den Polizei-Notruf anrufen?\n+117")
				           .setPositiveButton("Anrufen", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				        	 
				        	 // ACTION_CALL places the call directly, without the dialer screen,
				        	 // and it requires the CALL_PHONE permission. The confirmation dialog
				        	 // is the only step before the call.
				        	 Uri number = Uri.parse("tel: +117");
					 		 Intent intent = new Intent(Intent.ACTION_CALL, number);
					 		 startActivity(intent);
				           }
				       })
				           .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	   dialog.dismiss();
				               }
				       });
				   
				    AlertDialog alert1 = builder.create();
				    alert1.show();
			    	   		       	  
			        }
			      
			    if (item==2){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(Unfallratgeber.this);
				    builder.setTitle("Feuerwehr-Notruf");
				    builder.setMessage("Wollen Sie den Feuerwehr-Notruf anrufen?\n+118")
				           .setPositiveButton("Anrufen", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				        	 
				        	 Uri number = Uri.parse("tel: +118");
					 		 Intent intent = new Intent(Intent.ACTION_CALL, number);
					 		 startActivity(intent);
				           }
				       })
				           .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	   dialog.dismiss();
				               }
				       });
				   
				    AlertDialog alert2 = builder.create();
				    alert2.show();
			    	   		       	  
			        }
			    
			    if (item==3){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(Unfallratgeber.this);
				    builder.setTitle("Sanitäts-Notruf");
				    builder.setMessage("Wollen Sie den Sanitäts-Notruf anrufen?\n+144")
				           .setPositiveButton("Anrufen", new DialogInterface.OnClickListener() {
				                public void onClick(DialogInterface dialog, int which) {
				        	 
				        	 Uri number = Uri.parse("tel: +144");
					 		 Intent intent = new Intent(Intent.ACTION_CALL, number);
					 		 startActivity(intent);
				           }
				       })
				           .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int which) {
				            	   dialog.dismiss();
				               }
				       });
				   
				    AlertDialog alert3 = builder.create();
				    alert3.show();
			    	   		       	  
			        }
			    
			   }
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			
		}
		if ( v == ib_ratgeber) {
			new TrackPageViewUnfallratgeberSites().execute("Ratgeber");
			Intent intent = new Intent(this, Ratgeber.class);
			startActivity(intent);
		}
		
		if (v == ib_taschenlampe) {
			new TrackPageViewUnfallratgeberSites().execute("Taschenlampe");
			// Without a camera flash the user gets a short toast instead of the flashlight screen.
			if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
				Intent intent = new Intent(this, FlashlightActivity.class);
				startActivity(intent);
			}else{
				Toast toast = Toast.makeText(this, "diese Funktion unterstützt Ihr Handy nicht", Toast.LENGTH_SHORT );
				toast.show();
			}
		}
		
		if (v == ib_cleverRepair) {
			new TrackPageViewUnfallratgeberSites().execute("BMW Smart Repair");
			Intent intent = new Intent(this, CleverRepair.class);
			startActivity(intent);
		}
	}
	
	
	
	@Override
	public void onBackPressed() {
		// This only delegates to the default behaviour, which finishes the activity.
		super.onBackPressed();
	}
	
	/**
	 * Sends the overview page view and ignores its params.
	 */
	private class TrackPageView extends AsyncTask <String, Void, Void	>{
    	@Override
		protected Void doInBackground(String... params) {
    		TrackingManager.trackPageView("Seitenaufruf- Unfallratgeber/Übersicht", "BMW Motorrad Zentrum Zürich-Dielsdorf", "Unfallratgeber/Übersicht");
			return null;
		}
    } 
	
	 /**
	  * Expects exactly one parameter, the section label, and every caller here passes one. For
	  * example, "Notruf" gives the name "Seitenaufruf- Unfallratgeber/Notruf" and the path
	  * "Unfallratgeber/Notruf".
	  */
	 private class TrackPageViewUnfallratgeberSites extends AsyncTask <String, Void, Void	>{
	    	@Override
			protected Void doInBackground(String... params) {
	    		TrackingManager.trackPageView("Seitenaufruf- Unfallratgeber/" + params[0], "BMW Motorrad Zentrum Zürich-Dielsdorf", "Unfallratgeber/" + params[0]);
				return null;
			}
		
	}   
}
