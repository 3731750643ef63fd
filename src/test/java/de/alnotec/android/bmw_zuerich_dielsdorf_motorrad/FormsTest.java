/*
 * Drives the three mail forms through their real screens, each started from the main menu. The
 * test clicks views, types into fields and answers list dialogs. It plays the camera and gallery
 * apps by writing or serving a JPEG and handing a result back to the form. Each send is checked by
 * its success toast and by the JSON mail the replacement stored, whose attachments are read back
 * as outbox files. click returns its activity so next can wait for the screen it opened. back
 * resumes the form by hand. Refusals are checked by their dialog or toast and by an unchanged mail
 * count.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.serviceanfrage.Serviceanfrage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Smart repair, motorcycle purchase and service request, from the menu to the outbox. */
public class FormsTest extends AppTest {

    /**
     * The colours lie far apart, so assertColour can tell the two sources apart: between them the
     * channel differences sum to 160 + 20 + 160 = 340, far over its limit of 30.
     */
    private static final Color CAMERA = new Color(200, 40, 40);
    private static final Color GALLERY = new Color(40, 60, 200);

    @Test
    public void smartRepairSendsCameraAndGalleryPhotos() throws Exception {
        // click returns the menu, and next waits for the activity the tap started, so this opens
        // the form as a user's tap would.
        Activity form = next(click(startToMenu(), R.id.tableRow_clever_repair));

        // The first picture fills the first slot, imageButton2, whose thumbnail is checked below.
        takePhoto(form, R.id.imageButton_foto_hinzufuegen_big);
        // Tapping a small slot makes it the target of the next picture, so the gallery photo lands
        // in imageButton3.
        click(form, R.id.imageButton3);
        pickPhoto(form, R.id.imageButton_foto_hinzufuegen_big);
        fill(form, R.id.editText_vorname, "Anna", R.id.editText_nachname, "Muster", R.id.editText_email, "anna@example.ch",
                R.id.editText_telefon, "044 123 45 67", R.id.editText_modell, "R 1250 GS", R.id.editText_fahrgestellNr, "1234567",
                R.id.editText_schadensbeschreibung, "Kratzer am Tank");
        click(form, R.id.imageButton_checkbox);
        click(form, R.id.button_senden);

        // Both thumbnails are 55 pixels wide, although the camera picture is 600 and the gallery
        // picture 800 pixels wide.
        assertEquals(55, thumbnailWidth(form, R.id.imageButton2));
        assertEquals(55, thumbnailWidth(form, R.id.imageButton3));
        JSONObject mail = sentMail("Email erfolgreich verschickt");
        assertEquals("SendMail", mail.getString("Method"));
        assertEquals("Android - Example Motors Smart Repair", mail.getString("Subject"));
        assertEquals("anna@example.ch", mail.getString("Email"));
        assertEquals("1234567", mail.getString("VehicleNumber"));
        assertTrue(mail.getString("DataPrivacy").startsWith("Ich bin damit einverstanden"));
        // Attachments are numbered from bild0 in slot order, so the camera picture in the first
        // slot comes first.
        assertJpegs(mail, "bild0.jpeg", CAMERA, "bild1.jpeg", GALLERY);
    }

