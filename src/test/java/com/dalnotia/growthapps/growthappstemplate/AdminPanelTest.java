/*
 * Drives the employee admin panel end to end under Robolectric. adminPanel logs in through the
 * start page's dialogs and builds the panel from the intent that the control panel button fires.
 * The tests then tap tabs, rows and dialog buttons, and wait on the main looper until toasts, list
 * rows or preferences show the server's answer. Server-side effects are checked by sending a
 * request straight through ServerUtil with the admin's stored token and parsing the reply. All
 * tests in this class share one running StubServer, so a change one test makes on the server, such
 * as a hidden coupon or an added punch, stays visible to the tests after it.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.masterpages.AdminPanelDetailActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.AdminPanelTabbedActivity;
import com.dalnotia.growthapps.growthappstemplate.masterpages.AdminPanelUserTracksActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.CommonUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObjectAdapter;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackObject;
import com.dalnotia.growthapps.growthappstemplate.utils.TrackUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.UserInfoObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The employee admin panel, from the start page's control panel, against the server. */
public class AdminPanelTest extends AppTestBase {

    /**
     * Tab buttons in the order the panel tags its fragments: the button at index i shows the
     * fragment tagged "tab" + i, which controlPanelOpensTheSixTabs checks.
     */
    static final int[] TABS = {R.id.btnAdminPanelTabActiveUsers, R.id.btnAdminPanelTabAddNewUser, R.id.btnAdminPanelTabSubmittedCoupons,
            R.id.btnAdminPanelTabFindUser, R.id.btnAdminPanelTabNearbyUsers, R.id.btnAdminPanelTabTracks};

    /** Employee login on the start page (device PIN, manager / manager1), then the control panel button. */
    static AdminPanelTabbedActivity openAdminPanel() {
        return adminPanel().get();
    }

