/*
 * Collects a rating form of twelve star bars (four areas by three criteria), two free-text fields,
 * four contact fields and a consent toggle, and posts it as an HTML mail body. onCreate binds the
 * views, scales the header image and adjusts bar margins on narrow screens. onClick resets the
 * form, flips the consent flag or starts a send. Sending runs in the inner AsyncTask:
 * reviewSendMail has createHTMLMessage fill emailMessage, posts it and stores the reply in
 * resultString, then onPostExecute closes the progress dialog and reports the outcome. These
 * fields carry state between the steps, so the message must be built before the post reads
 * emailMessage.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.bewertung;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.BMWZuerichBmwMotorradActivity;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.R;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.ResultSendMail;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

/**
 * The activity is its own click listener for the reset button, the send button and the consent
 * table row.
 */
public class Review extends Activity implements OnClickListener {

	/* ImageView */
	private ImageView iv_keyvisual;

	/* Ratings */
	private RatingBar ratingBarAllgemeinFreundlichkeit;
	private RatingBar ratingBarAllgemeinAtmosphaere;
	private RatingBar ratingBarAllgemeinQualitaet;

	private RatingBar ratingBarServiceFreundlichkeit;
	private RatingBar ratingBarServiceAtmosphaere;
	private RatingBar ratingBarServiceQualitaet;

	private RatingBar ratingBarVerkaufFreundlichkeit;
	private RatingBar ratingBarVerkaufAtmosphaere;
	private RatingBar ratingBarVerkaufQualitaet;

	private RatingBar ratingBarWerkstattFreundlichkeit;
	private RatingBar ratingBarWerkstattAtmosphaere;
	private RatingBar ratingBarWerkstattQualitaet;

	/* EditText Meinung & vorgang */
	private EditText et_meinung;
	private EditText et_vorgang;

	/* EditText personliche Angaben */
	private EditText et_vorname;
	private EditText et_nachname;
	private EditText et_Telefon;
	private EditText et_Email;

	/* Button */
	private Button btnReset;
	private Button btnSend;
	private ScrollView svBewertung;

	/* datenschutz */
	private ImageView ivDatenschutz;
	/**
	 * Consent state mirrored by the checkbox image; false at start and after a reset, flipped by
	 * each tap on tr_datenschutz, and written into the mail as [X] or [ ].
	 */
	private boolean datenschutz;
	private TableRow tr_datenschutz;

	/* Dialog */
	private ProgressDialog progressDialog;

