/*
 * Runs a search form in which each filter row opens a picker dialog, and each pick narrows a
 * shared SearchProfile. onCreate loads the label arrays and their parallel id arrays from
 * resources. It restores earlier picks from the private "searchParameter" preferences into both
 * the visible labels and SearchProfile, then applies a default manufacturer unless "all" was
 * stored. Each pick updates SearchProfile, commits its preference keys and starts GetSearchCount,
 * which fetches a hit count in the background, shows it in the headline and disables the start
 * button at zero. Reset returns every filter to unset, and start commits the preferences and opens
 * the result list.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Hersteller;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.SearchProfile;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all of its rows and buttons, so onClick tells the source apart
 * by comparing the view reference with each stored field.
 */
public class FahrzeugsucheActivity extends Activity implements View.OnClickListener{

	private TableRow tr_fahrzeugsuche,tr_hersteller,tr_modell,tr_fzgArt,tr_karosserie,tr_kilometer,tr_erstzulassung, tr_antrieb, tr_preis, tr_ausstattung ;
	private TextView textViewHeadline, tv_standort, tv_hersteller, tv_modell, tv_fzgart, tv_karosserie, tv_kilometer,tv_erstzulassung, tv_kraftstoff, tv_antrieb, tv_preis, tv_ausstattung;
	/**
	 * Label arrays shown in the picker dialogs. In each picker, index 0 stands for "no filter",
	 * and any other index also selects the entry at the same position in the matching *_id array.
	 */
	private CharSequence[] items_modell,items_standorte, items_hersteller, items_fzgArt, items_karosserie, items_kilometer, items_ez, items_kraftstoff, items_preis, items_ausstattung;
	private String[] items_ausstattung_id;
	private CharSequence[] items_fzgArt_id, items_karosserie_id, items_kilometer_id, items_ez_id,items_kraftstoff_id,items_preis_id;
	private CharSequence[] items_antrieb;
	private CharSequence[] items_antrieb_id;
	/**
	 * Application object cast in onCreate. It supplies the manufacturer list, the location list
	 * and the index of the manufacturer whose models are currently in items_modell.
	 */
	private Global_DataSave global_DataSave;
	private SearchProfile searchProfile;
	private View divider_modell;
	private HttpPostMessage httpPostMessage;
	private SharedPreferences searchPreferences;
	/**
	 * One editor shared by every dialog, so puts staged in one place stay pending until any later
	 * commit() writes them all.
	 */
	private SharedPreferences.Editor editor;
	private String searchCount= "";
	
	private Button start, reset;
	/**
	 * One checked flag per equipment row. The multi-choice dialog is given this array directly,
	 * and onCreate fills all sixteen slots from the stored id string.
	 */
	private boolean[] states;
	/**
	 * Hit count written by GetSearchCount on its background thread and read in onPostExecute. It
	 * keeps its last value when a response cannot be parsed.
	 */
	private int count;
	/**
	 * -2 means never set, -1 means "all manufacturers", and 0 or more is an index into the
	 * manufacturer list.
	 */
	private int herstellerPosition= -2;
	private int herstellerId;
	private String herstellerName= "";
	private int modellPosition = -2;
	private int modellId;
	private String modellName;
	private int fzgArtId;
	private String fzgArtName;
	private final boolean firstClick = false;
	/**
	 * List index of the default manufacturer, found by name in onCreate and again on reset. It
	 * stays 0 when no name matches.
	 */
	int herstellerPositionInitial = 0;
	
