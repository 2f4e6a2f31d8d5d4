/*
 * Drives the simulator build end to end under Robolectric against the stub server. A shadow makes
 * the app report that it is the simulator. Each test types an email into the login prompt, clicks
 * a dialog button, then waits or idles the main looper until the next dialog appears. The first
 * test follows a successful lookup through the downloaded images, the splash fade and the branded
 * start page. The others cover an unknown email, a lookup that fails for network or gateway
 * reasons, and a new demo request, which is read back from the stub server's private state by
 * reflection.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The simulator build against the server. The switch (string is_app_simulator, shipped
 * "false") is flipped for these tests only, by the shadow below.
 */
@Config(shadows = SimulatorTest.SimulatorBuild.class)
public class SimulatorTest extends AppTestBase {

    @Implements(App.class)
    public static class SimulatorBuild extends ShadowApplication {
        @Implementation
        protected static boolean isAppSimulator(Context curContext) {
            return true;
        }
    }

    @Test
    public void openDemoDownloadsTheAppAndRunsTheSimulation() throws Exception {
        // In the simulator build the branded image is hidden and the grid has no adapter until a
        // download succeeds; both are checked again after the splash.
        GraStartPageActivity start = launchApp();
        assertEquals(View.GONE, start.findViewById(R.id.imgBrandedHomePageImage).getVisibility());
        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        assertNull(grid.getAdapter());

        // On this prompt the negative button submits the email for lookup, while the positive one
        // opens the request form (see newRequestSendsTheDemoRequest).
        enterEmailAndClick("preview@acme.example", DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> shown("Your Custom App") != null);
        SharedPreferences sim = start.getSharedPreferences("MyPrefsFile", 0);
        // Each of the five stored paths must name a file that starts with the PNG signature, so
        // the images were really written to disk, not only recorded.
        for (String key : new String[]{"SIM_LOGO_PATH", "SIM_BACKGROUND_PATH", "SIM_APP_ICON_IMAGE_PATH",
                "SIM_BRANDED_IMAGE_PATH", "SIM_SPLASH_SCREEN_IMAGE_PATH"}) {
            byte[] head = new byte[4];
            try (FileInputStream in = new FileInputStream(sim.getString(key, ""))) { in.read(head); }
            assertArrayEquals(key, new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        }

        ShadowChoreographer.setPaused(true);  // frames follow the clock, so the fades can be watched
        click(shown("Your Custom App"), DialogInterface.BUTTON_POSITIVE);
        // The positive click opens the launch dialog, which is the most recently shown dialog at
        // this point.
        Dialog launch = ShadowDialog.getLatestDialog();
        ImageView splash = launch.findViewById(R.id.imgViewSimulatorSplashScreenDialog);
        List<Float> alphas = new ArrayList<>();
        // Samples the splash alpha every 100 ms of simulated time and stops once the dialog
        // closes, taking at most 100 samples (10 s).
        for (int t = 0; t < 10000 && launch.isShowing(); t += 100) {
            idleFor(100);
            alphas.add(splash.getAlpha());
        }
        // With samples 0.2, 0.6, 1.0, 0.5, 0, top is 2: a partial value before it shows the fade
        // in, and one after it shows the fade out. If no sample reaches 1, top is -1 and the first
        // check fails.
        int top = alphas.indexOf(1f);
        assertTrue(top > 0 && alphas.subList(0, top).stream().anyMatch(a -> a > 0f && a < 1f));  // in
        assertTrue(alphas.subList(top, alphas.size()).stream().anyMatch(a -> a > 0f && a < 1f));  // out
        // Tells which downloaded image the splash shows by the colour of its centre pixel.
        assertEquals(0x7B1FA2, colour(((BitmapDrawable) splash.getDrawable()).getBitmap()));
        assertEquals(0f, splash.getAlpha(), 0f);
        assertEquals(View.GONE, splash.getVisibility());
        assertFalse(launch.isShowing());

        // The branded image, the root background and the home logo each show a different
        // downloaded image, told apart by centre colour.
        ImageView branded = start.findViewById(R.id.imgBrandedHomePageImage);
        assertEquals(View.VISIBLE, branded.getVisibility());
        assertEquals(0x388E3C, colour(((BitmapDrawable) branded.getDrawable()).getBitmap()));
        BitmapDrawable background = (BitmapDrawable) start.findViewById(R.id.startPageRootLayout).getBackground();
        assertEquals(0xFFF3E0, colour(background.getBitmap()));
        // The logo is the action bar's home icon, found in the decor view by android.R.id.home.
        ImageView logo = start.getWindow().getDecorView().findViewById(android.R.id.home);
        assertEquals(0xD32F2F, colour(((BitmapDrawable) logo.getDrawable()).getBitmap()));
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnOpenControlPanel).getVisibility());
        assertEquals(30, grid.getAdapter().getCount());
        // getView builds one grid cell; its second child is the label.
        ViewGroup first = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        assertEquals("My Photos", ((TextView) first.getChildAt(1)).getText().toString());
        // Saves a render of the branded page under target/ with the helper shared with StartTest.
        StartTest.writeScreen(start.getWindow().getDecorView(), new File("target/simulator-start-page.png"));