    /**
     * Each dialog in the login chain is fetched with latestDialog only after the previous click
     * has been idled, so the order of clicks matters: the first dialog's neutral button opens the
     * PIN dialog, whose positive button opens the login dialog. Employee mode in the preferences
     * is the sign that the login reply has been handled, and only then is the control panel button
     * expected to be visible. setup runs the panel through create, start and resume, so its tabs
     * start their fetches.
     */
    static ActivityController<AdminPanelTabbedActivity> adminPanel() {
        GraStartPageActivity start = launchApp();
        // The first dialog can appear only after looper work, so this polls instead of reading
        // latestDialog at once.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());
        click((AlertDialog) latestDialog(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog pin = (AlertDialog) latestDialog();
        ((EditText) pin.findViewById(R.id.txt_employee_unlock_pin)).setText("1234");
        click(pin, AlertDialog.BUTTON_POSITIVE);
        AlertDialog login = (AlertDialog) latestDialog();
        ((EditText) login.findViewById(R.id.txt_employee_login_username)).setText("manager");
        ((EditText) login.findViewById(R.id.txt_employee_login_password)).setText("manager1");
        click(login, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> prefs().getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false));
        View button = start.findViewById(R.id.btnOpenControlPanel);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent panel = nextStarted(start);
        assertEquals(AdminPanelTabbedActivity.class.getName(), panel.getComponent().getClassName());
        return Robolectric.buildActivity(AdminPanelTabbedActivity.class, panel).setup();
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    static String pretty(String phone) {
        return CommonUtil.formatRawPhoneIntoPrettyPhone(phone);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A row's view as the list's adapter draws it. */
    static View row(ListView list, int i) {
        // Passing null as the recycled view makes the adapter inflate a fresh row, so the result
        // reflects the adapter's current data rather than a row on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Index of the row with this title, -1 while there is none (or no adapter yet). */
    static int rowOf(ListView list, String title) {
        if (list.getAdapter() == null) return -1;
        // Compares the title view of every row, so the first exact match wins and a partial title
        // never matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (title.equals(rowText(list, i, R.id.title))) return i;
        return -1;
    }

    static ListView waitForRow(Activity activity, int listId, String title) {
        ListView list = activity.findViewById(listId);
        // The list is looked up once and then polled; its rows appear when the server's reply
        // reaches the adapter on the main looper.
        waitFor(() -> rowOf(list, title) >= 0);
        return list;
    }

    static void tapRow(ListView list, String title) {
        // If the title is absent, i is -1 and drawing the row fails, so callers wait for the row
        // first; the same index serves as both position and id.
        int i = rowOf(list, title);
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, and the wait ends as soon as its text equals the
        // given text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Lets a test pass any ServerUtil call as a lambda that receives the reply callback and the
     * token.
     */
    interface Request {
        void send(PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String token);
    }

    /** Sends one request through ServerUtil with the admin's token and returns the server's reply. */
    static String serverReply(Request request) {
        // The callback stores the reply in a one-slot array because a lambda can only capture
        // effectively final locals. waitFor keeps idling the main looper until that callback has
        // run. The token is the one the admin login wrote to the preferences, so this must run
        // after adminPanel.
        String[] reply = new String[1];
        request.send(r -> reply[0] = r, prefs().getString("APP_SETTINGS_AUTHORIZATION_TOKEN", ""));
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    /** The user with this phone as the server has it now. */
    static UserInfoObject serverUser(String phone) {
        String reply = serverReply((d, token) -> ServerUtil.findUsersByPhone(context(), d, phone, token));
        // The reply carries the matching users as escaped XML in its users_xml_file setting.
        // Html.fromHtml unescapes it, then the users-file chunk is cut out, and each user element
        // becomes a UserInfoObject.
        String users = ServerUtils.GetXMLChunkFromXMLString(Html.fromHtml(ServerUtil.getStringSettingFromFullString(reply, "users_xml_file")).toString(), "users-file");
        ArrayList<UserInfoObject> found = ServerUtils.getUserInfoObjectsFromXMLString("user", "", users, true);
        // Exactly one match is required, so the phone must be unique among the server's users.
        assertEquals(1, found.size());
        return found.get(0);
    }

    /** Find User tab: search by phone, tap the user, and open the detail page the tap asks for. */
    static AdminPanelDetailActivity openDetail(AdminPanelTabbedActivity panel, String phone) {
        tap(panel.findViewById(R.id.btnAdminPanelTabFindUser));
        // Searches with the phone minus its first three digits, the area code, yet expects the row
        // to show the full formatted phone, so a partial number must still find the user.
        type(panel, R.id.txtAdminPanelFindUserSearch, phone.substring(3));
        tap(panel.findViewById(R.id.btnAdminPanelFindUserByPhone));
        tapRow(waitForRow(panel, R.id.lstAdminPanelFindUser, pretty(phone)), pretty(phone));
        Intent intent = nextStarted(panel);
        assertEquals(AdminPanelDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Clearing these two keys first lets the wait below tell this detail page's own fetches
        // apart from values that an earlier detail page stored.
        prefs().edit().remove("APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE").remove("APP_SETTINGS_CURUSER_TRACKS_FILE").commit();
        AdminPanelDetailActivity detail = Robolectric.buildActivity(AdminPanelDetailActivity.class, intent).setup().get();
        waitFor(() -> prefs().contains("APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE") && prefs().contains("APP_SETTINGS_CURUSER_TRACKS_FILE"));
        return detail;
    }

    @Test
    public void controlPanelOpensTheSixTabs() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        for (int id : new int[]{R.id.lstAdminPanelActiveUsers, R.id.lstAdminPanelSubmittedCoupons, R.id.lstAdminPanelNearbyUsers, R.id.lstAdminPanelTracks}) {
            ListView list = panel.findViewById(id);
            waitFor(() -> list.getAdapter() != null); // each tab fetched its list at start
            // The submitted coupons list is exempt from the non-empty check because it can be
            // empty, for example after hidingASubmittedCouponRefreshesTheList has hidden the
            // seeded coupon on the shared server.
            if (id != R.id.lstAdminPanelSubmittedCoupons) assertTrue(list.getAdapter().getCount() > 0);
        }
        for (int tab = 0; tab < TABS.length; tab++) {
            tap(panel.findViewById(TABS[tab]));
            for (int i = 0; i < TABS.length; i++) {
                // For each tapped tab, only the fragment at the same index is shown with a visible
                // view; the five others are hidden, with their views set to GONE.
                android.app.Fragment fragment = panel.getFragmentManager().findFragmentByTag("tab" + i);
                assertEquals(i != tab, fragment.isHidden());
                assertEquals(i == tab ? View.VISIBLE : View.GONE, fragment.getView().getVisibility());
            }
        }
        assertNotNull(panel.findViewById(R.id.txtAdminPanelAddNewUserPhone));
        assertNotNull(panel.findViewById(R.id.lstAdminPanelFindUser));
    }

    @Test
    public void activeUserOpensTheUsersDetail() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        ListView active = waitForRow(panel, R.id.lstAdminPanelActiveUsers, pretty("5555550102"));
        // The row's second line joins punches over the card size and the points, with a space
        // before the line break.
        assertEquals("9/10 Punches \n15 Points", rowText(active, rowOf(active, pretty("5555550102")), R.id.artist));
        tapRow(active, pretty("5555550102"));
        // The tap stores the clicked user on the panel before starting the detail page, and the
        // detail page is built from the intent that tap fired.
        assertEquals(11, panel.curClickedUserInfoObjectOfActivity.id);
        AdminPanelDetailActivity detail = Robolectric.buildActivity(AdminPanelDetailActivity.class, nextStarted(panel)).setup().get();
        assertEquals(pretty("5555550102"), text(detail, R.id.txt_admin_detail_username));
        assertEquals("Points Earned: 15", text(detail, R.id.txt_admin_detail_points_earned));
    }

    @Test
    public void addNewUserRegistersTheUserAndKeepsTheAdminLoggedIn() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        // Captured before the submit, because registering another user must not replace the
        // admin's token, the last login id or employee mode; the three asserts after the toast
        // check all three.
        String adminToken = prefs().getString("APP_SETTINGS_AUTHORIZATION_TOKEN", "");
        tap(panel.findViewById(R.id.btnAdminPanelTabAddNewUser));
        type(panel, R.id.txtAdminPanelAddNewUserPhone, "5555550199");
        type(panel, R.id.txtAdminPanelAddNewUserPunches, "2");
        type(panel, R.id.txtAdminPanelAddNewUserPoints, "30");
        type(panel, R.id.txtAdminPanelAddNewUserBirthday, "Mar 05, 1990");
        type(panel, R.id.txtAdminPanelAddNewUserAnniversary, "Jun 01, 2015");
        tap(panel.findViewById(R.id.btnAdminPanelAddNewUserSubmit));
        waitForToast("New user added");
        assertEquals(adminToken, prefs().getString("APP_SETTINGS_AUTHORIZATION_TOKEN", ""));
        assertEquals(1, prefs().getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1));
        assertTrue(prefs().getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false));
        // The fields' "Mon dd, yyyy" text must reach the server as a "yyyy-MM-dd 00:00:00"
        // timestamp, as the date asserts below show.
        UserInfoObject added = serverUser("5555550199");
        assertEquals(2, added.punchCardCurNumPunches);
        assertEquals(30, added.rewardsCurNumPoints);
        assertEquals("1990-03-05 00:00:00", added.birthday);
        assertEquals("2015-06-01 00:00:00", added.anniversary);

        tap(panel.findViewById(R.id.btnAdminPanelAddNewUserSubmit)); // the same user again
        waitForToast("Request failed: Username already taken");
        // The refused registration also leaves the admin's token untouched.
        assertEquals(adminToken, prefs().getString("APP_SETTINGS_AUTHORIZATION_TOKEN", ""));
    }

    @Test
    public void hidingASubmittedCouponRefreshesTheList() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        tap(panel.findViewById(R.id.btnAdminPanelTabSubmittedCoupons));
        // A coupon row shows the coupon name as its title and the submitting user's formatted
        // phone on its second line.
        ListView coupons = waitForRow(panel, R.id.lstAdminPanelSubmittedCoupons, "Free Coffee");
        assertEquals(pretty("5555550102"), rowText(coupons, rowOf(coupons, "Free Coffee"), R.id.artist));
        tapRow(coupons, "Free Coffee");
        assertEquals("Coupon Details", shadowOf(dialog()).getTitle());
        assertEquals("Employee Instructions: Give one regular coffee", shadowOf(dialog()).getMessage());
        // The refresh is detected by reference: hiding installs a new adapter, so polling for a
        // different adapter object ends when the refreshed list arrives.
        Object before = coupons.getAdapter();
        click(dialog(), AlertDialog.BUTTON_POSITIVE); // Hide Coupon
        waitFor(() -> coupons.getAdapter() != before);
        assertEquals(-1, rowOf(coupons, "Free Coffee"));
    }

    @Test
    public void findUserByUsernameOrPhoneOpensTheDetail() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        tap(panel.findViewById(R.id.btnAdminPanelTabFindUser));
        tap(panel.findViewById(R.id.btnAdminPanelFindUserByPhone)); // nothing typed: the server refuses
        waitForToast("Request Failed");
        // Part of a username is enough: the fragment typed here finds the manager row.
        type(panel, R.id.txtAdminPanelFindUserSearch, "manag");
        tap(panel.findViewById(R.id.btnAdminPanelFindUserByUsername));
        waitForRow(panel, R.id.lstAdminPanelFindUser, "manager");
        // The phone may be typed in its formatted form, with brackets, a space and a dash; the
        // search still finds the user with id 10, as the intent's bundle shows below.
        type(panel, R.id.txtAdminPanelFindUserSearch, "(555) 555-0101");
        tap(panel.findViewById(R.id.btnAdminPanelFindUserByPhone));
        tapRow(waitForRow(panel, R.id.lstAdminPanelFindUser, pretty("5555550101")), pretty("5555550101"));
        Intent detail = nextStarted(panel);
        assertEquals(AdminPanelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the user as a Serializable under USERINFOOBJECT, inside the
        // BUNDLE extra.
        assertEquals(10, ((UserInfoObject) detail.getBundleExtra("BUNDLE").getSerializable("USERINFOOBJECT")).id);
    }

    @Test
    public void nearbyUserGetsAPunch() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        tap(panel.findViewById(R.id.btnAdminPanelTabNearbyUsers));
        tapRow(waitForRow(panel, R.id.lstAdminPanelNearbyUsers, pretty("5555550101")), pretty("5555550101"));
        // The punch button sits in the dialog that the row tap opened, not in the panel.
        tap(dialog().findViewById(R.id.btnAdminPanelPunchUser));
        waitForToast("Punch Successful");
        // One punch added to the seeded card and read back from the server; the expected count
        // holds only while no other punch has reached this user since the server last started.
        assertEquals(5, serverUser("5555550101").punchCardCurNumPunches);
    }

