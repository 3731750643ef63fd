/*
 * Shows a list of locations whose contents depend on the "whichMenuPoint" intent extra, with both
 * lists taken from the application-wide Global_DataSave object. onCreate picks the list and stores
 * the extra in whichMenuPoint. onResume installs a click handler that reads that stored value to
 * pick the next screen. "kontakt" opens KontaktActivity with the row position. "team" opens
 * ListViewTeamGroups with the chosen location's subline and headline.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.adapter.AdapterListStandorte;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Standorte;

public class ListViewStandorte extends Activity{

	private ListView listViewStandorte;
	private AdapterListStandorte adapterStandorte;
	private Global_DataSave dataSave;
	private String whichMenuPoint;
	private TextView headline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 
		 //Custom Titelbar
	    boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.listview_standorte);
	    if ( customTitleSupported ) {
	        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
	    }
			
	    headline =(TextView)findViewById(R.id.textView_headline_standorte);
	    headline.setText("Standorte");
	    
		// The cast works only because the application object is a Global_DataSave, which holds the
		// location lists shared across screens.
		dataSave = (Global_DataSave) getApplicationContext();
		
		listViewStandorte = (ListView)findViewById(R.id.listView_standorte);
		
		// Only "kontakt" and "team" attach an adapter; any other value leaves the list empty, so
		// no row can be clicked.
		if(getIntent().getStringExtra("whichMenuPoint").equals("kontakt")){			
			whichMenuPoint = getIntent().getStringExtra("whichMenuPoint");
			adapterStandorte = new AdapterListStandorte(this, dataSave.getStandorte_Fahrzeugsuche());
			listViewStandorte.setAdapter(adapterStandorte);
		}
		
		if(getIntent().getStringExtra("whichMenuPoint").equals("team")){		
			whichMenuPoint = getIntent().getStringExtra("whichMenuPoint");
			adapterStandorte = new AdapterListStandorte(this, dataSave.getListStandorte_Team());
			listViewStandorte.setAdapter(adapterStandorte);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The listener is set again on each resume, replacing the previous one.
		listViewStandorte.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parentView, View childView,
					int position, long id) {
				if(whichMenuPoint.equals("kontakt")){
					Intent intent = new Intent(ListViewStandorte.this, KontaktActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
				if(whichMenuPoint.equals("team")){
					Intent intent = new Intent(ListViewStandorte.this, ListViewTeamGroups.class);
					// Position indexes the same team list the adapter was built from, so the
					// clicked row and the location passed on match; its subline travels as
					// "kuerzel" and its headline as "name".
					intent.putExtra("kuerzel", ((Standorte) dataSave.getListStandorte_Team().get(position)).getName_subline());
					intent.putExtra("name", ((Standorte) dataSave.getListStandorte_Team().get(position)).getName_headline());
					startActivity(intent);
				}
			}
		});
	}
}
