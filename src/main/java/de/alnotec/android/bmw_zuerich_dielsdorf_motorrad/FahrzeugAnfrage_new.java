/*
 * Shows a vehicle enquiry form where table rows act as tick boxes, with a salutation picker and
 * fields for name, e-mail, phone and remarks. Each box's state lives in a boolean flag, and
 * onClick swaps the row's image to match it. The send button needs name, e-mail and phone to be
 * non-empty, asks for confirmation, then starts SendMail. SendMail builds an HTML body and a
 * plain-text lead on the UI thread, posts them with the contact data and consent flags through
 * HttpPostMessage in the background, and shows a toast based on the decoded reply. The phone/SMS
 * and e-mail consent rows react to taps only while the personal-data consent is ticked.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

/**
 * The activity is the one click listener for every row and button, so onClick tells the sources
 * apart by comparing view references.
 */
public class FahrzeugAnfrage_new extends Activity implements View.OnClickListener {
	
	private TextView tv_anrede;
	private EditText et_name, et_eMail, et_telefon, et_anmerkungen; 
    private Button anfrageSenden;
    private TableRow tr_anrede, tr_datenschutzEmail, tr_datenschutzTelefonSms, tr_datenschutz_persDaten,
    				 tr_informationen, tr_kaufangebot, tr_probefahrt, tr_inzahlungnahme, tr_finanzierung;
    private ImageView iv_datenschutzPersDaten, iv_datenschutzTelefonSms, iv_datenschutzEmail, 
                      iv_informationen, iv_probefahrt, iv_kaufangebot, iv_inzahlungnahme, iv_finanzierung;
    private Button reset;
    /**
     * One flag per tick box. The flag is the only record of the state, and the image is swapped to
     * match it. The three consent flags go to the server as parameters and are also printed in
     * both messages.
     */
    private boolean ivInformationenIsChecked, ivKaufangebotIsChecked, ivProbefahrtIsChecked, ivInzahlungnahmeIsChecked, ivFinanzierungIsChecked,
    				ivDatenschutzPersDaten, ivDatenschutzTelSms, ivDatenschutzEmail;
	/**
	 * Buffer for createMessageLead. Each call starts it over, so building the lead twice does not
	 * duplicate text.
	 */
	private String message2;
	/**
	 * Set in SendMail.onPreExecute and read by sendMail on the background thread, so onPreExecute
	 * must run first.
	 */
	private String htmlMessage, leadMessage;
	/**
	 * message is createHtmlMessage's buffer. The other four are copied from the widgets and the
	 * intent when send is pressed, and are passed to the server by sendMail.
	 */
	private String message, name, email, telefon, carNumber;
	/**
	 * Decodes the server reply in onPostExecute. Only a decoded "false" is treated as success
	 * there.
	 */
	private final ResultSendMail resultSendMail = new ResultSendMail();
	/**
	 * Written by sendMail in doInBackground and read in onPostExecute. AsyncTask runs these in
	 * that order, so the reply is present when it is checked.
	 */
	private String resultString;
    
    /**
     * The dialog passes the tapped position to its listener, and that position indexes this array
     * directly: 0 gives "Frau", 1 gives "Herr".
     */
    private final CharSequence[] items_anrede = {"Frau", "Herr"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws. The custom
		// title layout is applied only if the feature was granted.
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE);
	    setContentView(R.layout.fahrzeug_anfrage_new);
	    if ( customTitleSupported ) {
	        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
	    }
	    
	    // All eight flags start false, so the first tap on any row ticks it.
	    ivInformationenIsChecked = false; ivKaufangebotIsChecked = false;
	    ivProbefahrtIsChecked = false; ivInzahlungnahmeIsChecked = false;
	    ivFinanzierungIsChecked = false; ivDatenschutzPersDaten = false;
	    ivDatenschutzTelSms = false; ivDatenschutzEmail = false;
	    
	    // These image views only show state. Taps are received by the table rows below, which own
	    // the listeners.
	    iv_informationen = (ImageView) findViewById(R.id.imageView_row1_informationen);
	    iv_probefahrt = (ImageView) findViewById(R.id.imageView_row1_probefahrt);
	    iv_kaufangebot = (ImageView) findViewById(R.id.imageView_row1_kaufangebot);
	    iv_inzahlungnahme = (ImageView) findViewById(R.id.imageView_row1_inzahlungnahme);
	    iv_finanzierung = (ImageView) findViewById(R.id.imageView_row1_finanzierung);
	    
