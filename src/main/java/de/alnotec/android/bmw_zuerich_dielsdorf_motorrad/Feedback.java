/*
 * Collects free-text feedback and a required e-mail address and posts them together with device
 * and app details in the background. Tapping send starts SendFeedback only when the e-mail field
 * is non-empty; reset clears both fields. SendFeedback shows a progress dialog, calls sendFeedback
 * off the main thread, then dismisses the dialog and reports the decoded result. A separate task
 * records a page view when the screen opens.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.http.HttpPostMessage;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.settings.TrackingManager;

public class Feedback extends Activity implements View.OnClickListener {

    private EditText et_feedback;
    private EditText et_email;
    private Button btn_senden;
    private Button btn_reset;
    private String message;

    // HttpPost
    private String appName;
    private ProgressDialog progressDialog;
    private final ResultSendMail resultSendMail = new ResultSendMail();
    private String resultString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // custom title
        boolean titleCheck = this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.feedbackformular);
        if (titleCheck)
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title2);

        // The page view is recorded on a background task so the tracking call does not run on the
        // main thread.
        new TrackPageView().execute(); // tracking

        // Senden-/ Reset-Button
        btn_senden = (Button) findViewById(R.id.button_feedback_anfrageSenden);
        btn_senden.setOnClickListener(this);
        btn_reset = (Button) findViewById(R.id.button_feedback_reset);
        btn_reset.setOnClickListener(this);

        // Formularfelder
        et_email = (EditText) findViewById(R.id.textView_feedback_eMail_text);
        et_feedback = (EditText) findViewById(R.id.textView_feedback_feedback_text);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_senden) {
            // Only the e-mail is required; with empty feedback text the message carries just the
            // device details.
            if (et_email.getText().toString().length() > 0) {
                new SendFeedback().execute();
            } else {
                Toast toast = Toast.makeText(
                        this,
                        this.getResources().getString(R.string.alle_pflichtfelder_ausfuellen),
                        Toast.LENGTH_SHORT
                );
                toast.show();
            }
        }
        if (v == btn_reset) {
            et_email.setText("");
            // Puts back the placeholder text after the field is cleared.
            et_email.setHint("Ihre E-Mail");
            et_feedback.setText("");
        }
    }

    /**
     * Runs on SendFeedback's background thread. It builds the message first, which also fills
     * appName, then records the goal, then posts and keeps the raw reply in resultString for
     * onPostExecute. The goal is recorded before the post, whatever the post returns.
     */
    public void sendFeedback() {
        String message = createFeedbackMessage();
        String goalName = "Feedbackformular versendet";
        // The goal id is lowercased at runtime before it is passed on.
        String goalId = "BMWMotZuerichFeedback".toLowerCase();
        TrackingManager.trackGoal(goalName, goalId);
        HttpPostMessage httpPostMessage = new HttpPostMessage();
        resultString = httpPostMessage.postSendFeedback(message, appName, et_email.getText().toString());
    }

    /**
     * Feedbackmessage erstellen
     *
     * @return String($message): Message für diverse Mails
     */
    public String createFeedbackMessage() {
        appName = this.getResources().getString(R.string.app_name_app);
        String androidOS = Build.VERSION.RELEASE;
        String phoneManufacturer = Build.MANUFACTURER;
        String phoneModell = Build.PRODUCT;

        String pkg = getPackageName();
        // Stays "?" when the package lookup throws, so the message always has a version entry.
        String appVersion = "?";

        try {
            appVersion = getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Can not do anything...
        }

        // Resetting the field keeps repeated sends from appending to the previous text.
        message = ""; // reset message
        if (et_feedback.getText().toString().length() > 0) {
            // Only the user's feedback is HTML-escaped; the device values are inserted as they
            // are. An example result is "Feedback: <br>Hi<br><br>Geräteinformationen: <br>…".
            message += "Feedback: <br>" + TextUtils.htmlEncode(et_feedback.getText().toString()) + "<br><br>";
        }

        message += "Geräteinformationen: <br>";
        message += "Androidversion: " + androidOS + "<br>";
        message += "Smartphone: " + phoneManufacturer + " ";
        message += phoneModell + "<br>";
        message += "App Version: " + appVersion;
        return message;
    }

    /**
     * Hilfsklasse für den HttpPost des Feedbacks. Daten übertragen.
     */
    private class SendFeedback extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background work starts; true makes the progress
            // indeterminate.
            progressDialog = ProgressDialog.show(Feedback.this, "", "Bitte warten...", true);
        }

        @Override
        protected Void doInBackground(String... params) {
            sendFeedback();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            // As in the vehicle inquiry, a decoded "false" counts as success and anything else as
            // failure.
            if (resultSendMail.decode(resultString).equals("false")) {
                Toast toast = Toast.makeText(
                        Feedback.this,
                        "Feedback erfolgreich gesendet.",
                        Toast.LENGTH_SHORT
                );
                toast.show();
            } else {
                Toast toast = Toast.makeText(
                        Feedback.this,
                        "Feedback konnte nicht versandt werden",
                        Toast.LENGTH_SHORT
                );
                toast.show();
            }
        }
    }

    /**
     * Sends one page-view record with fixed page and site labels off the main thread.
     */
    private class TrackPageView extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            TrackingManager.trackPageView(
                    "Seitenaufruf- Informationen/Feedback per E-Mail",
                    "Beispiel Zweiradhaus Nordstadt",
                    "Informationen/Feedback per E-Mail"
            );
            return null;
        }

    }

}