    @Test
    public void appTracksListedAndExplained() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        tap(panel.findViewById(R.id.btnAdminPanelTabTracks));
        ListView tracks = waitForRow(panel, R.id.lstAdminPanelTracks, "VIP Welcome");
        assertTrue(rowOf(tracks, "Birthday Club") >= 0);
        tapRow(tracks, "VIP Welcome");
        assertEquals("VIP Welcome", shadowOf(dialog()).getTitle());
        // The explanation dialog takes the track's name as its title and tells the employee where
        // user tracks are changed.
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("click the Edit Tracks button"));
    }

    @Test
    public void userDetailChangesUsernamePhoneAndDates() {
        AdminPanelDetailActivity detail = openDetail(openAdminPanel(), "5555550104");
        // Tapping the username text opens a text entry dialog; after the change, the phone line
        // still shows the old formatted phone, so only the username changed.
        tap(detail.findViewById(R.id.txt_admin_detail_username));
        ((EditText) dialog().findViewById(R.id.txt_text_entry)).setText("dan.diaz");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(detail, R.id.txt_admin_detail_username).equals("dan.diaz"));
        assertEquals(pretty("5555550104"), text(detail, R.id.txt_admin_detail_phone));

        tap(detail.findViewById(R.id.txt_admin_detail_phone));
        ((EditText) dialog().findViewById(R.id.txt_phone_entry)).setText("5550144"); // no area code: asked again
        // In this dialog the negative button is the change action; a number without an area code
        // keeps the dialog open, so the same dialog is filled again below.
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Please include the area code", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.txt_phone_entry)).setText("5555550144");
        click(dialog(), AlertDialog.BUTTON_NEGATIVE); // Change Phone Number
        waitFor(() -> text(detail, R.id.txt_admin_detail_phone).equals(pretty("5555550144")));

        type(detail, R.id.txt_admin_panel_detail_birthday, "Aug 01, 1979");
        tap(detail.findViewById(R.id.btnAdminDetailUpdateBirthday));
        waitForToast("Successfully updated birthday");
        // The default locale is saved and then restored in finally, so a failed wait cannot leave
        // later tests running in another locale.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);  // the date picker writes English month names on any device
        try {
            type(detail, R.id.txt_admin_panel_detail_anniversary, "Sep 09, 2005");
            tap(detail.findViewById(R.id.btn_admin_panel_detail_update_anniversary));
            waitForToast("Successfully updated anniversary");
        } finally {
            Locale.setDefault(device);
        }
        UserInfoObject dan = serverUser("5555550144");
        assertEquals("dan.diaz", dan.username);
        assertEquals("1979-08-01 00:00:00", dan.birthday);
        assertEquals("2005-09-09 00:00:00", dan.anniversary);
    }

    @Test
    public void userDetailChangesPointsCardAndCoupons() {
        AdminPanelDetailActivity detail = openDetail(openAdminPanel(), "5555550103");
        assertEquals("Points Earned: 300", text(detail, R.id.txt_admin_detail_points_earned));
        // Points flow: 300 plus 50 gives 350, minus 20 gives 330, and the first reward, worth 100
        // points, leaves 230. Each change is confirmed in a dialog and read back from the detail
        // text once the server has answered.
        type(detail, R.id.txt_admin_panel_add_points, "50");
        tap(detail.findViewById(R.id.btnAdminDetailAddPoints));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(detail, R.id.txt_admin_detail_points_earned).equals("Points Earned: 350"));
        type(detail, R.id.txt_admin_panel_remove_points, "20");
        tap(detail.findViewById(R.id.btnAdminDetailRemovePoints));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(detail, R.id.txt_admin_detail_points_earned).equals("Points Earned: 330"));
        tap(detail.findViewById(R.id.btnAdminDetailRedeemReward));
        shadowOf(dialog()).clickOnItem(0); // Free Muffin - 100 pts
        idle();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(detail, R.id.txt_admin_detail_points_earned).equals("Points Earned: 230"));

        assertEquals("Punches: 10/ 10", text(detail, R.id.txt_admin_detail_punches));
        // Punches go from 10 plus 3 to 13, above the card size of 10; redeeming the card takes 10
        // off, leaving 3, so extra punches carry over.
        tap(detail.findViewById(R.id.btnAdminDetailStampCard));
        ((EditText) dialog().findViewById(R.id.txt_number_of_punches)).setText("3");
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE); // Confirm Punch Card
        waitFor(() -> text(detail, R.id.txt_admin_detail_punches).equals("Punches: 13/ 10"));
        tap(detail.findViewById(R.id.btnAdminDetailRedeemCard));
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(detail, R.id.txt_admin_detail_punches).equals("Punches: 3/ 10"));
        // The server's copy must agree with what the detail page shows.
        UserInfoObject cara = serverUser("5555550103");
        assertEquals(230, cara.rewardsCurNumPoints);
        assertEquals(3, cara.punchCardCurNumPunches);

        tap(detail.findViewById(R.id.btnAdminDetailViewSubmittedCoupons));
        // The submitted coupons dialog lists the coupon names as plain string items.
        assertEquals("10 percent off", dialog().getListView().getAdapter().getItem(0));
        shadowOf(dialog()).clickOnItem(0);
        idle();
        // The key is cleared so that the wait below sees the refetch the hide triggers, not the
        // file stored earlier.
        prefs().edit().remove("APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE").commit();
        click(dialog(), AlertDialog.BUTTON_POSITIVE); // Hide Coupon
        waitFor(() -> prefs().contains("APP_SETTINGS_CURUSER_COUPON_PENDING_REDEMPTIONS_FILE"));
        tap(detail.findViewById(R.id.btnAdminDetailViewSubmittedCoupons));
        // With the only coupon hidden, the button shows a toast instead of a list.
        assertEquals("This user has not submitted any coupons in the last 24 hours...", ShadowToast.getTextOfLatestToast());
    }

    /** Picks a date in the date picker the list action opened, then confirms the change. */
    static void pickDate(int year, int month, int day) {
        // The first idle lets the picker appear. The month is zero-based, as in DatePickerDialog,
        // so 0 is January. The picker's positive button is followed by a second confirmation
        // dialog.
        idle();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        picker.updateDate(year, month, day);
        click(picker, AlertDialog.BUTTON_POSITIVE);
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void userTracksAddChangeAndRemove() {
        AdminPanelTabbedActivity panel = openAdminPanel();
        // The panel stores the app tracks in the preferences at start; this wait makes sure that
        // has happened before the user's detail and tracks pages open.
        waitFor(() -> prefs().contains("APP_SETTINGS_APP_TRACKS_FILE"));
        AdminPanelDetailActivity detail = openDetail(panel, "5555550101");
        tap(detail.findViewById(R.id.btnAdminDetailEditTracks));
        // Edit Tracks starts the user tracks page, which is built here from that intent.
        AdminPanelUserTracksActivity tracks = Robolectric.buildActivity(AdminPanelUserTracksActivity.class, nextStarted(detail)).setup().get();
        ListView list = waitForRow(tracks, R.id.lstAdminPanelUserTracks, "VIP Welcome");
        // The first row is the user's seeded track; a track with no expiration shows Never.
        assertEquals("Start Date: Jan 05, 2024", rowText(list, 0, R.id.artist));
        assertEquals("Expires\nNever", rowText(list, 0, R.id.top_right));

        tap(tracks.findViewById(R.id.btnAddTrackForThisUser));
        shadowOf(dialog()).clickOnItem(1); // Birthday Club
        idle();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitForRow(tracks, R.id.lstAdminPanelUserTracks, "Birthday Club");

        tapRow(list, "Birthday Club");
        shadowOf(dialog()).clickOnItem(0); // Change Birthday
        pickDate(2030, 0, 15);
        // The edited row is looked up again on each poll, because the refresh can rebuild the list
        // and move its rows.
        waitFor(() -> rowOf(list, "Birthday Club") >= 0 && rowText(list, rowOf(list, "Birthday Club"), R.id.artist).equals("Birthday: Jan 15, 2030"));
        tapRow(list, "Birthday Club");
        shadowOf(dialog()).clickOnItem(1); // Change Expiration Date
        pickDate(2031, 1, 1);
        // The expiration shows as MM/dd/yy with a one-based month, so picker month 1 becomes 02.
        waitFor(() -> rowOf(list, "Birthday Club") >= 0 && rowText(list, rowOf(list, "Birthday Club"), R.id.top_right).equals("Expires\n02/01/31"));

        tapRow(list, "VIP Welcome");
        shadowOf(dialog()).clickOnItem(2); // Remove Track
        idle();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> rowOf(list, "VIP Welcome") < 0);
        // Reads the user's tracks back from the server by user id 10, the id of the user with this
        // phone, as findUserByUsernameOrPhoneOpensTheDetail shows.
        String onServer = serverReply((d, token) -> ServerUtil.getTracksByUser(context(), d, token, 10));
        assertFalse(onServer.contains("VIP Welcome"));
        assertTrue(onServer.contains("Birthday Club"));
    }

    /** Runs the requests held back while the panel closed, and hands their replies to the main looper. */
    static void releaseHeld(List<Runnable> held) {
        // Passing null puts the default executor back, so tasks created from here on run normally.
        // Each held task then runs on this thread, and idle delivers its reply to the main looper,
        // where the destroyed panel receives it.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        held.clear();
        idle();
    }

    @Test
    public void repliesAfterThePanelIsClosedAreDropped() {
        // Three requests start from the panel: hiding a coupon, punching a nearby user and a phone
        // search. Because the executor holds them, none reaches the server until the panel is
        // destroyed. The test passes when their late replies are handled without throwing, and the
        // punch still counts on the server.
        StubServer.stop();
        StubServer.start(); // from the seed: the coupon not yet hidden, the card not yet punched
        ActivityController<AdminPanelTabbedActivity> left = adminPanel();
        AdminPanelTabbedActivity panel = left.get();
        List<Runnable> held = new ArrayList<>();
        try {
            tap(panel.findViewById(R.id.btnAdminPanelTabSubmittedCoupons));
            tapRow(waitForRow(panel, R.id.lstAdminPanelSubmittedCoupons, "Free Coffee"), "Free Coffee");
            AlertDialog hide = dialog();
            tap(panel.findViewById(R.id.btnAdminPanelTabNearbyUsers));
            tapRow(waitForRow(panel, R.id.lstAdminPanelNearbyUsers, pretty("5555550101")), pretty("5555550101"));
            AlertDialog punch = dialog();
            tap(panel.findViewById(R.id.btnAdminPanelTabFindUser));
            type(panel, R.id.txtAdminPanelFindUserSearch, "555");

            ShadowPausedAsyncTask.overrideExecutor(held::add); // the server answers only after the admin has left
            click(hide, AlertDialog.BUTTON_POSITIVE);
            tap(punch.findViewById(R.id.btnAdminPanelPunchUser));
            tap(panel.findViewById(R.id.btnAdminPanelFindUserByPhone));
            left.pause().stop().destroy();
            releaseHeld(held);
            assertEquals(5, serverUser("5555550101").punchCardCurNumPunches);

            ShadowPausedAsyncTask.overrideExecutor(held::add); // the tabs' own requests, failing on the connection
            // A second panel runs its whole lifecycle at once. Its start-up requests are held,
            // then released with the server stopped, so they fail only after the panel is gone.
            Robolectric.buildActivity(AdminPanelTabbedActivity.class, panel.getIntent()).setup().pause().stop().destroy();
            StubServer.stop();
            releaseHeld(held);
        } finally {
            StubServer.stop();
            StubServer.start(); // the seed again for the other tests
        }
    }

    @Test
    public void trackWithoutImageStillRendersInTheList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A track parsed from XML with no image element still yields an InfoObject row: the
        // adapter draws its title, and prom_id becomes the track id.
        ArrayList<TrackObject> tracks = TrackUtil.getAppTracks("<tracks><track><prom_id>7</prom_id><name>Plain</name><description>No picture</description></track></tracks>", "");
        ArrayList<InfoObject> rows = new ArrayList<InfoObject>();
        rows.add(tracks.get(0).curInfoObject);
        ListView list = new ListView(activity);
        list.setAdapter(new InfoObjectAdapter(activity, rows, ""));
        assertEquals("Plain", rowText(list, 0, R.id.title));
        assertEquals(7, tracks.get(0).track_id);
    }
}
