/*
 * Drives the start page's login flows under Robolectric and checks what they leave behind in
 * shared preferences, in the StubServer's user and device records, and in toasts and dialogs.
 * Tests find dialogs by title, type into their fields and press their buttons through shared
 * helpers, then poll with waitFor wherever the server's answer arrives asynchronously. phoneLogin
 * is reused to reach a logged-in state. reply builds server response bodies so
 * processPostToServerResponse can be fed each outcome directly. The last tests call
 * AuthorizationUtil on its own to pin down the login-required and phone-number rules.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static com.dalnotia.growthapps.growthappstemplate.CoreJobsTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnotia.growthapps.growthappstemplate.masterpages.SettingsActivity;
import com.dalnotia.growthapps.growthappstemplate.utils.AuthorizationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Phone login, guest and demo guest, employee login, birthday, Settings screen. */
public class LoginJobsTest extends AppTestBase {

    /** Phone prompt -> code requested -> the code the server sent -> logged in. */
    static void phoneLogin(GraStartPageActivity start, String phone) {
        // On this prompt the negative button submits the number; the guest test shows the positive
        // button is the guest path.
        AlertDialog prompt = dialog("Get Started");
        type(prompt, R.id.txt_phone_entry, phone);
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = dialog("Confirm Phone Number");
        // The code is read back from the server's record for this number, so the test never needs
        // to know how it was generated.
        type(confirm, R.id.txt_confirmation_entry, StubServer.lastCode(phone));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // The login completes after a server round trip, so the helper polls until
        // AuthorizationUtil sees it rather than returning right after the press.
        waitFor(() -> AuthorizationUtil.isUserLoggedIn(start));
    }

    /**
     * members are read as name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException
     * on the last name. For example, reply("ok", "token", "t") gives a response member "ok" plus
     * one member named token with value "t".
     */
    static String reply(String response, String... members) {
        StringBuilder b = new StringBuilder("<methodResponse><member><name>response</name><value><string>" + response + "</string></value></member>");
        for (int i = 0; i < members.length; i += 2)
            b.append("<member><name>").append(members[i]).append("</name><value><string>").append(members[i + 1]).append("</string></value></member>");
        return b.append("</methodResponse>").toString();
    }

