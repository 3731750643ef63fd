package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import webservice.Webservice;

/**
 * Runs the app under Robolectric against the webservice replacement: starts it as the launcher
 * does and follows the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** One replacement for all tests, as the app reads its address once. */
    private static Webservice shared;

    protected Webservice webservice;

    @Before
    public void startWebservice() throws Exception {
        if (shared == null) {
            shared = new Webservice(Files.createTempDirectory("outbox")).start();
        }
        webservice = shared;
    }

    protected Global_DataSave app() {
        return (Global_DataSave) RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity and follows it until the main menu shows. */
    protected MenuActivity startToMenu() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                main).setup().get();
        return (MenuActivity) next(splash);
    }

    /** Waits for the next activity that the given one starts, and starts it. */
    protected Activity next(Activity from) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * The device's media provider, as far as the platform uses it when a file Uri goes to the
     * camera app of an old target: it scans the file into the content Uri the camera app gets,
     * and what the camera app writes there lands in the scanned file.
     */
    public static class MediaProvider extends ContentProvider {
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
        File scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            scanned = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PICTURE);
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
