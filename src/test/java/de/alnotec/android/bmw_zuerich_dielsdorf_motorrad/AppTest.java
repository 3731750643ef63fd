package de.alnotec.android.bmw_zuerich_dielsdorf_motorrad;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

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
}