    @Test
    public void phoneLoginSavesTheLoginSyncsPointsAndAsksANewUserForTheBirthday() {
        // The launch setup seeds five points earned offline and turns employee mode on, so the
        // test can watch both change once the login finishes.
        GraStartPageActivity start = launch(() -> prefs().edit().putInt("APP_SETTINGS_NUM_MANUAL_POINTS", 5)
                .putBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", true).commit()).get();
        phoneLogin(start, "5555550199");
        assertEquals("Login Successful", toast());
        assertEquals("5555550199", prefs().getString("APP_SETTINGS_CURUSERNAME", ""));
        assertTrue(prefs().getBoolean("APP_SETTINGS_CURUSERNAME_IS_PHONE", false));
        int id = prefs().getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
        assertEquals("5555550199", StubServer.userField(id, "phone"));
        assertTrue(prefs().getLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", -1) > System.currentTimeMillis());
        // the 5 points earned before the login move to the server
        waitFor(() -> prefs().getInt("APP_SETTINGS_LAST_NUM_POINTS_FROM_SERVER", 0) == 5);
        // The local manual count is zeroed only after the server total shows the five points, so
        // nothing is counted twice.
        assertEquals(0, prefs().getInt("APP_SETTINGS_NUM_MANUAL_POINTS", -1));
        // the permission info of a customer ends employee mode
        waitFor(() -> !prefs().getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", true));
        dialog("Birthday Offers");
        // A fresh login with an unexpired token means the start page no longer asks for a login.
        assertFalse(AuthorizationUtil.isLoginRequired(start));
    }

    @Test
    public void invalidNumberAndWrongCodeAreRefusedAndAskedAgain() {
        GraStartPageActivity start = launch(null).get();
        // Each pair is an input and its toast: seven digits lack the area code, nine digits are
        // too short, and eleven digits must start with 1.
        String[][] refused = {{"5550101", "Please include the area code"}, {"555555010", "Invalid phone number"}, {"25555550101", "Invalid phone number"}};
        for (String[] r : refused) {
            AlertDialog prompt = dialog("Get Started");
            type(prompt, R.id.txt_phone_entry, r[0]);
            press(prompt, DialogInterface.BUTTON_NEGATIVE);
            assertEquals(r[1], toast());
            // A refused number dismisses the old prompt and shows a new one, so the loop fetches
            // the new dialog each time.
            assertNotSame(prompt, dialog("Get Started"));
        }
        AlertDialog prompt = dialog("Get Started");
        type(prompt, R.id.txt_phone_entry, "5555550198");
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog confirm = dialog("Confirm Phone Number");
        // Appending a digit makes the code one character too long, so it can never match what the
        // server sent.
        type(confirm, R.id.txt_confirmation_entry, StubServer.lastCode("5555550198") + "9");
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        // The toast may still be null before the reply arrives; String.valueOf turns that into
        // "null" instead of throwing.
        waitFor(() -> String.valueOf(toast()).startsWith("Confirmation failed"));
        assertEquals("Confirmation failed:Invalid confirmation code", toast());
        assertNotSame(confirm, dialog("Confirm Phone Number"));
        assertFalse(AuthorizationUtil.isUserLoggedIn(start));
    }

    @Test
    public void guestModeAndTheDemoGuest() {
        ActivityController<GraStartPageActivity> c = launch(null);
        AlertDialog prompt = dialog("Get Started");
        press(prompt, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prompt.isShowing());
        // The guest choice is remembered as a preference, not as a login.
        assertTrue(prefs().getBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false));
        assertFalse(AuthorizationUtil.isUserLoggedIn(c.get()));
        // no user id yet and APP_SETTINGS_ALLOW_GUEST never set: isLoginRequired asks again
        c.pause().resume();
        AlertDialog again = dialog("Get Started");
        assertNotSame(prompt, again);
        // with the auto-demo setting the same button logs in the demo guest
        prefs().edit().putBoolean("APP_SETTINGS_IS_AUTO_DEMO", true).commit();
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertEquals("YOUR_DEMO_AUTH_TOKEN", prefs().getString("APP_SETTINGS_AUTHORIZATION_TOKEN", ""));
        assertEquals(774, prefs().getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1));
        assertEquals("Demo Guest", prefs().getString("APP_SETTINGS_CURUSERNAME", ""));
        c.pause().resume();
        // Once the demo guest holds a token, resuming shows no new dialog, so the latest dialog is
        // still the old one.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void employeePinUnlocksTheEmployeeLoginAndEmployeeModeShowsTheControlPanel() {
        GraStartPageActivity start = launch(null).get();
        // The neutral button opens the employee path, which first asks for the device unlock PIN.
        press(dialog("Get Started"), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog pin = dialog("Enable Employee Login");
        type(pin, R.id.txt_employee_unlock_pin, "4321");
        press(pin, DialogInterface.BUTTON_POSITIVE);
        assertEquals("PIN DID NOT MATCH", toast());
        pin = dialog("Enable Employee Login");
        type(pin, R.id.txt_employee_unlock_pin, "1234");
        press(pin, DialogInterface.BUTTON_POSITIVE);
        assertEquals("SUCCESS: PIN MATCHED", toast());
        // The PIN unlock persists, so later launches skip the PIN (the password-change test seeds
        // this flag directly).
        assertTrue(prefs().getBoolean("APP_SETTINGS_IS_EMPLOYEE_MODE_LOGIN_ENABLED_ON_DEVICE", false));
        AlertDialog login = dialog("Employee Login");
        type(login, R.id.txt_employee_login_username, "manager");
        type(login, R.id.txt_employee_login_password, "manager1");
        press(login, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> prefs().getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false));
        // The control panel button appears only once the app is in employee mode.
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnOpenControlPanel).getVisibility());
        assertEquals("manager", prefs().getString("APP_SETTINGS_CURUSERNAME", ""));
        assertEquals(1, prefs().getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1));
    }

    @Test
    public void requiredPasswordChangeSendsTheNewPasswordWithTheLoginToken() {
        // Employee login is already enabled on the device, so the neutral button leads straight to
        // the login dialog.
        launch(() -> prefs().edit().putBoolean("APP_SETTINGS_IS_EMPLOYEE_MODE_LOGIN_ENABLED_ON_DEVICE", true).commit());
        press(dialog("Get Started"), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog login = dialog("Employee Login");
        type(login, R.id.txt_employee_login_username, "newhire");
        type(login, R.id.txt_employee_login_password, "welcome1");
        press(login, DialogInterface.BUTTON_POSITIVE);
        // This account is flagged on the server as needing a new password, so the change dialog
        // follows the login.
        AlertDialog change = dialog("update Password");
        type(change, R.id.txt_employee_new_password, "fresh-pass");
        type(change, R.id.txt_employee_new_password_confirmation, "fresh-pass");
        press(change, DialogInterface.BUTTON_POSITIVE);
        // Reaching user 2's stored password shows the new password went to the server together
        // with the login token.
        waitFor(() -> "fresh-pass".equals(StubServer.userField(2, "password")));
        waitFor(() -> "PASSWORD UPDATED".equals(toast()));
    }

    @Test
    public void birthdayPromptStoresTheDateOnTheServer() {
        GraStartPageActivity start = launch(null).get();
        phoneLogin(start, "5555550188");
        AlertDialog birthday = dialog("Birthday Offers");
        EditText date = birthday.findViewById(R.id.txt_birthday_request);
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 2 is March; the field shows "Mar 05, 1990" and the
        // server stores "1990-03-05 00:00:00".
        picker.updateDate(1990, 2, 5);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Mar 05, 1990", date.getText().toString());
        press(birthday, DialogInterface.BUTTON_POSITIVE);
        int id = prefs().getInt("APP_SETTINGS_LAST_LOGIN_USER_ID", -1);
        waitFor(() -> "1990-03-05 00:00:00".equals(StubServer.userField(id, "birthday")));
    }

    @Test
    public void settingsScreenShowsWhoIsLoggedInAndLogsOutAndIn() {
        // the demo guest (auto-demo at the start), then no auto-demo for the guest button
        ActivityController<GraStartPageActivity> c = launch(() -> prefs().edit().putBoolean("APP_SETTINGS_IS_AUTO_DEMO", true).commit());
        // Auto-demo is cleared after the launch, so the guest button later in this test makes a
        // plain guest, not the demo guest.
        prefs().edit().putBoolean("APP_SETTINGS_IS_AUTO_DEMO", false).commit();
        // String.valueOf keeps the key as "null" if the platform returns no id, so the server
        // lookups still use a stable key.
        String device = String.valueOf(Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID));
        assertNull(StubServer.deviceStatus(device));

        SettingsActivity settings = openSettings(c.get());
        assertEquals("You are logged in as: \n Demo Guest", ((TextView) settings.findViewById(R.id.txtLoginMessage)).getText().toString());
        Button button = settings.findViewById(R.id.btnLoginLogout);
        assertEquals("Logout", button.getText().toString());
        button.performClick();
        // Logging out closes the settings screen right away.
        assertTrue(settings.isFinishing());
        assertFalse(AuthorizationUtil.isUserLoggedIn(settings));
        // The logout also reports this device to the server, where its status becomes 5.
        waitFor(() -> Integer.valueOf(5).equals(StubServer.deviceStatus(device)));

        c.pause().resume();
        press(dialog("Get Started"), DialogInterface.BUTTON_POSITIVE);  // guest
        c.pause().resume();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());  // the guest keeps the prompt hidden
        settings = openSettings(c.get());
        assertEquals("You are logged in as: \n Guest", ((TextView) settings.findViewById(R.id.txtLoginMessage)).getText().toString());
        button = settings.findViewById(R.id.btnLoginLogout);
        assertEquals("Login", button.getText().toString());
        button.performClick();
        // For a guest, the Login button also closes the screen, and the start page prompts again
        // on its next resume.
        assertTrue(settings.isFinishing());
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        c.pause().resume();
        assertNotSame(before, dialog("Get Started"));
    }

    static SettingsActivity openSettings(GraStartPageActivity start) {
        // Opens the settings screen through the feature grid, then builds it from the intent the
        // start page fired.
        tap(start, 25);  // feature Z
        Intent next = nextStarted(start);
        return Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
    }

    @Test
    public void loginIsRequiredUnlessAValidTokenOrAGuestWhoHidThePrompt() {
        Context ctx = context();
        // Nothing is saved yet, so a login is required.
        assertTrue(AuthorizationUtil.isLoginRequired(ctx));
        prefs().edit().putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", true).commit();
        assertTrue(AuthorizationUtil.isLoginRequired(ctx));  // no user id: hidden only where guests are allowed
        prefs().edit().putBoolean("APP_SETTINGS_ALLOW_GUEST", true).commit();
        assertFalse(AuthorizationUtil.isLoginRequired(ctx));
        // A user id with an empty token stands for a logged-out user.
        prefs().edit().putInt("APP_SETTINGS_LAST_LOGIN_USER_ID", 10).putString("APP_SETTINGS_AUTHORIZATION_TOKEN", "").commit();
        assertFalse(AuthorizationUtil.isLoginRequired(ctx));  // logged out, prompt hidden by the guest
        prefs().edit().putBoolean("APP_SETTINGS_HIDE_LOGIN_FROM_GUEST", false).commit();
        assertTrue(AuthorizationUtil.isLoginRequired(ctx));
        // A non-empty token that expires in a minute lifts the requirement whatever the guest
        // flags say.
        prefs().edit().putString("APP_SETTINGS_AUTHORIZATION_TOKEN", "t")
                .putLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", System.currentTimeMillis() + 60000).commit();
        assertFalse(AuthorizationUtil.isLoginRequired(ctx));
        prefs().edit().putLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", System.currentTimeMillis() - 60000).commit();
        assertTrue(AuthorizationUtil.isLoginRequired(ctx));
        // An expiration of -1 counts as expired, like any time in the past.
        prefs().edit().putLong("APP_SETTINGS_AUTHORIZATION_TOKEN_EXPIRATION_DATE", -1).commit();
        assertTrue(AuthorizationUtil.isLoginRequired(ctx));
    }

    @Test
    public void phoneNumberIsTenDigitsOrElevenStartingWithOne() {
        // Ten digits pass; eleven pass only with a leading 1; seven, and twelve even with a
        // leading 1, fail.
        assertTrue(AuthorizationUtil.isPhoneNumberValid("5555550101"));
        assertTrue(AuthorizationUtil.isPhoneNumberValid("15555550101"));
        assertFalse(AuthorizationUtil.isPhoneNumberValid("25555550101"));
        assertFalse(AuthorizationUtil.isPhoneNumberValid("5550101"));
        assertFalse(AuthorizationUtil.isPhoneNumberValid("155555501011"));
    }

    @Test
    public void repliesAreDispatchedByMethodAndOutcome() {
        // Built directly instead of through launch, so the test can call the reply handler without
        // any login prompt in between.
        GraStartPageActivity start = Robolectric.buildActivity(GraStartPageActivity.class).setup().get();
        start.processPostToServerResponse(reply("fail_jdr_authenticate_user:Invalid username or password"));
        assertEquals("Login failed: Invalid username or password", toast());
        assertFalse(AuthorizationUtil.isUserLoggedIn(start));
        // A connection error is matched to its method by the <string> name inside it and reported
        // as a login failure.
        start.processPostToServerResponse("connection_error: <string>jdr_confirm_phone_user</string>");
        assertEquals("Login failed: Check connection and try again...", toast());
        start.processPostToServerResponse(reply("success_jdr_get_app_user_permission_info", "token", "t",
                "is_employee", "true", "is_password_change_required", "false"));
        assertTrue(prefs().getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false));
        assertEquals(View.VISIBLE, start.findViewById(R.id.btnOpenControlPanel).getVisibility());
        // A failed permission check leaves the employee mode set by the earlier success unchanged.
        start.processPostToServerResponse(reply("fail_jdr_get_app_user_permission_info:Invalid or expired token"));
        assertTrue(prefs().getBoolean("APP_SETTINGS_IS_APP_IN_EMPLOYEE_MODE", false));
        AlertDialog latest = (AlertDialog) ShadowDialog.getLatestDialog();
        // A successful version check opens no dialog, so the latest dialog is still the same one.
        start.processPostToServerResponse(reply("success_jdr_get_version_info:up to date"));
        assertSame(latest, ShadowDialog.getLatestDialog());
    }
}
