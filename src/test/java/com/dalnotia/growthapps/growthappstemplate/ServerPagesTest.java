/*
 * Drives the app's server-backed pages as a user would, under Robolectric, against a stub server
 * that is restarted before each test. Most tests log a seed user in by phone through the start
 * page's dialogs and open a feature page from the start page's grid. They then wait for the
 * asynchronous server replies to reach shared preferences or the page's list, and act on them by
 * picking contacts, tapping rows, pressing dialog buttons, and building detail activities from the
 * intents the pages start. Static helpers wrap these steps. A nested content provider serves
 * contact rows to the referral page's contact picker.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.detailpages.CouponsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.EventsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.MembershipsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.MessagesDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.detailpages.RewardsDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.CouponsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.EventsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.LoyaltyCardCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.MembershipsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.MessagesCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.RewardsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.SocialCouponsCenterActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.BaseObject;
import com.dalnotia.growthapps.growthappstemplate.utils.FeatureButtonAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

/** The server-backed pages for a user logged in by phone on the start page. */
public class ServerPagesTest extends AppTestBase {

    static final String EVE = "5556660104"; // seed user 13: 4 punches, 120 points, two tracks
    /**
     * The server-side id of the user above, passed when the shop's device punches that user's
     * card.
     */
    static final int EVE_ID = 13;

    @Before
    public void freshServer() {
        StubServer.stop();  // every test starts from the seed
        StubServer.start();
        // The contact rows are static, so they are emptied to keep one test's contacts out of the
        // next.
        ContactsApp.rows.clear();
    }

