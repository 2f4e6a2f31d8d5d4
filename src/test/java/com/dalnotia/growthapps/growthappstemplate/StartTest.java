/*
 * Checks the normal app start and the helpers it relies on. Launching fills preferences from
 * server replies and shows the 30-button feature grid. The posting task hands its callback either
 * the server's reply or a failure text, and the features file and XMLParser give the expected
 * values. writeScreen renders a view tree to a PNG and is also used by SimulatorTest.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLParser;

import org.junit.Test;
import org.w3c.dom.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The start from the launcher to the feature grid; also the README's start command. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTheFullFeatureGrid() throws Exception {
        GraStartPageActivity start = launchApp();

        // These settings are filled asynchronously after launch, so the test waits until all three
        // are non-empty.
        waitFor(() -> !prefs().getString("EMAIL_SETTINGS_SUBJECT", "").isEmpty()
                && !prefs().getString("events_file", "").isEmpty()
                && !prefs().getString("APP_SETTINGS_DEVICE_TOKEN", "").isEmpty());
        // The -1 default tells an unset version apart from a stored one.
        assertEquals(1, prefs().getInt("APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE", -1));
        assertTrue(prefs().getString("coupons_file", "").contains("<title>Free Coffee</title>"));

        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        assertEquals(30, grid.getAdapter().getCount());

        Dialog loginPrompt = latestDialog();
        // Any login prompt still open is dismissed before the page is captured.
        if (loginPrompt != null && loginPrompt.isShowing()) loginPrompt.dismiss();
        writeScreen(start.getWindow().getDecorView(), new File("target/start-page.png"));
    }

    @Test
    public void postTaskHandsOnTheReplyOrAFailureAndNeverNull() {
        List<String> replies = new ArrayList<>();
        // An XML-RPC call to jdr_get_user_data for an account the stub does not know.
        String body = "<methodCall><params><param><value><string>-1</string></value></param>"
                + "<param><value><string>nobody</string></value></param><param><value><string>x</string></value></param>"
                + "<param><value><string>jdr_get_user_data</string></value></param><param><array><data/></array></param></params></methodCall>";
        new PostToGrowthAppsServerAsyncTask(replies::add, context()).execute(body);
        waitFor(() -> replies.size() == 1);
        assertTrue(replies.get(0), replies.get(0).contains("fail_jdr_get_user_data"));  // unknown app account
        // With the server stopped, the callback still receives one string that names the method
        // but carries neither marker.
        StubServer.stop();
        new PostToGrowthAppsServerAsyncTask(replies::add, context()).execute(body);
        waitFor(() -> replies.size() == 2);
        assertTrue(replies.get(1).contains("jdr_get_user_data"));
        assertFalse(replies.get(1).contains("success_") || replies.get(1).contains("fail_"));
        StubServer.start();
    }

    @Test
    public void featuresFileGivesTheAccountAndXmlParserReadsTags() {
        String[] account = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(context());
        assertEquals("growthapps_demo", account[0]);
        assertEquals("demo-pass-2026", account[1]);

        XMLParser parser = new XMLParser();
        // Text and CDATA inside one element are joined into a single value.
        Element item = parser.getDomElement("<a><b>x<![CDATA[<y>]]></b><c/></a>").getDocumentElement();
        assertEquals("x<y>", parser.getValue(item, "b"));
        // Empty and missing tags both give "", while malformed XML gives null.
        assertEquals("", parser.getValue(item, "c"));
        assertEquals("", parser.getValue(item, "missing"));
        assertNull(parser.getDomElement("<a><b></a>"));
    }

    static void writeScreen(View root, File out) throws Exception {
        // An exact 480x800 measure and layout give the tree a size without a real window; the
        // bitmap matches it, and PNG ignores the quality value of 100.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