        // nothing marks the download as done, so the next start asks for the email again
        launchApp();
        assertNotNull(shown("Acme Simulator"));
    }

    @Test
    public void unknownEmailAsksAgain() {
        launchApp();
        enterEmailAndClick("nobody@acme.example", DialogInterface.BUTTON_NEGATIVE);
        // The email prompt is still on screen at first, so the wait also requires the error
        // message to tell the re-shown prompt apart.
        waitFor(() -> shown("Acme Simulator") != null
                && shadowOf(shown("Acme Simulator")).getMessage().toString().startsWith("We couldn't find"));
        assertNull(shown("Your Custom App"));
        // With a null default, a result of "" shows that the key was written as empty rather than
        // left unset.
        assertEquals("", context().getSharedPreferences("MyPrefsFile", 0).getString("SIM_LOGO_PATH", null));
    }

    @Test
    public void lookupWithoutAnAppAsksAgainAndANetworkFailureKeepsTheImages() throws Exception {
        launchApp();
        enterEmailAndClick("preview@acme.example", DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> shown("Your Custom App") != null);
        SharedPreferences sim = context().getSharedPreferences("MyPrefsFile", 0);
        // Keeps the downloaded logo path so it can be compared after the failed lookups below.
        String logo = sim.getString("SIM_LOGO_PATH", "");
        List<String> open = new ArrayList<>();
        // Lists this process's open descriptors through /proc/self/fd (Linux only) and resolves
        // each link to a path; a descriptor closed between listing and reading throws and is
        // skipped.
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try { open.add(Files.readSymbolicLink(fd).toString()); } catch (IOException closedMeanwhile) { }
            }
        }
        // Compares canonical paths, because the resolved links are absolute real paths.
        assertFalse(open.contains(new File(sim.getString("SIM_BACKGROUND_PATH", "")).getCanonicalPath()));  // saved and closed
        // Dismissed so this dialog cannot match the later shown lookups.
        shown("Your Custom App").dismiss();

        launchApp();
        // Host and port are read before the stub stops, so the error server below can bind the
        // same address.
        URI url = URI.create(PostToGrowthAppsServerAsyncTask.getServerURL(context()));
        StubServer.stop();  // no network
        HttpServer errorPage = null;
        try {
            enterEmailAndClick("preview@acme.example", DialogInterface.BUTTON_NEGATIVE);
            waitFor(() -> shown("Acme Simulator") != null);
            // After the connection failure the prompt returns and the earlier logo path is left in
            // place.
            assertEquals(logo, sim.getString("SIM_LOGO_PATH", ""));

            // A backlog of 0 lets the system choose the queue length.
            errorPage = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            errorPage.createContext("/", x -> {
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                // Replies 502 with an HTML page instead of a normal reply; the app must go back to
                // the prompt without showing the success dialog.
                x.sendResponseHeaders(502, page.length);
                x.getResponseBody().write(page);
                x.close();
            });
            errorPage.start();
            enterEmailAndClick("preview@acme.example", DialogInterface.BUTTON_NEGATIVE);
            waitFor(() -> shown("Acme Simulator") != null);
            assertNull(shown("Your Custom App"));
        } finally {
            // Runs even if an assertion fails: it stops the error server at once and restarts the
            // stub so later tests find it running.
            if (errorPage != null) errorPage.stop(0);
            StubServer.start();
        }
    }

    @Test
    public void newRequestSendsTheDemoRequest() {
        GraStartPageActivity start = launchApp();
        // The positive button opens the request form with the typed email already filled in.
        enterEmailAndClick("owner@bakery.example", DialogInterface.BUTTON_POSITIVE);
        AlertDialog form = shown("Request Your App Preview");
        assertEquals("owner@bakery.example", ((EditText) form.findViewById(R.id.txt_request_app_email)).getText().toString());
        ((EditText) form.findViewById(R.id.txt_request_app_phone)).setText("5555550123");
        ((EditText) form.findViewById(R.id.txt_request_app_company_name)).setText("Bakery & Co");
        ((EditText) form.findViewById(R.id.txt_request_app_company_website)).setText("bakery.example");
        click(form, DialogInterface.BUTTON_POSITIVE);

        // The stub records each demo request as its fields joined by " | ", so matching this exact
        // line checks all four values and their order.
        waitFor(() -> demoRequests().contains("owner@bakery.example | 5555550123 | Bakery & Co | bakery.example"));
        click(shown("What Happens Next"), DialogInterface.BUTTON_NEGATIVE);
        // Closing the follow-up dialog with the negative button finishes the start activity.
        assertTrue(start.isFinishing());
    }

    /**
     * Throws NullPointerException if the email prompt is not showing.
     */
    private static void enterEmailAndClick(String email, int button) {
        AlertDialog prompt = shown("Acme Simulator");
        ((EditText) prompt.findViewById(R.id.txt_login_username_no_pasword)).setText(email);
        click(prompt, button);
    }

    private static void click(AlertDialog dialog, int button) {
        // getButton returns null before the dialog is shown, so callers pass only dialogs that are
        // on screen.
        dialog.getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as showing the next dialog;
        // network replies are awaited separately with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock, running frames and animation steps due within that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The showing alert dialog with this title, or null. */
    private static AlertDialog shown(String title) {
        // Scans every dialog shown during the test; the isShowing check skips dismissed ones, so a
        // title that appears again after a relaunch matches only its current dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && title.contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static int colour(Bitmap bitmap) {
        // Masks off alpha, so an opaque 0xFF388E3C becomes 0x388E3C.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    @SuppressWarnings("unchecked")
    private static List<String> demoRequests() {
        try {
            // Follows the static field running to the server, then its state, then that state's
            // demoRequests list; any missing field or access error becomes an AssertionError that
            // fails the test.
            Object server = field(StubServer.class, "running").get(null);
            Object state = field(StubServer.class, "state").get(server);
            return (List<String>) field(state.getClass(), "demoRequests").get(state);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones;
        // setAccessible opens private ones.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
