/*
 * Tests walk the real screens from the menu and play each outside party in turn. simulateLocation
 * gives GPS fixes, and takePhoto writes the camera's picture into the file MediaProvider recorded.
 * runCountdown and stopCountdown run the service lifecycle, and fireAlarm triggers AlarmManager.
 * State passes between screens through the parkplatz preferences, which the tests read directly to
 * check what was saved. The shadows keep started services, activities and alarms in queues, so
 * each helper consumes the entry the click just before produced. That order of click, then helper,
 * must be kept.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The parking assistant, its map screens and the parking clock, from the main menu. The test plays
 * the device: GPS fixes, the camera app and media provider, running and stopping the countdown
 * service, firing the alarms and tapping the notifications.
 */
public class ParkTest extends AppTest {

    /**
     * Photos are filled with this single colour, so one pixel from the middle of the stored,
     * re-encoded image is enough to check it.
     */
    private static final Color GREEN = new Color(40, 160, 60);

    /** Menu -> Parkplatzassistent, as the app joins them. */
    private Parkplatzassistent assistant() throws Exception {
        MenuActivity menu = startToMenu();
        menu.findViewById(R.id.tableRow_parkassistent).performClick();
        return (Parkplatzassistent) next(menu);
    }

    /** GPS gives the device's position. */
    private void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling runs the location callbacks posted to the main thread before the caller asserts
        // on the map.
        ShadowLooper.idleMainLooper();
    }

    /** The camera app takes a green picture where the request says and returns OK. */
    private void takePhoto(Activity activity, MediaProvider media) throws Exception {
        // The capture request must carry EXTRA_OUTPUT. The picture is written to media.scanned
        // before the OK result is delivered, so the activity finds a file when it handles the
        // result.
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Files.write(media.scanned.toPath(), jpeg(600, 800, GREEN));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private SharedPreferences parkplatz() {
        // Mode 0 is MODE_PRIVATE. The saved spot, the clock end and the remaining time are all
        // read from this file here.
        return app().getSharedPreferences("parkplatz", 0);
    }

    /** Opens ParkplatzInfos from the assistant; a fix if given; a photo and a description if given; saves. */
    private Parkplatzassistent saveSpot(boolean withFix, String description) throws Exception {
        Parkplatzassistent assistant = assistant();
        assistant.findViewById(R.id.tableRow_parkasisstent_starten).performClick();
        ParkplatzInfos infos = (ParkplatzInfos) next(assistant);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        if (withFix) {
            // Coordinates are kept as E6 integers: 47.4833 times 1,000,000 gives 47483300, and the
            // map must center on that fix.
            fix(47.4833, 8.4667);
            assertEquals(47483300, ((MapView) infos.findViewById(R.id.mapview)).getController().getCenter().getLatitudeE6());
            // The provider is created before the photo button is clicked, so the capture request
            // can be served by it.
            MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get();
            infos.findViewById(R.id.button_foto_hinzufuegen_parkplatzinfos).performClick();
            takePhoto(infos, media);
        }
        ((EditText) infos.findViewById(R.id.editText_parkplatzinfos)).setText(description);
        // Saving closes ParkplatzInfos and returns to the assistant, which the cast checks.
        infos.findViewById(R.id.button_speichern_parkplatzinfos).performClick();
        return (Parkplatzassistent) next(infos);
    }

    @Test
    public void savesSpotWithPositionPhotoAndDescription() throws Exception {
        saveSpot(true, "Ebene 2, Platz 14");

        SharedPreferences saved = parkplatz();
        assertTrue(saved.getBoolean("save_parkplatz", false));
        assertEquals(47483300, saved.getInt("myPositionLatitude", 0));
        assertEquals(8466700, saved.getInt("myPositionLongitude", 0));
        assertEquals("Ebene 2, Platz 14", saved.getString("parkplatzbeschreibung", null));
        // The photo is a Base64 JPEG string under the key photo, and flag 0 is Base64.DEFAULT.
        byte[] jpeg = Base64.decode(saved.getString("photo", null), 0);
        Bitmap photo = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 600 by 800 capture comes back as 440 by 520, so the app resizes it to a fixed size.
        // The center pixel, 220 and 260, must still be green.
        assertEquals(440, photo.getWidth());
        assertEquals(520, photo.getHeight());
        assertColour(GREEN, photo.getPixel(220, 260));
    }

    @Test
    public void findsSpotAgainWithPhotoPinAndRoute() throws Exception {
        Parkplatzassistent assistant = saveSpot(true, "Ebene 2, Platz 14");
        // Once a spot is saved, the assistant shows its second table with the find-again rows.
        assertEquals(View.VISIBLE, assistant.findViewById(R.id.tableLayout2_parkasisstent).getVisibility());
        assistant.findViewById(R.id.tableRow_parkasisstent_parkplatz_wiederfinden).performClick();
        ParkplatzWiederfinden found = (ParkplatzWiederfinden) next(assistant);

        assertEquals("Ebene 2, Platz 14", ((TextView) found.findViewById(R.id.textView_parkplatz_beschreibung_text)).getText());
        assertEquals(440, ((BitmapDrawable) ((ImageView) found.findViewById(R.id.imageView_parkplatzfoto)).getDrawable()).getBitmap().getWidth());

        found.findViewById(R.id.tableRow_parkplatz_auf_karte).performClick();
        ParkplatzMapView map = (ParkplatzMapView) next(found);
        fix(47.4840, 8.4650);
        MapView view = map.findViewById(R.id.mapview_parkplatz);
        // Overlay 0 is the pin at the saved spot and overlay 1 is the user's location. The test
        // relies on that order.
        PinOverlay pin = (PinOverlay) view.getOverlays().get(0);
        assertNotNull(pin.getMarker());
        assertEquals(47483300, pin.getItems().get(0).getPoint().getLatitudeE6());
        assertEquals(8466700, pin.getItems().get(0).getPoint().getLongitudeE6());
        MyLocationOverlay me = (MyLocationOverlay) view.getOverlays().get(1);
        // The new fix, 47.4840 and 8.4650, gives 47484000 and 8465000 in E6 units. The map centers
        // on the user rather than the pin, at zoom level 17.
        assertEquals(47484000, me.getMyLocation().getLatitudeE6());
        assertEquals(8465000, view.getController().getCenter().getLongitudeE6());
        assertEquals(17, view.getController().getZoomLevel());

        found.findViewById(R.id.tableRow_route).performClick();
        Intent route = shadowOf(found).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The destination is the saved E6 values turned back into degrees, 47483300 becoming
        // 47.4833. The intent is bound to the maps app by package name.
        assertEquals("http://maps.google.com/maps/?daddr=47.4833,8.4667", route.getDataString());
        assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
    }

    @Test
    public void spotSavedWithoutFixOrPhotoGivesNoRoute() throws Exception {
        Parkplatzassistent assistant = saveSpot(false, "");

        SharedPreferences saved = parkplatz();
        // Without a fix, both coordinates are saved as -1, and no photo key is written at all.
        assertEquals(-1, saved.getInt("myPositionLatitude", 0));
        assertEquals(-1, saved.getInt("myPositionLongitude", 0));
        assertFalse(saved.contains("photo"));
        assistant.findViewById(R.id.tableRow_parkasisstent_parkplatz_wiederfinden).performClick();
        ParkplatzWiederfinden found = (ParkplatzWiederfinden) next(assistant);
        assertEquals("Es wurde keine Beschreibung angegeben.",
                ((TextView) found.findViewById(R.id.textView_parkplatz_beschreibung_text)).getText());
        // With -1 coordinates, the route row shows a toast and starts nothing.
        found.findViewById(R.id.tableRow_route).performClick();
        assertEquals("Keine Routenberechnung m\u00f6glich", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(found).getNextStartedActivity());
    }

    /** Picks the end time the given minutes from now in the time picker on show, and sets it. */
    private void pickEnd(int minutes) {
        // The end comes from the current clock, so a run near midnight picks an hour on the next
        // day. Only the hour and minute reach the picker.
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MINUTE, minutes);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
        // The positive button hands the picked time to the app's listener, which starts the clock.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** The countdown service the device runs. */
    private ServiceController<MyCountDown> countdown;

    /** The device runs the service the app started, and lists it as running. */
    private void runCountdown() {
        // The app only asks for the service. This helper takes its start intent from the queue and
        // lists it as running, so code that asks ActivityManager finds it. It then creates the
        // service and delivers the start with id 1.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(MyCountDown.class.getName(), started.getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        shadowOf(activityManager()).setServices(List.of(running));
        countdown = Robolectric.buildService(MyCountDown.class, started).create().startCommand(0, 1);
    }

    /** The device stops the service the app stopped. */
    private void stopCountdown() {
        // The running list is emptied so the service is no longer reported, and then it is
        // destroyed. runCountdown must have run first, or countdown is null.
        assertEquals(MyCountDown.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        shadowOf(activityManager()).setServices(List.of());
        countdown.destroy();
    }

    /** The parking alarms, earliest first. */
    private List<ScheduledAlarm> alarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>(shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms());
        // Sorted by trigger time, so index 0 is the earliest warning and the last index is the end
        // itself.
        alarms.sort(Comparator.comparingLong(alarm -> alarm.triggerAtTime));
        return alarms;
    }

    /** From the assistant to ParkplatzInfos, where the parking clock is set to end in the given minutes. */
    private ParkplatzInfos clockInInfos(int minutes) throws Exception {
        Parkplatzassistent assistant = assistant();
        assistant.findViewById(R.id.tableRow_parkasisstent_starten).performClick();
        ParkplatzInfos infos = (ParkplatzInfos) next(assistant);
        // The clock button opens the time picker at once, and pickEnd then reads it as the latest
        // dialog.
        infos.findViewById(R.id.imageButton_parkuhrstarten_parkplatzinfos).performClick();
        pickEnd(minutes);
        return infos;
    }

    /** A spot saved with a parking clock of 30 minutes running, back in the assistant. */
    private Parkplatzassistent spotWithClock() throws Exception {
        // Thirty minutes leaves room for both the 10- and the 5-minute warnings, so three alarms
        // are set.
        ParkplatzInfos infos = clockInInfos(30);
        runCountdown();
        infos.findViewById(R.id.button_speichern_parkplatzinfos).performClick();
        return (Parkplatzassistent) next(infos);
    }

    @Test
    public void clockAlarmsPostNotificationsThatOpenParkUhr() throws Exception {
        clockInInfos(30);
        runCountdown();

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(3, alarms.size());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (ScheduledAlarm alarm : alarms) {
            // All alarms fire before the looper is idled. Notifications 1 to 3 are checked in
            // alarm order, 10 minutes, 5 minutes, then the end.
            shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper();
        String[] titles = { "Parkzeit in 10 Minuten abgelaufen", "Parkzeit in 5 Minuten abgelaufen", "Parkzeit ist abgelaufen" };
        String[] texts = { "Ihre Parkzeit endet in 10 Minuten", "Ihre Parkzeit endet in 5 Minuten", "Ihre Parkzeit ist abgelaufen." };
        for (int id = 1; id <= 3; id++) {
            Notification posted = shadowOf(notifications).getNotification(id);
            assertEquals(titles[id - 1], posted.extras.getString(Notification.EXTRA_TITLE));
            // Sending the content intent starts ParkUhr. That intent is built into a real activity
            // to check the text shown for that alarm.
            posted.contentIntent.send();
            Intent tapped = shadowOf(app()).getNextStartedActivity();
            ParkUhr parkUhr = Robolectric.buildActivity(ParkUhr.class, tapped).setup().get();
            assertEquals(texts[id - 1], ((TextView) parkUhr.findViewById(R.id.textView2_parkzeit)).getText());
        }
    }

    @Test
    public void endingTheClockCancelsAlarmsAndTheAssistantSetsANewEnd() throws Exception {
        Parkplatzassistent assistant = spotWithClock();
        assistant.findViewById(R.id.tableRow_parkasisstent_parkuhr).performClick();
        ParkUhr parkUhr = (ParkUhr) next(assistant);
        parkUhr.findViewById(R.id.button_parkuhr_beenden).performClick();
        assistant = (Parkplatzassistent) next(parkUhr);
        // Ending the clock returns to the assistant, stops the service, cancels every alarm and
        // removes THE_DATE, the stored end time.
        stopCountdown();
        assertTrue(alarms().isEmpty());
        assertFalse(parkplatz().contains("THE_DATE"));

        // The picker check runs on the same assistant row before a new end is picked there.
        assertPickerOpenedAgainStartsAtTheTimeThen(assistant.findViewById(R.id.tableRow_parkasisstent_parkuhr));
        assistant.findViewById(R.id.tableRow_parkasisstent_parkuhr).performClick();
        pickEnd(20);
        runCountdown();
        // THE_DATE holds the end in epoch milliseconds. The alarms must sit 10 and 5 minutes
        // before it and at it, each within five seconds.
        long end = parkplatz().getLong("THE_DATE", 0);
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(end - 10 * 60 * 1000, alarms.get(0).triggerAtTime, 5000);
        assertEquals(end - 5 * 60 * 1000, alarms.get(1).triggerAtTime, 5000);
        assertEquals(end, alarms.get(2).triggerAtTime, 5000);
        Calendar picked = Calendar.getInstance();
        picked.setTimeInMillis(end);
        // With a clock running, the row opens ParkUhr, which shows the end as day.month. and
        // hour:minute in the device's zone.
        assertEquals(String.format("Ihre Parkzeit endet am %1$td.%1$tm. um %1$tH:%1$tM Uhr", picked),
                ((TextView) next(assistant).findViewById(R.id.textView2_parkzeit)).getText());
    }

    @Test
    public void endingTheAssistantCancelsAlarmsAndForgetsTheSpot() throws Exception {
        Parkplatzassistent assistant = spotWithClock();
        assertEquals("Parkassistent beenden", ((TextView) assistant.findViewById(R.id.textView_parkassistent_starten)).getText());

        // While a spot exists, the start row ends the assistant after a confirmation. The whole
        // parkplatz file is cleared and the row text goes back to starting.
        assistant.findViewById(R.id.tableRow_parkasisstent_starten).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        stopCountdown();
        assertTrue(alarms().isEmpty());
        assertTrue(parkplatz().getAll().isEmpty());
        assertEquals(View.GONE, assistant.findViewById(R.id.tableLayout2_parkasisstent).getVisibility());
        assertEquals("Park-Assistent starten", ((TextView) assistant.findViewById(R.id.textView_parkassistent_starten)).getText());
    }

    @Test
    public void shortParkingTimeSkipsTheWarningsThatNoLongerFit() throws Exception {
        clockInInfos(7);
        runCountdown();

        List<ScheduledAlarm> alarms = alarms();
        // Seven minutes leaves no room for the 10-minute warning, so only two alarms remain. The
        // first is the warning marked with the 5minutes extra, and the end follows five minutes
        // later.
        assertEquals(2, alarms.size());
        assertTrue(shadowOf(alarms.get(0).operation).getSavedIntent().getBooleanExtra("5minutes", false));
        assertEquals(5 * 60 * 1000, alarms.get(1).triggerAtTime - alarms.get(0).triggerAtTime, 1000);
    }

    @Test
    public void parkingTimeShowsItsHoursAndMinutesInAZoneTwoHoursAhead() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // In GMT+02:00 a duration must still read as hours and minutes, not as a clock time
        // shifted by the zone: 119 minutes gives 01 Std 59 Min.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        try {
            ParkplatzInfos infos = clockInInfos(119);
            assertEquals("01 Std 59 Min", ((TextView) infos.findViewById(R.id.imageButton_parkuhrstarten_parkplatzinfos)).getText());
            runCountdown();
            ShadowLooper.idleMainLooper();
            List<Intent> sent = shadowOf(app()).getBroadcastIntents();
            // The running service broadcasts the remaining time, and its last broadcast must read
            // 01:59:00, the full 119 minutes.
            assertEquals("verbl. Parkzeit: 01:59:00", sent.get(sent.size() - 1).getStringExtra("verbleibeneZeit"));
            infos.findViewById(R.id.button_speichern_parkplatzinfos).performClick();
            Parkplatzassistent assistant = (Parkplatzassistent) next(infos);
            assistant.findViewById(R.id.tableRow_parkasisstent_parkuhr).performClick();
            assertEquals("Die Parkzeit wurde auf 1 Std und 59 Min gestellt.",
                    ((TextView) next(assistant).findViewById(R.id.textView1_parkzeit)).getText());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void remainingTimeToAnEndAfterMidnightRunsIntoTheNextDay() throws Exception {
        Parkplatzassistent assistant = assistant();
        // With an end 23 hours ahead, updateDisplay must return about 23 hours and store it as
        // timeInMillies, each within a minute, even when the end falls on the next day.
        parkplatz().edit().putLong("THE_DATE", System.currentTimeMillis() + 23 * 60 * 60 * 1000).commit();
        assertEquals(23 * 60 * 60 * 1000, assistant.updateDisplay(), 60 * 1000);
        assertEquals(23 * 60 * 60 * 1000, parkplatz().getLong("timeInMillies", 0), 60 * 1000);
    }

    /** From the assistant to ParkplatzInfos, on a controller that can pause, resume and recreate it. */
    private ActivityController<ParkplatzInfos> infosController() throws Exception {
        Parkplatzassistent assistant = assistant();
        assistant.findViewById(R.id.tableRow_parkasisstent_starten).performClick();
        // The started intent goes into a controller of its own, so the test can pause and recreate
        // the screen itself.
        return Robolectric.buildActivity(ParkplatzInfos.class, shadowOf(assistant).getNextStartedActivity()).setup();
    }

    @Test
    public void photoFailuresKeepTheButtonAndAPhotoOutlivesARecreatedScreen() throws Exception {
        ActivityController<ParkplatzInfos> controller = infosController();
        ParkplatzInfos infos = controller.get();
        View text = infos.findViewById(R.id.button_foto_hinzufuegen_parkplatzinfos);

        // external storage where the temporary folder cannot be made
        File temp = new File(Environment.getExternalStorageDirectory(), ".temp");
        // A plain file named .temp makes creating the folder of that name fail, so the photo
        // button must start no camera app.
        temp.delete();
        assertTrue(temp.createNewFile());
        shadowOf(infos).clearNextStartedActivities();
        text.performClick();
        assertNull(shadowOf(infos).getNextStartedActivityForResult());
        assertTrue(temp.delete());

        // the camera app returns OK, but its picture cannot be read
        MediaProvider media = Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY).get();
        text.performClick();
        // Deleting the scanned file after the request makes the returned picture unreadable, and
        // the photo button must then stay visible.
        assertTrue(media.scanned.delete());
        shadowOf(infos).receiveResult(shadowOf(infos).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, text.getVisibility());

        // the screen is recreated while the camera app is in front
        text.performClick();
        Intent camera = shadowOf(infos).getNextStartedActivityForResult().intent;
        // The capture intent is kept across the recreate. The new activity must still find the
        // requested photo, show it and hide the button.
        infos = controller.recreate().get();
        Files.write(media.scanned.toPath(), jpeg(600, 800, GREEN));
        shadowOf(infos).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(View.GONE, infos.findViewById(R.id.button_foto_hinzufuegen_parkplatzinfos).getVisibility());
        ImageView preview = infos.findViewById(R.id.imageButton_foto_hinzufuegen_parkplatzinfos);
        // Pixel 60,60 of the preview must be green, so the preview shows the captured picture.
        assertColour(GREEN, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(60, 60));
    }

    @Test
    public void clockPickerOpenedAgainLaterStartsAtTheTimeThen() throws Exception {
        assertPickerOpenedAgainStartsAtTheTimeThen(infosController().get().findViewById(R.id.imageButton_parkuhrstarten_parkplatzinfos));
    }

    /** Opens the clock picker, cancels it, and opens it again when the device's clock shows five hours more, without leaving the screen. */
    private void assertPickerOpenedAgainStartsAtTheTimeThen(View clock) {
        // The first open and cancel sets a time in the picker. After the zone moves five hours
        // ahead, the second open must show the current hour in the new zone.
        clock.performClick();
        ShadowDialog.getLatestDialog().cancel();
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            clock.performClick();
            assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    ShadowDialog.getLatestDialog().onSaveInstanceState().getInt("hour"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // The second picker is cancelled so that no dialog is left showing for the caller.
        ShadowDialog.getLatestDialog().cancel();
    }
}
