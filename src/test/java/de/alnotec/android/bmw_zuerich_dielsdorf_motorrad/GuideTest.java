/*
 * Drives the accident guide and the breakdown row of the main menu under Robolectric. It clicks
 * views the way a user would and checks the intents, dialogs and toasts that follow. Each test
 * starts from startToMenu and reaches the screen it tests through guide. It then reads what the
 * app started from the shadow of the activity that fired it. Dialogs are taken from
 * ShadowAlertDialog.getLatestAlertDialog, so the click that opens a dialog must come before pick
 * or press reads it. The main looper is idled after each click so that posted dialog callbacks
 * have run before the assertions.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class GuideTest extends AppTest {

    /** Menu -> Unfallratgeber, as the app joins them. */
    private Unfallratgeber guide() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow_unfallratgeber).performClick();
        // The cast makes the test fail with a ClassCastException, not an assertion, if the row
        // opened some other screen.
        return (Unfallratgeber) next(menu);
    }

    /** Picks an entry of the list dialog on show, and gives the dialog it opens. */
    private static AlertDialog pick(int item) {
        // clickOnItem acts on the latest alert dialog, so the list dialog must have been shown by
        // the click just before. Idling lets the item's listener run and show its follow-up
        // dialog, which then becomes the latest one returned. If the item opens no new dialog, the
        // list dialog itself is returned.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        // Idling after the click lets whatever the button listener posts run before the caller
        // reads the started activity.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText searches the whole decor view, so a page counts as showing the title
        // wherever in its hierarchy the text appears.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void emergencyEntriesDialAfterTheirDialogs() throws Exception {
        Unfallratgeber guide = guide();
        // Items 1 to 3 of the emergency list map in order onto these dial strings. Item 0 is
        // checked separately below because it dials nothing.
        String[] numbers = { "tel: +117", "tel: +118", "tel: +144" };
        // The list is reopened on every pass because the positive press closes the confirmation.
        // getNextStartedActivity consumes the intent, so each pass sees only its own call.
        for (int item = 1; item <= 3; item++) {
            guide.findViewById(R.id.imageButton_notruf).performClick();
            press(pick(item), DialogInterface.BUTTON_POSITIVE);
            Intent call = shadowOf(guide).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[item - 1], call.getDataString());
        }
        guide.findViewById(R.id.imageButton_notruf).performClick();
        // Item 0 opens no confirmation, so the latest dialog is still the list, which the pick has
        // closed, and nothing is started.
        pick(0);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void guidePagesOpenTheirLayoutsAndDamageIsReportedByCallOrMail() throws Exception {
        Unfallratgeber guide = guide();
        guide.findViewById(R.id.imageButton_ratgeber).performClick();
        Ratgeber ratgeber = (Ratgeber) next(guide);
        // rows and pages are parallel arrays: row i must open a Ratgeber_Unfallstelle that shows
        // title i. All four rows open the same activity class and are told apart only by the title
        // shown.
        int[] rows = { R.id.tableRow1_ratgeber, R.id.tableRow2_ratgeber, R.id.tableRow3_ratgeber, R.id.tableRow4_ratgeber };
        String[] pages = { "Unfallstelle sichern", "Verletzte versorgen", "Polizei anrufen", "Unfalldaten notieren" };
        for (int i = 0; i < rows.length; i++) {
            ratgeber.findViewById(rows[i]).performClick();
            Activity page = next(ratgeber);
            assertTrue(page instanceof Ratgeber_Unfallstelle);
            assertTrue(pages[i], shows(page, pages[i]));
        }

        // Row 5 offers a two-item choice: item 0 leads to a call confirmation and item 1 to a mail
        // confirmation. The list is clicked open again for the mail because the positive press has
        // closed it.
        ratgeber.findViewById(R.id.tableRow5_ratgeber).performClick();
        press(pick(0), DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(ratgeber).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +41 00 000 0000", call.getDataString());
        ratgeber.findViewById(R.id.tableRow5_ratgeber).performClick();
        press(pick(1), DialogInterface.BUTTON_POSITIVE);
        // The mail intent is checked for its recipient array, its subject and its MIME type, and
        // each must match exactly.
        Intent mail = shadowOf(ratgeber).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] { "service@dealer.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Schadensmeldung - Android App", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/plain", mail.getType());
    }

    @Test
    public void smartRepairOpensTheRepairForm() throws Exception {
        Unfallratgeber guide = guide();
        guide.findViewById(R.id.imageButton_cleverRepair).performClick();
        assertTrue(next(guide) instanceof CleverRepair);
    }

    @Test
    public void breakdownDialogCallsTheServiceOrCloses() throws Exception {
        // The breakdown row shows its dialog directly on the menu without opening a new activity,
        // so the dialog is taken from ShadowAlertDialog.
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow_pannenhilfe).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must close the dialog and start nothing. The row is then clicked
        // again for a fresh dialog because the first one is gone.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.tableRow_pannenhilfe).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel: +41 844 85 75 75", call.getDataString());
    }

    @Test
    public void flashlightLightsTheTorchAndReleasesTheCameraWhenLeft() throws Exception {
        // The flash feature is set before the guide opens, so that the flashlight button sees it
        // when it checks.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Unfallratgeber guide = guide();
        guide.findViewById(R.id.imageButton_taschenlampe).performClick();
        FlashlightActivity flashlight = (FlashlightActivity) next(guide);

        // The shadow surface never creates its surface by itself, so the test calls surfaceCreated
        // on every registered callback with the real holder. The preview is expected to run on
        // that same holder.
        SurfaceHolder holder = ((SurfaceView) flashlight.findViewById(R.id.cpPrieview)).getHolder();
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) flashlight.findViewById(R.id.cpPrieview)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera is read by reflection from the activity's private field named camera, so
        // renaming that field breaks this test.
        Camera camera = ReflectionHelpers.getField(flashlight, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());

        // Leaving by back must finish the activity and also stop the preview and release the
        // camera.
        flashlight.onBackPressed();
        assertTrue(flashlight.isFinishing());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void withoutFlashTheFlashlightIsRefused() throws Exception {
        // With the feature off, the button shows a toast and starts no activity, so next is never
        // called here.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        Unfallratgeber guide = guide();
        guide.findViewById(R.id.imageButton_taschenlampe).performClick();
        assertEquals("diese Funktion unterst\u00fctzt Ihr Handy nicht", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