	/* Email */
	private ResultSendMail resultSendMail;
	/**
	 * Raw reply from the post, set on the background thread in reviewSendMail and read in
	 * onPostExecute after doInBackground returns, so it holds the reply of the latest send.
	 */
	private String resultString;
	/**
	 * HTML body rebuilt by createHTMLMessage on each send; its first assignment replaces any
	 * earlier content.
	 */
	private String emailMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The custom title feature has to be requested before setContentView adds content, which
		// is why this call comes first and the title layout is applied only afterwards.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bewertung);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 	R.layout.custom_title2);
		}

		// Iamges
		iv_keyvisual = (ImageView) findViewById(R.id.bewertung_kv);
		Drawable drawableKV = getResources().getDrawable(R.drawable.company_rating_keyvisual_bmw);
		// The cast assumes the resource decodes to a BitmapDrawable; any other drawable type would
		// throw ClassCastException here.
		Bitmap bitmapKV = ((BitmapDrawable) drawableKV).getBitmap();
		// Scales to the full display width with height width / 2.78, truncated by the int cast; on
		// a 480 px wide display that is 480 / 2.78 ≈ 172.66, giving 480 x 172. The final true asks
		// for filtered scaling.
		bitmapKV = Bitmap.createScaledBitmap(	bitmapKV,
												BMWZuerichBmwMotorradActivity.displayWidth(),
												(int) (BMWZuerichBmwMotorradActivity.displayWidth() / 2.78),
												true);
		iv_keyvisual.setImageBitmap(bitmapKV);

		/* RatingsBars referenzieren */
		ratingBarAllgemeinFreundlichkeit = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_allgemein_freundlichkeit);
		ratingBarAllgemeinAtmosphaere = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_allgemein_atmosphaere);
		ratingBarAllgemeinQualitaet = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_allgemein_qualitaet);

		ratingBarVerkaufFreundlichkeit = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_verkauf_freundlichkeit);
		ratingBarVerkaufAtmosphaere = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_verkauf_atmosphaere);
		ratingBarVerkaufQualitaet = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_verkauf_qualitaet);

		ratingBarServiceFreundlichkeit = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_service_freundlichkeit);
		ratingBarServiceAtmosphaere = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_service_atmosphaere);
		ratingBarServiceQualitaet = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_service_qualitaet);

		ratingBarWerkstattFreundlichkeit = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_werkstatt_freundlichkeit);
		ratingBarWerkstattAtmosphaere = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_werkstatt_atmosphaere);
		ratingBarWerkstattQualitaet = (RatingBar) findViewById(R.id.ratingBarReview_bewertung_werkstatt_qualitaet);

		/* EditText Meinung referenzieren */
		et_meinung = (EditText) findViewById(R.id.editText_bewertung_meinung);

		/* Editttext vorgang */
		et_vorgang = (EditText) findViewById(R.id.editText_bewertung_vorgang);

		/* Button referenzieren */
		btnReset = (Button) findViewById(R.id.button_bewertung_reset);
		// Both buttons and the consent row share this activity as listener, so onClick tells them
		// apart by comparing references.
		btnReset.setOnClickListener(this);
		btnSend = (Button) findViewById(R.id.button_bewertung_anfrageSenden);
		btnSend.setOnClickListener(this);

		/* ScrollView referenzieren */
		svBewertung = (ScrollView) findViewById(R.id.scrollViewBewertung);

		/* EditText personliche Angaben */
		et_vorname = (EditText) findViewById(R.id.editText_bewertung_pers_angaben_vorname);
		et_nachname = (EditText) findViewById(R.id.editText_bewertung_pers_angaben_name);
		et_Telefon = (EditText) findViewById(R.id.editText_bewertung_pers_angaben_tel);
		et_Email = (EditText) findViewById(R.id.editText_bewertung_pers_angaben_email);

		/* datenschutz */
		ivDatenschutz = (ImageView) findViewById(R.id.imageView_bewertung_datenschutz);
		// Consent starts unchecked on every creation of the activity; nothing is read back from
		// savedInstanceState.
		datenschutz = false;
		tr_datenschutz = (TableRow) findViewById(R.id.tableRow1_bewertung_datenschutz);
		tr_datenschutz.setOnClickListener(this);

		// *** MArgins ***
		LinearLayout.LayoutParams params1;
		LinearLayout.LayoutParams params2;
		LinearLayout.LayoutParams params3;
		// Three separate parameter objects, one per column, each then shared by the four bars of
		// that column, so changing one object later moves all four bars.
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		int screenWidth = BMWZuerichBmwMotorradActivity.displayWidth();

		// Margins are changed only at a display width of 480 or less; on wider screens the bars
		// keep the layout parameters from the layout resource.
		if (screenWidth <= 480) {
			// Left margins are in pixels as passed to setMargins; the negative values pull the
			// first and second columns left, while the third column is pushed right by 24.
			params1.setMargins(-37, 0, 0, 0);
			ratingBarAllgemeinFreundlichkeit.setLayoutParams(params1);
			ratingBarServiceFreundlichkeit.setLayoutParams(params1);
			ratingBarWerkstattFreundlichkeit.setLayoutParams(params1);
			ratingBarVerkaufFreundlichkeit.setLayoutParams(params1);

			params2.setMargins(-15, 0, 0, 0);
			ratingBarAllgemeinAtmosphaere.setLayoutParams(params2);
			ratingBarVerkaufAtmosphaere.setLayoutParams(params2);
			ratingBarServiceAtmosphaere.setLayoutParams(params2);
			ratingBarWerkstattAtmosphaere.setLayoutParams(params2);

			params3.setMargins(24, 0, 0, 0);
			ratingBarAllgemeinQualitaet.setLayoutParams(params3);
			ratingBarVerkaufQualitaet.setLayoutParams(params3);
			ratingBarServiceQualitaet.setLayoutParams(params3);
			ratingBarWerkstattQualitaet.setLayoutParams(params3);
		}
	}

	/**
	 * Three independent checks rather than else-if; since the compared views are distinct objects,
	 * one click matches at most one branch.
	 */
	@Override
	public void onClick(View v) {
		// Setting every bar to 0 means createHTMLMessage would report each criterion as "nicht
		// bewertet" for a freshly reset form.
		if (v == btnReset) {
			// Sterne zurück setzen
			ratingBarAllgemeinFreundlichkeit.setRating(0);
			ratingBarAllgemeinQualitaet.setRating(0);
			ratingBarAllgemeinAtmosphaere.setRating(0);

			ratingBarVerkaufFreundlichkeit.setRating(0);
			ratingBarVerkaufQualitaet.setRating(0);
			ratingBarVerkaufAtmosphaere.setRating(0);

			ratingBarServiceFreundlichkeit.setRating(0);
			ratingBarServiceQualitaet.setRating(0);
			ratingBarServiceAtmosphaere.setRating(0);

			ratingBarWerkstattFreundlichkeit.setRating(0);
			ratingBarWerkstattQualitaet.setRating(0);
			ratingBarWerkstattAtmosphaere.setRating(0);

			// Texte Löschen
			et_meinung.setText("");
			et_vorgang.setText("");
			et_vorname.setText("");
			// Hints are reassigned along with clearing the text, so the fields show their
			// placeholder labels again.
			et_vorname.setHint("Vorname");
			et_nachname.setText("");
			et_nachname.setHint("Name");
			et_Telefon.setText("");
			et_Telefon.setHint("Telefon");
			et_Email.setText("");
			et_Email.setHint("E-Mail");

			// Focus lösen
			et_meinung.clearFocus();
			// Focus is cleared from all six text fields so none keeps the cursor after the reset.
			et_vorgang.clearFocus();
			et_vorname.clearFocus();
			et_nachname.clearFocus();
			et_Telefon.clearFocus();
			et_Email.clearFocus();

			// ScrollView
			svBewertung.scrollTo(0, 0);

			// Datenschutz
			ivDatenschutz.setImageResource(R.drawable.checkbox);
			// The flag is reset together with its image so the two stay in step.
			datenschutz = false;
		}

		if (v == tr_datenschutz) {
			System.out.println("cick");
			// An unchecked state becomes checked with the ticked image and a checked one reverts;
			// image and flag are always changed together.
			if (datenschutz != true) {
				System.out.println("datenschutz: " + datenschutz);
				ivDatenschutz.setImageResource(R.drawable.checkbox_check);
				datenschutz = true;
			} else {
				ivDatenschutz.setImageResource(R.drawable.checkbox);
				datenschutz = false;
			}
		}

		if (v == btnSend) {

			// Indeterminate dialog with an empty title, shown on the UI thread before the task
			// starts; onPostExecute dismisses it through this field.
			progressDialog = ProgressDialog.show(this, "", "Bitte warten...",
					true);

			// execute() passes no parameters, so doInBackground gets an empty array and all form
			// data is read from the fields instead.
			new ReviewSendMail().execute();
		}

	}

	/**
	 * Runs on the AsyncTask's background thread. The message has to be built first because
	 * postSendMailReview receives emailMessage as it stands at the call; whatever the post returns
	 * lands in resultString.
	 */
	public void reviewSendMail() {
		// MAil senden
		HttpPostMessage httpPostMessage = new HttpPostMessage();

		// email message erstellen
		createHTMLMessage();
		// anfrage abschicken
		resultString = httpPostMessage.postSendMailReview(emailMessage);

	}

	/**
	 * Builds the body as a series of tables: four rating blocks, opinion, service used, personal
	 * data and consent. Each rating cell shows getRating() followed by " / 5.0", so 3.5 stars give
	 * "3.5 / 5.0" and 4 stars "4.0 / 5.0", while a rating of 0 gives "nicht bewertet".
	 */
	public void createHTMLMessage() {

		emailMessage = "<p><strong> Allgemein</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		// freundlichkeit
		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">Freundlichkeit</td><td width=\"50%\">";
		// getRating() returns a float, so even whole stars print with one decimal; only strictly
		// positive ratings count as given.
		if (ratingBarAllgemeinFreundlichkeit.getRating() > 0) {
			emailMessage += ratingBarAllgemeinFreundlichkeit.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// atmosphaere
		emailMessage += "<tr><td>Atmosphäre</td><td>";
		if (ratingBarAllgemeinAtmosphaere.getRating() > 0) {
			emailMessage += ratingBarAllgemeinAtmosphaere.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// qualitaet
		emailMessage += "<tr><td>Qualität</td><td>";
		if (ratingBarAllgemeinQualitaet.getRating() > 0) {
			emailMessage += ratingBarAllgemeinQualitaet.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr></table>";

		// Each area repeats the same three criteria in the same order, so the four blocks differ
		// only in heading and bar fields.
		emailMessage += "<p><strong>Verkauf</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		// freundlichkeit
		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">Freundlichkeit</td><td width=\"50%\">";
		if (ratingBarVerkaufFreundlichkeit.getRating() > 0) {
			emailMessage += ratingBarVerkaufFreundlichkeit.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// atmosphaere
		emailMessage += "<tr><td>Atmosphäre</td><td>";
		if (ratingBarVerkaufAtmosphaere.getRating() > 0) {
			emailMessage += ratingBarVerkaufAtmosphaere.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// qualitaet
		emailMessage += "<tr><td>Qualität</td><td>";
		if (ratingBarVerkaufQualitaet.getRating() > 0) {
			emailMessage += ratingBarVerkaufQualitaet.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr></table>";

		emailMessage += "<p><strong>Service</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		// freundlichkeit
		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">Freundlichkeit</td><td width=\"50%\">";
		if (ratingBarServiceFreundlichkeit.getRating() > 0) {
			emailMessage += ratingBarServiceFreundlichkeit.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// atmosphaere
		emailMessage += "<tr><td>Atmosphäre</td><td>";
		if (ratingBarServiceAtmosphaere.getRating() > 0) {
			emailMessage += ratingBarServiceAtmosphaere.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// qualitaet
		emailMessage += "<tr><td>Qualität</td><td>";
		if (ratingBarServiceQualitaet.getRating() > 0) {
			emailMessage += ratingBarServiceQualitaet.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr></table>";

		emailMessage += "<p><strong>Werkstatt</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		// freundlichkeit
		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">Freundlichkeit</td><td width=\"50%\">";
		if (ratingBarWerkstattFreundlichkeit.getRating() > 0) {
			emailMessage += ratingBarWerkstattFreundlichkeit.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// atmosphaere
		emailMessage += "<tr><td>Atmosphäre</td><td>";
		if (ratingBarWerkstattAtmosphaere.getRating() > 0) {
			emailMessage += ratingBarWerkstattAtmosphaere.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr>";
		// qualitaet
		emailMessage += "<tr><td>Qualität</td><td>";
		if (ratingBarWerkstattQualitaet.getRating() > 0) {
			emailMessage += ratingBarWerkstattQualitaet.getRating()
					+ " / 5.0";
		} else {
			emailMessage += "nicht bewertet";
		}
		emailMessage += "</td></tr></table>";

		emailMessage += "<p><strong>Ihre Meinung</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		emailMessage += "<tr>";
		emailMessage += "<td width=\"100%\">";
		// Typed text goes through TextUtils.htmlEncode, which escapes characters such as <, >, &
		// and quotes so they appear as text in the HTML; the numeric ratings are inserted without
		// escaping. Empty text becomes "keine Angabe".
		if (et_meinung.getText().length() > 0) {
			emailMessage += TextUtils.htmlEncode(et_meinung.getText().toString());
		} else {
			emailMessage += "keine Angabe";
		}
		emailMessage += "</tr>";
		emailMessage += "</table>";

		emailMessage += "<p><strong>Genutzte Leistung</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		emailMessage += "<tr>";
		emailMessage += "<td width=\"100%\">";
		if (et_vorgang.getText().length() > 0) {
			emailMessage += TextUtils.htmlEncode(et_vorgang.getText().toString());
		} else {
			emailMessage += "keine Angabe";
		}
		emailMessage += "</tr>";
		emailMessage += "</table>";

		emailMessage += "<p><strong>Persönliche Daten</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\">";
		emailMessage += "<tr>";
		// Contact rows use "-" for an empty field instead of "keine Angabe".
		emailMessage += "<td width=\"50%\">Vorname<td width=\"50%\">";
		if (et_vorname.getText().length() > 0) {
			emailMessage += TextUtils.htmlEncode(et_vorname.getText().toString());
		} else {
			emailMessage += "-";
		}
		emailMessage += "</tr>";

		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">Nachname<td width=\"50%\">";
		if (et_nachname.getText().length() > 0) {
			emailMessage += TextUtils.htmlEncode(et_nachname.getText().toString());
		} else {
			emailMessage += "-";
		}
		emailMessage += "</tr>";

		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">Telefon<td width=\"50%\">";
		if (et_Telefon.getText().length() > 0) {
			emailMessage += TextUtils.htmlEncode(et_Telefon.getText().toString());
		} else {
			emailMessage += "-";
		}
		emailMessage += "</tr>";

		emailMessage += "<tr>";
		emailMessage += "<td width=\"50%\">E-Mail<td width=\"50%\">";
		if (et_Email.getText().length() > 0) {
			emailMessage += TextUtils.htmlEncode(et_Email.getText().toString());
		} else {
			emailMessage += "-";
		}
		emailMessage += "</tr>";
		emailMessage += "</table>";

		emailMessage += "<p><strong>Datenschutz</strong></p>";
		emailMessage += "<table border=\"1\" width=\"100%\"><tr>";
		// The consent value is only reported in the mail; sending goes ahead whether or not the
		// box is ticked.
		if (datenschutz) {
			emailMessage += "<td width=\"5%\">[X]</td>";
		} else {
			emailMessage += "<td width=\"5%\">[ ]</td>";
		}
		emailMessage += "<td width=\"95%\">";
		// The string resource fills the wide cell beside the checkbox mark.
		emailMessage += this.getResources().getString(R.string.cleverRepair_text2);
		emailMessage += "</td></tr></table>";

	}

	/**
	 * No progress updates are published, and doInBackground ignores its String arguments.
	 */
	private class ReviewSendMail extends AsyncTask<String, Void, Void> {

		protected Void doInBackground(String... arg0) {
			// Builds and posts the message, leaving the reply in resultString for onPostExecute.
			reviewSendMail();
			
			// Tracking
			String goalTitle = "\"Bewerten Sie uns\" versendet";
			String track = "bmwmotzuerichrompanyrating";
			// The literal is already lower case, so toLowerCase leaves it unchanged.
			track = track.toLowerCase();
			// The goal is tracked after the post returns, whatever its result, still on the
			// background thread.
			TrackingManager.trackGoal(goalTitle, track);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the UI thread once doInBackground finishes, which is why the
			// dialog is dismissed and the toast shown here.
			super.onPostExecute(result);

			// dismiss dialog
			progressDialog.dismiss();

			// result pruefen
			resultSendMail = new ResultSendMail();
			// ResultSendMail.decode interprets the raw reply; the success toast appears exactly
			// when the decoded value equals the string "false", and any other value gives the
			// error toast.
			if (resultSendMail.decode(resultString).equals("false")) {
				// erfolgreich
				Toast toast = Toast.makeText(Review.this,
						"Anfrage erfolgreich versendet", Toast.LENGTH_LONG);
				toast.show();
			} else {
				// Both outcomes use LENGTH_LONG and leave the form filled in, so the user can send
				// again without retyping.
				Toast toast = Toast.makeText(Review.this,
						"Fehler beim Versenden der Anfrage", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	}

}
