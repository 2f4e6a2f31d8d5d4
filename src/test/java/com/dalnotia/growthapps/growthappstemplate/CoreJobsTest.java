/*
 * Robolectric tests that drive the start page the way a user would. launch runs the splash screen,
 * handles the registration service the splash started, advances main-looper time by three seconds,
 * then builds GraStartPageActivity from the intent the splash started. The helpers wait for a
 * titled dialog, press buttons and tap grid cells, and they idle the main looper after each click
 * so that posted work has run before assertions. The tests cover every grid feature's target and
 * colour extra, the command dialogs, the demo control panel, the update prompt, the demo video
 * overlay and the rewards badge, and most first close the login prompt with asGuest.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalnotia.growthapps.growthappstemplate.masterpages.GraMasterPageActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.RewardsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.messaging.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/** The start page's grid, commands, control panel, version check, demo video and rewards badge. */
public class CoreJobsTest extends AppTestBase {

    /** The launcher as in launchApp; afterSplash runs once the splash has written its settings. */
    static ActivityController<GraStartPageActivity> launch(Runnable afterSplash) {
        // setup() takes the splash through create, start and resume, so it starts its service and
        // posts its delayed work.
        Activity splash = Robolectric.buildActivity(GraSplashScreenActivity.class).setup().get();
        // The splash may start no service. When it does, handleIntent runs the registration
        // synchronously so its results exist before the start page is built.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) Robolectric.buildIntentService(RegistrationIntentService.class, service).create().handleIntent();
        // Advancing the fake clock by three seconds lets the splash's delayed posts run, including
        // the one that starts the next activity read below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This hook lets a test change settings after the splash has written them but before the
        // start page reads them, as the auto-demo and manual-points tests do.
        if (afterSplash != null) afterSplash.run();
        // Building from the splash's own intent carries its extras over to the start page.
        return Robolectric.buildActivity(GraStartPageActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * Polls until the latest alert dialog is showing with this title; String.valueOf turns a
     * missing title into "null" rather than throwing.
     */
    static AlertDialog dialog(String title) {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click runs the handlers the click posted before the caller asserts
     * anything.
     */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Closes the login prompt of the start as a guest. */
    static void asGuest() {
        press(dialog("Get Started"), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Passes a null view and uses the position as the item id, which is all the grid's click
     * handler receives here.
     */
    static void tap(GraStartPageActivity start, int position) {
        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyFeatureOpensItsScreenOrCommandWithItsColour() throws Exception {
        GraStartPageActivity start = launch(null).get();
        asGuest();
        // Waits for the hours data to reach the preferences, so that feature U opens with it
        // loaded.
        waitFor(() -> !prefs().getString("hours_file", "").isEmpty());
        // grid positions 0..29 are the features A..AD; null = a command (a dialog or an intent)
        String[] screens = {null, null, "masterpages.ReferralCenterActivity", "photopages.PhotoSettingsActivity",
                "masterpages.LoyaltyCardCenterActivity", "masterpages.ContactCenterActivity", "masterpages.LocationsCenterActivity",
                "masterpages.SocialCenterActivity", "masterpages.PhotoListCategoryActivity", "masterpages.LinksCenterActivity",
                "masterpages.ProductCategoryActivity", "masterpages.ServicesCategoryActivity", "masterpages.MenuCategoryActivity",
                "masterpages.ImageGalleryCategoryActivity", "masterpages.DownloadsCenterActivity", "masterpages.PromotionsCenterActivity",
                "masterpages.CouponsCenterActivity", "masterpages.ReviewsCenterActivity", "masterpages.MessagesCenterActivity",
                "masterpages.QuestionsCategoryActivity", "detailpages.HoursDetailActivity", null, "masterpages.EventsCenterActivity",
                "masterpages.RewardsCenterActivity", "masterpages.PhotoContestsCenterActivity", "masterpages.SettingsActivity",
                "masterpages.SocialCouponsCenterActivity", "masterpages.MembershipsCenterActivity", null, null};
        // Letters that expect the "_blue" suffix. For example, position 2 is C and expects
        // "_blue", while position 3 is D and expects an empty string.
        String blue = "CFHJKLMNOPQRSTWXY";
        for (int i = 0; i < screens.length; i++) {
            // Positions 0 to 25 map to A to Z, and 26 to 29 map to AA to AD; for example, 28 → 'A'
            // + 2 → "AC".
            String letter = i < 26 ? "" + (char) ('A' + i) : "A" + (char) ('A' + i - 26);
            tap(start, i);
            // The intent this tap started, if any.
            Intent next = nextStarted(start);
            if (screens[i] == null) {
                // Among the command features, AD starts a view intent directly. The others (A, B,
                // V and AC) must show a list dialog with at least two choices, which is dismissed
                // so the next command's dialog is the latest one.
                if (letter.equals("AD")) {
                    assertEquals(Intent.ACTION_VIEW, next.getAction());
                } else {
                    AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                    assertTrue(letter, d.isShowing() && d.getListView().getAdapter().getCount() >= 2);
                    d.dismiss();
                }
                continue;
            }
            assertEquals(letter, "com.dalnotia.growthapps.growthappstemplate." + screens[i], next.getComponent().getClassName());
            if (!letter.equals("U")) {  // the single hour set opens its detail page, which takes no colour
                assertEquals(letter, blue.contains(letter) && letter.length() == 1 ? "_blue" : "",
                        next.getStringExtra(GraMasterPageActivity.IMAGE_SUFFIX));
            }
            // Each target screen is actually built with the intent it was given and must not
            // finish during setup, so it accepts those extras.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(cls, next).setup().get();
            assertFalse(letter, screen.isFinishing());
        }
    }

    @Test
    public void companyInfoAppInviteAndDirectLinkCommands() {
        GraStartPageActivity start = launch(null).get();
        asGuest();
        // Both the invite text and the hours data must be in the preferences before the V and AC
        // commands read them.
        waitFor(() -> !prefs().getString("APP_SETTINGS_TEXT_APP_INVITE", "").isEmpty() && !prefs().getString("hours_file", "").isEmpty());
        String[][] companyInfo = {{"masterpages.ContactCenterActivity", "_blue"}, {"masterpages.LocationsCenterActivity", ""},
                {"detailpages.HoursDetailActivity", "_blue"}};
        // Choices 0 to 2 of V's dialog open the contact, locations and hours pages, with the
        // suffixes "_blue", "" and "_blue".
        for (int i = 0; i < 3; i++) {
            tap(start, 21);  // feature V
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            Intent next = nextStarted(start);
            assertEquals("com.dalnotia.growthapps.growthappstemplate." + companyInfo[i][0], next.getComponent().getClassName());
            assertEquals(companyInfo[i][1], next.getStringExtra(GraMasterPageActivity.IMAGE_SUFFIX));
        }

        tap(start, 28);  // feature AC
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choice 0 of AC wraps an email intent in another intent, so the test unwraps it from
        // EXTRA_INTENT.
        Intent email = nextStarted(start).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", email.getDataString());
        assertEquals("Try our app", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is styled text whose first link span carries the store address, while its plain
        // text ends with the wording shown.
        Spanned body = (Spanned) email.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertEquals("Get our app and collect rewards with every visit. Visit The App Store to download.", body.toString());
        assertEquals("https://play.google.com/store/apps/details?id=com.dalnotia.growthapps.growthappstemplate",
                body.getSpans(0, body.length(), URLSpan.class)[0].getURL());
        tap(start, 28);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sms = nextStarted(start);
        // Choice 1 sends a text message through the mms-sms type, with the message in the
        // "sms_body" extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("Get our app and collect rewards:", sms.getStringExtra("sms_body"));

        tap(start, 29);  // feature AD
        assertEquals("http://www.maplestreetbakery.example", nextStarted(start).getDataString());
    }

    @Test
    public void demoControlPanelItemsDoWhatTheyName() {
        GraStartPageActivity start = launch(null).get();
        asGuest();
        View button = start.findViewById(R.id.btnOpenControlPanel);
        // Expected addresses for the panel's six items. Items 0 and 5 start nothing, and item 0
        // shows a toast instead.
        String[] opens = {null, "http://www.acme.example/buy-now/", "mailto:info@acme.example", "tel:15555550100",
                "http://www.acme.example/features/", null};
        for (int i = 0; i < opens.length; i++) {
            button.performClick();
            AlertDialog panel = dialog("Demo Control Panel");
            assertEquals(6, shadowOf(panel).getItems().length);
            shadowOf(panel).clickOnItem(i);
            Intent next = nextStarted(start);
            if (i == 0) assertEquals("Push Message on its way...", toast());
            if (opens[i] == null) {
                assertNull(next);
                continue;
            }
            // Some items wrap their intent in a chooser, and decoding the data string makes
            // encoded addresses compare equal.
            if (Intent.ACTION_CHOOSER.equals(next.getAction())) next = next.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(opens[i], Uri.decode(next.getDataString()));
        }
    }

    @Test
    public void newerVersionOnTheServerBringsTheUpdatePrompt() {
        // At the server's latest version, the first resume shows no prompt. Lowering the stored
        // on-device version to 0 and then pausing and resuming makes the check run again and find
        // a newer version.
        ActivityController<GraStartPageActivity> c = launch(null);  // version 1, the server's latest
        asGuest();
        prefs().edit().putInt("APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE", 0).commit();
        c.pause().resume();
        AlertDialog update = dialog("Update Required");
        assertEquals("A new version of the app is available. Please update to continue.", String.valueOf(shadowOf(update).getMessage()));
        // Counts every shown dialog with this title, so a second prompt from the earlier resume
        // would fail the test.
        long prompts = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && "Update Required".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
        assertEquals(1, prompts);  // the first resume, at the current version, brought none
        // The negative button opens the store page.
        press(update, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.dalnotia.growthapps.growthappstemplate", nextStarted(c.get()).getDataString());
    }

    @Test
    public void autoDemoPlaysTheDemoVideoAndCloses() {
        // Setting the auto-demo flag after the splash makes the start page show the play button.
        GraStartPageActivity start = launch(() -> prefs().edit().putBoolean("APP_SETTINGS_IS_AUTO_DEMO", true).commit()).get();
        View play = start.findViewById(R.id.btnPlayDemoVideo);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        View overlay = start.findViewById(R.id.demoVideoViewRelLayout);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        ShadowVideoView video = shadowOf((VideoView) start.findViewById(R.id.demoVideoView));
        assertEquals("https://www.acme.example/wp-content/uploads/2014/08/WhyYouNeedAnApp.mp4", video.getVideoURIString());
        // A buffering dialog is showing while the video loads.
        android.app.Dialog buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        // Calling the prepared listener dismisses the buffering dialog and starts playback; Done
        // then stops the video and hides the overlay.
        video.getOnPreparedListener().onPrepared(null);  // the player has the video ready
        assertFalse(buffering.isShowing());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        ((ViewGroup) overlay).getChildAt(1).performClick();  // Done
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertEquals(View.GONE, overlay.getVisibility());

        // The second play takes the error path.
        play.performClick();  // this time the video cannot be loaded
        buffering = ShadowDialog.getLatestDialog();
        assertTrue(buffering.isShowing());
        // The error listener also dismisses the buffering dialog, and Done still closes the
        // overlay.
        video.getOnErrorListener().onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(buffering.isShowing());
        ((ViewGroup) overlay).getChildAt(1).performClick();  // Done
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void rewardsBadgeShowsThePointsRefreshedBySyncAndOpensTheRewardsCentre() {
        // Seven manual points are stored before the start page reads them for the badge.
        GraStartPageActivity start = launch(() -> prefs().edit().putInt("APP_SETTINGS_NUM_MANUAL_POINTS", 7).commit()).get();
        // Advancing 100 ms lets the action bar inflate its menu, which holds the badge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));  // the action bar draws its menu
        View bar = start.getWindow().getDecorView();
        TextView badge = bar.findViewById(R.id.actionbar_notifcation_textview);
        assertTrue(badge.isShown());
        assertEquals("7", badge.getText().toString());
        // The login sync changes the badge from 7 to 127, that is the server's 120 plus the 7 sent
        // at login.
        LoginJobsTest.phoneLogin(start, "5555550101");  // 120 points on the server, plus the 7 sent at login
        waitFor(() -> badge.getText().toString().equals("127"));
        // The badge's image button opens the rewards centre.
        bar.findViewById(R.id.imagebuttonid).performClick();
        assertEquals(RewardsCenterActivity.class.getName(), nextStarted(start).getComponent().getClassName());
    }
}
