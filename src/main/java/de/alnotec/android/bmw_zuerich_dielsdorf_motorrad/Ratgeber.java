/*
 * Shows an accident-advice menu of five table rows, and the activity itself is the click listener
 * for all of them. Four rows start Ratgeber_Unfallstelle with a string extra "id" of "1" to "4",
 * which that activity uses to pick its layout. The fifth row opens a list dialog, and the choice
 * in it opens a second confirmation dialog that either starts a phone call or starts an e-mail
 * send intent. The custom title is requested before setContentView and its layout is set after it.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TableRow;
import android.widget.TextView;

public class Ratgeber extends Activity implements View.OnClickListener{
	
	
	private TextView tv_ratgeber;

private TableRow tr_unfallstelle, tr_verletzte, tr_polizei, tr_unfalldaten, tr_schaden;

/**
 * The dialog listener maps items by index: 0 leads to the phone dialog and 1 to the e-mail dialog.
 * Index 2 matches no branch, so picking it only closes the list, which closes on any item click.
 */
private final String[] items_schaden_Melden = {"per Telefon","per E-Mail","Abbrechen"};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or the platform throws. The
		// returned flag records whether the custom title can be used at all.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.ratgeber);
		
		if ( customTitleSupported ) {
			// The title layout can only be set once the content view exists, so this step has to
			// follow setContentView.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
			
		}
		
		tv_ratgeber = (TextView) findViewById(R.id.textView_headline_ratgeber);
		tv_ratgeber.setText("Ratgeber");
		
		tr_unfallstelle = (TableRow) findViewById(R.id.tableRow1_ratgeber);
		tr_unfallstelle.setOnClickListener(this);
		
		tr_verletzte = (TableRow) findViewById(R.id.tableRow2_ratgeber);
		tr_verletzte.setOnClickListener(this);
		
		tr_polizei = (TableRow) findViewById(R.id.tableRow3_ratgeber);
		tr_polizei.setOnClickListener(this);
		
		tr_unfalldaten = (TableRow) findViewById(R.id.tableRow4_ratgeber);
		tr_unfalldaten.setOnClickListener(this);
		
		tr_schaden = (TableRow) findViewById(R.id.tableRow5_ratgeber);
		tr_schaden.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the stored rows, so each branch fires only for its
		// own row. The "id" extra is a String, and it must match the string values that
		// Ratgeber_Unfallstelle compares against.
		if (v == tr_unfallstelle) {
			
			Intent intent = new Intent(this, Ratgeber_Unfallstelle.class);
			intent.putExtra("id", "1");
			startActivity(intent);
		}
		if (v == tr_verletzte) {
			
			Intent intent = new Intent(this, Ratgeber_Unfallstelle.class);
			intent.putExtra("id", "2");
			startActivity(intent);
		}
		if (v == tr_polizei) {
			
			Intent intent = new Intent(this, Ratgeber_Unfallstelle.class);
			intent.putExtra("id", "3");
			startActivity(intent);
		}
		if (v == tr_unfalldaten) {
			
			Intent intent = new Intent(this, Ratgeber_Unfallstelle.class);
			intent.putExtra("id", "4");
			startActivity(intent);
		}
		if (v == tr_schaden) {
			
			 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle("Schaden melden.");
			   // The item index follows the order of items_schaden_Melden. Each branch builds a
			   // fresh dialog, because the list dialog closes once an item is chosen.
			   builder.setItems(items_schaden_Melden, new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int item) {
				   
			    if (item==0){
			    	// Ratgeber.this is needed here because a plain this inside the anonymous
			    	// listener refers to the listener, not to a Context.
			    	AlertDialog.Builder builder = new AlertDialog.Builder(Ratgeber.this);
					    builder.setTitle("BMW Motorrad Zentrum Zürich-Dielsdorf");
					    builder.setMessage("Wollen Sie Ihren Schaden dem BMW Motorrad Zentrum Zürich-Dielsdorf melden?\nIhr Anprechpartner ist Herr Max Muster.\n+41 00 000 0000")
					           .setPositiveButton("Anrufen", new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int which) {
					        	 
					        	 // ACTION_CALL places the call directly, without the dialer
					        	 // screen, and it needs the CALL_PHONE permission. The dialog in
					        	 // front of it is the only confirmation the user gets.
					        	 Uri number = Uri.parse("tel: +41 00 000 0000");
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
			    
			    if (item==1){
			    	AlertDialog.Builder builder = new AlertDialog.Builder(Ratgeber.this);
				    builder.setTitle("BMW Motorrad Zentrum Zürich-Dielsdorf");
				    builder.setMessage("Wollen Sie per E-Mail Kontakt mit BMW Motorrad Zentrum Zürich-Dielsdorf aufnehmen? \nservice@dealer.example")
				           .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {
			    	   
			    	   // ACTION_SEND with type text/plain lets the user pick any app that handles
			    	   // it. EXTRA_EMAIL takes a String array of recipients (here one address),
			    	   // and the subject is filled in beforehand.
			    	   Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			    	    String[] emailList = {"service@dealer.example"};
			    	    emailIntent.putExtra(Intent.EXTRA_EMAIL, emailList);
			    	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Schadensmeldung - Android App");
			    	    emailIntent.setType("text/plain");
			    	    startActivity(emailIntent);
				        }
					 })
					 .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
			               public void onClick(DialogInterface dialog, int which) {
			            	   dialog.dismiss();
			               }
					  });
					   
					    AlertDialog dialog1 = builder.create();
					    dialog1.show();
			    	
			    }
			    
			    
			   }
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}		
	}
}
