/*
 * Checks the list screens behind the menu's news, offers, jobs, PDF and events rows, and the
 * detail pages they open. It also checks the information pages and the tracking switch, against
 * the test webservice whose base address the tests build URLs from. Lists load asynchronously, so
 * open waits for an adapter before rows reads it. Later steps wait with waitUntil on the adapter
 * count, on a started activity or on a dialog closing. rows renders every position afresh through
 * the adapter, so headings and entries compare as one flat list of strings. menu and confirm are
 * package-visible helpers for options menus and confirmation dialogs.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import webservice.Webservice;

public class NewsTest extends AppTest {

    /**
     * Set by open and read by rows and tap, so open must run first in each test. It points at the
     * list of the screen opened last.
     */
    private ListView listView;

    /** Opens the list behind a menu row and waits until it shows. */
    private NewsList open(int row) throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(row).performClick();
        NewsList list = (NewsList) next(menu);
        listView = list.findViewById(R.id.listView_listNews);
        // Until an adapter is set, rows and tap would hit a null adapter, so nothing reads the
        // list before this wait ends.
        waitUntil(() -> listView.getAdapter() != null);
        return list;
    }

    /** Each row as the list draws it afresh: "== month" for a heading, else the headline. */
    private List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a new row each time, so no
            // recycled view carries text over from another position.
            View row = listView.getAdapter().getView(i, null, listView);
            TextView heading = row.findViewById(R.id.textSeparator);
            // A row that has textSeparator is a month heading and is written as "== " plus its
            // text. Any other row must have a headline view, or the cast and getText throw.
            rows.add(heading != null ? "== " + heading.getText()
                    : ((TextView) row.findViewById(R.id.textView_newsHeadline)).getText().toString());
        }
        return rows;
    }

    /** The titles of the activity's options menu, as the MENU key builds it. */
    static List<String> menu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        // Only onCreateOptionsMenu is called, so the list holds the items added there and nothing
        // changed later in onPrepareOptionsMenu.
        activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /** Presses the positive button of the dialog just shown. */
    static void confirm() {
        // Idling after the click runs what the positive listener posted, such as starting the call
        // or mail activity, before the caller reads it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tap(int position) {
        // With a null view, the item listener gets the same number as both position and id.
        listView.performItemClick(null, position, position);
    }

    @Test
    public void newsAreGroupedByMonthNewestFirstAndLoadTenMore() throws Exception {
        NewsList list = open(R.id.tableRow2_block3_news);

        assertEquals("News", ((TextView) list.findViewById(R.id.textView_headline_listNews)).getText().toString());
        // Three month headings come among the first ten entries, so the load-more row is the
        // fourteenth, at index 13.
        assertEquals(Arrays.asList("== März 2024", "Probefahrtage", "Saisonstart 2024", "Fahrertraining",
                "== Februar 2024", "Vorsaison-Check", "Neue Bekleidung", "R 1300 GS eingetroffen", "Team-Verstärkung",
                "== Januar 2024", "Neue Öffnungszeiten", "Winterpause vorbei", "Jahresrückblick",
                "Weitere Datensätze laden"), rows());
        View more = listView.getAdapter().getView(13, null, listView);
        // The footer's subline tells how many entries remain: two here, so the next page holds
        // only those two.
        assertEquals("Weitere 2 Datensätze folgen", ((TextView) more.findViewById(R.id.textView_newsSubline)).getText().toString());

        // Loading the rest adds 2 entries and 2 new headings to the 13 rows before the footer: 13
        // + 4 = 17, with no footer left. The April entry goes above March, so newest-first holds
        // across the merge.
        tap(13);
        waitUntil(() -> listView.getAdapter().getCount() == 17);
        List<String> rows = rows();
        assertEquals(Arrays.asList("== April 2024", "Tourenplanung", "== März 2024"), rows.subList(0, 3));
        assertEquals(Arrays.asList("Jahresrückblick", "== Dezember 2023", "Reifenwochen"), rows.subList(14, 17));
    }

    @Test
    public void offersShowTheirFirstPageInArrivalOrder() throws Exception {
        open(R.id.tableRow4_block3_serviceangebote);

        List<String> rows = rows();
        // Offers show no month headings. The first page is exactly ten entries in the order
        // served, and no footer row appears among them.
        assertEquals(10, rows.size());
        assertEquals(Arrays.asList("Frühlings-Check", "Ölwechsel"), rows.subList(0, 2));
        assertEquals("Fahrwerk-Einstellung", rows.get(9));
    }

    @Test
    public void jobOfferOpensItsPageWithCallAndMail() throws Exception {
        NewsList list = open(R.id.tableRow_stellenangebote);
        assertEquals("Stellenangebote", ((TextView) list.findViewById(R.id.textView_headline_listNews)).getText().toString());
        assertEquals(Arrays.asList("Motorradmechaniker/in", "Verkaufsberater/in"), rows());

        tap(0);
        NewsDetails details = (NewsDetails) next(list);
        // The job row opens NewsDetails with the heading Jobangebote. Its WebView URL is set
        // asynchronously, hence the wait.
        assertEquals("Jobangebote", ((TextView) details.findViewById(R.id.textView_news_headline)).getText().toString());
        WebView page = details.findViewById(R.id.webView_news);
        waitUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(webservice.base() + "/files/angebot.html?id=601", shadowOf(page).getLastLoadedUrl());

        assertEquals(Arrays.asList("Anrufen", "E-Mail"), menu(details));
        // Menu.FIRST and Menu.FIRST + 1 are the call and mail items, in that order. Each opens a
        // confirmation that confirm accepts.
        shadowOf(details).clickMenuItem(Menu.FIRST);
        confirm();
        assertEquals("tel:+41 44 855 00 30", shadowOf(details).getNextStartedActivity().getData().toString());
        shadowOf(details).clickMenuItem(Menu.FIRST + 1);
        confirm();
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertArrayEquals(new String[] { "jobs@motorrad-zentrum.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("text/plain", mail.getType());
    }

    @Test
    public void pdfIsDownloadedAndHandedToAViewer() throws Exception {
        NewsList list = open(R.id.tableRow6_block3_pdfDownloads);
        assertEquals(Arrays.asList("== März 2024", "Zubehörkatalog: Frühling", "== Februar 2024", "Preisliste Service 2024",
                "== November 2023", "Mietbedingungen", "== Oktober 2023", "Garantiebedingungen"), rows());

        // Position 1 is the first PDF under its March heading. The viewer intent only appears
        // after the background download, so the test peeks until it is there.
        tap(1);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        File pdf = new File(viewer.getData().getPath());
        // The file name comes from the title with its colon turned into a space, which gives two
        // spaces in "Zubehörkatalog  Frühling.pdf".
        assertEquals("Zubehörkatalog  Frühling.pdf", pdf.getName());
        // The saved bytes must equal the served preisliste.pdf exactly, so the download writes the
        // whole response to disk.
        assertArrayEquals(Files.readAllBytes(Webservice.DATA.resolve("preisliste.pdf")), Files.readAllBytes(pdf.toPath()));

        // without a viewer the message shows and the loading dialog goes; the user taps again once the first dialog went
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // checkActivities(true) makes startActivity throw when no activity resolves the intent,
        // which is how a device without a PDF viewer is played.
        shadowOf(app()).checkActivities(true);
        tap(3);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The toast shows the no-viewer path ran, and the dialog closing shows the loading dialog
        // is dismissed on that path too.
        assertEquals("No Application Available to View PDF", ShadowToast.getTextOfLatestToast());

        list.onBackPressed();
        // Leaving the list must delete the file written for the first download.
        assertFalse(pdf.exists());
    }

    @Test
    public void informationEntriesOpenTheirPages() throws Exception {
        MenuActivity menu = startToMenu();
        // The menu's key visual WebView must load from the test webservice, and assertServed also
        // fetches it to prove the server answers.
        assertServed(webservice.base() + "/files/keyvisual.php", shadowOf((WebView) menu.findViewById(R.id.webView1)).getLastLoadedUrl());
        menu.findViewById(R.id.tableRow2_block_4_Impressum).performClick();
        Informationen info = (Informationen) next(menu);
        assertEquals("Version: 1.0", ((TextView) info.findViewById(R.id.textView_version)).getText().toString());

        // Each pair is a page heading and the stem its URL is built from, as
        // files/<stem>_android.html under the webservice base.
        String[][] pages = { { "Impressum", "imprint" }, { "Datenschutz", "dataprivacy" },
                { "Trackinginformationen", "tracking" }, { "Versionsinformationen", "version" } };
        int[] rows = { R.id.tableRow1_impressum, R.id.tableRow2_datenschutz, R.id.tableRow1_tracking, R.id.tableRow1_version };
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            Impressum page = (Impressum) next(info);
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.textView_headline_Impressum)).getText().toString());
            assertServed(webservice.base() + "/files/" + pages[i][1] + "_android.html",
                    shadowOf((WebView) page.findViewById(R.id.webView_Impressum)).getLastLoadedUrl());
            // Only the tracking page, at index 2, shows its bottom layout.
            assertEquals(i == 2, page.findViewById(R.id.bottomLayoutId).isShown());
        }
    }

    /** The page loads from the replacement, which serves it. */
    private static void assertServed(String expected, String url) throws Exception {
        assertEquals(expected, url);
        // Opening the URL proves the address is reachable, and a body containing an h1 element
        // counts as a served page.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
        }
    }

    @Test
    public void trackingSwitchIsKeptInItsPreferences() throws Exception {
        // Impressum is built directly with type tracking. The switch state is kept in the
        // preferences file tracking under the key trackingButton.
        Intent tracking = new Intent(app(), Impressum.class).putExtra("type", "tracking");
        SharedPreferences preferences = app().getSharedPreferences("tracking", Context.MODE_PRIVATE);
        ToggleButton toggle = Robolectric.buildActivity(Impressum.class, tracking).setup().get().findViewById(R.id.toggleButtonTracking);
        assertTrue(toggle.isChecked());
        // The preference reads true even with false as its default, so the screen writes true as
        // soon as it is created with the switch checked.
        assertTrue(preferences.getBoolean("trackingButton", false));

        // A click writes false at once. A second screen built from the same preferences shows it
        // unchecked, so the value is read back on create.
        toggle.performClick();
        assertFalse(preferences.getBoolean("trackingButton", true));
        toggle = Robolectric.buildActivity(Impressum.class, tracking).setup().get().findViewById(R.id.toggleButtonTracking);
        assertFalse(toggle.isChecked());
    }

    @Test
    public void pdfThatFailsToDownloadOpensNothing() throws Exception {
        NewsList list = open(R.id.tableRow6_block3_pdfDownloads);
        // Position 7 is Garantiebedingungen, the last entry. The dialog must close, nothing may
        // start, and no file of that name may stay in appPdfDownloads.
        tap(7);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(list).peekNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "appPdfDownloads/Garantiebedingungen.pdf").exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lastMonthOfAWholeListLoadsNothingMore() throws Exception {
        open(R.id.tableRow3_block3_events);
        assertEquals(Arrays.asList("== Mai 2024", "Offroad-Kurs", "Motorradtreff Dielsdorf", "== April 2024", "Grill & Chill",
                "Saisoneröffnung"), rows());

        // Index 3 is the April heading, the last month of a list with no more entries, and tapping
        // it must leave no loading dialog showing.
        tap(3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private Intent videoPage(String url) {
        // NewsDetails is built directly with type YouTubeVideos and the page to read passed in
        // contentUrl.
        return new Intent(app(), NewsDetails.class).putExtra("type", "YouTubeVideos").putExtra("contentUrl", url);
    }

    @Test
    public void videoPageEmbedsItsVideoAndNoneWhenThePageFails() throws Exception {
        // paused before its task has fetched the page
        List<Runnable> held = new ArrayList<Runnable>();
        // Tasks are collected in held instead of running, so the activity reaches pause before its
        // fetch starts. The fetch then runs on a plain thread while the activity resumes.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<NewsDetails> video = Robolectric.buildActivity(NewsDetails.class, videoPage(webservice.base() + "/files/video.html"))
                .setup().pause();
        // The override is cleared at once, so later tasks, including those of the next activities
        // in this test, run on the normal executor.
        ShadowPausedAsyncTask.overrideExecutor(null);
        new Thread(held.get(0)).start();
        NewsDetails details = video.resume().get();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Rundgang durch die Werkstatt", ((TextView) details.findViewById(R.id.textView1_headline)).getText().toString());
        assertEquals("Ein Blick hinter die Kulissen", ((TextView) details.findViewById(R.id.textView2_subline)).getText().toString());
        // getLastLoadData holds what the WebView got through loadData. Its HTML must contain the
        // embed source built from the video's id.
        assertTrue(shadowOf((WebView) details.findViewById(R.id.webView_newsDetails)).getLastLoadData().data
                .contains("src=\"http://www.youtube.com/embed/Werkstatt24?wmode=transparent\""));

        // a page without the video's markers, and one that can't be reached
        for (String url : new String[] { webservice.base() + "/files/news.html", "http://127.0.0.1:1/video.html" }) {
            details = Robolectric.buildActivity(NewsDetails.class, videoPage(url)).setup().get();
            waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf((WebView) details.findViewById(R.id.webView_newsDetails)).getLastLoadData());
            assertEquals("", ((TextView) details.findViewById(R.id.textView2_subline)).getText().toString());
        }
    }

    @Test
    public void pdfDetailsKeepNoLoadingDialog() throws Exception {
        // For type PdfDownloads the activity must leave no loading dialog showing after setup.
        Robolectric.buildActivity(NewsDetails.class, new Intent(app(), NewsDetails.class).putExtra("type", "PdfDownloads")).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