    @Test
    public void motorcyclePurchaseSendsPhotoAndTickedConsents() throws Exception {
        Activity form = next(click(startToMenu(), R.id.tableRow3_Fahrzeugankauf));

        pickPhoto(form, R.id.imageButton_foto_hinzufuegen_big_fahrzeugankauf);
        fill(form, R.id.editText_fahrzeugankauf_pers_angaben_vorname, "Beat", R.id.editText_fahrzeugankauf_pers_angaben_nachname, "Keller",
                R.id.editText_fahrzeugankauf_pers_angaben_email_text, "beat@example.ch", R.id.editText_fahrzeuganfrage_pers_angaben_telefon_text,
                "079 555 11 22", R.id.editText_fahrzeugankauf_fahrzeug_hersteller, "BMW", R.id.editText_fahrzeugankauf_fahrzeug_modell,
                "F 900 R", R.id.editText_fahrzeuganfrage_fahrzeug_kilometer, "12000");
        // Unticking the first consent row clears and locks the other two.
        click(form, R.id.imageView_datenschutz_clickrow1);
        click(form, R.id.imageView_datenschutz_clickrow2);
        click(form, R.id.imageView_datenschutz_clickrow1);
        click(form, R.id.imageView_datenschutz_clickrow2);
        click(form, R.id.imageView_datenschutz_clickrow1);
        click(form, R.id.imageView_datenschutz_clickrow3);
        // The six consent clicks above run as follows. Row 1 ticks, row 2 ticks, and row 1
        // unticks, clearing row 2. Row 2 is then locked and stays empty. Row 1 ticks again and row
        // 3 ticks, so only rows 1 and 3 are sent.
        click(form, R.id.button_fahrzeugankauf_anfrageSenden);

        JSONObject mail = sentMail("Email erfolgreich verschickt");
        assertEquals("purchase", mail.getString("EmailType"));
        assertEquals("F 900 R", mail.getString("Model"));
        assertEquals("12000", mail.getString("Mileage"));
        // Each ticked row's text gets the prefix "[X] ". The rows are joined by a line break, with
        // none after the last.
        assertEquals("[X] " + form.getString(R.string.fahrzeuganfrage_dateschutz_clickRow1) + "\n[X] "
                + form.getString(R.string.fahrzeuganfrage_dateschutz_clickRow3), mail.getString("DataPrivacy"));
        // A single picked photo gives a single attachment, numbered from 0.
        assertJpegs(mail, "bild0.jpeg", GALLERY);
    }