	    iv_datenschutzPersDaten = (ImageView) findViewById(R.id.imageView_datenschutz_clickrow1);
	    iv_datenschutzTelefonSms = (ImageView) findViewById(R.id.imageView_datenschutz_clickrow2);
	    iv_datenschutzEmail = (ImageView) findViewById(R.id.imageView_datenschutz_clickrow3);
	    
	    
	    // Each option row gets the activity as its listener. Tapping anywhere on the row toggles
	    // its tick.
	    tr_informationen = (TableRow) findViewById(R.id.tableRow1_informationen);
	    tr_informationen.setOnClickListener(this);
	    
	    tr_kaufangebot = (TableRow) findViewById(R.id.tableRow2_kaufangebot);
	    tr_kaufangebot.setOnClickListener(this);
	    
	    tr_probefahrt = (TableRow) findViewById(R.id.tableRow3_probefahrt);
	    tr_probefahrt.setOnClickListener(this);
	    
	    tr_inzahlungnahme = (TableRow) findViewById(R.id.tableRow3_inzahlungnahme);
	    tr_inzahlungnahme.setOnClickListener(this);
	    
	    tr_finanzierung = (TableRow) findViewById(R.id.tableRow4_finanzierungsangebot);
	    tr_finanzierung.setOnClickListener(this);
	    
	    
	    tr_anrede = (TableRow) findViewById(R.id.tableRow1_pers_angaben_anrede);
	    tr_anrede.setOnClickListener(this);
	    
	    // Only this consent row is clickable from the start. Its handler enables or disables the
	    // two rows that follow.
	    tr_datenschutz_persDaten = (TableRow) findViewById(R.id.tableRow1_datenschutz);
	    tr_datenschutz_persDaten.setOnClickListener(this);
	    
	    // Rows 2 and 3 only become clickable once the personal-data consent is given
	    tr_datenschutzTelefonSms = (TableRow) findViewById(R.id.tableRow2_datenschutz);
	    
	    tr_datenschutzEmail = (TableRow) findViewById(R.id.tableRow3_datenschutz);
	    
