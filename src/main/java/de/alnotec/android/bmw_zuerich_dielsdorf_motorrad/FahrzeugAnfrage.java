/*
 * Shows an inquiry form for one vehicle, whose picture, names, price and numbers arrive as intent
 * extras, and sends the filled-in request in the background. onCreate binds the views, refills
 * name, phone and e-mail from private preferences, and decodes the Base64 picture. Tapping the
 * salutation opens a two-item chooser. Tapping send checks the three required fields, copies them
 * into fields and starts SendMail. SendMail runs sendMail, which builds an HTML text and a plain
 * lead text and posts both. Then, on the main thread, it reads resultString and, on success, saves
 * the contact data back to the preferences.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

public class FahrzeugAnfrage extends Activity implements View.OnClickListener {

    private TextView tv_anrede;

    private EditText et_editText_anmerkungen_fahrzeuganfrage;
    private EditText et_name;
    private EditText et_telefon;
    private EditText et_email;

    private CheckBox cb_infos;
    private CheckBox cb_probefahrt;
    private CheckBox cb_finanzierung;
    private CheckBox cb_inzahlungnahme;
    private CheckBox cb_datenschutz;

    private Button senden;
    private ImageView iv_picture;
    private TextView tv_headline;
    private TextView tv_carName;

    /**
     * Dialog entries; the index the dialog reports picks the text that replaces the salutation
     * label.
     */
    private final CharSequence[] items_anrede = {"Frau", "Herr"};

    /**
     * Holds the last contact data under kontaktName, kontaktTelefon and kontaktEmail; read in
     * onCreate and written only after a send counted as successful.
     */
    private SharedPreferences settings;

    /**
     * Copied from the edit texts on the main thread before SendMail starts, so the background post
     * and onPostExecute use the values from the tap that triggered the send.
     */
    private String email;
    private String name;
    private String telefon;
    private String carNumber;
    private String message;
    private String message2;
    private Bitmap bm;

    private HttpPostMessage httpPostMessage;

    /**
     * Written by sendMail on the background thread and read in onPostExecute, which runs only
     * after doInBackground has returned.
     */
    private String resultString;
    private final ResultSendMail resultSendMail = new ResultSendMail();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // custom title
        boolean titleCheck = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fahrzeug_anfrage);
        if (titleCheck)
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);
        settings = getPreferences(MODE_PRIVATE); // Cookie
        httpPostMessage = new HttpPostMessage();
        // Headline
        tv_headline = (TextView) findViewById(R.id.textView_headline_fahrzeugAnfrage);
        tv_headline.setText(this.getResources().getString(R.string.fahrzeuganfrage_headline));
        // Fahrzeugdaten
        iv_picture = (ImageView) findViewById(R.id.imageView_fahrzeugAnfrage);
        tv_carName = (TextView) findViewById(R.id.textView_carName_fahrzeugAnfrage);
        Typeface cFont = Typeface.createFromAsset(getAssets(), "fonts/AudiType-ExtendedBold_03.ttf");
        tv_carName.setTypeface(cFont);
        // Persönliche Angaben
        tv_anrede = (TextView) findViewById(R.id.textView_persAngaben_anrede_text);
        tv_anrede.setOnClickListener(this);
        et_editText_anmerkungen_fahrzeuganfrage = (EditText) findViewById(R.id.editText_anmerkungen_fahrzeuganfrage);
        et_name = (EditText) findViewById(R.id.editText_persAngaben_name);
        // Cookie Für Name
        if (settings.getString("kontaktName", "").length() > 0) {
            et_name.setText(settings.getString("kontaktName", ""));
        }
        et_telefon = (EditText) findViewById(R.id.editText_persAngaben_telefon);
        // Cookie Für Telefon
        if (settings.getString("kontaktTelefon", "").length() > 0) {
            et_telefon.setText(settings.getString("kontaktTelefon", ""));
        }
        et_email = (EditText) findViewById(R.id.editText_persAngaben_email);
        // Cookie Für E-Mail
        if (settings.getString("kontaktEmail", "").length() > 0) {
            et_email.setText(settings.getString("kontaktEmail", ""));
        }
        // Checkbox
        cb_infos = (CheckBox) findViewById(R.id.checkbox_informationen_fahrzeuganfrage);
        cb_probefahrt = (CheckBox) findViewById(R.id.checkbox_probefahrt_fahrzeuganfrage);
        cb_finanzierung = (CheckBox) findViewById(R.id.checkbox_finanzierung_fahrzeuganfrage);
        cb_inzahlungnahme = (CheckBox) findViewById(R.id.checkbox_inzahlungnahme_fahrzeuganfrage);
        cb_datenschutz = (CheckBox) findViewById(R.id.checkbox_datenschutz_fahrzeuganfrage);
        // Senden Button
        senden = (Button) findViewById(R.id.button_senden_fahrzeuganfrage);
        // MULTIPLY darkens the button's own background with a gray tint instead of replacing it.
        senden.getBackground().setColorFilter(0xFF606060, PorterDuff.Mode.MULTIPLY);
        senden.setTypeface(cFont);
        senden.setOnClickListener(this);
        // Get Picture from intent String
        String pictureString = this.getIntent().getStringExtra("picture");
        // The picture extra holds Base64-encoded image bytes; decodeByteArray turns them into the
        // bitmap shown above the vehicle name.
        byte[] decodedString = Base64.decode(pictureString, Base64.DEFAULT);
        bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        iv_picture.setImageBitmap(bm);
        // String.valueOf and append turn a missing extra into the text "null", so manufacturer
        // "X", model "Y" and no modelExtension give "X Y null".
        tv_carName.setText(new StringBuilder(
                String.valueOf(this.getIntent().getStringExtra("manufacturer")))
                .append(" ")
                .append(this.getIntent().getStringExtra("model"))
                .append(" ")
                .append(this.getIntent().getStringExtra("modelExtension"))
                .toString()
        );
    }

    @Override
    public void onClick(View v) {
        // Anrede
        if (v == tv_anrede) {
            AlertDialog.Builder builder = new AlertDialog.Builder(FahrzeugAnfrage.this);
            builder.setTitle(this.getResources().getString(R.string.anrede));
            builder.setItems(items_anrede, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    tv_anrede.setText(items_anrede[item]);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        // Senden
        if (v == senden) {
            // Checkt ob die Pflichtfelder gefüllt sind
            if (et_name.getText().length() != 0 && et_telefon.getText().length() != 0 && et_email.getText().length() != 0) {
                // Felder werden in die Variablen gespeichert, damit sie in der AsyncTask benutzt werden können.
                email = et_email.getText().toString();
                name = et_name.getText().toString();
                telefon = et_telefon.getText().toString();
                // A missing vehicleId extra falls back to -1, so carNumber becomes "-1".
                carNumber = String.valueOf(this.getIntent().getIntExtra("vehicleId", -1));
                // A new task instance is created for every send because an AsyncTask can be
                // executed only once.
                new SendMail().execute();
            } else {
                Toast toast = Toast.makeText(this, this.getResources().getString(R.string.alle_pflichtfelder_ausfuellen), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Html Mail erstellen
     *
     * @return String $message: E-Mail Text als String
     */
    public String createHtmlMessage() {
        // Builds the mail in the field message in a fixed order: vehicle block, a list of the
        // checked wishes (an empty list when none is checked), optional remarks, contact data,
        // then the consent block. Every intent and user value passes through escapeHtml first.
        message = "<html><head><title>(Android) Fahrzeuganfrage</title>" +
                "<style type='text/css'>body {font-family: Arial}</style>" +
                "</head><body>";
        message += "<p>Ein Kunde wünscht Informationen zu folgendem Fahrzeug:</p>";
        message += "<p>Fzg-Nr." + escapeHtml(this.getIntent().getStringExtra("carNumber")) + "<br />";
        message += escapeHtml(this.getIntent().getStringExtra("manufacturer")) + " ";
        message += escapeHtml(this.getIntent().getStringExtra("model")) + " ";
        message += escapeHtml(this.getIntent().getStringExtra("modelExtension")) + "<br />";
        message += "Preis: " + escapeHtml(this.getIntent().getStringExtra("price")) + " €" + "</p>";
        message += "<ul>";
        if (cb_infos.isChecked())
            message += "<li>Kunde wünscht weitere Informationen</li>";
        if (cb_probefahrt.isChecked())
            message += "<li>Kunde wünscht Probefahrt</li>";
        if (cb_finanzierung.isChecked())
            message += "<li>Kunde wünscht ein individuelles Finanzierungs-/Leasingangebot</li>";
        if (cb_inzahlungnahme.isChecked())
            message += "<li>Kunde wünscht die Inzahlungnahme eines Altfahrzeugs</li>";
        message += "</ul>";

        if (et_editText_anmerkungen_fahrzeuganfrage.getText().length() > 0) {
            // The line break comes from the br tag; the newline only formats the source text.
            message += "<p>Anmerkungen:\n<br />";
            message += escapeHtml(et_editText_anmerkungen_fahrzeuganfrage.getText().toString()) + "</p>";
        }
        message += "<p>Kundenname: " + escapeHtml(et_name.getText().toString()) + "</p>";
        message += "<p>Telefon: " + escapeHtml(et_telefon.getText().toString()) + "</p>";
        message += "<p>E-Mail: " + escapeHtml(et_email.getText().toString()) + "</p><br><br>";
        // Exactly one consent paragraph is added: marked [X] on a green background when the box is
        // checked, or [ ] on a red background when it is not.
        if (cb_datenschutz.isChecked()) {
            message += "<strong>Hinweise zum Datenschutz</strong><br>";
            message += "<p style='font-size: 14px; font-weight: bold; background-color: #6F6'>[X] Ich bin damit einverstanden, dass meine hier angegebenen personenbezogenen Daten zum Zwecke der schriftlichen Kundenbetreuung (z.B. Einladungen zu exklusiven Veranstaltungen, Informationen über neue Produkte und Dienstleistungen, Versendung von Kundenmagazinen) sowie zur Marktforschung verarbeitet werden.</body>";
        }
        if (!cb_datenschutz.isChecked()) {
            message += "<strong>Hinweise zum Datenschutz</strong><br>";
            message += "<p style='font-size: 14px; font-weight: bold; background-color: #FF0000'>[ ] Ich bin damit einverstanden, dass meine hier angegebenen personenbezogenen Daten zum Zwecke der schriftlichen Kundenbetreuung (z.B. Einladungen zu exklusiven Veranstaltungen, Informationen über neue Produkte und Dienstleistungen, Versendung von Kundenmagazinen) sowie zur Marktforschung verarbeitet werden.</body>";
        }
        return message;
    }

    private static String escapeHtml(String text) {
        // String.valueOf turns null into "null" before htmlEncode, so a missing extra shows as
        // that word; "A&B <x>" becomes "A&amp;B &lt;x&gt;".
        return TextUtils.htmlEncode(String.valueOf(text));
    }

    /**
     * E-Mail Text erstellen für die Lead Mail
     *
     * @return String $message2
     */
    public String createMessageLead() {
        message2 = "(Android) Fahrzeuganfrage\n\n";
        message2 += "Ein Kunde wünscht Informationen zu folgendem Fahrzeug:\n";
        message2 += "Fzg-Nr." + this.getIntent().getStringExtra("carNumber") + "\n";
        message2 += this.getIntent().getStringExtra("manufacturer") + " ";
        message2 += this.getIntent().getStringExtra("model") + " ";
        message2 += this.getIntent().getStringExtra("modelExtension") + "\n";
        message2 += "Preis: " + this.getIntent().getStringExtra("price") + " €" + "\n\n";
        if (cb_infos.isChecked())
            message2 += "Kunde wünscht weitere Informationen\n";
        if (cb_probefahrt.isChecked())
            message2 += "Kunde wünscht Probefahrt\n";
        if (cb_finanzierung.isChecked())
            message2 += "Kunde wünscht ein individuelles Finanzierungs-/Leasingangebot\n";
        if (cb_inzahlungnahme.isChecked())
            message2 += "Kunde wünscht die Inzahlungnahme eines Altfahrzeugs\n";
        if (et_editText_anmerkungen_fahrzeuganfrage.getText().length() > 0) {
            message2 += "Anmerkungen:\n\n";
            message2 += et_editText_anmerkungen_fahrzeuganfrage.getText().toString() + "\n\n";
        }
        if (cb_datenschutz.isChecked()) {
            message2 += "Hinweise zum Datenschutz\n";
            message2 += "Ich bin damit einverstanden, dass meine hier angegebenen personenbezogenen Daten zum Zwecke der schriftlichen Kundenbetreuung (z.B. Einladungen zu exklusiven Veranstaltungen, Informationen über neue Produkte und Dienstleistungen, Versendung von Kundenmagazinen) sowie zur Marktforschung verarbeitet werden.";
        }
        return message2;
    }

    /**
     * Called from SendMail.doInBackground. It rebuilds both texts from the current view state,
     * posts them with the contact fields, carNumber, the kontaktEmail extra and three false flags,
     * and stores the reply in resultString. It then records the vehicle name, joined by spaces, as
     * tracked content.
     */
    public void sendMail() {
        // Mail Kunde
        String messageHtml = this.createHtmlMessage();
        // Mail Lead
        String messageLead = this.createMessageLead();
        resultString = httpPostMessage.postSendMailFahrzeugAnfrage(
                messageHtml,
                messageLead,
                email,
                name,
                telefon,
                carNumber,
                this.getIntent().getStringExtra("kontaktEmail"),
                false,
                false,
                false
        );
        TrackingManager.trackVehicleContent(
                this.getIntent().getStringExtra("manufacturer") + " " +
                        this.getIntent().getStringExtra("model") + " " +
                        this.getIntent().getStringExtra("modelExtension")
        );
    }

    /**
     * sendMail mit HttpPostMessage senden.
     */
    private class SendMail extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            sendMail();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Anfrage wurde versendet
            if (resultSendMail.decode(resultString).equals("false")) {
                // Cookie wird gespeichert für die letzte verwendeten Daten
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("kontaktName", name);
                editor.putString("kontaktTelefon", telefon);
                editor.putString("kontaktEmail", email);
                // commit writes synchronously, so the saved values are in place before the toast
                // appears.
                editor.commit();
                Toast toast = Toast.makeText(
                        FahrzeugAnfrage.this,
                        getResources().getString(R.string.fahrzeuganfrage_erfolgreich),
                        Toast.LENGTH_SHORT
                );
                toast.show();
            } else {
                Toast toast = Toast.makeText(
                        FahrzeugAnfrage.this,
                        getResources().getString(R.string.fahrzeuganfrage_nicht_erfolgreich),
                        Toast.LENGTH_SHORT
                );
                toast.show();
            }
        }
    }

}