    @Test
    public void serviceRequestSendsOffersDatesAndMobility() throws Exception {
        Serviceanfrage form = (Serviceanfrage) next(click(startToMenu(), R.id.tableRow_serviceAnfrage));

        // Each choice screen is opened from its row, ticked and left with back. back resumes the
        // form so its counters update.
        Activity offers = next(click(form, R.id.tableRow1_serviceanfrage_angebote));
        click(offers, R.id.imageView_service_angebote_oelservice);
        click(offers, R.id.imageView_service_angebote_radwechsel);
        back(offers, form);
        Activity care = next(click(form, R.id.tableRow1_serviceanfrage_pflegeinfo));
        click(care, R.id.imageView_serviceanfrage_pflegeservice_lederpflege);
        back(care, form);
        click(form, R.id.tableRow1_serviceanfrage_wunschtermin);
        // The wish-date row opens a date picker, whose positive button the test presses directly.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from 0, so the 4 passed here appears as 5 in the mail's day.month.year
        // cell.
        date.updateDate(2025, 4, 20);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        click(form, R.id.tableRow2_serviceanfrage_wunschtermin_tageszeit);
        // Item 1 of the time-of-day list is what the mail shows as "Nachmittags".
        chooseItem(1);
        click(form, R.id.tableRow1_serviceanfrage_pers_angaben_anrede);
        // Item 1 of the salutation list is what the mail shows as "Herr".
        chooseItem(1);
        fill(form, R.id.textView_serviceanfrage_pers_angaben_vorname, "Urs", R.id.textView_serviceanfrage_pers_angaben_name, "Meier",
                R.id.editText_serviceanfrage_pers_angaben_ort, "Dielsdorf", R.id.textView_serviceanfrage_pers_angaben_telPrivat, "044 000 00 00",
                R.id.textView_serviceanfrage_pers_angaben_email, "urs@example.ch", R.id.editText_serviceanfrage_bemerkungen, "Kette quietscht");
        click(form, R.id.tableRow2_serviceanfrage_mobilitaet_holservice);
        click(form, R.id.tableRow1_serviceAnfrage_datenschutz);
        // The rows count the ticks: 2 offers and 1 care service.
        assertEquals("2 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_angebote));
        assertEquals("1 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_pflegeinfo));
        click(form, R.id.button_serviceanfrage_anfrageSenden);

        JSONObject mail = sentMail("Anfrage erfolgreich versendet");
        assertEquals("SendCustomMail", mail.getString("Method"));
        assertEquals("Example Motors Android App Serviceanfrage", mail.getString("Subject"));
        String message = mail.getString("Message");
        // The message is HTML: each ticked service is a "- name<br />" line, and the date and time
        // of day are table cells.
        for (String part : new String[] { "- \u00d6lservice<br />- Radwechsel, Reifenwechsel<br />", "- Lederpflege<br />",
                "<td>20.5.2025</td></tr><tr><td>Tageszeit</td><td>Nachmittags</td>", "<td>Herr</td>", "Kette quietscht",
                "- Hol- und Bringservice (kostenpflichtig)" }) {
            assertTrue(part, message.contains(part));
        }
        // No alternative date was picked, so that section is left out.
        assertFalse(message.contains("Alternativtermin"));

        // after a reset only the new choice is counted and mailed
        click(form, R.id.button_serviceanfrage_reset);
        // One chain opens the offers, ticks MFK and goes back; click returns the screen for back
        // to close.
        back(click(next(click(form, R.id.tableRow1_serviceanfrage_angebote)), R.id.imageView_service_angebote_mfk), form);
        assertEquals("1 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_angebote));
        // With no care service chosen, the row falls back to its label.
        assertEquals("Pflegeangebote", text(form, R.id.textView_serviceanfrage_pflegeinfo));
        click(form, R.id.tableRow1_serviceanfrage_pers_angaben_anrede);
        chooseItem(1);
        click(form, R.id.tableRow1_serviceAnfrage_datenschutz);
        // The first send left the same toast text, so it is cleared to make sentMail wait for the
        // second send.
        ShadowToast.reset();
        click(form, R.id.button_serviceanfrage_anfrageSenden);
        message = sentMail("Anfrage erfolgreich versendet").getString("Message");
        // Only MFK, ticked after the reset, is listed; the leather care from before is gone.
        assertTrue(message.contains("- MFK Bereitstellung"));
        assertFalse(message.contains("Lederpflege"));
    }

    @Test
    public void formsRefuseMissingMandatoryFields() throws Exception {
        MenuActivity menu = startToMenu();
        // Mails already in the shared outbox from earlier tests; this count must not grow.
        int mails = webservice.mails().size();

        // Smart repair is reached here through the accident guide's button instead of the menu
        // row.
        Activity repair = next(click(next(click(menu, R.id.tableRow_unfallratgeber)), R.id.imageButton_cleverRepair));
        // Everything except the damage description and the consent tick is filled.
        fill(repair, R.id.editText_vorname, "Anna", R.id.editText_nachname, "Muster", R.id.editText_email, "anna@example.ch",
                R.id.editText_telefon, "044 123 45 67", R.id.editText_modell, "R 1250 GS", R.id.editText_fahrgestellNr, "1234567");
        // Smart repair and purchase refuse with a dialog; the service request, below, refuses with
        // a toast.
        click(repair, R.id.button_senden);
        assertRefused();
        Activity purchase = next(click(menu, R.id.tableRow3_Fahrzeugankauf));
        fill(purchase, R.id.editText_fahrzeugankauf_pers_angaben_vorname, "Beat", R.id.editText_fahrzeugankauf_pers_angaben_nachname, "Keller",
                R.id.editText_fahrzeugankauf_pers_angaben_email_text, "beat@example.ch", R.id.editText_fahrzeuganfrage_pers_angaben_telefon_text,
                "079 555 11 22", R.id.editText_fahrzeugankauf_fahrzeug_hersteller, "BMW");
        // The purchase form lacks the model, the mileage and every consent.
        click(purchase, R.id.button_fahrzeugankauf_anfrageSenden);
        assertRefused();
        Activity request = next(click(menu, R.id.tableRow_serviceAnfrage));
        // The service request has one chosen offer but no privacy consent.
        back(click(next(click(request, R.id.tableRow1_serviceanfrage_angebote)), R.id.imageView_service_angebote_mfk), request);
        click(request, R.id.tableRow1_serviceanfrage_pers_angaben_anrede);
        chooseItem(0);
        fill(request, R.id.textView_serviceanfrage_pers_angaben_vorname, "Eva", R.id.textView_serviceanfrage_pers_angaben_name, "Frei",
                R.id.editText_serviceanfrage_pers_angaben_ort, "Dielsdorf", R.id.textView_serviceanfrage_pers_angaben_telPrivat, "044 000 00 00",
                R.id.textView_serviceanfrage_pers_angaben_email, "eva@example.ch");
        click(request, R.id.button_serviceanfrage_anfrageSenden);

        assertEquals(request.getString(R.string.alle_pflichtfelder_ausfuellen), ShadowToast.getTextOfLatestToast());
        assertEquals(mails, webservice.mails().size());
    }

    @Test
    public void offerChoicesAreHandedBackAndEmptyCareKeepsServices() throws Exception {
        Serviceanfrage form = (Serviceanfrage) next(click(startToMenu(), R.id.tableRow_serviceAnfrage));

        // The expected count of 2 is the Fahrzeugcheck tick from this first visit plus the oil
        // service from the second. choiceScreensKeepTicksWhenLeftBriefly gets 1 from the same
        // later clicks without a first visit, so the earlier choice is handed into the second
        // visit.
        back(click(next(click(form, R.id.tableRow1_serviceanfrage_angebote)), R.id.imageView_service_angebote_Fahrzeugcheck), form);
        Activity offers = next(click(form, R.id.tableRow1_serviceanfrage_angebote));
        click(offers, R.id.imageView_service_angebote_oelservice);
        click(offers, R.id.tableRow4_service_angebote_radwechsel);
        click(offers, R.id.tableRow4_service_angebote_radwechsel_info);
        // The info row opens a web page with ACTION_VIEW; reading that intent here also takes it
        // off the queue.
        Intent page = shadowOf(offers).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.rad-termin.ch/dielsdorf", page.getDataString());
        back(offers, form);
        assertEquals("2 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_angebote));
        back(click(next(click(form, R.id.tableRow1_serviceanfrage_pflegeinfo)), R.id.imageView_serviceanfrage_pflegeservice_pflege2), form);
        assertEquals("1 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_pflegeinfo));
        // The care screen opens with the earlier choice ticked; unticking it leaves nothing chosen.
        back(click(next(click(form, R.id.tableRow1_serviceanfrage_pflegeinfo)), R.id.imageView_serviceanfrage_pflegeservice_pflege2), form);

        assertEquals("Pflegeangebote", text(form, R.id.textView_serviceanfrage_pflegeinfo));
        assertEquals("2 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_angebote));
    }

    /**
     * Returns the activity so calls can chain into next or back.
     */
    private static Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types the given texts into the fields: id, text, id, text, ... */
    private static void fill(Activity activity, Object... fields) {
        // Expects id and text pairs. An odd number of arguments, an id that is not an Integer or a
        // text that is not a String throws.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) activity.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    private static int thumbnailWidth(Activity activity, int id) {
        // Throws ClassCastException unless the slot shows a bitmap.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getWidth();
    }

    private static void assertRefused() {
        // Checks only the latest dialog's title and message, so it cannot tell which mandatory
        // field was missing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pflichtfelder", shadowOf(dialog).getTitle());
        assertEquals("Es m\u00fcssen alle Plichtfelder ausgef\u00fcllt sein.", shadowOf(dialog).getMessage());
    }

    private static void chooseItem(int item) {
        // Taps a row of the latest list dialog, the one the last click opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Leaves a choice screen with Back and resumes the form under it. */
    private static void back(Activity screen, Activity form) {
        // onBackPressed finishes the screen. The form is a separately built activity, so it is
        // resumed by hand to run its onResume as it would on a device.
        screen.onBackPressed();
        new Instrumentation().callActivityOnResume(form);
    }

    /** Plays the camera app: writes a JPEG to the file the form names and returns RESULT_OK. */
    private static void takePhoto(Activity form, int bigButton) throws Exception {
        // Registered under MediaStore.AUTHORITY before the tap, so the form's request for an
        // output Uri reaches it and records the file's path.
        MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get();
        click(form, bigButton);
        // Item 0 of the photo dialog is the camera and item 1 the gallery.
        chooseItem(0);
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(MediaProvider.PICTURE, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera app would write through the content Uri into the scanned file; the test
        // writes that file directly.
        Files.write(media.scanned.toPath(), jpeg(600, 800, CAMERA));
        // A camera result carries no data intent, so the form has to read the file it named.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Plays the gallery: returns a content Uri whose stream is a JPEG. */
    private static void pickPhoto(Activity form, int bigButton) throws Exception {
        click(form, bigButton);
        chooseItem(1);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any content Uri works here: the resolver serves the JPEG for it, with a fresh stream on
        // each open.
        Uri picture = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = jpeg(800, 600, GALLERY);
        shadowOf(form.getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(jpeg));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Waits for the form's toast and returns the mail it sent, the outbox's last. */
    private JSONObject sentMail(String toast) throws Exception {
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> mails = webservice.mails();
        // The replacement appends mails, so the last one is the mail just sent.
        return mails.get(mails.size() - 1);
    }

    /** The last mail's attachments are the named files of the outbox, each the JPEG picture taken: name, colour, ... */
    private void assertJpegs(JSONObject mail, Object... pictures) throws Exception {
        // Outbox files are named after the mail's position: the third mail's first picture is
        // "mail3-bild0.jpeg".
        int number = webservice.mails().size();
        JSONArray attachments = mail.getJSONArray("Attachments");
        assertEquals(pictures.length / 2, attachments.length());
        for (int i = 0; i < attachments.length(); i++) {
            assertEquals(pictures[2 * i], attachments.getJSONObject(i).getString("Name"));
            assertEquals("image/jpeg", attachments.getJSONObject(i).getString("MimeType"));
            Path file = webservice.outbox().resolve("mail" + number + "-" + pictures[2 * i]);
            BufferedImage picture = ImageIO.read(file.toFile());
            // The outbox copy is 240 by 300 whether the source was 600 by 800 or 800 by 600.
            assertEquals(240, picture.getWidth());
            assertEquals(300, picture.getHeight());
            // Samples the middle pixel, (120, 150), against the source colour.
            assertColour((Color) pictures[2 * i + 1], picture.getRGB(120, 150));
        }
    }

    @Test
    public void choiceScreensKeepTicksWhenLeftBriefly() throws Exception {
        Serviceanfrage form = (Serviceanfrage) next(click(startToMenu(), R.id.tableRow_serviceAnfrage));

        Activity offers = next(click(form, R.id.tableRow1_serviceanfrage_angebote));
        click(offers, R.id.imageView_service_angebote_oelservice);
        click(offers, R.id.tableRow4_service_angebote_radwechsel);
        click(offers, R.id.tableRow4_service_angebote_radwechsel_info);
        // Pausing and resuming the choice screen must not drop its ticks.
        leaveBriefly(offers);
        back(offers, form);
        Activity care = next(click(form, R.id.tableRow1_serviceanfrage_pflegeinfo));
        click(care, R.id.imageView_serviceanfrage_pflegeservice_pflege1);
        leaveBriefly(care);
        back(care, form);

        // The oil service tick counts 1; clicking the Radwechsel row and its info row adds none.
        assertEquals("1 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_angebote));
        assertEquals("1 ausgew\u00e4hlt", text(form, R.id.textView_serviceanfrage_pflegeinfo));
    }

    @Test
    public void serviceRequestKeepsRemarksAndCompanyRowInStep() throws Exception {
        MenuActivity menu = startToMenu();
        Serviceanfrage form = (Serviceanfrage) next(click(menu, R.id.tableRow_serviceAnfrage));

        // Typed remarks must survive a choice screen, and emptied remarks must stay empty after
        // the next one instead of the earlier text coming back.
        fill(form, R.id.editText_serviceanfrage_bemerkungen, "Kette quietscht");
        back(click(next(click(form, R.id.tableRow1_serviceanfrage_angebote)), R.id.imageView_service_angebote_mfk), form);
        fill(form, R.id.editText_serviceanfrage_bemerkungen, "");
        back(next(click(form, R.id.tableRow1_serviceanfrage_pflegeinfo)), form);
        assertEquals("", text(form, R.id.editText_serviceanfrage_bemerkungen));

        click(form, R.id.tableRow1_serviceanfrage_pers_angaben_anrede);
        // Salutation item 2 shows the company row, whose field is filled next.
        chooseItem(2);
        fill(form, R.id.editText_serviceanfrage_pers_angaben_firma, "Meier AG", R.id.textView_serviceanfrage_pers_angaben_vorname, "Urs",
                R.id.textView_serviceanfrage_pers_angaben_name, "Meier", R.id.editText_serviceanfrage_pers_angaben_ort, "Dielsdorf",
                R.id.textView_serviceanfrage_pers_angaben_telPrivat, "044 000 00 00", R.id.textView_serviceanfrage_pers_angaben_email, "urs@example.ch");
        click(form, R.id.tableRow1_serviceAnfrage_datenschutz);
        click(form, R.id.button_serviceanfrage_anfrageSenden);
        // Waiting for the toast makes sure the send has finished before the form is opened again.
        sentMail("Anfrage erfolgreich versendet");
        // Opened again, the form shows the stored company row with its divider; a reset hides both.
        Activity again = next(click(menu, R.id.tableRow_serviceAnfrage));
        assertEquals(View.VISIBLE, again.findViewById(R.id.viewdivider_pers_angaben_firma).getVisibility());
        click(again, R.id.button_serviceanfrage_reset);
        assertEquals(View.GONE, again.findViewById(R.id.tableRow2_serviceanfrage_pers_angaben_firma).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.viewdivider_pers_angaben_firma).getVisibility());
    }

    /** The user leaves a screen for another app and comes back to it. */
    private static void leaveBriefly(Activity screen) {
        new Instrumentation().callActivityOnPause(screen);
        new Instrumentation().callActivityOnResume(screen);
    }

    @Test
    public void smartRepairPhotoSlotsSurviveFailuresAndReset() throws Exception {
        Activity form = next(click(startToMenu(), R.id.tableRow_clever_repair));

        photoSlotsSurviveFailuresAndReset(form, R.id.imageButton_foto_hinzufuegen_big, R.id.imageButton2, R.id.imageButton4,
                R.id.imageButton5, R.id.button_cleverRepair_reset);
    }

    @Test
    public void motorcyclePurchasePhotoSlotsAndConsentsSurviveFailuresAndReset() throws Exception {
        Activity form = next(click(startToMenu(), R.id.tableRow3_Fahrzeugankauf));
        // Ticks the first consent so that the reset inside the helper has a tick to take away.
        click(form, R.id.imageView_datenschutz_clickrow1);

        // Reuses the slot checks with this form's own button ids.
        photoSlotsSurviveFailuresAndReset(form, R.id.imageButton_foto_hinzufuegen_big_fahrzeugankauf, R.id.imageButton2_fahrzeugankauf,
                R.id.imageButton4_fahrzeugankauf, R.id.imageButton5_fahrzeugankauf, R.id.button_fahrzeugankauf_reset);
        // the reset unticked the first consent row, which locks the other two
        assertFalse(form.findViewById(R.id.imageView_datenschutz_clickrow2).performClick());
        // performClick returns false when no click listener ran, so the locked rows do not react.
        assertFalse(form.findViewById(R.id.imageView_datenschutz_clickrow3).performClick());
    }

    /**
     * Storage without room for the camera's file, and a camera file that is gone, leave the slots as they were; a
     * camera picture in the third slot leaves the fourth slot's picture shown; after a reset the first slot takes
     * the next picture.
     */
    private static void photoSlotsSurviveFailuresAndReset(Activity form, int big, int first, int third, int fourth, int reset)
            throws Exception {
        // Kept so real storage can be restored after the case with no room.
        File storage = Environment.getExternalStorageDirectory();
        // Points storage at a plain temp file instead of a directory, so the camera's file cannot
        // be created there and the form starts no camera app.
        ShadowEnvironment.setExternalStorageDirectory(File.createTempFile("storage", null).toPath());
        click(form, big);
        chooseItem(0);
        assertNull(shadowOf(form).getNextStartedActivity());
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // With real storage the camera does start, but its file is deleted before the result
        // arrives, and the slots must stay as they were.
        MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get();
        click(form, big);
        chooseItem(0);
        assertTrue(media.scanned.delete());
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);

        // Selecting the fourth slot sends the next picture there.
        click(form, fourth);
        pickPhoto(form, big);
        // The third slot gets the camera picture while the fourth keeps the gallery one.
        click(form, third);
        takePhoto(form, big);
        assertColour(CAMERA, thumbnail(form, third));
        assertColour(GALLERY, thumbnail(form, fourth));
        // A selected slot followed by a reset makes the first slot the target again, which the
        // last check confirms.
        click(form, fourth);
        click(form, reset);
        pickPhoto(form, big);
        assertColour(GALLERY, thumbnail(form, first));
    }

    private static int thumbnail(Activity activity, int id) {
        // Reads the pixel at (20, 20), so the thumbnail must be at least 21 pixels in each
        // direction.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getPixel(20, 20);
    }
}