	    // Holds the chosen salutation. It stays empty until the dialog is used, and the HTML body
	    // includes it only when it is non-empty.
	    tv_anrede = (TextView) findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_anrede_text);
	    
	    anfrageSenden = (Button) findViewById(R.id.button_anfrageSenden);
	    anfrageSenden.setOnClickListener(this);
	    
	    reset = (Button) findViewById(R.id.button_reset);
	    reset.setOnClickListener(this);
	    
	    
	    
	    // The remarks field is optional. It is read only by the two message builders.
	    et_anmerkungen = (EditText) findViewById(R.id.textView_fahrzeuganfrage_anmerkungen_text);
	    et_name = (EditText) findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_name_text);
	    et_eMail = (EditText) findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_email_text);
	    et_telefon = (EditText) findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_telefon_text);
		
	}

	@Override
	public void onClick(View v) {
		
		// The next five blocks each flip one flag and swap the image between checkbox and
		// checkbox_check. The ifs are not chained, but the rows are distinct views, so one tap
		// runs at most one block.
		if (v == tr_informationen) {
			if(ivInformationenIsChecked == false) {
				iv_informationen.setImageResource(R.drawable.checkbox_check);
				ivInformationenIsChecked = true;
			} else {
				iv_informationen.setImageResource(R.drawable.checkbox);
				ivInformationenIsChecked = false;
			}
		}
		
		if (v == tr_kaufangebot) {
			if(ivKaufangebotIsChecked == false) {
				iv_kaufangebot.setImageResource(R.drawable.checkbox_check);
				ivKaufangebotIsChecked = true;
			} else {
				iv_kaufangebot.setImageResource(R.drawable.checkbox);
				ivKaufangebotIsChecked = false;
			}
		}
		
		if (v == tr_probefahrt) {
			if(ivProbefahrtIsChecked == false) {
				iv_probefahrt.setImageResource(R.drawable.checkbox_check);
				ivProbefahrtIsChecked = true;
			} else {
				iv_probefahrt.setImageResource(R.drawable.checkbox);
				ivProbefahrtIsChecked = false;
			}
		}
		if (v == tr_inzahlungnahme) {
			if(ivInzahlungnahmeIsChecked == false) {
				iv_inzahlungnahme.setImageResource(R.drawable.checkbox_check);
				ivInzahlungnahmeIsChecked = true;
			} else {
				iv_inzahlungnahme.setImageResource(R.drawable.checkbox);
				ivInzahlungnahmeIsChecked = false;
			}
		}
		
		if (v == tr_finanzierung) {
			if(ivFinanzierungIsChecked == false) {
				iv_finanzierung.setImageResource(R.drawable.checkbox_check);
				ivFinanzierungIsChecked = true;
			} else {
				iv_finanzierung.setImageResource(R.drawable.checkbox);
				ivFinanzierungIsChecked = false;
			}
		}
		
		
		// Every tap on the personal-data row first clears both dependent consents and makes their
		// rows clickable. Example: with consent and e-mail ticked, a tap unticks e-mail and SMS,
		// then takes the else branch below.
		if (v == tr_datenschutz_persDaten) {
			iv_datenschutzEmail.setImageResource(R.drawable.checkbox);
			iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox);
			tr_datenschutzTelefonSms.setOnClickListener(this);
			tr_datenschutzEmail.setOnClickListener(this);
			ivDatenschutzEmail = false;
			ivDatenschutzTelSms = false;
			// Ticking consent leaves the dependent rows enabled and unticked. Unticking it sets
			// them to the checkbox_over image and removes their listeners, so further taps do
			// nothing.
			if(ivDatenschutzPersDaten == false) {
				iv_datenschutzPersDaten.setImageResource(R.drawable.checkbox_check);
				ivDatenschutzPersDaten = true;
			} else {
				iv_datenschutzPersDaten.setImageResource(R.drawable.checkbox);
				ivDatenschutzPersDaten = false;
				iv_datenschutzEmail.setImageResource(R.drawable.checkbox_over);
				iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox_over);
				tr_datenschutzTelefonSms.setOnClickListener(null);
				tr_datenschutzEmail.setOnClickListener(null);
				ivDatenschutzEmail = false;
				ivDatenschutzTelSms = false;
			}
			
			
		}
		
		// This is reached only while the row has a listener, which means personal-data consent is
		// currently ticked.
		if (v == tr_datenschutzTelefonSms) {
			if(ivDatenschutzTelSms == false) {
				iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox_check);
				ivDatenschutzTelSms = true;
			} else {
				iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox);
				ivDatenschutzTelSms = false;
			}
		}
		if (v == tr_datenschutzEmail) {
			if(ivDatenschutzEmail == false) {
				iv_datenschutzEmail.setImageResource(R.drawable.checkbox_check);
				ivDatenschutzEmail = true;
			} else {
				iv_datenschutzEmail.setImageResource(R.drawable.checkbox);
				ivDatenschutzEmail = false;
			}
		}
		
		
		
		// A new dialog is built on every tap. Choosing an entry overwrites tv_anrede, and closing
		// the dialog without choosing leaves the old text.
		if (v == tr_anrede) {
			AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugAnfrage_new.this);
			builder.setTitle(getResources().getString(R.string.anrede));
			builder.setItems(items_anrede, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int item) {
			        tv_anrede.setText(items_anrede[item]);
			    }
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
		if (v == anfrageSenden) {
			
			// Only emptiness is checked. A single space counts as filled, and the e-mail and phone
			// formats are not validated.
			if(et_name.getText().toString().length() > 0 && et_eMail.getText().toString().length() > 0 && et_telefon.getText().toString().length() > 0) {
				// These fields snapshot the inputs when the button is pressed. createHtmlMessage
				// and createMessageLead read the widgets again when OK is pressed, on the UI thread.
				email = et_eMail.getText().toString();
				name = et_name.getText().toString();
				telefon = et_telefon.getText().toString();
				// Read as an int extra with -1 as the default. A missing "vehicleId" is therefore
				// sent as "-1". The message builders read the separate "carNumber" string extra.
				carNumber = String.valueOf(getIntent().getIntExtra("vehicleId", -1));
				
				AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(FahrzeugAnfrage_new.this);
				
				confirmBuilder.setTitle("E - Mail");
				// The target address is shown from the "kontaktEmail" extra. If that extra is
				// absent, string concatenation prints "null".
				confirmBuilder.setMessage("Wollen Sie das Fahrzeug per E-Mail anfragen? \n" + getIntent().getStringExtra("kontaktEmail"));
				confirmBuilder.setPositiveButton("OK",
					        new DialogInterface.OnClickListener(){
					    public void onClick(DialogInterface dialog,int id){
					    	// An AsyncTask instance can be executed only once, so every OK press
					    	// creates a new SendMail. Pressing send twice posts twice.
					    	new SendMail().execute();

				    }
				});
				confirmBuilder.setNegativeButton("Abbrechen",
						new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						}
				});
				
				AlertDialog confirmDialog = confirmBuilder.create();
				confirmDialog.show();
				
			} else {
				Toast toast = Toast.makeText(FahrzeugAnfrage_new.this, getResources().getString(R.string.alle_pflichtfelder_ausfuellen), Toast.LENGTH_SHORT);
				toast.show();
			}
			
		}
		
		// Clears the ticks, name, e-mail, phone and salutation. The two dependent consent rows go
		// back to the disabled image and ignore taps, because personal-data consent is now false.
		if (v == reset) {
			ivInformationenIsChecked = false; ivKaufangebotIsChecked = false;
		    ivProbefahrtIsChecked = false; ivInzahlungnahmeIsChecked = false;
		    ivFinanzierungIsChecked = false; ivDatenschutzPersDaten = false;
		    ivDatenschutzTelSms = false; ivDatenschutzEmail = false;
			iv_datenschutzPersDaten.setImageResource(R.drawable.checkbox);
			iv_datenschutzTelefonSms.setImageResource(R.drawable.checkbox_over);
			iv_datenschutzEmail.setImageResource(R.drawable.checkbox_over);
			tr_datenschutzTelefonSms.setOnClickListener(null);
			tr_datenschutzEmail.setOnClickListener(null);
			
			et_name.setText("");
			et_eMail.setText("");
			et_telefon.setText("");
			tv_anrede.setText("");
			
			iv_informationen.setImageResource(R.drawable.checkbox);
			iv_kaufangebot.setImageResource(R.drawable.checkbox);
			iv_probefahrt.setImageResource(R.drawable.checkbox);
			iv_inzahlungnahme.setImageResource(R.drawable.checkbox);
			iv_finanzierung.setImageResource(R.drawable.checkbox);
		}
		
		
	}

	
	/**
	 * Started with no arguments, so the String parameters stay unused. Its three steps must run in
	 * order: build the messages, post them, then report the result.
	 */
	private class SendMail extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The messages read the form's widgets, so they are built here on the UI thread.
			htmlMessage = createHtmlMessage();
			leadMessage = createMessageLead();
		}

		@Override
		protected Void doInBackground(String... params) {
			
			// The network post runs here, off the UI thread. Its reply is stored in resultString,
			// not returned.
			sendMail();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			super.onPostExecute(result);
			
			// Success requires the decoded reply to equal "false" exactly. Any other decoded value
			// shows the failure toast.
			if("false".equals(resultSendMail.decode(resultString)) == true) {
				Toast toast = Toast.makeText(FahrzeugAnfrage_new.this, getResources().getString(R.string.fahrzeuganfrage_erfolgreich), Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Toast toast = Toast.makeText(FahrzeugAnfrage_new.this, getResources().getString(R.string.fahrzeuganfrage_nicht_erfolgreich), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
    /**
     * Runs in doInBackground. It relies on htmlMessage and leadMessage from onPreExecute and on
     * the fields copied in onClick, so calling it directly on its own would send stale or null
     * messages.
     */
    public void sendMail() {
    	
		HttpPostMessage httpPostMessage = new HttpPostMessage();
		resultString = httpPostMessage.postSendMailFahrzeugAnfrage(htmlMessage, leadMessage, email, name, telefon, carNumber,
							    getIntent().getStringExtra("kontaktEmail"), ivDatenschutzPersDaten, ivDatenschutzEmail,
							    ivDatenschutzTelSms);
		
		// Writes the raw reply to standard output before it is decoded.
		System.out.println("result: " + resultString);
		// Tracking runs after every post, whatever the reply. The label is manufacturer, model and
		// extension joined by spaces, and a missing extra shows up as "null".
		TrackingManager.trackVehicleContent(getIntent().getStringExtra("manufacturer") 
				+ " " + getIntent().getStringExtra("model")
				+ " " + getIntent().getStringExtra("modelExtension"));

    }

	/**
	 * Builds the HTML body in a fixed order: vehicle header, chosen options, optional remarks and
	 * salutation, contact lines, then three consent blocks. Because it reads live widgets, it must
	 * run on the UI thread.
	 */
	public String createHtmlMessage() {
		this.message = "<html><head><title>(Android) Fahrzeuganfrage</title>" +
				"<style type='text/css'>body {font-family: Arial}</style></head><body>";
		this.message = this.message + "<p>Ein Kunde wünscht Informationen zu folgendem Fahrzeug:</p>";
		// Intent extras are inserted without escaping. Only the user-typed fields below go through
		// TextUtils.htmlEncode. For example, "<b>" is sent as "&lt;b&gt;".
		this.message = this.message + "<p>Fzg-Nr." + getIntent().getStringExtra("carNumber") + "<br />";
		this.message = this.message + getIntent().getStringExtra("manufacturer") + " " + getIntent().getStringExtra("model") + " " + getIntent().getStringExtra("modelExtension") + "<br />";
		this.message = this.message + "Preis: " + getIntent().getStringExtra("price") + " €" + "</p>";

		// Options are listed in a fixed order, with financing before trade-in, whatever order the
		// boxes were ticked in. If no box is ticked, the list is empty.
		this.message = this.message + "<ul>";
			if(ivInformationenIsChecked == true) {
				this.message = this.message + "<li>Kunde wünscht weitere Informationen</li>";
			} if(ivKaufangebotIsChecked == true) {
				this.message = this.message + "<li>Kunde wünscht ein Kaufangebot</li>";
			} if(ivProbefahrtIsChecked == true) {
				this.message = this.message + "<li>Kunde wünscht Probefahrt</li>";
			} if(ivFinanzierungIsChecked == true) {
				this.message = this.message + "<li>Kunde wünscht ein individuelles Finanzierungs-/Leasingangebot</li>";
			} if(ivInzahlungnahmeIsChecked == true) {
				this.message = this.message + "<li>Kunde wünscht die Inzahlungnahme eines Altfahrzeugs</li>";
			}
		this.message = this.message + "</ul>";
		
		// The remarks block is added only when text was entered. htmlEncode turns "&" into
		// "&amp;", so the text cannot alter the markup.
		if(et_anmerkungen.getText().length() > 0) {
			this.message = this.message + "<p>Anmerkungen:\n<br />" + TextUtils.htmlEncode(et_anmerkungen.getText().toString()) + "</p>";
		}
		
		if(tv_anrede.getText().length() > 0) {
			this.message = this.message + "<p>Anrede: " + TextUtils.htmlEncode(tv_anrede.getText().toString()) + "</p>";
		}
		
		this.message = this.message + "<p>Kundenname: " + TextUtils.htmlEncode(et_name.getText().toString()) + "</p>";
		this.message = this.message + "<p>Telefon: " + TextUtils.htmlEncode(et_telefon.getText().toString()) + "</p>";
		this.message = this.message + "<p>E-Mail: " + TextUtils.htmlEncode(et_eMail.getText().toString()) + "</p><br><br>";

		// All three consent blocks are always added. Each one shows [X] on a green background when
		// its flag is true, and [ ] on a red background otherwise, followed by the matching string
		// resource.
		if (ivDatenschutzPersDaten == true) {
			this.message = this.message + "<strong>Hinweise zum Datenschutz</strong><br>";
			this.message = this.message + "<p style='font-size: 14px; font-weight: bold; background-color: #6F6'>" + "[X] ";
			this.message = this.message + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow1);
			this.message = this.message + "</p></body>";
		} else {
			this.message = this.message + "<strong>Hinweise zum Datenschutz</strong><br>";
			this.message = this.message + "<p style='font-size: 14px; font-weight: bold; background-color: #FF0000'>" + "[ ] ";
			this.message = this.message + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow1);
			this.message = this.message + "</p></body>";
		}
		if (ivDatenschutzTelSms == true) {
			this.message = this.message + "<strong>Hinweise zum Datenschutz</strong><br>";
			this.message = this.message + "<p style='font-size: 14px; font-weight: bold; background-color: #6F6'>" + "[X] ";
			this.message = this.message + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow2);
			this.message = this.message + "</p></body>";
		} else {
			this.message = this.message + "<strong>Hinweise zum Datenschutz</strong><br>";
			this.message = this.message + "<p style='font-size: 14px; font-weight: bold; background-color: #FF0000'>" + "[ ] ";
			this.message = this.message + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow2);
			this.message = this.message + "</p></body>";
		}
		if (ivDatenschutzEmail == true) {
			this.message = this.message + "<strong>Hinweise zum Datenschutz</strong><br>";
			this.message = this.message + "<p style='font-size: 14px; font-weight: bold; background-color: #6F6'>" + "[X] ";
			this.message = this.message + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow3);
			this.message = this.message + "</p></body>";
		} else {
			this.message = this.message + "<strong>Hinweise zum Datenschutz</strong><br>";
			this.message = this.message + "<p style='font-size: 14px; font-weight: bold; background-color: #FF0000'>" + "[ ] ";
			this.message = this.message + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow3);
			this.message = this.message + "</p></body>";
		}

		return this.message;
	}
	
	/**
	 * Builds the plain-text version of the same request. It holds no salutation or contact lines,
	 * because sendMail passes name, e-mail and phone to the server as separate parameters.
	 */
	public String createMessageLead() {
		this.message2 = "(Android) Fahrzeuganfrage\n\n";
		this.message2 = this.message2 + "Ein Kunde wünscht Informationen zu folgendem Fahrzeug:\n";
		this.message2 = this.message2 + "Fzg-Nr." + getIntent().getStringExtra("carNumber") + "\n";
		this.message2 = this.message2 + getIntent().getStringExtra("manufacturer") + " " + getIntent().getStringExtra("model") + " " + getIntent().getStringExtra("modelExtension") + "\n";
		this.message2 = this.message2 + "Preis: " + getIntent().getStringExtra("price") + " €" + "\n\n";

			if(ivInformationenIsChecked == true) {
				this.message2 = this.message2 + "Kunde wünscht weitere Informationen\n";
			} 
			if(ivKaufangebotIsChecked == true) {
				this.message2 = this.message2 + "Kunde wünscht ein Kaufangebot\n";
			} 
			if(ivProbefahrtIsChecked == true) {
				this.message2 = this.message2 + "Kunde wünscht Probefahrt\n";
			} 
			if(ivFinanzierungIsChecked == true) {
				this.message2 = this.message2 + "Kunde wünscht ein individuelles Finanzierungs-/Leasingangebot\n";
			} 
			if(ivInzahlungnahmeIsChecked == true) {
				this.message2 = this.message2 + "Kunde wünscht die Inzahlungnahme eines Altfahrzeugs\n";
			}
		
		
		// Unlike the HTML body, the remarks are added here without encoding, because this text is
		// not markup.
		if(et_anmerkungen.getText().length() > 0) {
			this.message2 = this.message2 + "Anmerkungen:\n\n" + et_anmerkungen.getText().toString() + "\n\n";
		}
		
		// Like the HTML body, all three consent lines are always added. [X] or [ ] shows each
		// flag, so the reader sees both given and refused consents.
		if (ivDatenschutzPersDaten == true) {
			this.message2 = this.message2 + "Hinweise zum Datenschutz\n";
			this.message2 = this.message2 + "[X] ";
			this.message2 = this.message2 + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow1);
			this.message2 = this.message2 + "\n\n";
		} else {
			this.message2 = this.message2 + "Hinweise zum Datenschutz\n";
			this.message2 = this.message2 + "[ ] ";
			this.message2 = this.message2 + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow1);
			this.message2 = this.message2 + "\n\n";
		}
		if (ivDatenschutzTelSms == true) {
			this.message2 = this.message2 + "Hinweise zum Datenschutz\n";
			this.message2 = this.message2 + "[X] ";
			this.message2 = this.message2 + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow2);
			this.message2 = this.message2 + "\n\n";
		} else {
			this.message2 = this.message2 + "Hinweise zum Datenschutz\n";
			this.message2 = this.message2 + "[ ] ";
			this.message2 = this.message2 + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow2);
			this.message2 = this.message2 + "\n\n";
		}
		if (ivDatenschutzEmail == true) {
			this.message2 = this.message2 + "Hinweise zum Datenschutz\n";
			this.message2 = this.message2 + "[X] ";
			this.message2 = this.message2 + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow3);
			this.message2 = this.message2 + "\n\n";
		} else {
			this.message2 = this.message2 + "Hinweise zum Datenschutz\n";
			this.message2 = this.message2 + "[ ] ";
			this.message2 = this.message2 + getResources().getString(R.string.fahrzeuganfrage_dateschutz_clickRow3);
			this.message2 = this.message2 + "\n\n";
		}
		
		return this.message2;
	}
}
