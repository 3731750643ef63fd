/*
 * Base class for the app tests. @Before points webservice at one replacement shared by the whole
 * process. startToMenu launches the app through the manifest's launcher entry. next turns the
 * intent an activity started into the next running activity, polling with waitUntil because the
 * app loads on background threads. jpeg and assertColour let subclasses feed in pictures and check
 * them. DeviceMediaStore applies to every subclass through @Config, while MediaProvider is used
 * only where a subclass builds it.
 */
package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import webservice.Webservice;

/**
 * Runs the app under Robolectric against the webservice replacement: starts it as the launcher
 * does and follows the activities it starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.DeviceMediaStore.class)
public abstract class AppTest {

    /** One replacement for all tests, as the app reads its address once. */
    private static Webservice shared;

    protected Webservice webservice;

    @Before
    public void startWebservice() throws Exception {
        // The first test that runs creates the replacement, and every later test in the same JVM
        // reuses it.
        if (shared == null) {
            // The temporary directory is the outbox where the replacement keeps sent mails and
            // their attachment files.
            shared = new Webservice(Files.createTempDirectory("outbox")).start();
        }
        webservice = shared;
    }

    protected Global_DataSave app() {
        // Robolectric creates the application class named in the manifest, so this cast holds only
        // while that class is Global_DataSave.
        return (Global_DataSave) RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity and follows it until the main menu shows. */
    protected MenuActivity startToMenu() throws Exception {
        // setPackage limits the query to the app's own activities. get(0) takes the first launcher
        // entry and throws if there is none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().queryIntentActivities(main, 0).get(0);
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                main).setup().get();
        // The cast holds only while the first activity the splash starts is MenuActivity.
        return (MenuActivity) next(splash);
    }

    /** Waits for the next activity that the given one starts, and starts it. */
    protected Activity next(Activity from) throws Exception {
        // Peeking leaves the intent queued. getNextStartedActivity then removes it, so the next
        // call to next sees the activity started after this one.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only an explicit intent names a class to build, so an intent with just an action fails
        // here.
        assertNotNull(intent.getComponent());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms give roughly 10 seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // Runs what background threads posted to the main thread, so the condition can see
            // their effects.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** A JPEG picture of one colour, as a camera or gallery gives it. */
    protected static byte[] jpeg(int width, int height, Color colour) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(colour);
        graphics.fillRect(0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "jpg", out);
        return out.toByteArray();
    }

    /** The pixel's colour is the given one, give or take the JPEG's loss. */
    protected static void assertColour(Color expected, int rgb) {
        Color actual = new Color(rgb);
        // Sums the absolute differences of the three channels. Expected (200, 40, 40) against
        // (195, 44, 38) gives 5 + 4 + 2 = 11, under the limit of 30.
        assertTrue(actual.toString(), Math.abs(expected.getRed() - actual.getRed()) + Math.abs(expected.getGreen() - actual.getGreen())
                + Math.abs(expected.getBlue() - actual.getBlue()) < 30);
    }

    /** The device's reading of an image Uri: the picture behind it, not Robolectric's blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed even if decoding throws; decodeStream returns null for bytes
            // that are not an image.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The device's media provider, as far as the platform uses it when a file Uri goes to the
     * camera app of an old target: it scans the file into the content Uri the camera app gets,
     * and what the camera app writes there lands in the scanned file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Every scanned file gets this same content Uri, which takePhoto expects as the camera
         * intent's EXTRA_OUTPUT.
         */
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");
        File scanned;

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // The method name is not checked: any call is taken as a scan of the file at path. The
            // file is remembered so the test can write the picture into it.
            scanned = new File(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, PICTURE);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Only call matters; the data methods answer with null or 0.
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
