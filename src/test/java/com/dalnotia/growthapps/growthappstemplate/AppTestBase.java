package com.dalnotia.growthapps.growthappstemplate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.dalnotia.growthapps.growthappstemplate.messaging.RegistrationIntentService;

import stubserver.StubServer;

/**
 * Shared start for the app's tests: the replacement server, and the launcher as the app runs it.
 * Every test runs with native graphics, so all share one sandbox and one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        StubServer.stop();  // each test class starts from the server's seed
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("GROWTHAPPSPREFSFILE", 0);
    }

    /** Runs the main looper (and so the replies of the server calls) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        throw new AssertionError("condition not reached in time");
    }

    /** The launcher: splash screen, its 3 s timer, then the start page it opens. */
    protected static GraStartPageActivity launchApp() {
        Activity splash = Robolectric.buildActivity(GraSplashScreenActivity.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {  // the host runs the service that the splash starts
            Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(GraStartPageActivity.class, next).setup().get();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
