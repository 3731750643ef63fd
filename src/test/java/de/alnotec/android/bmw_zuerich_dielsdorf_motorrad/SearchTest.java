/*
 * Runs the vehicle search end to end under Robolectric against the inherited webservice
 * replacement: filter counts, the paged result list, car details with gallery and video, the
 * options menu, the inquiry mail and favourites. Tests drive the UI by clicking rows and the items
 * or buttons of the latest AlertDialog. Because counts, lists, pictures and mails arrive
 * asynchronously, they poll with waitUntil. The helpers build on each other: search opens the form
 * from the menu, count reads its headline, list submits the default search, and details opens a
 * row and waits for its pictures. State that outlives an activity (the static SearchProfile, the
 * favourites preferences, the served car data) is reset or restored by the tests that change it.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.Hersteller;
import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.model.SearchProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Vehicle search, result list, car details, inquiry mail and favourites, from the main menu against
 * the webservice replacement (its cars in stubs/webservice/data/cars.json: 14 BMW, 6 Husqvarna).
 * A display of 360 px keeps the pictures at their served size (64x50), apart from the placeholders.
 */
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest extends AppTest {

    /**
     * Runs before every test and is also called from inside a test to mimic a restart. It clears
     * only these three ids, so other remembered choices, such as ticked equipment, survive it.
     */
    @Before
    public void newProcess() {
        // The search profile is static: a new process starts without manufacturer, model and equipment ids.
        SearchProfile.setHerstellerId(null);
        SearchProfile.setModellId(null);
        SearchProfile.setAusstattungs_ids(null);
    }

    @Test
    public void eachFilterNarrowsTheCountAndItsAllEntryClearsIt() throws Exception {
        // 14 is the default manufacturer's share of the 20 served cars.
        MenuActivity menu = startToMenu();
        FahrzeugsucheActivity search = search(menu);
        assertEquals(14, count(search));

        // first visit: the model dialog lists the default manufacturer's models
        search.findViewById(R.id.tableRow2_block2_modell).performClick();
        // Item 0 of the model dialog is the "all models" entry, so item 1 is the first real model;
        // picking it narrows 14 hits to 3.
        assertEquals("R 1250 GS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(3, count(search));
        assertEquals(14, choose(search, R.id.tableRow2_block2_modell, 0));

        // Each row holds {form row to click, text view showing its value, dialog item to pick,
        // expected hits}. For example, item 2 of the vehicle-type dialog leaves 8 of the 14 cars.
        int[][] filters = { { R.id.tableRow3_block2_fzgart, R.id.textView2_row3_fzgart, 2, 8 },
                { R.id.tableRow4_block2_karosserie, R.id.textView2_row4_karosserie, 3, 3 },
                { R.id.tableRow1_block3_kilometer, R.id.textView2_row1_kilometer, 1, 5 },
                { R.id.tableRow2_block3_erstzulassung, R.id.textView2_row2_erstzulassung, 2, 3 },
                { R.id.tableRow1_block3_antrieb, R.id.textView2_row1_antrieb, 3, 2 },
                { R.id.tableRow4_block3_preis, R.id.textView2_row4_preis, 4, 5 } };
        for (int[] filter : filters) {
            assertEquals(filter[3], choose(search, filter[0], filter[2]));
            // The shown value must be the picked item's own text, read from the dialog that is
            // still the latest one.
            assertEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[filter[2]], text(search, filter[1]));
            // Item 0 is each dialog's "all" entry and must restore the full 14 and the
            // placeholder, so every filter is checked on its own against the unfiltered set.
            assertEquals(14, choose(search, filter[0], 0));
            assertEquals("bitte auswählen", text(search, filter[1]));
        }

        assertEquals(3, choose(search, R.id.tableRow2_block2_modell, 1));
        // Changing the manufacturer (item 2 has 6 cars) drops the chosen model back to the
        // placeholder, and the model dialog then lists that manufacturer's models, of which item 2
        // leaves 3.
        assertEquals(6, choose(search, R.id.tableRow1_block2_hersteller, 2));
        assertEquals("bitte auswählen", text(search, R.id.textView2_row2_modell));
        assertEquals(3, choose(search, R.id.tableRow2_block2_modell, 2));
        assertEquals("Norden 901", text(search, R.id.textView2_row2_modell));
        // Item 0 of the manufacturer dialog counts all 20 cars and hides the model row, since no
        // single manufacturer's models apply.
        assertEquals(20, choose(search, R.id.tableRow1_block2_hersteller, 0));
        assertEquals(View.GONE, search.findViewById(R.id.tableRow2_block2_modell).getVisibility());

        // With all manufacturers, ticking equipment items 0 and 14 leaves 2 hits, and the summary
        // counts the ticks, not the hits.
        assertEquals(2, equipment(search, 0, 14));
        assertEquals("2 ausgewählt", text(search, R.id.textView2_fhrzsuche_ausstattung));

        // a new process keeps "Alle Hersteller" and lists what it counts
        newProcess();
        search = search(menu);
        // The reopened form still counts 2, because the equipment ticks survive the restart and
        // the manufacturer stays on its placeholder. The list it opens holds exactly those 2 cars.
        assertEquals(2, count(search));
        assertEquals("bitte auswählen", text(search, R.id.textView2_row1_hertsteller));
        search.findViewById(R.id.button_senden_service).performClick();
        assertEquals(2, headlines(loaded(next(search))).size());
    }

    @Test
    public void choicesComeBackOnTheNextVisitAndResetClearsThem() throws Exception {
        MenuActivity menu = startToMenu();
        FahrzeugsucheActivity search = search(menu);
        // Vehicle type, body and two equipment ticks together leave 1 hit before the model is
        // picked on top.
        choose(search, R.id.tableRow3_block2_fzgart, 2);
        choose(search, R.id.tableRow4_block2_karosserie, 4);
        assertEquals(1, equipment(search, 0, 6));
        choose(search, R.id.tableRow2_block2_modell, 1);

        // the model goes back to all models, as the default manufacturer is set again
        search = search(menu);
        // Every choice except the model comes back, and together they still give the single hit.
        assertEquals(1, count(search));
        assertEquals("bitte auswählen", text(search, R.id.textView2_row2_modell));
        assertEquals("Occasion", text(search, R.id.textView2_row3_fzgart));
        assertEquals("Roadster", text(search, R.id.textView2_row4_karosserie));
        assertEquals("2 ausgewählt", text(search, R.id.textView2_fhrzsuche_ausstattung));

        // Reset asks first, and only the positive button clears every choice, bringing the count
        // back to 14.
        search.findViewById(R.id.button_senden_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(14, count(search));
        assertEquals("bitte auswählen", text(search, R.id.textView2_row4_karosserie));
        assertEquals("bitte auswählen", text(search, R.id.textView2_fhrzsuche_ausstattung));
    }

    @Test
    public void noHitTurnsStartOffWithTheCodesMessage() throws Exception {
        FahrzeugsucheActivity search = search(startToMenu());
        // Narrows to the 6 cars of the manufacturer at item 2, so the next choice can match
        // nothing.
        choose(search, R.id.tableRow1_block2_hersteller, 2);

        // Drive item 3 matches none of those cars: the count is 0, a message dialog opens and the
        // start button is disabled. Drive item 1 brings back all 6 and re-enables it.
        assertEquals(0, choose(search, R.id.tableRow1_block3_antrieb, 3));
        assertEquals("Mit Ihren gewählten Parametern wurden keine Fahrzeuge gefunden.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(search.findViewById(R.id.button_senden_service).isEnabled());

        assertEquals(6, choose(search, R.id.tableRow1_block3_antrieb, 1));
        assertTrue(search.findViewById(R.id.button_senden_service).isEnabled());
    }

    @Test
    public void resultListShowsPagesOfTenAndOpensTheDetails() throws Exception {
        ListViewSearchResult list = list(startToMenu());
        // 12 rows are the first ten cars, the row at index 10 announcing the remaining 4, and one
        // trailing row that headlines also skips.
        assertEquals(12, list.<ListView>findViewById(R.id.listView_searchResult).getCount());
        assertEquals("BMW R 1250 GS Adventure", text(row(list, 0), R.id.textViewCarHeadline));
        assertEquals("Gebrauchtwagen, 12000 km, CHF 18900", text(row(list, 0), R.id.textViewCarSubline));
        // Row views come from the adapter, so this reads the picture the list would draw; the
        // w360dp config keeps served pictures at 64 px.
        assertEquals(64, picture(row(list, 0).findViewById(R.id.listImage_image_car)).getWidth());
        assertEquals("Weitere 4 Datensätze folgen", text(row(list, 10), R.id.textView3_listSearchResult));

        // Clicking the announcing row loads the next page in place: 14 cars plus the trailing row
        // make 15.
        click(list, 10);
        waitUntil(() -> list.<ListView>findViewById(R.id.listView_searchResult).getCount() == 15);
        assertEquals("BMW R 1250 RT", text(row(list, 12), R.id.textViewCarHeadline));
        assertEquals(100, picture(row(list, 12).findViewById(R.id.listImage_image_car)).getWidth());

        click(list, 13);
        // The intent carries the car id, its position and the comma-separated ids of every listed
        // car with a trailing comma; details step through that id list with their arrows.
        Intent intent = started(list);
        assertEquals(CarDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4714", intent.getStringExtra("carId"));
        assertEquals(13, intent.getIntExtra("listPosition", -1));
        assertTrue(intent.getStringExtra("listCarIds").startsWith("4701,4702,") && intent.getStringExtra("listCarIds").endsWith(",4713,4714,"));
    }

    @Test
    public void keyVisualListsWhatTheFieldOrActionFinds() throws Exception {
        startToMenu();
        // keyVisual builds the list straight from parameter strings, bypassing the form: a field
        // search on manufacturer id 305 lists its six cars in served order.
        assertEquals(List.of("Husqvarna Svartpilen 401", "Husqvarna Svartpilen 401", "Husqvarna Svartpilen 401",
                "Husqvarna Norden 901", "Husqvarna Norden 901 Expedition", "Husqvarna Norden 901"),
                headlines(keyVisual("type=vehicleSearch", "searchKey=ManufacturerId", "searchValue=305")));
        assertEquals(List.of("BMW S 1000 RR M Paket", "Husqvarna Norden 901 Expedition"), headlines(keyVisual("type=aktion", "aktion=8")));

        // An unknown action finds nothing and shows a dialog whose neutral button sends the user
        // to the search form.
        ListViewSearchResult none = keyVisual("type=aktion", "aktion=99");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Es wurden keine Fahrzeuge gefunden", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(FahrzeugsucheActivity.class.getName(), started(none).getComponent().getClassName());
    }

    @Test
    public void detailsShowTheCarItsPicturesVideoAndStepThroughTheList() throws Exception {
        ListViewSearchResult list = list(startToMenu());
        // The first car has three served pictures; details waits until all three are in the
        // gallery before the fields are read.
        CarDetailsActivity details = details(list, 0, 3);
        int[] fields = { R.id.tv2_carDetails_preis, R.id.tv2_carDetails_karosserie, R.id.tv2_carDetails_fahrtzeugart,
                R.id.tv2_carDetails_leistung, R.id.tv2_carDetails_hubraum, R.id.tv2_carDetails_laufleistung,
                R.id.tv2_carDetails_erstzulassung, R.id.tv2_carDetails_kraftstoff, R.id.tv2_carDetails_farbe,
                R.id.tv2_carDetails_sitzbezug_Antrieb, R.id.tv2_carDetails_tu_au, R.id.tv2_carDetails_fahrzeugnummer,
                R.id.tv2_carDetails_standort, R.id.tv2_carDetails_Getriebe, R.id.tv2_carDetails_vfgAb,
                R.id.tv2_carDetails_halterAnzahl, R.id.tv1_carDetails_equipment };
        // thousands are grouped by the default locale's separator (any one character here)
        String[] shown = { "18'900,- CHF", "Enduro", "Occasion", "100 kW", "1.254 ccm", "12.000 km", "03/2020", "Benzin",
                "blau metallic", "Kardan", "05/2026", "M-4701", "Motorrad Zentrum Hauptsitz", "Schaltgetriebe", "ab sofort", "1",
                "ABS, ASC, Heizgriffe, ESA, Fahrmodi" };
        for (int i = 0; i < fields.length; i++) {
            // Expected texts are regular expressions, and the actual text doubles as the failure
            // message, so a mismatch shows what was rendered.
            assertTrue(text(details, fields[i]), text(details, fields[i]).matches(shown[i]));
        }
        // The first car of the list has no predecessor, so its up arrow is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.icon_arrow_up).getVisibility());

        details.findViewById(R.id.image_videos).performClick();
        assertEquals("vnd.youtube:R1250GSAdv1", started(details).getDataString());

        // The down arrow loads the next id of the intent's list in the same activity. The second
        // car has two pictures, no first registration and no video, so the video icon turns grey
        // and a click only toasts.
        details.findViewById(R.id.icon_arrow_down).performClick();
        waitLoaded(details, "BMW R 1250 GS", 2);
        assertEquals("-", text(details, R.id.tv2_carDetails_erstzulassung));
        assertEquals("neu", text(details, R.id.tv2_carDetails_tu_au));
        assertEquals("01.01.2100", text(details, R.id.tv2_carDetails_vfgAb));
        assertEquals(R.drawable.video_grau, shadowOf(details.<ImageView>findViewById(R.id.image_videos).getDrawable()).getCreatedFromResId());
        details.findViewById(R.id.image_videos).performClick();
        assertEquals("kein Video vorhanden", ShadowToast.getTextOfLatestToast());

        details.findViewById(R.id.icon_arrow_up).performClick();
        waitLoaded(details, "BMW R 1250 GS Adventure", 3);

        // from a car with a video to one without any media
        CarDetailsActivity next = details(list, 5, 2);
        next.findViewById(R.id.icon_arrow_down).performClick();
        waitUntil(() -> "BMW S 1000 RR M Paket".equals(text(next, R.id.tv_carDetails_headline).trim()));
        // Clears the toast left by the earlier video click, so the next assertion can only pass on
        // a fresh one.
        ShadowToast.reset();
        next.findViewById(R.id.image_videos).performClick();
        assertEquals("kein Video vorhanden", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuCallsTheCarsPhoneAndOpensTheInquiry() throws Exception {
        CarDetailsActivity details = details(list(startToMenu()), 0, 3);

        // Menu.FIRST is the call entry: it asks first, then starts ACTION_CALL with the car's
        // number.
        shadowOf(details).clickMenuItem(Menu.FIRST);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = started(details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+41  44 855 00 00", call.getData().getSchemeSpecificPart());

        // Menu.FIRST + 1 opens the inquiry form with the vehicle id as an int extra and the
        // contact address of the car.
        shadowOf(details).clickMenuItem(Menu.FIRST + 1);
        Intent inquiry = started(details);
        assertEquals(FahrzeugAnfrage_new.class.getName(), inquiry.getComponent().getClassName());
        assertEquals(4701, inquiry.getIntExtra("vehicleId", -1));
        assertEquals("verkauf@motorrad-zentrum.example", inquiry.getStringExtra("kontaktEmail"));
    }

    @Test
    public void inquiryMailReachesTheOutboxWithItsConsentFlags() throws Exception {
        FahrzeugAnfrage_new form = inquiry();
        fill(form, "Anna Muster", "anna@example.org", "044 123 45 67");
        // Ticks the test-ride row and two consent rows, which decide the lead's wording and the
        // three privacy flags checked below.
        form.findViewById(R.id.tableRow3_probefahrt).performClick();
        form.findViewById(R.id.tableRow1_datenschutz).performClick();
        form.findViewById(R.id.tableRow3_datenschutz).performClick();

        // Sending asks for confirmation; the success toast appears only after the webservice
        // answered, hence the polling.
        form.findViewById(R.id.button_anfrageSenden).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Ihre Anfrage wurde erfolgreich versendet.".equals(ShadowToast.getTextOfLatestToast()));

        // The replacement records every mail, so the last entry is the one this test sent.
        JSONObject mail = webservice.mails().get(webservice.mails().size() - 1);
        assertEquals("SendInquiryMail", mail.getString("Method"));
        assertEquals("verkauf@motorrad-zentrum.example", mail.getString("EmailTo"));
        assertEquals("(Android) Fahrzeuganfrage", mail.getString("Subject"));
        assertEquals("Anna Muster", mail.getString("ContactName"));
        assertTrue(mail.getString("Message").contains("Fzg-Nr.M-4701<br />BMW R 1250 GS Adventure"));
        assertTrue(mail.getString("MessageLead").contains("Kunde wünscht Probefahrt"));
        // The lead lists each consent row with [X] or [ ] in front of its resource text, so ticked
        // and unticked rows can both be checked.
        assertTrue(mail.getString("MessageLead").contains("[X] " + form.getString(R.string.fahrzeuganfrage_dateschutz_clickRow3)));
        assertTrue(mail.getString("MessageLead").contains("[ ] " + form.getString(R.string.fahrzeuganfrage_dateschutz_clickRow2)));
        assertTrue(mail.getBoolean("PrivacyprotectionUseAddress"));
        assertTrue(mail.getBoolean("PrivacyprotectionUseEmail"));
        assertFalse(mail.getBoolean("PrivacyprotectionUsePhone"));
        assertEquals(4701, mail.getInt("VehicleId"));
    }

    @Test
    public void inquiryNeedsNameEmailAndPhone() throws Exception {
        FahrzeugAnfrage_new form = inquiry();
        int mails = webservice.mails().size();
        // Three incomplete fills: all empty, phone missing, name missing with a short phone.
        for (String[] fields : new String[][] { { "", "", "" }, { "Anna Muster", "anna@example.org", "" }, { "", "anna@example.org", "044" } }) {
            fill(form, fields[0], fields[1], fields[2]);
            form.findViewById(R.id.button_anfrageSenden).performClick();
            assertEquals("Bitte füllen Sie alle Pflichtfelder aus.", ShadowToast.getTextOfLatestToast());
            // Reset between rounds, so each round must raise its own toast rather than inherit the
            // previous one.
            ShadowToast.reset();
        }
        // An unchanged mail count proves no incomplete form reached the webservice.
        assertEquals(mails, webservice.mails().size());
    }

    @Test
    public void favouritesAreListedFromTheMenuAndRefreshedWhenLeavingTheirDetails() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow2_block_1_favoriten).performClick();
        // With no favourites, the menu row only toasts and starts no list.
        assertEquals("Keine Favoriten vorhanden", ShadowToast.getTextOfLatestToast());

        CarDetailsActivity details = details(list(menu), 0, 3);
        details.findViewById(R.id.imageView_favoriten).performClick();
        assertEquals("BMW R 1250 GS zu den Favoriten hinzugefügt", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.icon_arrow_down).performClick();
        waitLoaded(details, "BMW R 1250 GS", 2);
        details.findViewById(R.id.imageView_favoriten).performClick();
        // The second favourite is stored under key carId1 in the "favoriten" preferences.
        assertEquals("4702", app().getSharedPreferences("favoriten", 0).getString("carId1", ""));

        // a new process finds both in the preferences
        app().getFavorites().clear();
        menu = startToMenu();
        details = details(list(menu), 0, 3);
        assertEquals(R.drawable.favoriten_full, shadowOf(details.<ImageView>findViewById(R.id.imageView_favoriten).getDrawable()).getCreatedFromResId());

        menu.findViewById(R.id.tableRow2_block_1_favoriten).performClick();
        ListViewSearchResult favourites = loaded(next(menu));
        assertEquals(List.of("BMW R 1250 GS Adventure", "BMW R 1250 GS"), headlines(favourites));

        details = details(favourites, 0, 3);
        details.findViewById(R.id.imageView_favoriten).performClick();
        assertEquals("aus Favoriten gelöscht", ShadowToast.getTextOfLatestToast());
        // Leaving details started from the favourites list starts a fresh list, which no longer
        // holds the removed car.
        details.onBackPressed();
        favourites = loaded(next(details));
        assertEquals(List.of("BMW R 1250 GS"), headlines(favourites));

        details = details(favourites, 0, 2);
        details.findViewById(R.id.imageView_favoriten).performClick();
        details.onBackPressed();
        // Removing the last favourite makes the refreshed list send the user to the menu with the
        // empty toast.
        Activity none = next(details);
        assertEquals(MenuActivity.class.getName(), started(none).getComponent().getClassName());
        assertEquals("Keine Favoriten vorhanden", ShadowToast.getTextOfLatestToast());
    }

    /** The next activity the given one starts, once it has started it. */
    private static Intent started(Activity from) throws InterruptedException {
        // Activities are started from callbacks, so this polls with peek, which leaves the intent
        // queued. The following get takes it off, so the next call waits for a newer start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The search form from the menu's vehicle-search row. */
    private FahrzeugsucheActivity search(MenuActivity menu) throws Exception {
        menu.findViewById(R.id.tableRow1_block1).performClick();
        return (FahrzeugsucheActivity) next(menu);
    }

    /** The hit count, once the headline shows it. */
    private static int count(Activity search) throws InterruptedException {
        TextView headline = search.findViewById(R.id.textView_headline);
        // The headline shows the count only once the webservice answered; until then it has
        // another text.
        waitUntil(() -> headline.getText().toString().endsWith(" Treffer"));
        // Parses the number in front of the suffix, so "14 Treffer" gives 14; any other prefix
        // throws NumberFormatException.
        return Integer.parseInt(headline.getText().toString().replace(" Treffer", ""));
    }

    /**
     * Opens the row's choice dialog, clicks the given item and returns the hit count that follows.
     */
    private static int choose(Activity search, int row, int item) throws InterruptedException {
        search.findViewById(row).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return count(search);
    }

    /** Ticks the given equipment rows and applies them. */
    private static int equipment(Activity search, int... items) throws InterruptedException {
        search.findViewById(R.id.tableRow_fhrzsuche_ausstattung).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Each click toggles one row of the multi-choice dialog, so an item that is already ticked
        // would be unticked here.
        for (int item : items) {
            shadowOf(dialog).clickOnItem(item);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return count(search);
    }

    /** The result list of the default search (BMW). */
    private ListViewSearchResult list(MenuActivity menu) throws Exception {
        FahrzeugsucheActivity search = search(menu);
        // Waits for the first count, so the start button is only pressed once the form has loaded.
        count(search);
        search.findViewById(R.id.button_senden_service).performClick();
        return loaded(next(search));
    }

    private ListViewSearchResult keyVisual(String... parameters) throws Exception {
        // The parameters travel as one String array extra, as a key visual of the app would pass
        // them.
        Intent intent = new Intent(app(), ListViewSearchResult.class).putExtra("parameters", parameters);
        return loaded(Robolectric.buildActivity(ListViewSearchResult.class, intent).setup().get());
    }

    private static ListViewSearchResult loaded(Activity list) throws InterruptedException {
        // The adapter is set only once the list's data arrived, so it marks the list as loaded.
        waitUntil(() -> list.<ListView>findViewById(R.id.listView_searchResult).getAdapter() != null);
        return (ListViewSearchResult) list;
    }

    private static View row(Activity list, int position) {
        ListView view = list.findViewById(R.id.listView_searchResult);
        // Passing no convertView makes the adapter build a fresh row, so any position can be read
        // whether or not it is on screen.
        return view.getAdapter().getView(position, null, view);
    }

    private static void click(Activity list, int position) {
        // Clicks with no view and the position as row id, which is enough for the list's click
        // listener.
        list.<ListView>findViewById(R.id.listView_searchResult).performItemClick(null, position, position);
    }

    private static List<String> headlines(Activity list) {
        List<String> headlines = new ArrayList<String>();
        // Stops one short of the count, skipping the trailing row that holds no car.
        for (int i = 0; i < list.<ListView>findViewById(R.id.listView_searchResult).getCount() - 1; i++) {
            headlines.add(text(row(list, i), R.id.textViewCarHeadline));
        }
        return headlines;
    }

    /** Opens the list row's details and waits for its pictures. */
    private CarDetailsActivity details(Activity list, int position, int pictures) throws Exception {
        click(list, position);
        CarDetailsActivity details = (CarDetailsActivity) next(list);
        // The expected headline is read from the clicked list row, so callers need not repeat it.
        waitLoaded(details, text(row(list, position), R.id.textViewCarHeadline), pictures);
        return details;
    }

    /** Waits until the car's headline shows and its gallery holds the served pictures. */
    private static void waitLoaded(Activity details, String headline, int pictures) throws InterruptedException {
        // Polls until the details show the given car and exactly the given number of pictures,
        // each 64 px wide. Entries without a drawable count as 0, so pictures=3 waits for [64, 64,
        // 64] and a placeholder or unloaded picture keeps it waiting.
        waitUntil(() -> {
            LinearLayout gallery = details.findViewById(R.id.linearLayout_horizontalScrollView);
            List<Integer> widths = new ArrayList<Integer>();
            // The gallery can be absent while the layout is still being set up, which then counts
            // as no pictures.
            for (int i = 0; gallery != null && i < gallery.getChildCount(); i++) {
                widths.add(((ImageView) gallery.getChildAt(i)).getDrawable() == null ? 0 : picture(gallery.getChildAt(i)).getWidth());
            }
            return headline.equals(text(details, R.id.tv_carDetails_headline).trim()) && widths.equals(Collections.nCopies(pictures, 64));
        });
    }

    private FahrzeugAnfrage_new inquiry() throws Exception {
        // The inquiry is always for the first car of the default list, the car the mail assertions
        // expect.
        CarDetailsActivity details = details(list(startToMenu()), 0, 3);
        shadowOf(details).clickMenuItem(Menu.FIRST + 1);
        return (FahrzeugAnfrage_new) next(details);
    }

    private static void fill(Activity form, String name, String email, String phone) {
        form.<EditText>findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_name_text).setText(name);
        form.<EditText>findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_email_text).setText(email);
        form.<EditText>findViewById(R.id.textView_fahrzeuganfrage_pers_angaben_telefon_text).setText(phone);
    }

    private static Bitmap picture(View image) {
        // Throws ClassCastException if the image holds a drawable that is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static String text(View view, int id) {
        return view.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void aCarAtATenthRowOfTheLastPageOnlyOpensItsDetails() throws Exception {
        ListViewSearchResult list = list(startToMenu());
        // After the second page loads, position 10 is no longer the announcing row but the 11th
        // car.
        click(list, 10);
        waitUntil(() -> list.<ListView>findViewById(R.id.listView_searchResult).getCount() == 15);
        Dialog loading = ShadowDialog.getLatestDialog();

        click(list, 10);
        // Clicking it opens that car's details only: the latest dialog is still the earlier
        // loading dialog, so no further page load started.
        assertEquals("4711", started(list).getStringExtra("carId"));
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFormReopenedAfterAnotherManufacturerListsTheDefaultsModels() throws Exception {
        MenuActivity menu = startToMenu();
        // Leaves another manufacturer chosen when the form closes.
        choose(search(menu), R.id.tableRow1_block2_hersteller, 2);

        FahrzeugsucheActivity search = search(menu);
        // Reopening sets the default manufacturer again, so its 14 cars and its own models must be
        // offered, not those of the previous choice.
        assertEquals(14, count(search));
        assertEquals(3, choose(search, R.id.tableRow2_block2_modell, 1));
        assertEquals("R 1250 GS", text(search, R.id.textView2_row2_modell));
    }

    @Test
    public void resetTurnsTheDependentConsentsOffAndThePurchaseOfferReachesTheLead() throws Exception {
        FahrzeugAnfrage_new form = inquiry();
        form.findViewById(R.id.tableRow1_datenschutz).performClick();
        // Reset unticks the dependent consent rows along with the rest of the form, so ticking
        // rows 2 and 3 afterwards must still leave the phone and e-mail flags false.
        form.findViewById(R.id.button_reset).performClick();
        form.findViewById(R.id.tableRow2_datenschutz).performClick();
        form.findViewById(R.id.tableRow3_datenschutz).performClick();
        // Requests a purchase offer instead of a test ride, which puts a different sentence into
        // the lead.
        form.findViewById(R.id.tableRow2_kaufangebot).performClick();
        fill(form, "Anna Muster", "anna@example.org", "044 123 45 67");

        form.findViewById(R.id.button_anfrageSenden).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "Ihre Anfrage wurde erfolgreich versendet.".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject mail = webservice.mails().get(webservice.mails().size() - 1);
        assertTrue(mail.getString("MessageLead").contains("Kunde wünscht ein Kaufangebot"));
        assertFalse(mail.getBoolean("PrivacyprotectionUsePhone"));
        assertFalse(mail.getBoolean("PrivacyprotectionUseEmail"));
    }

    @Test
    public void restoredEquipmentStaysWhenMoreIsTickedAndResetWorksWithoutManufacturers() throws Exception {
        MenuActivity menu = startToMenu();
        // Ticks item 15, the dialog's last row, which is scrolled out of view when the form is
        // reopened.
        assertEquals(1, equipment(search(menu), 15));

        // the last row is out of the dialog's view when another one is ticked
        FahrzeugsucheActivity search = search(menu);
        // Ticking item 0 on top of the restored tick must keep both: 2 selected, and still the 1
        // car having both.
        assertEquals(1, equipment(search, 0));
        assertEquals("2 ausgewählt", text(search, R.id.textView2_fhrzsuche_ausstattung));

        // a start whose manufacturer request failed
        app().setListHersteller(new ArrayList<Hersteller>());
        FahrzeugsucheActivity offline = search(menu);
        offline.findViewById(R.id.button_senden_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "bitte auswählen".equals(text(offline, R.id.textView2_fhrzsuche_ausstattung)));
    }

    @Test
    public void detailsShowACarWithoutOptionalEntriesAndSayWhenTheNextCantBeRead() throws Exception {
        startToMenu();
        // two copies of the first car, served only while this test runs
        var cars = webservice.data().getJSONArray("cars");
        // Copy 4901 of the first car drops the optional entries: no availability date, no gearbox,
        // price on request at 0, an empty inspection date and one additional entry less.
        JSONObject car = new JSONObject(cars.getJSONObject(0).toString()).put("Id", 4901).put("AvailableFrom", JSONObject.NULL);
        car.remove("Gearbox");
        car.getJSONObject("ConsumerPrice").put("PriceOnRequest", true).put("TotalPrice", "0");
        car.getJSONObject("DateOfNextTechnicialInspection").put("DateString", "");
        car.getJSONArray("AdditionalInformations").remove(1);
        var media = car.getJSONArray("MediaItems");
        // Port 1 on the loopback address has nothing listening, so this picture can never be
        // loaded.
        JSONObject missing = new JSONObject(media.getJSONObject(1).toString()).put("DownloadUrl", "http://127.0.0.1:1/car3.png?id=49011");
        // Of the four media entries, the gallery should end with three pictures: placeholder,
        // served picture, placeholder. The first entry keeps the video the details still open.
        car.put("MediaItems", new org.json.JSONArray(List.of(media.get(3), missing, media.get(1), missing)));
        // Copy 4902 has no mileage, which the next step in the details cannot read.
        cars.put(car).put(new JSONObject(cars.getJSONObject(0).toString()).put("Id", 4902).put("Mileage", JSONObject.NULL));
        try {
            // The id list makes 4902 the successor, so the down arrow steps to it.
            Intent intent = new Intent(app(), CarDetailsActivity.class).putExtra("carId", "4901").putExtra("listCarIds", "4901,4902,")
                    .putExtra("listPosition", 0);
            CarDetailsActivity details = Robolectric.buildActivity(CarDetailsActivity.class, intent).setup().get();
            LinearLayout gallery = details.findViewById(R.id.linearLayout_horizontalScrollView);
            // Waits for the third picture, the last one to be filled, before the widths are read.
            waitUntil(() -> gallery.getChildCount() == 3 && ((ImageView) gallery.getChildAt(2)).getDrawable() != null);
            // pictures that can't be loaded show the placeholder (320 wide)
            List<Integer> widths = new ArrayList<Integer>();
            for (int i = 0; i < 3; i++) {
                widths.add(picture(gallery.getChildAt(i)) == null ? 0 : picture(gallery.getChildAt(i)).getWidth());
            }
            assertEquals(List.of(320, 64, 320), widths);
            assertEquals("0,- CHF", text(details, R.id.tv2_carDetails_preis));
            assertEquals("-", text(details, R.id.tv2_carDetails_Getriebe));
            assertEquals("-", text(details, R.id.tv2_carDetails_vfgAb));
            assertEquals("-", text(details, R.id.tv2_carDetails_tu_au));

            details.findViewById(R.id.image_videos).performClick();
            assertEquals("vnd.youtube:R1250GSAdv1", started(details).getDataString());
            shadowOf(details).clickMenuItem(Menu.FIRST);
            // Without the car's phone number the call entry only toasts and shows no confirmation.
            assertEquals("keine Telefonnummer vorhanden", ShadowToast.getTextOfLatestToast());

            // the next car has no mileage: the page says so and keeps nothing of this car
            details.findViewById(R.id.icon_arrow_down).performClick();
            // The unreadable successor yields a toast and clears the page, so no field keeps the
            // previous car's data.
            waitUntil(() -> "Fahrzeugdaten konnten nicht geladen werden".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", text(details, R.id.tv2_carDetails_standort));
        } finally {
            // Removes the two cars appended above, last first, so later tests see the original
            // data again.
            cars.remove(cars.length() - 1);
            cars.remove(cars.length() - 1);
        }
    }
}
