/*
 * Collects a workshop service request (chosen service and care offers, preferred and alternative
 * dates with time of day, personal details, mobility options and a privacy consent) and sends it
 * as an HTML message over an HTTP post. Offer selections are kept in the application object, not
 * in this activity: it passes them to the offer screens it starts, and onResume turns its counters
 * into the two summary labels. onClick routes every tapped row and button. The send button checks
 * the required fields and then runs an AsyncTask whose background step builds the HTML in
 * createHTMLMessage and posts it. On success, onPostExecute stores the personal details in
 * SharedPreferences, and onResume writes them back into the form. Reset and the back key clear the
 * shared selections by setting both counters to -1, the value onResume treats as nothing chosen.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.serviceanfrage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.BMWZuerichBmwMotorradActivity;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.Global_DataSave;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.ResultSendMail;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;

import java.util.Calendar;

/**
 * One listener instance serves every clickable row and both buttons, so onClick must tell them
 * apart by comparing the view it receives against each stored field.
 */
public class Serviceanfrage extends Activity implements View.OnClickListener{
	
	/**
	 * Application-wide object obtained in onCreate; it carries the service and care selections,
	 * their counters (-1 meaning nothing chosen), the name lists used in the message and the
	 * remarks text while this screen is in the background.
	 */
	private Global_DataSave dataSave;
	private TableRow tr_serviceAnfrage, tr_pflegeAngebote, tr_wunschtermin, tr_alternativTermin, tr_persAnrede, 
					tr_firma, tr_wunschterminTageszeit, tr_alternativTageszeit, tr_kunde, 
					tr_airportService, tr_holService, tr_mietKfz, tr_datenschutz;
	private ImageView iv_keyvisual, iv_checkboxKunde, iv_airportService, iv_holService, iv_mietKfz, iv_datenschutz;
	private TextView tv_wunschtermin_zeit, tv_alternativTermin, tv_persAnrede, tv_wtTageszeit,
					 tv_atTageszeit, tv_serviceAngebote, tv_pflegeAngebote;
	private Button btn_senden, btn_reset;
	private EditText et_bemerkungen, et_vorname, et_name, et_ort, et_telefon, et_eMail, et_fahrgestellNr,
					 et_strasse, et_plz, et_telGeschl, et_mobil, et_fax, et_firma;
	/**
	 * Checkbox states mirrored by the checkbox images; onClick toggles them, reset clears them and
	 * createHTMLMessage reads them. The privacy flag must be true before a request can be sent.
	 */
	private boolean kunde, airportService, holService, mietKfz, datenschutz;
	private View divider_firma;
	/**
	 * resultString is written on the background thread by serviceAnfrageSendMail and read in
	 * onPostExecute; emailMessage is rebuilt from scratch on every send.
	 */
	private String resultString, emailMessage;
	private ResultSendMail resultSendMail;
	private ProgressDialog progressDialog;
	private SharedPreferences preferences;
	/**
	 * Created once in onCreate and reused for every successful send; values only reach storage
	 * when commit is called in onPostExecute.
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * The dialog hands back an index into this array; choosing the "Firma" entry shows the company
	 * row, and any other entry hides it.
	 */
	private final CharSequence[] items_anrede = {"Frau", "Herr", "Firma"};
	/**
	 * Shared by both time-of-day dialogs; the chosen entry replaces the "Tageszeit" placeholder,
	 * which createHTMLMessage uses to decide whether a time row is written.
	 */
	private final CharSequence[] items_tageszeit = {"Vormittags", "Nachmittags", "Abends"};


	
	/**
	 * DatePicker months are zero-based, so one is added. Example: dayOfMonth 5 and monthOfYear 0
	 * give "5.1." followed by the year. Any value other than the "Datum" placeholder makes
	 * createHTMLMessage include the preferred-date section, and the black colour replaces the
	 * light grey that reset applies.
	 */
	final DatePickerDialog.OnDateSetListener wunschterminDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			tv_wunschtermin_zeit.setText(new StringBuilder().append(dayOfMonth).append(".")
					 .append(monthOfYear+1).append(".").append(year));
			tv_wunschtermin_zeit.setTextColor(getResources().getColor(R.color.black));

		}
	};
	
	/**
	 * Same formatting as the preferred-date listener (day, then month+1, then year, separated by
	 * dots), but it writes the alternative-date label, which feeds the "Alternativtermin" section.
	 */
	final DatePickerDialog.OnDateSetListener alternativTerminDateSetListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				tv_alternativTermin.setText(new StringBuilder().append(dayOfMonth).append(".")
						.append(monthOfYear+1).append(".").append(year));
				tv_alternativTermin.setTextColor(getResources().getColor(R.color.black));
			}
	};
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to be called before setContentView, and the custom title layout
		// can only be set afterwards, and only when the feature was granted.
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.serviceanfrage);
		if ( customTitleSupported ) {
			getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
		}		
		
		// Casting the application context only works when the application class declared for the
		// app is Global_DataSave; any other class throws ClassCastException at this point.
		dataSave = (Global_DataSave)this.getApplicationContext();
		
		//Speichere Anfragedaten
		preferences = getSharedPreferences("servicePersdaten", Activity.MODE_PRIVATE);
		// Points at the "servicePersdaten" preferences file, which holds the personal details
		// saved after a successful send.
		editor = preferences.edit();
		
		//Keyvisual
		iv_keyvisual = (ImageView) findViewById(R.id.serviceAnfrage_kv);
		// The header image is rescaled to 540x193 only on displays exactly 540 wide; at every
		// other width the layout's own image stays. The cast requires the drawable resource to be
		// a bitmap.
		if(BMWZuerichBmwMotorradActivity.displayWidth() == 540){
			Drawable drawable = getResources().getDrawable(R.drawable.kv_serviceanfrage);
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 540, 193, true);
			iv_keyvisual.setImageBitmap(scaledBitmap);
		}
		
		//Service Angebote
		tr_serviceAnfrage = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_angebote);
		tr_serviceAnfrage.setOnClickListener(this);
		
		//Pflege Angebote
		tr_pflegeAngebote = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_pflegeinfo);
		tr_pflegeAngebote.setOnClickListener(this);
		
		//Wunschtermin
		tr_wunschtermin = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_wunschtermin);
		tr_wunschtermin.setOnClickListener(this);
		tv_wunschtermin_zeit = (TextView) findViewById(R.id.serviceanfrage_wunschtermin);
		
		//Alternativtermin
		tr_alternativTermin = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_alternativtermin);
		tr_alternativTermin.setOnClickListener(this);
		tv_alternativTermin = (TextView) findViewById(R.id.serviceanfrage_alternativtermin);
		
		//Anrede
		tr_persAnrede = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_pers_angaben_anrede);
		tr_persAnrede.setOnClickListener(this);
		tv_persAnrede = (TextView) findViewById(R.id.textView_serviceanfrage_pers_angaben_anrede_text);
		
		//Firma
		tr_firma = (TableRow) findViewById(R.id.tableRow2_serviceanfrage_pers_angaben_firma);
		divider_firma = findViewById(R.id.viewdivider_pers_angaben_firma);
		
		//Wunschtermin Tageszeit
		tr_wunschterminTageszeit = (TableRow) findViewById(R.id.tableRow2_serviceanfrage_wunschtermin_tageszeit);
		tr_wunschterminTageszeit.setOnClickListener(this);
		tv_wtTageszeit = (TextView) findViewById(R.id.textView_serviceanfrage_wunschtermin_tageszeit);
		
		//Alternativtermin Tageszeit
		tr_alternativTageszeit = (TableRow) findViewById(R.id.tableRow2_serviceanfrage_alternativtermin_tageszeit);
		tr_alternativTageszeit.setOnClickListener(this);
		tv_atTageszeit = (TextView) findViewById(R.id.textView2_serviceanfrage_alternativtermin_tageszeit);

		//Kunde
		tr_kunde = (TableRow) findViewById(R.id.tableRow4_serviceanfrage_pers_angaben_Kunde);
		tr_kunde.setOnClickListener(this);
		iv_checkboxKunde = (ImageView) findViewById(R.id.imageView_serviceanfrage_pers_angaben_Kunde);
		
		//Airport Service
		tr_airportService = (TableRow) findViewById(R.id.tableRow1_serviceanfrage_mobilitaet_airportservice);
		tr_airportService.setOnClickListener(this);
		iv_airportService = (ImageView) findViewById(R.id.imageView_serviceanfrage_mobilitaet_airportservice);		
		
		//Hol- und Bringservice
		tr_holService = (TableRow) findViewById(R.id.tableRow2_serviceanfrage_mobilitaet_holservice);
		tr_holService.setOnClickListener(this);
		iv_holService = (ImageView) findViewById(R.id.imageView_serviceanfrage_mobilitaet_holservice);		
		
		//Mietfahrzeug
		tr_mietKfz = (TableRow) findViewById(R.id.tableRow3_serviceanfrage_mobilitaet_mietfahrzeug);
		tr_mietKfz.setOnClickListener(this);
		iv_mietKfz = (ImageView) findViewById(R.id.imageView_serviceanfrage_mobilitaet_mietfahrzeug);	
				
		//Datenschutz
		tr_datenschutz = (TableRow) findViewById(R.id.tableRow1_serviceAnfrage_datenschutz);
		tr_datenschutz.setOnClickListener(this);
		iv_datenschutz = (ImageView) findViewById(R.id.imageView_serviceAnfrage_datenschutz);	
		
		//Absenden Button
		btn_senden = (Button) findViewById(R.id.button_serviceanfrage_anfrageSenden);
		btn_senden.setOnClickListener(this);

		//Reset Button
		btn_reset = (Button) findViewById(R.id.button_serviceanfrage_reset);
		btn_reset.setOnClickListener(this);
		
		//Bemerkungen
		et_bemerkungen = (EditText) findViewById(R.id.editText_serviceanfrage_bemerkungen);

		//Fahrgestell Nr.
		et_fahrgestellNr = (EditText) findViewById(R.id.editText_serviceanfrage_fahrgestellNr);
		
		//Vorname
		et_vorname = (EditText) findViewById(R.id.textView_serviceanfrage_pers_angaben_vorname);
				
		//Name
		et_name = (EditText) findViewById(R.id.textView_serviceanfrage_pers_angaben_name);
				
		//Ort
		et_ort = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_ort);
			
		//Telefon
		et_telefon = (EditText) findViewById(R.id.textView_serviceanfrage_pers_angaben_telPrivat);
						
		//E-Mail
		et_eMail = (EditText) findViewById(R.id.textView_serviceanfrage_pers_angaben_email);
								
		//Strasse
		et_strasse = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_strasse);
									
		//PLZ
		et_plz = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_plz);

		//Telefon Geschäftlich
		et_telGeschl = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_telGeschaeft);
		
		//Mobiltelefon
		et_mobil = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_mobil);
		
		//Fax
		et_fax = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_fax);		
		
		//Firma
		et_firma = (EditText) findViewById(R.id.editText_serviceanfrage_pers_angaben_firma);
		
		//TextView Serviceangebote
		tv_serviceAngebote = (TextView) findViewById(R.id.textView_serviceanfrage_angebote);
				
		//TextView Pflegeangebote
		tv_pflegeAngebote = (TextView) findViewById(R.id.textView_serviceanfrage_pflegeinfo);
				
		// All five flags are reset on every creation and are not read back from
		// savedInstanceState, so a recreated activity starts with every checkbox cleared.
		kunde = false;
		airportService = false;
		holService = false;
		mietKfz = false;
		datenschutz = false;
	}

	/**
	 * The branches are independent if-statements, but only one can match because v is a single
	 * view. Dialog callbacks and date listeners change labels later, after the user picks a value.
	 */
	@Override
	public void onClick(View v) {
		if (v == tr_serviceAnfrage){
			// Non-empty remarks are handed to the application object before the offer screen
			// opens, and onResume copies them back. Empty remarks are not stored.
			if(et_bemerkungen.getText().toString().length() > 0){
				dataSave.setServiceAnfrageBemerkungen(et_bemerkungen.getText().toString());
			}
			Intent intent = new Intent(this, Serviceangebote.class);
			// The previous selection is passed as the "checkedItems" extra only when one exists,
			// so the first visit starts the offer screen without it.
			if(dataSave.getServiceCheckedItems() != null){
				intent.putExtra("checkedItems", dataSave.getServiceCheckedItems());				
			}
			startActivity(intent);
		}
		
		if (v == tr_pflegeAngebote){
			Intent intent = new Intent(this, Pflegeangebote.class);
			if(dataSave.getPflegeCheckedItems() != null){
				intent.putExtra("checkedPflegeItems", dataSave.getPflegeCheckedItems());				
			}
			startActivity(intent);
		}
		
		if (v == tr_wunschtermin){
			//DatePickerDialog - Wunschtermin auswaehlen
			Calendar cal = Calendar.getInstance();
			// The picker opens on today's date; Calendar.MONTH is zero-based, which matches what
			// DatePickerDialog expects.
			DatePickerDialog datePickDiag = new DatePickerDialog(this, wunschterminDateSetListener, cal.get(Calendar.YEAR),
	                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			datePickDiag.show();
		}
		
		if (v == tr_wunschterminTageszeit){
			//Alertdialog - Wunschtermin Tageszeit auswaehlen
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Tageszeit wählen");
			// The callback gets the position of the tapped entry, which indexes items_tageszeit
			// directly.
			builder.setItems(items_tageszeit, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int item){
					tv_wtTageszeit.setText(items_tageszeit[item]);
					tv_wtTageszeit.setTextColor(getResources().getColor(R.color.black));

				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		if (v == tr_alternativTermin){
			//DatePickerDialog - Alternativtermin auswaehlen
			Calendar cal = Calendar.getInstance();
			DatePickerDialog datePickDiag = new DatePickerDialog(this, alternativTerminDateSetListener, cal.get(Calendar.YEAR),
	                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
			datePickDiag.show();
		}
		
		if (v == tr_alternativTageszeit){
			//Alertdialog - Alternativtermin Tageszeit auswaehlen
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Tageszeit wählen");
			builder.setItems(items_tageszeit, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int item){
					tv_atTageszeit.setText(items_tageszeit[item]);
					tv_atTageszeit.setTextColor(getResources().getColor(R.color.black));
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	
		
		if (v == tr_persAnrede){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.anrede));			
			builder.setItems(items_anrede, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int item){
					tv_persAnrede.setText(items_anrede[item]);
					// Choosing "Firma" shows the company row and its divider, and any other choice
					// hides them. The company text is not cleared, but the message and saved data
					// include it only while Anrede is "Firma".
					if(tv_persAnrede.getText().toString().contains("Firma")){
						tr_firma.setVisibility(View.VISIBLE);	
						divider_firma.setVisibility(View.VISIBLE);
					}
					else{
						tr_firma.setVisibility(View.GONE);	
						divider_firma.setVisibility(View.GONE);
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		//Kunde
		if (v == tr_kunde){
			// Each tap flips the flag and swaps the image between checkbox and checkbox_check; the
			// same pattern is used for the four rows below.
			if (kunde == false){
				iv_checkboxKunde.setImageResource(R.drawable.checkbox_check);
				kunde = true;
			}
			else{
				iv_checkboxKunde.setImageResource(R.drawable.checkbox);
				kunde = false;
			}
			
		}
		
		//Airport Service
		if (v == tr_airportService){
			if (airportService == false){
				iv_airportService.setImageResource(R.drawable.checkbox_check);
				airportService = true;
			}
			else{
				iv_airportService.setImageResource(R.drawable.checkbox);
				airportService = false;
			}
		}
		
		//Hol- und Bringservice
		if (v == tr_holService){
			if (holService == false){
				iv_holService.setImageResource(R.drawable.checkbox_check);
				holService = true;
			}
			else{
				iv_holService.setImageResource(R.drawable.checkbox);
				holService = false;
			}
		}
		
		//Mietfahrzeug
		if (v == tr_mietKfz){
			if (mietKfz == false){
				iv_mietKfz.setImageResource(R.drawable.checkbox_check);
				mietKfz = true;
			}
			else{
				iv_mietKfz.setImageResource(R.drawable.checkbox);
				mietKfz = false;
			}
		}
	
		
		//Datenschutz
		if (v == tr_datenschutz){
			if (datenschutz == false){
				iv_datenschutz.setImageResource(R.drawable.checkbox_check);
				datenschutz = true;
			}
			else{
				iv_datenschutz.setImageResource(R.drawable.checkbox);
				datenschutz = false;
			}
		}

		//Absenden Button
		if (v == btn_senden){
			// The two labels still showing their starred placeholders mean no offer and no
			// salutation were chosen. The five text fields are only checked for non-zero length,
			// so text made only of spaces passes. Privacy consent must be ticked.
			if (
				!tv_serviceAngebote.getText().toString().contains("Serviceangebote*") &&
   				!tv_persAnrede.getText().equals("Anrede*") &&
   				et_vorname.getText().toString().length() > 0 &&
   				et_name.getText().toString().length() > 0 &&
   				et_ort.getText().toString().length() > 0 &&
   				et_telefon.getText().toString().length() > 0 &&
   				et_eMail.getText().toString().length() > 0 &&
   				datenschutz == true 	
			   ){
				// A new task is created on every send because an AsyncTask instance can be
				// executed only once.
				new ServiceAnfrageSendMail().execute();
			}
			else{
				// If any required item is missing, nothing is built or sent; only this toast
				// appears.
				Toast toast = Toast.makeText(this, getResources().getString(R.string.alle_pflichtfelder_ausfuellen), Toast.LENGTH_SHORT);
   					toast.show();	
			}
		}	
		
		
		//Reset Button
		if (v == btn_reset){
			//Serviceangebote
			tv_serviceAngebote.setText("Serviceangebote*");
			// Counter -1 is the "nothing chosen" value onResume checks, so after reset the label
			// keeps its placeholder when the screen returns. The name lists are emptied so the
			// next message has no stale entries.
			dataSave.setServiceCheckedItems("");
			dataSave.setServiceCounter(-1);
			dataSave.getCheckedServiceNames().clear();
			//FG Nr
			et_fahrgestellNr.setText("");
			// Each field is emptied and its hint set again; hints with a star mark the fields the
			// send check requires.
			et_fahrgestellNr.setHint("nur die letzten 7 Stellen");
			//Bemerkungen
			et_bemerkungen.setText("");
			//Wunschtermin Datum
			tv_wunschtermin_zeit.setText("Datum");
			tv_wunschtermin_zeit.setTextColor(getResources().getColor(R.color.custom_color_lightGray));
			//Wunschtermin Tageszeit
			tv_wtTageszeit.setText("Tageszeit");
			tv_wtTageszeit.setTextColor(getResources().getColor(R.color.custom_color_lightGray));
			//Alternativtermin Datum
			tv_alternativTermin.setText("Datum");
			tv_alternativTermin.setTextColor(getResources().getColor(R.color.custom_color_lightGray));
			//Alternativtermin Tageszeit
			tv_atTageszeit.setText("Tageszeit");
			tv_atTageszeit.setTextColor(getResources().getColor(R.color.custom_color_lightGray));
			//Anrede
			tv_persAnrede.setText("Anrede*");
			//Vorname
			et_vorname.setText("");
			et_vorname.setHint("Vorname*");
			//Name
			et_name.setText("");
			et_name.setHint("Name*");
			//Firma
			et_firma.setText("");
			et_firma.setHint("Firma");
			//Firmenzeile ausblenden
			if(tr_firma.getVisibility() == View.VISIBLE){
				tr_firma.setVisibility(View.GONE);
				divider_firma.setVisibility(View.GONE);
			}
			//Strasse
			et_strasse.setText("");
			et_strasse.setHint("Strasse/Nr");
			//PLZ
			et_plz.setText("");
			et_plz.setHint("Postleitzahl");
			//Ort
			et_ort.setText("");
			et_ort.setHint("Ort*");
			//Telefon
			et_telefon.setText("");
			et_telefon.setHint("Telefon Privat*");
			//Telefon Geschäft
			et_telGeschl.setText("");
			et_telGeschl.setHint("Telefon Geschäft");
			//Mobiltelefon
			et_mobil.setText("");
			et_mobil.setHint("Mobiltelefon");
			//Fax
			et_fax.setText("");
			et_fax.setHint("Fax");
			//Email
			et_eMail.setText("");
			et_eMail.setHint("E-Mail*");
			//Kunde
			iv_checkboxKunde.setImageResource(R.drawable.checkbox);
			kunde = false;
			//Pflegeangebote
			tv_pflegeAngebote.setText("Pflegeangebote");
			// The care selection is cleared in the same way as the service one: empty items,
			// counter -1 and an emptied name list.
			dataSave.setPflegeCheckedItems("");
			dataSave.setPflegeCounter(-1);
			dataSave.getCheckedPflegeangeboteNames().clear();
			//Airportservice
			iv_airportService.setImageResource(R.drawable.checkbox);
			airportService = false;
			//HolBringservice
			iv_holService.setImageResource(R.drawable.checkbox);
			holService = false;
			//Mietfahrzeug
			iv_mietKfz.setImageResource(R.drawable.checkbox);
			mietKfz = false;		
			//Datenschutz
			iv_datenschutz.setImageResource(R.drawable.checkbox);
			datenschutz = false;
		}
	}

	
    /**
     * Runs after onCreate and each time the user returns from an offer screen, so the summary
     * labels and saved details are refreshed every time the activity comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        if(dataSave.getServiceCounter() != -1){
        	// A counter of 3, for example, shows "3 ausgewählt", which no longer contains the
        	// placeholder and so passes the send check. A value of -1 restores the placeholder.
        	tv_serviceAngebote.setText(dataSave.getServiceCounter() + " ausgewählt");
        }
        else{
        	tv_serviceAngebote.setText("Serviceangebote*");
        }
        
        if(dataSave.getPflegeCounter() != -1){
        	tv_pflegeAngebote.setText(dataSave.getPflegeCounter() + " ausgewählt");
        }
        else{
        	tv_pflegeAngebote.setText("Pflegeangebote");
        }
        
        // Remarks saved before opening the offers screen are restored here, once, so that a later
        // resume does not bring back text the user has since changed or cleared.
        if(dataSave.getServiceAnfrageBemerkungen() != null){
        	et_bemerkungen.setText(dataSave.getServiceAnfrageBemerkungen());
        	dataSave.setServiceAnfrageBemerkungen(null);
        }
        
        //Lade gespeicherte Anfragedaten
        if(preferences.getString("fahrgestellNr", "").length() > 0){
        	et_fahrgestellNr.setText(preferences.getString("fahrgestellNr", ""));
        }
        if(preferences.getString("anrede", "").length() > 0){
        	tv_persAnrede.setText(preferences.getString("anrede", ""));
        	// The company row and its stored text come back only when the stored salutation is
        	// exactly "Firma".
        	if(tv_persAnrede.getText().equals("Firma")){
        		tr_firma.setVisibility(View.VISIBLE);
        		divider_firma.setVisibility(View.VISIBLE);
        		et_firma.setText(preferences.getString("firma", ""));
        	}
        }
        if(preferences.getString("vorname", "").length() > 0){
        	et_vorname.setText(preferences.getString("vorname", ""));
        }
        if(preferences.getString("name", "").length() > 0){
        	et_name.setText(preferences.getString("name", ""));
        }
        if(preferences.getString("strasse", "").length() > 0){
        	et_strasse.setText(preferences.getString("strasse", ""));
        }
        if(preferences.getString("plz", "").length() > 0){
        	et_plz.setText(preferences.getString("plz", ""));
        }
        if(preferences.getString("ort", "").length() > 0){
        	et_ort.setText(preferences.getString("ort", ""));
        }
        if(preferences.getString("telefon", "").length() > 0){
        	et_telefon.setText(preferences.getString("telefon", ""));
        }
        if(preferences.getString("telGesch", "").length() > 0){
        	et_telGeschl.setText(preferences.getString("telGesch", ""));
        }
        if(preferences.getString("mobil", "").length() > 0){
        	et_mobil.setText(preferences.getString("mobil", ""));
        }
        if(preferences.getString("fax", "").length() > 0){
        	et_fax.setText(preferences.getString("fax", ""));
        }
        if(preferences.getString("email", "").length() > 0){
        	et_eMail.setText(preferences.getString("email", ""));
        }
    }
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed finishes the activity first; the shared selections are then cleared
    	// so the next time the form opens it starts with no offers chosen.
    	super.onBackPressed();
    	dataSave.setServiceCounter(-1);
    	dataSave.setServiceCheckedItems("");
    	
    	dataSave.setPflegeCounter(-1);
    	dataSave.setPflegeCheckedItems("");
    	
    	// Removing all of a list's own elements from it empties the list, the same result reset
    	// gets with clear().
    	dataSave.getCheckedServiceNames().removeAll(dataSave.getCheckedServiceNames());
    	dataSave.getCheckedPflegeangeboteNames().removeAll(dataSave.getCheckedPflegeangeboteNames());
    }
    
    
    /******************** Start SendMail AsyncTask ********************/
    private class ServiceAnfrageSendMail extends AsyncTask<String, Void, Void>{

		/**
		 * Runs on the UI thread before the background work; the dialog is indeterminate and stays
		 * up until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Serviceanfrage.this, "", "Bitte warten...", true );
		}
    	
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread. It builds and posts the message, and its answer is passed to
			// onPostExecute through the resultString field, not through the return value.
			serviceAnfrageSendMail();
			return null;
		}
    	
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result)			;
			// Dismissed before the result is checked, so the dialog closes on both success and
			// failure.
			progressDialog.dismiss();
			//Pruefe ob Anfrage versendet
			resultSendMail = new ResultSendMail();				
			// The request counts as sent only when the decoded result equals the string "false";
			// any other decoded value shows the error toast and stores nothing.
			if(("false".equals(resultSendMail.decode(resultString)))){
				Toast toast = Toast.makeText(Serviceanfrage.this, "Anfrage erfolgreich versendet", Toast.LENGTH_LONG);
				toast.show();
				
				//Speichere Anfragedaten
				if(et_fahrgestellNr.getText().toString().length() > 0){
					// Optional fields are stored only when non-empty, so an emptied optional field
					// keeps its earlier stored value. Required fields and the salutation are
					// overwritten on every successful send.
					editor.putString("fahrgestellNr", et_fahrgestellNr.getText().toString());
				}
				editor.putString("anrede", tv_persAnrede.getText().toString());
				if(tv_persAnrede.getText().toString().contains("Firma")){
					editor.putString("firma", et_firma.getText().toString());
				}
				editor.putString("vorname", et_vorname.getText().toString());
				editor.putString("name", et_name.getText().toString());
				if(et_strasse.getText().toString().length() > 0){
					editor.putString("strasse", et_strasse.getText().toString());
				}
				if(et_plz.getText().toString().length() > 0){
					editor.putString("plz", et_plz.getText().toString());
				}
				editor.putString("ort", et_ort.getText().toString());
				editor.putString("telefon", et_telefon.getText().toString());
				if(et_mobil.getText().toString().length() > 0){
					editor.putString("mobil", et_mobil.getText().toString());
				}
				if(et_telGeschl.getText().toString().length() > 0){
						editor.putString("telGesch", et_telGeschl.getText().toString());
				}
				if(et_fax.getText().toString().length() > 0){
					editor.putString("fax", et_fax.getText().toString());
				}
				editor.putString("email", et_eMail.getText().toString());
				// commit writes synchronously on the UI thread; its boolean result is not checked.
				editor.commit();
			}
			else{
				Toast toast = Toast.makeText(Serviceanfrage.this, "Fehler beim Versenden der Anfrage", Toast.LENGTH_LONG);
				toast.show();
			}
		}
    	
    	
    }
    
	/******************** Start Serviceanfrage Methoden ********************/
    
	//Versende Serviceanfrage
	public void serviceAnfrageSendMail(){
		// createHTMLMessage must run before the post because the post sends the emailMessage field
		// it fills; both run on the AsyncTask's background thread.
		HttpPostMessage httpPostMessage = new HttpPostMessage();
		createHTMLMessage();
		resultString = httpPostMessage.postSendMailServiceAnfrage(emailMessage);

	}	
	
	//Erzeuge HTML EMail Nachricht
	public void createHTMLMessage(){
		// Builds the message by string concatenation in a fixed order: services, chassis number,
		// remarks, both dates, personal details, customer flag, care offers, mobility and privacy.
		// Optional sections are left out when their input is empty or still shows its placeholder.
		int i = 0;
		//Serviceangebote
		emailMessage = "<p><strong>Servicangebote</strong></p>";
		emailMessage += "<table border=\"1\" with:100%>"; 
		emailMessage += "<tr>";
		emailMessage += "<td>Serviceangebote</td><td>";
		for(i = 0; i < dataSave.getCheckedServiceNames().size(); i++){
			emailMessage += "- " + dataSave.getCheckedServiceNames().get(i) + "<br />"; 
		}
		emailMessage += "</td></tr></table>";				
		//Fahrgestellnummer
		if(et_fahrgestellNr.getText().toString().length() > 0){
			emailMessage += "<p><strong>Fahrgestellnummer</strong>";
			emailMessage += "<table border=\"1\" with:100%>";
			emailMessage += "<tr>";
			emailMessage += "<td>nur die letzten 7 Stellen</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_fahrgestellNr.getText().toString()) + "</td>";
			emailMessage += "</tr></table>";	
		}
		//Bemerkungen
		if(et_bemerkungen.getText().toString().length() > 0){
			emailMessage += "<p><strong>Reparatur/Bemerkungen</strong>";
			emailMessage += "<table border=\"1\" with:100%>";
			emailMessage += "<tr>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_bemerkungen.getText().toString()) + "</td>";
			emailMessage += "</tr></table>";				
		}
		//Wunschtermin
		if(!tv_wunschtermin_zeit.getText().toString().equals("Datum")){
			emailMessage += "<p><strong>Wunschtermin</strong>";
			emailMessage += "<table border=\"1\" with:100%>";
			emailMessage += "<tr>";
			emailMessage += "<td>Datum</td>";
			emailMessage += "<td>" +  tv_wunschtermin_zeit.getText().toString() + "</td>";
			// A second row is added only when a time of day was chosen, that is, when the label no
			// longer contains "Tageszeit".
			if(!tv_wtTageszeit.getText().toString().contains("Tageszeit")){
				emailMessage += "</tr><tr>";
				emailMessage += "<td>Tageszeit</td>";
				emailMessage += "<td>" +  tv_wtTageszeit.getText().toString() + "</td>";
			}
			emailMessage += "</tr></table>";							
		}
		if(!tv_alternativTermin.getText().toString().equals("Datum")){
			emailMessage += "<p><strong>Alternativtermin</strong>";
			emailMessage += "<table border=\"1\" with:100%>";
			emailMessage += "<tr>";
			emailMessage += "<td>Datum</td>";
			emailMessage += "<td>" +  tv_alternativTermin.getText().toString() + "</td>";
			if(!tv_atTageszeit.getText().toString().contains("Tageszeit")){
				emailMessage += "</tr><tr>";
				emailMessage += "<td>Tageszeit</td>";
				emailMessage += "<td>" +  tv_atTageszeit.getText().toString() + "</td>";
			}
			emailMessage += "</tr></table>";	
		}

		//Persoenliche Angaben		
		emailMessage += "<p><strong>Persönliche Angaben</strong></p>";
		emailMessage += "<table border=\"1\" with:100%>";
		emailMessage += "<tr>";
		emailMessage += "<td>Anrede</td>";
		emailMessage += "<td>" + tv_persAnrede.getText().toString() + "</td></tr>";
		// The company row needs an exact match with "Firma", the same test onResume uses, while
		// the dialog and onPostExecute use contains.
		if (tv_persAnrede.getText().toString().equals("Firma")){
			emailMessage += "<tr><td>Firma</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_firma.getText().toString()) + "</td></tr>";				
		}
		emailMessage += "<tr><td>Vorname</td>";
		emailMessage += "<td>" + TextUtils.htmlEncode(et_vorname.getText().toString()) + "</td></tr>";
		emailMessage += "<tr><td>Name</td>";
		emailMessage += "<td>" + TextUtils.htmlEncode(et_name.getText().toString()) + "</td></tr>";
		if(et_strasse.getText().toString().length() > 0){
			emailMessage += "<tr><td>Strasse/Nr</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_strasse.getText().toString()) + "</td></tr>";
		}
		if(et_plz.getText().toString().length() > 0){
			emailMessage += "<tr><td>Postleitzahl</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_plz.getText().toString()) + "</td></tr>";
		}
		emailMessage += "<tr><td>Ort</td>";
		emailMessage += "<td>" + TextUtils.htmlEncode(et_ort.getText().toString()) + "</td></tr>";
		emailMessage += "<tr><td>Telefon Privat</td>";
		emailMessage += "<td>" + TextUtils.htmlEncode(et_telefon.getText().toString()) + "</td></tr>";
		if(et_telGeschl.getText().toString().length() > 0){
			emailMessage += "<tr><td>Telefon Geschäft</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_telGeschl.getText().toString()) + "</td></tr>";
		}
		if(et_mobil.getText().toString().length() > 0){
			emailMessage += "<tr><td>Mobiltelefon</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_mobil.getText().toString()) + "</td></tr>";
		}
		if(et_fax.getText().toString().length() > 0){
			emailMessage += "<tr><td>Fax</td>";
			emailMessage += "<td>" + TextUtils.htmlEncode(et_fax.getText().toString()) + "</td></tr>";
		}
		emailMessage += "<tr><td>E-Mail</td>";
		emailMessage += "<td>" + TextUtils.htmlEncode(et_eMail.getText().toString()) + "</td>";
		emailMessage += "</tr></table>";		
		// The customer line is always written, with [X] when ticked and [ ] otherwise.
		if(kunde){
			emailMessage += "<table border=\"1\" with:100%><tr>";
			emailMessage += "<td>[X]</td>";
			emailMessage += "<td>Bereits Kunde</td></tr></table>";
		}
		else{
			emailMessage += "<table border=\"1\" with:100%><tr>";
			emailMessage += "<td>[ ]</td>";
			emailMessage += "<td>Bereits Kunde</td></tr></table>";
		}
		//Pflegeangebote
		if(dataSave.getCheckedPflegeangeboteNames().size() > 0){
			emailMessage += "<p><strong>Fahrzeug Pflegeservice</strong></p>";
			emailMessage += "<table border=\"1\" with:100%>"; 
			emailMessage += "<tr>";
			emailMessage += "<td>Fahrzeug Pflegeservice</td><td>";
			for(i = 0; i < dataSave.getCheckedPflegeangeboteNames().size(); i++){
				emailMessage += "- " + dataSave.getCheckedPflegeangeboteNames().get(i) + "<br />"; 
			}
			emailMessage += "</td></tr></table>";	
		}
		//Mobilitaet
		if(airportService == true || holService == true || mietKfz == true){
			emailMessage += "<p><strong>Mobilität</strong></p>";
			emailMessage += "<table border=\"1\" with:100%>"; 
			emailMessage += "<tr>";
			emailMessage += "<td>Mobilität</td><td>";				
			if(airportService  == true){
				emailMessage += "- Airportservice (kostenpflichtig)<br />"; 
			}
			if(holService  == true){
				emailMessage += "- Hol- und Bringservice (kostenpflichtig)<br />"; 				
			}
			if(mietKfz  == true){
				emailMessage += "- Mietfahrzeug (kostenpflichtig)<br />"; 				
			}
			emailMessage += "</td></tr></table>";	
		}
		//Datenschutz
		emailMessage += "<p><strong>Datenschutz</strong></p>";
		emailMessage += "<table border=\"1\" with:100%><tr>";
		emailMessage += "<td>[X]</td>";
		emailMessage += "<td>";
		emailMessage += getResources().getString(R.string.cleverRepair_text2);
		emailMessage += "</td></tr></table>";	
	
	}
	
}
