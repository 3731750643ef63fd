/*
 * Walks the team, contact, feedback and rating screens from the menu through Robolectric and
 * checks their text, pictures, option menus and the intents or mails they produce. Each test opens
 * the following screen with next and waits with waitUntil for content that arrives from the
 * webservice after the screen is created. Helpers read text and bitmaps from views, tap list rows
 * by their label, and fetch the last mail once the success toast shows. Two tests start a detail
 * screen straight from intent extras to cover a picture that is no image and a member the server
 * no longer knows.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.alnotec.android.bmw_zuerich_dielsdorf_motorrad.bewertung.Review;

public class TeamTest extends AppTest {

    private static String text(Activity activity, int id) {
        // The cast fails with ClassCastException on a view that is no TextView, and toString turns
        // the CharSequence into a String so assertEquals compares plain text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the list's adapter, then taps the row with the given text. */
    private static void tap(ListView list, int textId, String text) throws Exception {
        waitUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for every position, so rows
            // outside the visible area are found too; performItemClick gets i as both position and
            // id.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(textId)).getText().toString().equals(text)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        // The message carries the label that no row showed.
        throw new AssertionError(text);
    }

    private static Bitmap picture(Activity activity, int id) {
        // Assumes the ImageView holds a BitmapDrawable; the Bitmap it returns may be null, which
        // the no-image test relies on.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Waits for the toast, then returns the mail the replacement received last. */
    private JSONObject mailAfter(String toast) throws Exception {
        // The mail goes out after the send click returns, so the toast is awaited before the list
        // is read; an empty list would throw IndexOutOfBoundsException.
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> mails = webservice.mails();
        return mails.get(mails.size() - 1);
    }

    @Test
    public void teamGroupsMembersAndDetails() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow7_block3_Team).performClick();
        ListViewTeamGroups groups = (ListViewTeamGroups) next(menu);
        ListView groupList = groups.findViewById(R.id.listView_standorte);
        assertEquals("Team", text(groups, R.id.textView_headline_standorte));
        waitUntil(() -> groupList.getAdapter() != null);
        assertEquals(3, groupList.getAdapter().getCount());

        tap(groupList, R.id.textView_kontaktStandort, "Verkauf");
        ListViewTeamMember members = (ListViewTeamMember) next(groups);
        assertEquals("Verkauf", text(members, R.id.textView_headline_searchResult));
        ListView memberList = members.findViewById(R.id.listView_searchResult);
        tap(memberList, R.id.textViewCarHeadline, "Sandra Keller");
        // Index 1 is read directly, so this expects Sandra Keller in the second row; her list
        // picture is scaled to 80 pixels wide.
        View row = memberList.getAdapter().getView(1, null, memberList);
        assertEquals("Verkaufsberaterin", ((TextView) row.findViewById(R.id.textViewCarSubline)).getText().toString());
        assertEquals(80, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.listImage_image_car)).getDrawable()).getBitmap().getWidth());

        // next(members) yields the activity started by the tap inside tap().
        TeamMemberDetails details = (TeamMemberDetails) next(members);
        assertEquals("Sandra Keller", text(details, R.id.textView_headline_teamMemberDetails));
        waitUntil(() -> text(details, R.id.textView_name_teamMember).length() > 0);
        assertEquals("Verkaufsberaterin", text(details, R.id.textView_berufsbezeichnung_teamMember));
        assertEquals("Tel: +41 (0)44 855 00 12", text(details, R.id.textView_telefon_teamMember));
        // The fax line is expected GONE rather than shown empty.
        assertEquals(View.GONE, details.findViewById(R.id.textView_telefax_teamMember).getVisibility());
        assertEquals("sandra.keller@motorrad-zentrum.example", text(details, R.id.textView_email_teamMember));
        assertEquals(270, picture(details, R.id.imageView_teamMember).getHeight());

        assertEquals(Arrays.asList("Anrufen", "E-Mail"), NewsTest.menu(details));
        // Menu.FIRST is 1, so Anrufen is FIRST and E-Mail FIRST + 1; each click goes through
        // NewsTest.confirm before its started intent is read.
        shadowOf(details).clickMenuItem(Menu.FIRST);
        NewsTest.confirm();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The shown number "+41 (0)44 855 00 12" becomes "tel:+41 44 855 00 12": the "(0)" and the
        // space after it are dropped, the other spaces kept.
        assertEquals("tel:+41 44 855 00 12", call.getData().toString());
        shadowOf(details).clickMenuItem(Menu.FIRST + 1);
        NewsTest.confirm();
        assertEquals("text/plain", shadowOf(details).getNextStartedActivity().getType());
    }

    @Test
    public void contactShowsTheDealerWithCallMailAndMap() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow1_block4_kontakt).performClick();
        KontaktActivity kontakt = (KontaktActivity) next(menu);
        waitUntil(() -> text(kontakt, R.id.textView_autohaus_name_kontakt).length() > 0);
        assertEquals("Motorrad Zentrum", text(kontakt, R.id.textView_autohaus_name_kontakt));
        assertEquals("Motorrad Zentrum Dielsdorf AG", text(kontakt, R.id.textView_firma_kontakt));
        assertEquals("Musterstrasse 1", text(kontakt, R.id.textView_strasse_kontakt));
        assertEquals("8157 Dielsdorf", text(kontakt, R.id.textView_ort_kontakt));
        assertEquals("Tel: +41 (0)44 855 00 00", text(kontakt, R.id.textView_telefon_kontakt));
        assertEquals("Fax: +41 (0)44 855 00 01", text(kontakt, R.id.textView_fax_kontakt));
        assertEquals("E-Mail: info@motorrad-zentrum.example", text(kontakt, R.id.textView_email_kontakt));
        Bitmap picture = picture(kontakt, R.id.imageView_standort_kontakt);
        // The picture is as wide as the display and two thirds as high; a 480 pixel display gives
        // 480 * 2 / 3 = 320, and integer division drops any remainder.
        assertEquals(BMWZuerichBmwMotorradActivity.displayWidth(), picture.getWidth());
        assertEquals(picture.getWidth() * 2 / 3, picture.getHeight());

        assertEquals(Arrays.asList("Anrufen", "E-Mail", "in Karte zeigen"), NewsTest.menu(kontakt));
        shadowOf(kontakt).clickMenuItem(Menu.FIRST);
        NewsTest.confirm();
        assertEquals("tel:+41 44 855 00 00", shadowOf(kontakt).getNextStartedActivity().getData().toString());
        shadowOf(kontakt).clickMenuItem(Menu.FIRST + 1);
        NewsTest.confirm();
        Intent mail = shadowOf(kontakt).getNextStartedActivity();
        assertArrayEquals(new String[] { "info@motorrad-zentrum.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("text/plain", mail.getType());
        // No NewsTest.confirm follows this click, so the map item must start its intent directly;
        // the geo query joins street and place with a space, and the intent targets the Google
        // Maps package.
        shadowOf(kontakt).clickMenuItem(Menu.FIRST + 2);
        Intent map = shadowOf(kontakt).getNextStartedActivity();
        assertEquals("geo:0,0?q=Musterstrasse 1 8157 Dielsdorf", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
    }

    @Test
    public void feedbackNeedsTheEmailAndGoesOutBySendMail() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow2_block_4_Impressum).performClick();
        Activity info = next(menu);
        info.findViewById(R.id.tableRow1_feedback).performClick();
        Feedback feedback = (Feedback) next(info);
        ((EditText) feedback.findViewById(R.id.textView_feedback_feedback_text)).setText("Tolle App <3");
        View send = feedback.findViewById(R.id.button_feedback_anfrageSenden);
        // Only the feedback text is filled, so sending must end in the required-fields toast.
        send.performClick();
        assertEquals(feedback.getString(R.string.alle_pflichtfelder_ausfuellen), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.textView_feedback_eMail_text)).setText("kunde@example.ch");
        send.performClick();
        JSONObject mail = mailAfter("Feedback erfolgreich gesendet.");
        assertEquals("SendMail", mail.getString("Method"));
        assertEquals("Android App Feedback: Motorrad-App", mail.getString("Subject"));
        assertEquals("kunde@example.ch", mail.getString("Email"));
        // Info is HTML: "<3" arrives escaped as "&lt;3", the text is followed by <br> lines with
        // device information, and the app version comes last.
        assertTrue(mail.getString("Info").startsWith("Feedback: <br>Tolle App &lt;3<br><br>Geräteinformationen: <br>"));
        assertTrue(mail.getString("Info").endsWith("App Version: 1.0"));
    }

    @Test
    public void ratingGoesOutBySendCustomMail() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow2_block_4_Review).performClick();
        Review review = (Review) next(menu);
        ((RatingBar) review.findViewById(R.id.ratingBarReview_bewertung_verkauf_freundlichkeit)).setRating(4);
        ((EditText) review.findViewById(R.id.editText_bewertung_meinung)).setText("Sehr gute Beratung");
        ((EditText) review.findViewById(R.id.editText_bewertung_pers_angaben_name)).setText("Muster");
        // The privacy row is tapped before sending; the message is expected to carry "[X]" in a 5%
        // cell.
        review.findViewById(R.id.tableRow1_bewertung_datenschutz).performClick();
        review.findViewById(R.id.button_bewertung_anfrageSenden).performClick();

        JSONObject mail = mailAfter("Anfrage erfolgreich versendet");
        assertEquals("SendCustomMail", mail.getString("Method"));
        assertEquals("BMWMotZuerichCompanyRating", mail.getString("EmailType"));
        String message = mail.getString("Message");
        // Rating 4 becomes "4.0 / 5.0", an untouched bar such as Atmosphäre shows "nicht
        // bewertet", and the empty first name below appears as "-".
        assertTrue(message.contains("<p><strong>Verkauf</strong></p><table border=\"1\" width=\"100%\"><tr>"
                + "<td width=\"50%\">Freundlichkeit</td><td width=\"50%\">4.0 / 5.0</td></tr><tr><td>Atmosphäre</td><td>nicht bewertet"));
        assertTrue(message.contains("Sehr gute Beratung"));
        assertTrue(message.contains("Vorname<td width=\"50%\">-</tr><tr><td width=\"50%\">Nachname<td width=\"50%\">Muster</tr>"));
        assertTrue(message.contains("<td width=\"5%\">[X]</td>"));
    }

    /**
     * NATIVE graphics mode makes Robolectric decode real image bytes, so data that is not an image
     * yields a null bitmap; the small w240dp-h400dp screen is set alongside.
     */
    @Test
    @Config(qualifiers = "w240dp-h400dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void memberWhosePictureIsNoImageShowsWithoutIt() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow7_block3_Team).performClick();
        ListViewTeamGroups groups = (ListViewTeamGroups) next(menu);
        tap(groups.findViewById(R.id.listView_standorte), R.id.textView_kontaktStandort, "Administration");
        ListViewTeamMember members = (ListViewTeamMember) next(groups);
        ListView memberList = members.findViewById(R.id.listView_searchResult);
        tap(memberList, R.id.textViewCarHeadline, "Lea Graf");
        ImageView photo = memberList.getAdapter().getView(1, null, memberList).findViewById(R.id.listImage_image_car);
        // Both the list row and the details screen keep a BitmapDrawable with no bitmap instead of
        // failing or dropping the view.
        assertNull(((BitmapDrawable) photo.getDrawable()).getBitmap());

        TeamMemberDetails details = (TeamMemberDetails) next(members);
        waitUntil(() -> text(details, R.id.textView_name_teamMember).length() > 0);
        assertEquals("Lernende", text(details, R.id.textView_berufsbezeichnung_teamMember));
        assertNull(picture(details, R.id.imageView_teamMember));
    }

    @Test
    public void memberTheServerNoLongerKnowsOffersNoContact() throws Exception {
        // Opens the details directly with id 799, templateId 12 and a name, bypassing the lists.
        Intent gone = new Intent(app(), TeamMemberDetails.class).putExtra("id", "799").putExtra("templateId", "12").putExtra("name", "Max Muster");
        TeamMemberDetails details = Robolectric.buildActivity(TeamMemberDetails.class, gone).setup().get();
        // The closing of the latest dialog marks the end of loading; without this wait the checks
        // could run before the server's answer is handled.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, details.findViewById(R.id.textView_telefon_teamMember).getVisibility());
        // An empty menu means neither Anrufen nor E-Mail is offered for a member the server does
        // not return.
        assertEquals(Arrays.asList(), NewsTest.menu(details));
    }
}
