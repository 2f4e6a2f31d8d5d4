package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** Job 1: the start from the launcher to the feature grid; also the README's start command. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsTheFullFeatureGrid() throws Exception {
        GraStartPageActivity start = launchApp();

        waitFor(() -> !prefs().getString("EMAIL_SETTINGS_SUBJECT", "").isEmpty()
                && !prefs().getString("events_file", "").isEmpty()
                && !prefs().getString("APP_SETTINGS_DEVICE_TOKEN", "").isEmpty());
        assertEquals(1, prefs().getInt("APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE", -1));

        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        assertEquals(30, grid.getAdapter().getCount());

        Dialog loginPrompt = latestDialog();
        if (loginPrompt != null && loginPrompt.isShowing()) loginPrompt.dismiss();
        writeScreen(start.getWindow().getDecorView(), new File("target/start-page.png"));
    }

    static void writeScreen(View root, File out) throws Exception {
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