    @Test
    public void referralCouponIsCreatedOnTheServerAndShared() {
        // Registers the nested provider under the contacts authority, so that the referral page's
        // contact lookups read the rows added below.
        ContactsApp.install();
        ContactsApp.rows.add(new String[]{"1", "Carl Cook", "(555) 555-0201", "carl@mail.example"});
        ContactsApp.rows.add(new String[]{"2", "Dana Dale", "555-555-0202", "dana@mail.example"});
        ContactsApp.rows.add(new String[]{"3", "Gus Gray", "", ""});
        ActivityController<SocialCouponsCenterActivity> page = open(loggedIn(EVE), SocialCouponsCenterActivity.class);
        SocialCouponsCenterActivity referrals = page.get();
        // Waiting for the server's count on the first row shows that the first reply has arrived.
        waitFor(() -> rows(referrals).get(0).subtitleText.equals("0/3 Redeemed"));
        assertEquals("Send a friend a free pastry", text(referrals, R.id.txtMasterPageInstructions));

        // Contact id 1 comes back to the page as the picker's result.
        pickContact(referrals, 1);
        waitFor(() -> "Referral Coupon Created".equals(dialogTitle()));
        press(BUTTON_NEUTRAL);  // Share By Text
        Intent sms = nextStarted(referrals);
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("(555) 555-0201", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").startsWith("I sent you a free pastry coupon."));
        // The SMS body ends with the store link taken from preferences.
        assertTrue(sms.getStringExtra("sms_body").endsWith("Visit " + prefs().getString("APP_SETTINGS_STORE_LINK", "") + " to download."));

        pickContact(referrals, 2);
        // The title alone would already match from the first referral, so the test also waits for
        // the new dialog to be showing.
        waitFor(() -> dialogTitle().equals("Referral Coupon Created") && latestDialog().isShowing());
        press(BUTTON_POSITIVE);  // Share By Email
        // The email intent is wrapped, as a chooser would be, so the SENDTO intent is read from
        // EXTRA_INTENT.
        Intent email = nextStarted(referrals).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:dana@mail.example", email.getData().getScheme() + ":" + email.getData().getSchemeSpecificPart());
        assertEquals("I Sent You A Coupon", email.getStringExtra(Intent.EXTRA_SUBJECT));

        pickContact(referrals, 3);  // no phone: Dana's number is not sent again under his name
        page.pause().resume();  // the counts come back from the server
        // The count covers the two contacts with phone numbers; picking the contact without one
        // adds none.
        waitFor(() -> rows(referrals).get(0).subtitleText.equals("2/3 Redeemed"));
        // No other dialog has replaced the last success dialog.
        assertEquals("Referral Coupon Created", dialogTitle());
    }

    @Test
    public void referredPhoneIsRefusedAndTheLimitEndsTheReferrals() {
        ContactsApp.install();
        ContactsApp.rows.add(new String[]{"1", "Carl Cook", "(555) 555-0201", "carl@mail.example"});
        // This number differs from the first contact's only in formatting, and the server is
        // expected to refuse it as the same phone.
        ContactsApp.rows.add(new String[]{"2", "Carla Cook", "555 555 0201", ""});
        ContactsApp.rows.add(new String[]{"3", "Dana Dale", "555-555-0202", ""});
        ContactsApp.rows.add(new String[]{"4", "Finn Ford", "555-555-0203", ""});
        ActivityController<SocialCouponsCenterActivity> page = open(loggedIn(EVE), SocialCouponsCenterActivity.class);
        SocialCouponsCenterActivity referrals = page.get();
        waitFor(() -> rows(referrals).get(0).subtitleText.equals("0/3 Redeemed"));
        // Contacts 1, 3 and 4 get coupons and contact 2 is refused, so three referrals are created
        // against the limit of 3 shown as "0/3".
        for (int contact = 1; contact <= 4; contact++) {
            pickContact(referrals, contact);
            String expected = contact == 2 ? "Unable To Create Referral Coupon" : "Referral Coupon Created";
            waitFor(() -> expected.equals(dialogTitle()) && latestDialog().isShowing());
            if (contact == 2) assertTrue(dialogMessage().startsWith("Unfortunately Carla Cook has already received"));
            // The negative button closes each dialog before the next pick.
            press(BUTTON_NEGATIVE);
        }
        page.pause().resume();
        // After the third referral, the row's title changes to the limit message.
        waitFor(() -> rows(referrals).get(0).titleText.equals("REFERRAL COUPON LIMIT REACHED"));
        tapRow(referrals, 0);
        assertEquals("Referral Coupon Limit Reached", dialogTitle());
        // With the limit reached, tapping shows a dialog and starts no contact picker.
        assertNull(nextStarted(referrals));
    }

    @Test
    public void runningCouponsAreRedeemedAndTheServerCountsThem() {
        ActivityController<CouponsCenterActivity> page = open(loggedIn(EVE), CouponsCenterActivity.class);
        CouponsCenterActivity coupons = page.get();
        // The page caches the server's coupon XML in coupons_file. Waiting for both the cache and
        // two rows means the list was rebuilt from the reply.
        waitFor(() -> prefs().getString("coupons_file", "").contains("Grand Opening") && rows(coupons).size() == 2);
        assertEquals("0/1 Redeemed\nExpires: Never", rows(coupons).get(0).subtitleText);
        assertEquals("Unlimited Use Coupon\nExpires: Dec 31, 2099", rows(coupons).get(1).subtitleText);

        tapRow(coupons, 0);
        Intent detailIntent = nextStarted(coupons);
        CouponsDetailActivity detail = Robolectric.buildActivity(CouponsDetailActivity.class, detailIntent).setup().get();
        assertEquals("Free Coffee", text(detail, R.id.detail_page_title));
        assertEquals("0/1 Redeemed", texts(detail.findViewById(R.id.detail_before_share_button_panel)));
        assertEquals("    Expires: Never", texts(detail.findViewById(R.id.detail_after_share_button_panel)));
        // Built from the same intent before redemption, this page keeps the old state and is used
        // at the end to try the coupon again.
        CouponsDetailActivity stale = Robolectric.buildActivity(CouponsDetailActivity.class, detailIntent).setup().get();
        redeem(detail);
        assertTrue(detail.isFinishing());
        // The success toast appears only after the server replies, so the test waits for it.
        waitFor(() -> "Coupon is now available to use at one of our locations.".equals(ShadowToast.getTextOfLatestToast()));

        page.pause().resume();
        waitFor(() -> rows(coupons).get(0).subtitleText.startsWith("1/1 Redeemed"));
        tapRow(coupons, 0);
        CouponsDetailActivity used = Robolectric.buildActivity(CouponsDetailActivity.class, nextStarted(coupons)).setup().get();
        assertEquals("1/1 Redeemed", texts(used.findViewById(R.id.detail_before_share_button_panel)));
        // A coupon at its redemption limit hides the action button, so action gives null.
        assertNull(action(used));

        // The same coupon once more from a screen opened before: the server refuses it.
        int toasts = ShadowToast.shownToastCount();
        redeem(stale);
        waitFor(() -> "Request failed: Coupon already used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());  // and no word of success before it
    }

    @Test
    public void couponsOutsideTheirDatesAreLeftOut() {
        // The dates follow this format. Dates one day on each side of now put coupons inside and
        // outside their window.
        SimpleDateFormat db = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String yesterday = db.format(new Date(System.currentTimeMillis() - 86400000L));
        String tomorrow = db.format(new Date(System.currentTimeMillis() + 86400000L));
        // The cache is written directly. "(null)" as the end date gives a coupon with no end.
        prefs().edit().putString("coupons_file", "<coupons>" + coupon("Open ended", yesterday, "(null)")
                + coupon("Ends tomorrow", yesterday, tomorrow) + coupon("Ended", "2015-01-01 00:00:00", yesterday)
                + coupon("Starts tomorrow", tomorrow, "(null)") + "</coupons>").commit();
        // Built directly and without login, the page lists from this cache.
        CouponsCenterActivity coupons = Robolectric.buildActivity(CouponsCenterActivity.class).setup().get();
        assertEquals("Open ended", rows(coupons).get(0).titleText);
        assertEquals("Ends tomorrow", rows(coupons).get(1).titleText);
        // Only the coupons already started and not yet ended remain. The one that ended yesterday
        // and the one starting tomorrow are dropped.
        assertEquals(2, rows(coupons).size());
    }

    @Test
    public void loyaltyCardShowsTheServersPunchesAndOffersRedeemWhenFull() {
        ActivityController<LoyaltyCardCenterActivity> page = open(loggedIn(EVE), LoyaltyCardCenterActivity.class);
        LoyaltyCardCenterActivity card = page.get();
        // The server's unredeemed punch count is stored in preferences; 4 is the seed user's
        // count.
        waitFor(() -> prefs().getInt("LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER", -1) == 4);
        // The card has 10 spots, and checkedSpots counts those drawn with their checked image.
        assertEquals(10, ((GridView) card.findViewById(R.id.gridviewLoyaltyImages)).getAdapter().getCount());
        assertEquals(4, checkedSpots(card));
        // The redeem button stays hidden while the card is not full.
        assertEquals(View.GONE, card.findViewById(R.id.btnRedeemCard).getVisibility());

        // An employee punches the card six times from the shop's device.
        String login = serverCall(d -> ServerUtil.authenticateUser(context(), d, "manager", "manager1", "shop-device"));
        String token = ServerUtil.getStringSettingFromFullString(login, "token");
        // A reply containing "success_" marks the punches as accepted.
        assertTrue(serverCall(d -> ServerUtil.remotePunchUser(context(), d, token, EVE_ID, 3, 6)).contains("success_"));

        shadowOf(card).clickMenuItem(R.id.loyalty_refresh);
        // 4 seed punches plus 6 remote ones fill all 10 spots.
        waitFor(() -> checkedSpots(card) == 10);
        View redeem = card.findViewById(R.id.btnRedeemCard);
        assertEquals(View.VISIBLE, redeem.getVisibility());
        redeem.performClick();
        // A full card offers redemption through a dialog.
        assertEquals("Redeeming Your Card", dialogTitle());
    }

    @Test
    public void localPunchCountsAreSentAndTheCardKeepsToItsSpots() {
        GraStartPageActivity start = loggedIn(EVE);
        // Punches and manual redemptions are stored locally before the card opens, for the page to
        // send to the server.
        prefs().edit().putInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", 8).putInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", 1).commit();
        LoyaltyCardCenterActivity card = open(start, LoyaltyCardCenterActivity.class).get();
        waitFor(() -> prefs().getInt("LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER", 0) == 11);  // 4 + 8 - 1
        // Both local counters drop to zero once the server has added them.
        assertEquals(0, prefs().getInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES", -1));
        assertEquals(0, prefs().getInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY", -1));
        // The server's 11 punches still check only the card's 10 spots.
        assertEquals(10, checkedSpots(card));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btnRedeemCard).getVisibility());
    }

    @Test
    public void rewardIsRedeemedWithThePinAndThePointsComeOff() {
        ActivityController<RewardsCenterActivity> page = open(loggedIn(EVE), RewardsCenterActivity.class);
        RewardsCenterActivity rewards = page.get();
        // 120 is the seed user's point total.
        waitFor(() -> text(rewards, R.id.txtMasterPageInstructions).equals("Points Earned: 120"));
        assertEquals("Free Muffin", rows(rewards).get(0).titleText);
        assertEquals("Available for redemption", rows(rewards).get(0).subtitleText);
        // The second reward is not yet reachable and shows its progress.
        assertEquals("Locked: 48% complete", rows(rewards).get(1).subtitleText);

        // The rewards page is paused while the detail page is on top, as it would be on a device,
        // so the resume below runs its refresh.
        page.pause();
        tapRow(rewards, 0);
        RewardsDetailActivity detail = Robolectric.buildActivity(RewardsDetailActivity.class, nextStarted(rewards)).setup().get();
        // The muffin costs 100 points.
        assertEquals("    100 Points", texts(detail.findViewById(R.id.detail_after_share_button_panel)));
        enterPin(detail, "0000");
        assertEquals("Pin didn't match", ShadowToast.getTextOfLatestToast());
        // A wrong pin leaves the detail page open.
        assertFalse(detail.isFinishing());
        enterPin(detail, "4321");  // pintoallowredeem of assets/loyalty_card.xml
        assertEquals("Reward Redeemed", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());

        page.resume();  // back on the rewards page, which sends the points to the server
        // 120 − 100 leaves 20 points.
        waitFor(() -> text(rewards, R.id.txtMasterPageInstructions).equals("Points Earned: 20"));
        page.pause().resume();
        // A second refresh confirms that the server keeps the 20 and that the local manual points
        // are cleared.
        waitFor(() -> prefs().getInt("APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER", 0) == 20
                && prefs().getInt("APP_SETTINGS_NUM_MANUAL_POINTS", -1) == 0);
        // With 20 of 100 points, the muffin is now locked at 20%.
        assertEquals("Locked: 20% complete", rows(rewards).get(0).subtitleText);
    }

    @Test
    public void pointsEarnedBeforeLoginAreAddedOnTheServer() {
        prefs().edit().putInt("APP_SETTINGS_NUM_MANUAL_POINTS", 30).commit();  // earned as a guest
        RewardsCenterActivity rewards = open(loggedIn(EVE), RewardsCenterActivity.class).get();
        // 120 on the server plus 30 earned as a guest gives 150.
        waitFor(() -> text(rewards, R.id.txtMasterPageInstructions).equals("Points Earned: 150"));
        assertEquals(150, prefs().getInt("APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER", 0));
        // The guest points are cleared once the server has added them.
        assertEquals(0, prefs().getInt("APP_SETTINGS_NUM_MANUAL_POINTS", -1));
        assertEquals("Locked: 60% complete", rows(rewards).get(1).subtitleText);
    }

    @Test
    public void eventGoesToTheCalendarWithItsTimeTitleAndPlace() throws Exception {
        EventsCenterActivity events = open(loggedIn(EVE), EventsCenterActivity.class).get();
        waitFor(() -> rows(events).size() == 2);
        assertEquals("Latte Art Night", rows(events).get(0).titleText);
        // The list shows event dates as "MMM dd,yyyy", with no space after the comma.
        assertEquals("Jun 01,2030", rows(events).get(0).topLeftText);
        assertEquals("Jul 12,2030", rows(events).get(1).topLeftText);

        tapRow(events, 0);
        EventsDetailActivity detail = Robolectric.buildActivity(EventsDetailActivity.class, nextStarted(events)).setup().get();
        // texts joins the panel's labels and values alternately with '|'.
        assertEquals("Start Date|2030-06-01 18:00:00|Start Time|6:00 PM|Duration|2 hours|Address|1 Main Street, Springfield|Location|Main Street Store",
                texts(detail.findViewById(R.id.detail_before_share_button_panel)));
        assertEquals("Add Event To Calendar", action(detail));
        detail.findViewById(R.id.detail_page_btnActionButton).performClick();
        Intent calendar = nextStarted(detail);
        assertEquals(Intent.ACTION_EDIT, calendar.getAction());
        assertEquals("vnd.android.cursor.item/event", calendar.getType());
        // The expected begin time is parsed in the default time zone and compared in milliseconds.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-06-01 18:00").getTime(),
                calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Latte Art Night", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("1 Main Street, Springfield", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
    }

    @Test
    public void unexpiredMembershipsAreListedAndOpenTheirDetail() {
        MembershipsCenterActivity memberships = open(loggedIn(EVE), MembershipsCenterActivity.class).get();
        // The memberships page lists from the user's tracks file, which the server reply stores in
        // preferences.
        waitFor(() -> !prefs().getString("APP_SETTINGS_CURUSER_TRACKS_FILE", "").isEmpty());
        assertEquals(1, rows(memberships).size());  // the expired Birthday Club is left out
        assertEquals("VIP Welcome", rows(memberships).get(0).titleText);
        assertEquals("Start Date: Feb 01, 2024", rows(memberships).get(0).subtitleText);
        // A membership without an end date reads "Never".
        assertEquals("Expires\nNever", rows(memberships).get(0).topLeftText);

        tapRow(memberships, 0);
        MembershipsDetailActivity detail = Robolectric.buildActivity(MembershipsDetailActivity.class, nextStarted(memberships)).setup().get();
        assertEquals("VIP Welcome", text(detail, R.id.detail_page_title));
        assertEquals("    Expires: Never", texts(detail.findViewById(R.id.detail_after_share_button_panel)));
    }

    @Test
    public void usersMessagesAreListedAndOpenTheirDetail() {
        MessagesCenterActivity messages = open(loggedIn(EVE), MessagesCenterActivity.class).get();
        // Both of the user's messages are listed, in the order checked below.
        waitFor(() -> rows(messages).size() == 2);
        assertEquals("Welcome", rows(messages).get(0).titleText);
        assertEquals("Coupon for Eve", rows(messages).get(1).titleText);

        tapRow(messages, 1);
        MessagesDetailActivity detail = Robolectric.buildActivity(MessagesDetailActivity.class, nextStarted(messages)).setup().get();
        assertEquals("Coupon for Eve", text(detail, R.id.detail_page_title));
        assertEquals("Open Coupons to see it.", text(detail, R.id.detail_page_description));
    }

    @Test
    public void guestIsAskedToLogInOnEachServerPage() {
        GraStartPageActivity start = launchApp();
        press(BUTTON_POSITIVE);  // Use the App as Guest
        for (Class<? extends Activity> page : Arrays.asList(SocialCouponsCenterActivity.class, CouponsCenterActivity.class,
                LoyaltyCardCenterActivity.class, RewardsCenterActivity.class, MembershipsCenterActivity.class, MessagesCenterActivity.class)) {
            Activity shown = open(start, page).get();
            assertEquals(page.getSimpleName(), "Login Required", dialogTitle());
            // The messages page is closed with its positive button and the other pages with the
            // negative one; each page finishes either way.
            press(page == MessagesCenterActivity.class ? BUTTON_POSITIVE : BUTTON_NEGATIVE);
            assertTrue(shown.isFinishing());
            Activity again = open(start, page).get();
            latestDialog().onBackPressed();  // the dialog is left with the back button
            // Idling runs the dialog's cancel handling before the page is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.getSimpleName(), again.isFinishing());
        }
        assertFalse(prefs().getBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", true));  // "Login" shows the login again
    }

    // ---- the app's own paths, as a user takes them ----

    /** Phone login through the start page's dialogs, with the code the server texted. */
    static GraStartPageActivity loggedIn(String phone) {
        // Starting the app shows the Get Started prompt first.
        GraStartPageActivity start = launchApp();
        AlertDialog prompt = (AlertDialog) latestDialog();  // Get Started
        ((EditText) prompt.findViewById(R.id.txt_phone_entry)).setText(phone);
        press(BUTTON_NEGATIVE);  // Sign in
        // The confirmation dialog replaces the prompt only after the server has answered the
        // sign-in.
        waitFor(() -> latestDialog() != prompt);
        AlertDialog confirm = (AlertDialog) latestDialog();
        ((EditText) confirm.findViewById(R.id.txt_confirmation_entry)).setText(StubServer.lastCode(phone));
        press(BUTTON_POSITIVE);  // Verify
        // The points from the server are stored at the end of the login, so their key marks it as
        // complete.
        waitFor(() -> prefs().contains("APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER"));
        return start;
    }

    /**
     * Clicks the page's cell in the start page's grid, then builds and sets up the page from the
     * intent that click started. The controller is returned so that tests can pause and resume the
     * page.
     */
    static <T extends Activity> ActivityController<T> open(GraStartPageActivity start, Class<T> page) {
        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        // The cell is found by the page's class name in the adapter's activityNames; a page not in
        // the grid gives -1.
        int position = Arrays.asList(((FeatureButtonAdapter) grid.getAdapter()).activityNames).indexOf(page.getName());
        grid.performItemClick(null, position, position);
        return Robolectric.buildActivity(page, nextStarted(start)).setup();
    }

    static void tapRow(Activity page, int position) {
        ((ListView) page.findViewById(R.id.lstMasterPage)).performItemClick(null, position, position);
    }

    /**
     * Reads the list's items as BaseObject rows, in list order.
     */
    static List<BaseObject> rows(Activity page) {
        ListView list = page.findViewById(R.id.lstMasterPage);
        List<BaseObject> rows = new ArrayList<>();
        // A list without an adapter gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add((BaseObject) list.getAdapter().getItem(i));
        return rows;
    }

    /**
     * Tapping the first row starts the contacts picker. The result sends back the contact's URI
     * with its id, and the page then queries the nested provider for that contact.
     */
    static void pickContact(SocialCouponsCenterActivity page, long contactId) {
        tapRow(page, 0);
        Intent pick = nextStarted(page);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    /**
     * The action dialog's positive button marks the coupon for use, which sends the redemption to
     * the server.
     */
    static void redeem(CouponsDetailActivity detail) {
        assertEquals("Redeem Coupon", action(detail));
        detail.findViewById(R.id.detail_page_btnActionButton).performClick();
        assertEquals("Redeem Coupon", dialogTitle());
        press(BUTTON_POSITIVE);  // Mark Coupon For Use
    }

    static void enterPin(RewardsDetailActivity detail, String pin) {
        assertEquals("Redeem Reward", action(detail));
        detail.findViewById(R.id.detail_page_btnActionButton).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(pin);
        press(BUTTON_POSITIVE);  // Redeem Reward
    }

    /**
     * Compares each spot's drawable resource with loyalty_card_checked_N, where N is the 1-based
     * spot number, and counts the matches.
     */
    static int checkedSpots(LoyaltyCardCenterActivity card) {
        GridView grid = card.findViewById(R.id.gridviewLoyaltyImages);
        int checked = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView spot = (ImageView) grid.getAdapter().getView(i, null, grid);
            int resId = shadowOf(spot.getDrawable()).getCreatedFromResId();
            if (resId == card.getResources().getIdentifier("loyalty_card_checked_" + (i + 1), "drawable", card.getPackageName())) checked++;
        }
        return checked;
    }

    /** A server call through the app's client, as another device (the shop's) makes it. */
    static String serverCall(Consumer<PostToGrowthAppsServerAyncResponse> send) {
        // A one-element array lets the callback hand the reply out of the lambda.
        String[] reply = {null};
        send.accept(r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /**
     * Builds one coupon element as the page's cache holds it: fixed id 9, one redemption allowed,
     * none used yet.
     */
    static String coupon(String title, String start, String end) {
        return "<coupon><id>9</id><title>" + title + "</title><subtitle></subtitle><image>x</image><type></type><action></action>"
                + "<description></description><start_date>" + start + "</start_date><end_date>" + end + "</end_date><max_num_redemptions>1"
                + "</max_num_redemptions><cur_num_redemptions>0</cur_num_redemptions><coupon_type>1</coupon_type><instance_id>0</instance_id></coupon>";
    }

    /**
     * Idling the main looper runs the work the click posted before the caller goes on.
     */
    static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogTitle() {
        // String.valueOf gives "null" when there is no title, so comparisons never throw.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    static String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The detail page's action button text, or null when the button is hidden. */
    static String action(Activity detail) {
        View button = detail.findViewById(R.id.detail_page_btnActionButton);
        // The text is read only when the button is visible.
        return button.getVisibility() == View.VISIBLE ? text(detail, R.id.detail_page_btnActionButton) : null;
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews under a view, joined by '|'. */
    static String texts(View view) {
        // Recurses through view groups and skips empty texts, so blank views add no separators.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        List<String> all = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String t = texts(((ViewGroup) view).getChildAt(i));
            if (!t.isEmpty()) all.add(t);
        }
        return String.join("|", all);
    }

    /** The device's contacts app for the picker: contacts/ID, data/phones and data/emails by contact id. */
    public static class ContactsApp extends ContentProvider {
        static final List<String[]> rows = new ArrayList<>();  // id, display name, phone, email

        static void install() {
            // Must run before the referral page picks a contact, or its queries find no provider
            // under the contacts authority.
            Robolectric.setupContentProvider(ContactsApp.class, ContactsContract.AUTHORITY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Paths under /contacts/ ask for one contact by the id in the last segment. Any other
            // path is a data query for phones or emails, with the contact id in the first
            // selection argument.
            boolean contact = uri.getPath().startsWith("/contacts/");
            MatrixCursor c = new MatrixCursor(contact ? new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME} : new String[]{"data1"});
            for (String[] r : rows) {
                // HAS_PHONE_NUMBER is "0" for a contact with an empty phone, which the page uses
                // to skip texting.
                if (contact && r[0].equals(uri.getLastPathSegment())) c.addRow(new Object[]{r[0], r[2].isEmpty() ? "0" : "1", r[1]});
                // A contact with an empty phone or email gives no data row for that kind.
                if (!contact && r[0].equals(args[0]) && !r[uri.getPath().endsWith("phones") ? 2 : 3].isEmpty())
                    c.addRow(new Object[]{r[uri.getPath().endsWith("phones") ? 2 : 3]});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining methods do nothing, because the picker only queries.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