	/**
	 * Equipment ids from the last confirmed multi-choice dialog, reused and emptied on each
	 * confirm or reset.
	 */
	ArrayList<String> ids = new ArrayList<String>();
	String[] ausstattungs_ids;
	/**
	 * Selected equipment ids, each wrapped in commas and stored under "ausstattungsId". Two ids
	 * give ",a,,b,", so onCreate can test for ",id," without matching part of a longer id.
	 */
	String ausstattungsIdString= "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView, which is why this comes
		// first. The custom title is only applied if the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.fahrzeugsuche);

		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}

		// Page tracking runs as an AsyncTask so it doesn't block the main thread.
		new TrackPageView().execute();

		states= new boolean[16];
		// Returns the same application instance to every activity, so the selected manufacturer
		// index stored here is also seen by the model dialog.
		global_DataSave = (Global_DataSave)getApplicationContext();

		searchProfile= new SearchProfile();
		httpPostMessage= new HttpPostMessage();

		//Shared Preferences for search-params
		searchPreferences= this.getSharedPreferences("searchParameter", Context.MODE_PRIVATE);
		// The editor is created once and kept, so all later puts go through this one object.
		editor= searchPreferences.edit();

		// Each label array must have the same length and order as its id array, because a pick at
		// index item reads both arrays at that index.
		items_fzgArt= getResources().getStringArray(R.array.fzgArt_array);
		items_fzgArt_id= getResources().getStringArray(R.array.fzgArtId_array);

		items_karosserie= getResources().getStringArray(R.array.karosserie_array);
		items_karosserie_id= getResources().getStringArray(R.array.karosserieId_array);

		items_kilometer= getResources().getStringArray(R.array.kilometer_array);
		items_kilometer_id= getResources().getStringArray(R.array.kilometerId_array);

		items_ez= getResources().getStringArray(R.array.erstzulassung_array);
		items_ez_id= getResources().getStringArray(R.array.erstzulassungId_array);

		items_kraftstoff= getResources().getStringArray(R.array.kraftstoff_array);
		items_kraftstoff_id= getResources().getStringArray(R.array.kraftstoffId_array);

		items_preis= getResources().getStringArray(R.array.preis_array);
		items_preis_id= getResources().getStringArray(R.array.preisId_array);

		items_ausstattung= getResources().getStringArray(R.array.ausstattung_array);
		items_ausstattung_id= getResources().getStringArray(R.array.ausstattungId_array);

		items_antrieb= getResources().getStringArray(R.array.antrieb);
		items_antrieb_id= getResources().getStringArray(R.array.antrieb_id);

		// Standort-Items erstellen
		int i;
		// Sized one larger than the location list: slot 0 is the "all" entry, and slot i+1 holds
		// the headline of location i.
		items_standorte= new CharSequence[global_DataSave.getStandorte_Fahrzeugsuche().size()+1];
		items_standorte[0]= "Alle Standorte";

		for(i=0; i< global_DataSave.getStandorte_Fahrzeugsuche().size(); i++){

			items_standorte[i+1]= global_DataSave.getStandorte_Fahrzeugsuche().get(i).getName_headline();
		}

		// Hersteller-Items erstellen
		items_hersteller= new CharSequence[global_DataSave.getListHersteller().size()+1];
		// Same offset as the location array, so picker row item maps to manufacturer item-1.
		items_hersteller[0]= "Alle Hersteller";

		for(int j= 0; j< global_DataSave.getListHersteller().size(); j++){
			items_hersteller[j+1]= global_DataSave.getListHersteller().get(j).getHersteller();
		}

		textViewHeadline= (TextView)findViewById(R.id.textView_headline);
		textViewHeadline.setText(getResources().getString(R.string.fahrzeugsuche));

		TextView heading_hersteller= (TextView)findViewById(R.id.textView_row1_hertsteller);
		TextView heading_modell= (TextView)findViewById(R.id.textView_row2_modell);
		TextView heading_fzgart= (TextView)findViewById(R.id.textView_row1_fzgart);
		TextView heading_karosserie= (TextView)findViewById(R.id.textView_row4_karosserie);
		TextView heading_kilometer= (TextView)findViewById(R.id.textView_row1_kilometer);
		TextView heading_erstzulassung= (TextView)findViewById(R.id.textView_row2_erstzulassung);
		TextView heading_preis= (TextView)findViewById(R.id.textView_row4_preis);
		TextView heading_ausstattung= (TextView)findViewById(R.id.textView_fhrzsuche_ausstattung);


		tv_hersteller= (TextView)findViewById(R.id.textView2_row1_hertsteller);
		tv_modell= (TextView)findViewById(R.id.textView2_row2_modell);
		tv_fzgart= (TextView)findViewById(R.id.textView2_row3_fzgart);
		tv_karosserie= (TextView)findViewById(R.id.textView2_row4_karosserie);
		tv_kilometer= (TextView)findViewById(R.id.textView2_row1_kilometer);
		tv_erstzulassung= (TextView)findViewById(R.id.textView2_row2_erstzulassung);
		tv_antrieb= (TextView)findViewById(R.id.textView2_row1_antrieb);
		tv_preis= (TextView)findViewById(R.id.textView2_row4_preis);
		tv_ausstattung= (TextView)findViewById(R.id.textView2_fhrzsuche_ausstattung);

		tr_hersteller= (TableRow)findViewById(R.id.tableRow1_block2_hersteller);
		tr_hersteller.setOnClickListener(this);

		// Restores the manufacturer only when a positive id was stored. A first start returns the
		// default -2, and a stored "all" choice is -1.
		if (searchPreferences.getInt("herstellerId", -2)>0){

			if(global_DataSave.getListHersteller().size()>0){
				// The position is read with a default of -1, so this relies on a positive stored
				// id always being saved together with its position.
				tv_hersteller.setText(global_DataSave.getListHersteller().get(searchPreferences.getInt("herstellerPosition", -1)).getHersteller());

				// The setters are called on the class, so they are static, and calls through the
				// searchProfile instance change the same shared state.
				SearchProfile.setHerstellerId(String.valueOf(searchPreferences.getInt("herstellerId", 0)));

				if (searchPreferences.getInt("herstellerPosition", -2) >= 0){

					// createItems_modelle fills the items_modell field itself, so the field must
					// be allocated at model count plus one before that call.
					items_modell= new CharSequence[global_DataSave.getListHersteller().get(searchPreferences.getInt("herstellerPosition", -2)).getModelle().size()+1];
					items_modell=createItems_modelle(global_DataSave.getListHersteller().get(searchPreferences.getInt("herstellerPosition", -2)).getHerstellerId());

					// A positive stored model id restores the model label and filter; anything
					// else leaves the model unset at "-1".
					if (searchPreferences.getInt("modellId", -2)> 0){
						System.out.println("modell1111111 "+searchPreferences.getString("modellName", ""));
						tv_modell.setText(searchPreferences.getString("modellName", ""));
						SearchProfile.setModellId(String.valueOf(searchPreferences.getInt("modellId", -1)));
					}
					else{
						SearchProfile.setModellId("-1");
					}
				}
			}
		}

		// Unless "Alle Hersteller" was chosen, the search defaults to BMW
		herstellerPositionInitial = 0;
		// Runs for every stored id except -1, including the -2 of a first start and any positive
		// id restored above, so it replaces the manufacturer and model set by that block.
		if (searchPreferences.getInt("herstellerId", -2) != -1){
			for(i=0; i<global_DataSave.getListHersteller().size(); i++){

				// The loop does not break, so the last match in the list wins. If nothing matches,
				// the index stays 0.
				if(global_DataSave.getListHersteller().get(i).getHersteller().equals("BMW")){
					herstellerPositionInitial = i;
				}
			}
			
			tv_hersteller.setText("BMW");
			herstellerPosition = herstellerPositionInitial;
			// These puts are only staged. They reach storage with the next commit() from any
			// dialog or the start button.
			herstellerId = 221;
			editor.putString("herstellerName", "");
			editor.putInt("herstellerPosition", herstellerPosition);
			editor.putInt("herstellerId", herstellerId);

			SearchProfile.setHerstellerId(String.valueOf(221));
            SearchProfile.setModellId("-1");
            tv_modell.setText(getResources().getString(R.string.bitte_auswaehlen));
            
            // The model dialog maps its rows back through getItem_hersteller, so this index must
            // name the manufacturer that items_modell is built from next.
            global_DataSave.setItem_hersteller(herstellerPositionInitial);
            if(global_DataSave.getListHersteller().size()>0){
            	items_modell= new CharSequence[global_DataSave.getListHersteller().get(herstellerPositionInitial).getModelle().size()+1];
            	items_modell=createItems_modelle(global_DataSave.getListHersteller().get(herstellerPositionInitial).getHerstellerId());
            }

		}
		else{
			// A stored -1 leaves both manufacturer and model unset, and the model list is not
			// built here.
			tv_hersteller.setText("bitte auswählen");
			SearchProfile.setHerstellerId("-1");
			SearchProfile.setModellId("-1");
		}


		// A filter counts as set when its stored name is non-empty. The id then comes from the int
		// key, with -1 if that key is missing. The kilometer, registration, drive and price blocks
		// below follow the same pattern.
		if(searchPreferences.getString("fzgArtName", "").length() > 0){
			SearchProfile.setFzgArt(String.valueOf(searchPreferences.getInt("fzgArtId", -1)));
			tv_fzgart.setText(searchPreferences.getString("fzgArtName", ""));
		}
		else{
			SearchProfile.setFzgArt("-1");
		}


		if(searchPreferences.getString("karosserieName", "").length() > 0){

			// The key is spelled "karoasserieIdString" here and in the body dialog, and both
			// places must keep the same spelling for the restore to find the value.
			String karosserieIdString = searchPreferences.getString("karoasserieIdString", "");
			// The stored string may hold several comma-separated ids, as written by the body
			// dialog. For example, "3,4" restores as {"3","4"}.
			String[] karosserieIds = karosserieIdString.split(",");
			SearchProfile.setKarosserieIds(karosserieIds);

			tv_karosserie.setText(searchPreferences.getString("karosserieName", ""));
		}
		else{
			// With no stored body choice, the filter is the single id "-1".
			String[] oneId = {"-1"};
			SearchProfile.setKarosserieIds(oneId);
		}

		if(searchPreferences.getString("kilometerName", "").length() > 0){
			SearchProfile.setKilometer(String.valueOf(searchPreferences.getInt("kilometerId", -1)));
			tv_kilometer.setText(searchPreferences.getString("kilometerName", ""));
		}
		else{
			SearchProfile.setKilometer("-1");
		}

		if(searchPreferences.getString("ezName", "").length() > 0){
			SearchProfile.setEz(String.valueOf(searchPreferences.getInt("ezId", -1)));
			tv_erstzulassung.setText(searchPreferences.getString("ezName", ""));
		}
		else{
			SearchProfile.setEz("-1");
		}

		if(searchPreferences.getString("antriebName", "").length() > 0){
			SearchProfile.setAntrieb(String.valueOf(searchPreferences.getInt("antriebId", -1)));
			tv_antrieb.setText(searchPreferences.getString("antriebName", ""));
		}
		else{
			SearchProfile.setAntrieb("-1");
		}

		if(searchPreferences.getString("preisName", "").length() > 0){
			SearchProfile.setPreis(String.valueOf(searchPreferences.getInt("preisId", -1)));
			tv_preis.setText(searchPreferences.getString("preisName", ""));
		}
		else{
			SearchProfile.setPreis("-1");
		}

		// Rebuilds the equipment ticks from the stored comma-wrapped string. For the ticks to line
		// up, the order of the sixteen hard-coded ids below must match the order of
		// R.array.ausstattungId_array, because the dialog pairs states[i] with
		// items_ausstattung_id[i].
		if(searchPreferences.getString("ausstattungsId", "").length() > 0){

			System.out.println("ausstattunge vorhanden");

			ArrayList<String> ausstattungenIds = new ArrayList<String>();
			int counter= 0;
			// Each test includes the surrounding commas. With ",61,,5," stored, ",5," matches and
			// ",58," does not, so slots 0 and 9 are ticked and counter ends at 2.
			if (searchPreferences.getString("ausstattungsId", "").contains(",61,")){
				states[0]= true;
				counter++;
				ausstattungenIds.add("61");
			}
			else{
				states[0]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",64,")){
				states[1]= true;
				counter++;
				ausstattungenIds.add("64");
			}
			else{
				states[1]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",32,")){
				states[2]= true;
				counter++;
				ausstattungenIds.add("32");
			}
			else{
				states[2]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",65,")){
				states[3]= true;
				counter++;
				ausstattungenIds.add("65");
			}
			else{
				states[3]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",58,")){
				states[4]= true;
				counter++;
				ausstattungenIds.add("58");
			}
			else{
				states[4]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",62,")){
				states[5]= true;
				counter++;
				ausstattungenIds.add("62");
			}
			else{
				states[5]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",63,")){
				states[6]= true;
				counter++;
				ausstattungenIds.add("63");
			}
			else{
				states[6]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",48,")){
				states[7]= true;
				counter++;
				ausstattungenIds.add("48");
			}
			else{
				states[7]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",51,")){
				states[8]= true;
				counter++;
				ausstattungenIds.add("51");
			}
			else{
				states[8]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",5,")){
				states[9]= true;
				counter++;
				ausstattungenIds.add("5");
			}
			else{
				states[9]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",66,")){
				states[10]= true;
				counter++;
				ausstattungenIds.add("66");
			}
			else{
				states[10]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",67,")){
				states[11]= true;
				counter++;
				ausstattungenIds.add("67");
			}
			else{
				states[11]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",8,")){
				states[12]= true;
				counter++;
				ausstattungenIds.add("8");
			}
			else{
				states[12]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",10,")){
				states[13]= true;
				counter++;
				ausstattungenIds.add("10");
			}
			else{
				states[13]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",53,")){
				states[14]= true;
				counter++;
				ausstattungenIds.add("53");
			}
			else{
				states[14]= false;
			}
			if (searchPreferences.getString("ausstattungsId", "").contains(",11,")){
				states[15]= true;
				counter++;
				ausstattungenIds.add("11");
			}
			else{
				states[15]= false;
			}

			// counter counts the matched ids, so a stored string with an id not in this list is
			// counted as zero.
			tv_ausstattung.setText(String.valueOf(counter)+" ausgewählt");
			// Unlike the per-field setters above, the equipment ids are set only when something
			// was stored. Otherwise the profile keeps whatever it already held.
			String[] ausstIds= ausstattungenIds.toArray(new String[ausstattungenIds.size()]);
			searchProfile.setAusstattungs_ids(ausstIds);
		}
		else{
			// A fresh boolean array is already all false, so this only makes the empty case
			// explicit.
			for(i=0;i<states.length;i++){
				states[i]= false;
			}
			tv_ausstattung.setText(getResources().getString(R.string.bitte_auswaehlen));
		}

		// Runs after all restores, so the first count request starts with the restored values in
		// place.
		searchProfile.setStandortKuerzel("");
		new GetSearchCount().execute();


		tr_modell= (TableRow)findViewById(R.id.tableRow2_block2_modell);
		tr_modell.setOnClickListener(this);

		tr_fzgArt= (TableRow)findViewById(R.id.tableRow3_block2_fzgart);
		tr_fzgArt.setOnClickListener(this);

		tr_karosserie= (TableRow)findViewById(R.id.tableRow4_block2_karosserie);
		tr_karosserie.setOnClickListener(this);

		tr_kilometer= (TableRow)findViewById(R.id.tableRow1_block3_kilometer);
		tr_kilometer.setOnClickListener(this);

		tr_erstzulassung= (TableRow)findViewById(R.id.tableRow2_block3_erstzulassung);
		tr_erstzulassung.setOnClickListener(this);

		tr_antrieb= (TableRow)findViewById(R.id.tableRow1_block3_antrieb);
		tr_antrieb.setOnClickListener(this);

		tr_preis= (TableRow)findViewById(R.id.tableRow4_block3_preis);
		tr_preis.setOnClickListener(this);

		tr_ausstattung= (TableRow)findViewById(R.id.tableRow_fhrzsuche_ausstattung);
		tr_ausstattung.setOnClickListener(this);

		// The start button is enabled or disabled later by GetSearchCount, according to the hit
		// count.
		start= (Button)findViewById(R.id.button_senden_service);
		start.setOnClickListener(this);

		reset= (Button)findViewById(R.id.button_senden_reset);
		reset.setOnClickListener(this);

	}

	/**
	 * Checks each source view in turn; at most one branch matches a given view. Each picker branch
	 * builds a dialog whose item listener updates SearchProfile and the label, starts a new count
	 * request, and commits the matching preference keys.
	 */
	@Override
	public void onClick(View v) {

		if(v== tr_fahrzeugsuche){
			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);

			builder.setTitle("Standorte");

			builder.setItems(items_standorte, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						searchProfile.setStandortKuerzel(global_DataSave.getStandorte_Fahrzeugsuche().get(item-1).getName_subline());
						tv_standort.setText("   "+String.valueOf(items_standorte[item]));
					}
					else{

						searchProfile.setStandortKuerzel("");
						tv_standort.setText("   bitte auswählen");

					}
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v== tr_hersteller){

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.hersteller));

			builder.setItems(items_hersteller, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					// Any manufacturer pick clears the model label, because the model list is
					// about to change.
					tv_modell.setText(getString(R.string.bitte_auswaehlen));

					String id;

					if (item != 0){

						// item-1 undoes the "all" row at index 0 of items_hersteller.
						searchProfile.setHerstellerId(global_DataSave.getListHersteller().get(item-1).getHerstellerId());
						// Stored before rebuilding items_modell, so the model dialog later maps
						// rows through the same manufacturer.
						global_DataSave.setItem_hersteller(item-1);
						tr_modell.setVisibility(View.VISIBLE);


						herstellerPosition= item-1;
						
						id= global_DataSave.getListHersteller().get(item-1).getHerstellerId();
						// Sized at model count plus one for the "Alle Modelle" row that
						// createItems_modelle puts at index 0.
						items_modell= new CharSequence[global_DataSave.getListHersteller().get(item-1).getModelle().size()+1];
						items_modell=createItems_modelle(global_DataSave.getListHersteller().get(item-1).getHerstellerId());

						tv_hersteller.setText(items_hersteller[item]);
						searchProfile.setModellId(String.valueOf(-1));
						new GetSearchCount().execute();
						// The manufacturer id must be numeric, or parseInt throws inside the
						// dialog callback.
						herstellerId= Integer.parseInt(id);
						herstellerName= (String) tv_hersteller.getText();

					}
					else{
						// The "all" row hides the model row and leaves a one-entry model list, so
						// no model of an earlier manufacturer stays selectable.
						searchProfile.setHerstellerId("-1");
						tv_hersteller.setText(getResources().getString(R.string.bitte_auswaehlen));
						tv_modell.setText(getResources().getString(R.string.bitte_auswaehlen));

						herstellerPosition= -1;
						herstellerId= -1;

						items_modell= new CharSequence[1];
						items_modell[0]= ""; 
						tr_modell.setVisibility(View.GONE);
						searchProfile.setHerstellerId("-1");
						searchProfile.setModellId("-1");
						new GetSearchCount().execute();

					}
					
					// Runs for both branches. Saving -1 as the id is what makes the next onCreate
					// skip the default manufacturer.
					editor.putString("herstellerName", herstellerName);
					editor.putInt("herstellerPosition", herstellerPosition);
					editor.putInt("herstellerId", herstellerId);
					
					// A new manufacturer always drops the saved model, matching the model filter
					// reset to "-1" above.
					editor.putString("modellName", "");
					editor.putInt("modellId", -1);
					
					editor.commit();
				}

			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v== tr_modell){

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.modell));

			builder.setItems(items_modell, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						// Rows are mapped to models of the manufacturer at getItem_hersteller,
						// offset by one for "Alle Modelle". That index must belong to the
						// manufacturer items_modell was built from.
						searchProfile.setModellId(global_DataSave.getListHersteller().get(global_DataSave.getItem_hersteller()).getModelle().get(item-1).getKey());
						tv_modell.setText(items_modell[item]);
						
						modellPosition= item;
						modellName= (String) items_modell[item];
						// Parses the key just stored, so model keys must be numeric strings, or
						// parseInt throws here.
						modellId= Integer.parseInt(searchProfile.getModellId());

						new GetSearchCount().execute();

					}
					else{
						// Row 0 ("Alle Modelle") clears the model filter. -1 is saved as the id,
						// so onCreate does not restore a model label.
						searchProfile.setModellId("-1");
						tv_modell.setText(getResources().getString(R.string.bitte_auswaehlen));

						modellPosition= item;
						modellName= "";
						modellId= Integer.parseInt(searchProfile.getModellId());
						new GetSearchCount().execute();
					}
					
					editor.putString("modellName", modellName);
					editor.putInt("modellId", modellId);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v== tr_karosserie){

			System.out.println("karosserie");

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.karosserie));

			builder.setItems(items_karosserie, new DialogInterface.OnClickListener() {

				// Fields of the listener object live as long as this dialog's listener. They carry
				// the pick from the branch to the preference puts below.
				String karosserieIdString;
				String karosserieName;
				int karosserieId;
				
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						// An id entry may list several body ids separated by commas. Either way
						// the filter gets an array of the id strings.
						if(items_karosserie_id[item].toString().contains(",")){

							String[] itemsIds = items_karosserie_id[item].toString().split(",");							
							searchProfile.setKarosserieIds(itemsIds);
							System.out.println();
						}
						else {

							String[] tmpString = new String[1];
							tmpString[0]= items_karosserie_id[item].toString();

							searchProfile.setKarosserieIds(tmpString);
						}

						System.out.println("itemsKarosserie: "+items_karosserie_id[item].toString());
						
						karosserieName= (String) items_karosserie[item];
						// The raw id entry, commas included, is saved so onCreate can split it
						// again the same way.
						karosserieIdString= items_karosserie_id[item].toString();
						
						tv_karosserie.setText(items_karosserie[item]);


						new GetSearchCount().execute();
					}
					else {
						// Row 0 stores "-1" as the id string and an empty name. The empty name is
						// what makes onCreate treat the body filter as unset.
						searchProfile.setKarosserieIds(new String[] {"-1"});

						karosserieIdString= "-1"; 
						karosserieName= "";
						
						tv_karosserie.setText(getResources().getString(R.string.bitte_auswaehlen));    

						new GetSearchCount().execute();
					}
					
					editor.putString("karoasserieIdString", karosserieIdString);
					editor.putString("karosserieName", karosserieName);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==tr_fzgArt){

			System.out.println("fahrzeugart");

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.fahrzArt));

			builder.setItems(items_fzgArt, new DialogInterface.OnClickListener() {

				// These fields hide the activity fields fzgArtName and fzgArtId, so only the
				// listener's copies change.
				String fzgArtName;
				int fzgArtId;
				
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						searchProfile.setFzgArt(items_fzgArt_id[item].toString());
						fzgArtName= (String) items_fzgArt[item];
						// Parses the id just set, so vehicle type ids must be numeric strings.
						fzgArtId= Integer.parseInt(searchProfile.getFzgArt());
						
						tv_fzgart.setText(items_fzgArt[item]);

						new GetSearchCount().execute();
					}
					else {
						searchProfile.setFzgArt("-1");
						tv_fzgart.setText(getResources().getString(R.string.bitte_auswaehlen));
						
						fzgArtName= "";
						fzgArtId= -1;

						new GetSearchCount().execute();
					}
					
					// Both keys are written on every pick, so the name and id in storage always
					// come from the same choice.
					editor.putInt("fzgArtId", fzgArtId);
					editor.putString("fzgArtName", fzgArtName);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==tr_kilometer){

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.kilometer));

			builder.setItems(items_kilometer, new DialogInterface.OnClickListener() {

				String kilometerName;
				int kilometerId;
				
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						// Same scheme as the vehicle type picker: the id at the picked index goes
						// to the profile, and its int form and the label are saved.
						searchProfile.setKilometer(items_kilometer_id[item].toString());
						kilometerName= (String) items_kilometer[item];
						kilometerId= Integer.parseInt(searchProfile.getKilometer());
						
						tv_kilometer.setText(items_kilometer[item]);

						new GetSearchCount().execute();
					}
					else {
						searchProfile.setKilometer("-1");
						tv_kilometer.setText(getResources().getString(R.string.bitte_auswaehlen));
						
						kilometerName= "";
						kilometerId= -1;

						new GetSearchCount().execute();
					}
					
					editor.putString("kilometerName", kilometerName);
					editor.putInt("kilometerId", kilometerId);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==tr_erstzulassung){

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.erstzulassung));

			builder.setItems(items_ez, new DialogInterface.OnClickListener() {

				String ezName;
				int ezId;
				
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						// Same scheme for first registration. Row 0 saves -1 and an empty name, so
						// onCreate leaves it unset.
						searchProfile.setEz(items_ez_id[item].toString());
						ezName= (String) items_ez[item];
						ezId= Integer.parseInt(searchProfile.getEz());
						
						tv_erstzulassung.setText(items_ez[item]);

						new GetSearchCount().execute();
					}
					else {
						searchProfile.setEz("-1");
						
						ezName= "";
						ezId= -1;
						
						tv_erstzulassung.setText(getResources().getString(R.string.bitte_auswaehlen));

						new GetSearchCount().execute();
					}
					
					editor.putString("ezName", ezName);
					editor.putInt("ezId", ezId);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==tr_antrieb){

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.antrieb));

			builder.setItems(items_antrieb, new DialogInterface.OnClickListener() {

				String antriebName;
				int antriebId;
				
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						// Same scheme for drive type. The id entry must parse as an int for the
						// preference put.
						searchProfile.setAntrieb(items_antrieb_id[item].toString());
						
						antriebName= (String) items_antrieb[item];
						antriebId= Integer.parseInt(searchProfile.getAntrieb());
						
						tv_antrieb.setText(items_antrieb[item]);

						new GetSearchCount().execute();
					}
					else {
						searchProfile.setAntrieb("-1");
						
						antriebName= "";
						antriebId= -1;
						
						tv_antrieb.setText(getResources().getString(R.string.bitte_auswaehlen));

						new GetSearchCount().execute();
					}
					
					editor.putString("antriebName", antriebName);
					editor.putInt("antriebId", antriebId);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==tr_preis){

			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.preis));

			builder.setItems(items_preis, new DialogInterface.OnClickListener() {

				String preisName;
				int preisId;
				
				public void onClick(DialogInterface dialog, int item) {

					if (item!= 0){

						// Same scheme for price. Row 0 saves -1 and an empty name.
						searchProfile.setPreis(items_preis_id[item].toString());
						
						preisName= (String) items_preis[item];
						preisId= Integer.parseInt(searchProfile.getPreis());
						
						tv_preis.setText(items_preis[item]);

						new GetSearchCount().execute();
					}
					else {
						searchProfile.setPreis("-1");

						preisName= "";
						preisId= -1;
						
						tv_preis.setText(getResources().getString(R.string.bitte_auswaehlen));

						new GetSearchCount().execute();
					}
					
					editor.putString("preisName", preisName);
					editor.putInt("preisId", preisId);
					
					editor.commit();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==tr_ausstattung){

			AlertDialog.Builder builder= new AlertDialog.Builder(FahrzeugsucheActivity.this);
			builder.setTitle(getResources().getString(R.string.ausstattung));


			// The dialog writes each tick straight into states, so this listener needs no body.
			// Because states is kept, the dialog reopens with the earlier ticks.
			builder.setMultiChoiceItems(items_ausstattung, states, new DialogInterface.OnMultiChoiceClickListener() {

				String ausstattungName;

				public void onClick(DialogInterface dialog, int which, boolean isChecked) {


				}
			});

			// On confirm, rebuilds the id list, the profile filter and the stored comma-wrapped
			// string from states, then commits and refreshes the count.
			builder.setPositiveButton("Übernehmen", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					int counter= 0;

					if (ids.size()>0){
						// Clears the previous selection before rebuilding it from the ticked
						// rows.
						ids.removeAll(ids);
					}

					// The list's row count equals the number of equipment labels, so i stays
					// within items_ausstattung_id, provided states is at least as long.
					ListView lv= ((AlertDialog) dialog).getListView();

					for (int i=0; i<lv.getCount(); i++){

						// The ticks are read from states, which holds every row, also one the
						// list never showed, so row i corresponds to items_ausstattung_id[i].
						if (states[i]){

							ids.add(items_ausstattung_id[i]);
							counter++;
						}
					}

					// The array is built fresh from ids, so the profile receives the current
					// selection.
					ausstattungs_ids= ids.toArray(new String[ids.size()]);
					searchProfile.setAusstattungs_ids(ausstattungs_ids);

					// Clears the string kept from the previous confirm, because the loop below
					// only appends.
					if(ausstattungsIdString.length() > 0){
						ausstattungsIdString = "";
					}
					// Each id gets a comma on both sides. For example, ids {"61","5"} produce
					// ",61,,5,", the form onCreate searches with ",id,".
					for(int j=0;j< ausstattungs_ids.length; j++){
						
						ausstattungsIdString= ausstattungsIdString + ",";
						ausstattungsIdString= ausstattungsIdString+ ausstattungs_ids[j];
						ausstattungsIdString= ausstattungsIdString + ",";
					}
					
					// An empty selection stores an empty string, which onCreate reads as no
					// equipment chosen.
					editor.putString("ausstattungsId", ausstattungsIdString);

					if (counter != 0){
						tv_ausstattung.setText(String.valueOf(counter)+" ausgewählt");
					}
					else{
						tv_ausstattung.setText(getResources().getString(R.string.bitte_auswaehlen));
					}

					// Commit comes before the count request, so the stored selection is in place
					// even if the request fails.
					editor.commit();
					new GetSearchCount().execute();
				}
			});

			// The negative button clears every tick, the id list, the profile filter and the
			// stored string.
			builder.setNegativeButton("Zurücksetzen", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// Emptying ids in place keeps the same list object that the confirm handler
					// reuses.
					ids.removeAll(ids);
					ausstattungs_ids= ids.toArray(new String[ids.size()]);
					searchProfile.setAusstattungs_ids(ausstattungs_ids);
					
					editor.putString("ausstattungsId", "");
					
					for(int i=0;i< states.length; i++){
						states[i]=false;
					}
					
					ausstattungsIdString= "";
					editor.putString("ausstattungsId", ausstattungsIdString);
					
					tv_ausstattung.setText(getResources().getString(R.string.bitte_auswaehlen));
					
					editor.commit();
					new GetSearchCount().execute();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}

		if(v==start){
			
			// Writes any puts still pending, such as the ones onCreate staged for the default
			// manufacturer, before the result list opens.
			editor.commit();
			Intent intent = new Intent(FahrzeugsucheActivity.this, ListViewSearchResult.class);
			startActivity(intent);
		}

		if (v== reset){


			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Neue Suche");
			builder1.setMessage("Sollen alle Suchparameter zurückgesetzt werden?");
			// On "Ja", returns every filter to its initial state: the default manufacturer with
			// its model list, and every other filter unset in the profile, the labels and the
			// preferences.
			builder1.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					// Handle Yes Button click
					tv_hersteller.setText("BMW");
					// Searches the manufacturer list again, because the list may have changed
					// since onCreate.
					for(int i=0; i<global_DataSave.getListHersteller().size(); i++){
						
						if(global_DataSave.getListHersteller().get(i).getHersteller().equals("BMW")){
							herstellerPositionInitial = i;
						}
					}
					if(global_DataSave.getListHersteller().size()>0){
					// The model list is rebuilt only when manufacturers exist, so an empty list
					// leaves items_modell as it was.
					items_modell= new CharSequence[global_DataSave.getListHersteller().get(herstellerPositionInitial).getModelle().size()+1];
					items_modell=createItems_modelle(global_DataSave.getListHersteller().get(herstellerPositionInitial).getHerstellerId());
					}
					
					herstellerPosition = herstellerPositionInitial;
					// The same fixed id that onCreate uses for the default manufacturer.
					herstellerId = 221;
					editor.putString("herstellerName", "BMW");
					editor.putInt("herstellerPosition", herstellerPosition);
					editor.putInt("herstellerId", herstellerId);
					
					global_DataSave.setItem_hersteller(herstellerPositionInitial);
					tr_modell.setVisibility(View.VISIBLE);

					// Resets the static profile fields, which are the same ones the instance calls
					// in the dialogs change.
					SearchProfile.setHerstellerId(String.valueOf(herstellerId));
					SearchProfile.setModellId("-1");
					SearchProfile.setFzgArt("-1");
					String[] oneId = {"-1"};
					SearchProfile.setKarosserieIds(oneId);
					SearchProfile.setKilometer("-1");
					SearchProfile.setEz("-1");
					SearchProfile.setAntrieb("-1");
					SearchProfile.setPreis("-1");
					
					tv_modell.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_fzgart.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_karosserie.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_kilometer.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_erstzulassung.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_antrieb.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_preis.setText(getResources().getString(R.string.bitte_auswaehlen));
					tv_ausstattung.setText(getResources().getString(R.string.bitte_auswaehlen));
					
					editor.putString("modellName", "");
					editor.putInt("modellId", -1);
					editor.putInt("fzgArtId", -1);
					editor.putString("fzgArtName", "");
					// Empty names are what onCreate checks, so after this reset every filter
					// restores as unset.
					editor.putInt("karosserieId", -1);
					editor.putString("karosserieName", "");
					editor.putString("kilometerName", "");
					editor.putInt("kilometerId", -1);
					editor.putString("ezName", "");
					editor.putInt("ezId", -1);
					editor.putString("antriebName", "");
					editor.putInt("antriebId", -1);
					editor.putString("preisName", "");
					editor.putInt("preisId", -1);
					
					// Equipment is cleared the same way as the dialog's reset button, so the next
					// multi-choice dialog opens with no ticks.
					ids.removeAll(ids);
					ausstattungs_ids= ids.toArray(new String[ids.size()]);
					searchProfile.setAusstattungs_ids(ausstattungs_ids);
					
					editor.putString("ausstattungsId", "");
					
					for(int i=0;i< states.length; i++){
						states[i]=false;
					}
					
					ausstattungsIdString= "";
					editor.putString("ausstattungsId", ausstattungsIdString);
					
					editor.commit();
					
					// Sets the start text to white here, before the new count result sets both its
					// color and whether it is enabled.
					start.setTextColor(Color.WHITE);
					
					new GetSearchCount().execute();
					
					dialog.dismiss();
				}
			});
			builder1.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Handle No Button click
					dialog.dismiss();
				}
			});

			AlertDialog dialog1 = builder1.create();

			dialog1.show();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finds the manufacturer with the given id and fills the items_modell field in place, writing
	 * "Alle Modelle" at 0 and model k's label at k+1. The caller must first size the field to
	 * model count plus one. If no id matches, the array is returned unchanged. With zero models
	 * the loop body never runs, so slot 0 is not written.
	 */
	public CharSequence[] createItems_modelle(String herstellerID){

		//Erst einmal den richtigen Hersteller finden

		for(int i=0; i< global_DataSave.getListHersteller().size(); i++){

			Hersteller herst= global_DataSave.getListHersteller().get(i);
			if (herst.getHerstellerId().equals(herstellerID)){


				for(int k=0; k<global_DataSave.getListHersteller().get(i).getModelle().size(); k++){

					// Written again on every pass of the loop, so it is only set when at least one
					// model exists.
					items_modell[0]= "Alle Modelle";

					items_modell[k+1]= herst.getModelle().get(k).getValue();
				}
			}
		}

		// Returns the field itself, so callers that assign the result to items_modell get back the
		// same array.
		return items_modell;
	}

	/**
	 * Runs on the GetSearchCount background thread, so it must not touch views. It only stores the
	 * parsed count in the field.
	 */
	private void getSearchCount(){


		searchCount= httpPostMessage.postSearchCount(0);

		try {
			JSONObject jobject=  new JSONObject(searchCount);
			// The response must be a JSON object holding an object "d" with an int "ItemCount".
			// For example, {"d":{"ItemCount":12}} sets count to 12.
			count= jobject.getJSONObject("d").getInt("ItemCount");

		} catch (JSONException e) {
			// On a parse failure the exception is only printed, and count keeps its previous
			// value.
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the hit count off the main thread. The pre and post steps run on the main thread, so
	 * they may update the headline and the start button.
	 */
	private class GetSearchCount extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Shows the plain title while a request is pending, until onPostExecute replaces it
			// with the count.
			textViewHeadline.setText("Fahrzeugsuche");

		}

		@Override
		protected Void doInBackground(String... params) {
			getSearchCount();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// For example, a count of 12 shows "12 Treffer".
			textViewHeadline.setText(String.valueOf(count)+" Treffer");
			// A zero count shows an information dialog and disables the start button, so a search
			// with no hits cannot be opened.
			if(count == 0){

				AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugsucheActivity.this);
				builder.setTitle("Information");
				builder.setMessage("Mit Ihren gewählten Parametern wurden keine Fahrzeuge gefunden.");
				builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Handle Neutral Button click
						dialog.dismiss();
					}
				});
				builder.create();
				builder.show();

				start.setFocusable(false);
				start.setEnabled(false);

				start.setTextColor(Color.GRAY);
			}
			else{
				// Any count other than zero enables the start button again, including after an
				// earlier zero.
				start.setFocusable(true);
				start.setEnabled(true);

				start.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Sends a single page-view record for this screen on a background thread, with no result
	 * returned to the activity.
	 */
	private class TrackPageView extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			TrackingManager.trackPageView("Seitenaufruf- Fahrzeugsuche/Suchmaske", "Beispiel Zweiradhaus Nordtal", "Fahrzeugsuche/Suchmaske");
			return null;
		}
	}
}
