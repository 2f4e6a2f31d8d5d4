package com.dalnotia.growthapps.growthappstemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;

import com.dalnotia.growthapps.growthappstemplate.messaging.RegistrationIntentService;
import com.dalnotia.growthapps.growthappstemplate.utils.PostToGrowthAppsServerAsyncTask;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtil;
import com.dalnotia.growthapps.growthappstemplate.utils.ServerUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.XMLUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Splash screen. It syncs the local settings into preferences and starts the server requests,
 * whose replies come back through processPostToServerResponse. After SPLASH_TIME_OUT it replaces
 * itself with GraStartPageActivity.
 */
public class GraSplashScreenActivity extends Activity implements PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse {
    GoogleCloudMessaging gcm;
    AtomicInteger msgId = new AtomicInteger();
    Context context;
    String regid;
    /**
     * Delay before leaving the splash screen, in milliseconds: 3000 is 3 seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    String responseBody;

    public static final String EXTRA_MESSAGE = "message";
    /**
     * Keys in the GCM preferences file, which is named after GraStartPageActivity's simple class
     * name.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    String URL = "https://www.app-backend.example";

    /**
     * Request code for the Play services error dialog. It identifies that dialog's result in
     * onActivityResult.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String TAG = "GCM Demo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gra_splash_screen);

        if (checkPlayServices()) {
            try {
                // update the android security provider
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                // Indicates that Google Play services is out of date, disabled, etc.; the start
                // goes on without the update.
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                // Indicates a non-recoverable error;
                throw new RuntimeException("Could not get package name: " + e);
            }
        }

        // This must run before the preference reads further down in onCreate and before
        // registerInBackground, because it writes the keys they read, such as
        // APP_SETTINGS_ANDROID_GCM_PROJECT_ID. A missing or non-numeric androidversionnumber makes
        // Integer.parseInt throw here, which ends onCreate.
        SetVariablesFromActivitiesFile(); // get some settings from the local app_settings.xml file and save them to the preferences file

        // get the user and password from the Features file
        String[] userAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(this);
        // The returned array must hold at least two elements, user at index 0 and password at
        // index 1, or this indexing throws.
        String remote_user = userAndPass[0];
        String remote_pass = userAndPass[1];

        // This activity is passed both as the Context and as the response listener, so server
        // replies are handled in processPostToServerResponse.
        ServerUtil.getDynamicFeaturesInfoFromServer(this, this); //get feature data only
        ServerUtil.getUserData(this, this); //get server data only
        ServerUtils.GetUserinfoFromServer(remote_user, remote_pass, this); // download the user info from the server

        // The Handler is created on the main thread, so run() executes there. The timer does not
        // wait for the server requests above; it fires after SPLASH_TIME_OUT milliseconds either
        // way.
        new Handler().postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer. This will be useful when you want to show your splash screen for few seconds
             */
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start your app main activity, unless Back or checkPlayServices finished this one
                if (isFinishing()) return;
                Intent i;
                i = new Intent(GraSplashScreenActivity.this, GraStartPageActivity.class);

                // finish() after startActivity takes the splash screen off the back stack, so Back
                // from the start page does not return here.
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

        // Check device for Play Services APK.
        if (checkPlayServices()) {
            // This is a second availability check. On failure it can show the error dialog again
            // or finish this activity.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        // These keys were just written by SetVariablesFromActivitiesFile, so they reflect
        // app_settings.xml rather than their defaults.
        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        boolean useAuthenticationSystem = settings.getBoolean("APP_SETTINGS_USE_AUTHENTICATION_SYSTEM", false);
        boolean requireAuthentication = settings.getBoolean("APP_SETTINGS_REQUIRE_AUTHENTICATION", false);
        String gcmProjectID = settings.getString("APP_SETTINGS_ANDROID_GCM_PROJECT_ID", "");
        String androidId = Settings.Secure.getString(
                getContentResolver(), Settings.Secure.ANDROID_ID);
        return;
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for ConnectionResult.SUCCESS. A user-resolvable error shows the Play
        // services dialog under PLAY_SERVICES_RESOLUTION_REQUEST; any other error finishes the
        // activity.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if(googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    // Gets the SharedPrefs used to save the RegID and App Version. Required for Google Cloud Messaging.
    private SharedPreferences getGcmPreferences(Context context) {
        // This sample app persists the registration ID in shared preferences, but
        // how you store the regID in your app is up to you.
        return getSharedPreferences(GraStartPageActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    // get the current app version. Required for Google Cloud Messaging.
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Throws only if this app's own package cannot be found, and it is rethrown unchecked.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Saves the app versionCode next to the registration ID, so getRegistrationId can reject an ID
     * saved under another version.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit() writes synchronously. This method is reached from the background thread in
        // registerInBackground.
        editor.commit();
    }


    /**
     * Returns "" when no ID is saved, or when it was saved under a different versionCode. Callers
     * treat "" as "must register".
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID and the app versionCode in the application's
     * shared preferences.
     */
    private void registerInBackground() {
        // gcm.register blocks on the network, so it must not run on the main thread. The fields
        // gcm and regid are written from the background thread here. If register throws
        // IOException, nothing is sent or stored, so a later call registers again.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }

                    SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
                    String GCM_Project_ID = settings.getString("APP_SETTINGS_ANDROID_GCM_PROJECT_ID", "");

                    // Uses the sender ID copied from app_settings.xml into preferences. It is the
                    // empty string if that key was never written.
                    regid = gcm.register(GCM_Project_ID);
                    msg = "Device registered, registration ID=" + regid;

                    // send the registration ID to the server over HTTP
                    sendRegistrationIdToBackend();

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }

    /**
     * Sends regid, OS release and device name as query parameters of a POST with no body. The
     * reply text is kept in responseBody. On a network or protocol error responseBody keeps its
     * previous value.
     */
    private void sendRegistrationIdToBackend() {
        String OS = Build.VERSION.RELEASE;
        String Model = getDeviceName();

        // get rid of spaces so they don't end up as plus signs
        OS = OS.replaceAll(" ", "%20");
        // The values are concatenated straight into the URL, so spaces become %20. For example,
        // "Samsung SM-G900F" becomes "Samsung%20SM-G900F". Only spaces are replaced.
        Model = Model.replaceAll(" ", "%20");

        //Setup the request:
        HttpClient httpclient = new DefaultHttpClient();
        // Example result: URL + "/?regId=abc&os=Android%204.4.2&model=Samsung%20SM-G900F".
        HttpPost httppost = new HttpPost(URL + "/?regId=" + regid + "&os=Android%20" +  OS + "&model=" + Model);

        try {
            //Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);

            //Process the response:
            HttpEntity entity = response.getEntity();
            responseBody = EntityUtils.toString(entity);
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Null or empty input gives "". Only the first character is changed: "samsung" becomes
     * "Samsung", and "Samsung" is returned as is.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Avoids repeating the manufacturer when the model already begins with it. For example, "HTC"
     * with "HTC One" gives "HTC One", and "samsung" with "SM-G900F" gives "Samsung SM-G900F".
     * startsWith is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // read some settings from the local app_settings.xml file and save them to the preferences file
    private void SetVariablesFromActivitiesFile(){
        // Boolean.parseBoolean returns true only for "true", ignoring case. A null, empty or other
        // value reads as false.
        String useRewardString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "userewardsystem", this);
        boolean useReward = Boolean.parseBoolean(useRewardString);

        String useShareString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "usesharesystem", this);
        boolean useShare = Boolean.parseBoolean(useShareString);

        String useAuthenticationString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "useauthenticationsystem", this);
        boolean useAuthentication = Boolean.parseBoolean(useAuthenticationString);

        String requireAuthenticationString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "requireauthentication", this);
        boolean requireAuthentication = Boolean.parseBoolean(requireAuthenticationString);

        String androidSenderID = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "gcmsenderid", this);

        //get company and other names
        String companyname = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "companyname", this);
        String fullappname = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "fullappname", this);
        String shortappname = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "shortappname", this);
        String enableemployeemodepin = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "enableemployeemodepin", this);
        String directlink = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "directlink", this);

        String useLocalRewardString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "uselocalrewardsystem", this);
        boolean useLocalReward = Boolean.parseBoolean(useLocalRewardString);

        String useRewardPointsSystemString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "userewardpointssystem", this);
        boolean useRewardPointsSystem = Boolean.parseBoolean(useRewardPointsSystemString);

        String useShareSystemString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "usesharesystem", this);
        boolean useShareSystem = Boolean.parseBoolean(useShareSystemString);

        String showLoginAtStartString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "showloginatstart", this);
        boolean showLoginAtStart = Boolean.parseBoolean(showLoginAtStartString);

        String useProfileSystemString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "useprofilesystem", this);
        boolean useProfileSystem = Boolean.parseBoolean(useProfileSystemString);

        String useBirthdayString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "usebirthday", this);
        boolean useBirthday = Boolean.parseBoolean(useBirthdayString);

        String useAnniversaryString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "useanniversary", this);
        boolean useAnniversary = Boolean.parseBoolean(useAnniversaryString);

        String anniversaryTitleString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "anniversarytitle", this);

        String showEmployeeRegistrationString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "showemployeeregistration", this);
        boolean showEmployeeRegistration = Boolean.parseBoolean(showEmployeeRegistrationString);

        String currentPlatformVersionString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "androidversionnumber", this);
        // Unlike the flags, this value has no fallback: a null or non-numeric string throws
        // NumberFormatException.
        int currentPlatformVersion = Integer.parseInt(currentPlatformVersionString);

        String useTracksString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "usetracks", this);
        boolean useTracks = Boolean.parseBoolean(useTracksString);

        String isAutoDemoString = XMLUtils.GetStringFromXMLLocalFile("app_settings.xml", "appsettings", "isautodemo", this);
        boolean isAutoDemo = Boolean.parseBoolean(isAutoDemoString);

        SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("APP_SETTINGS_USE_REWARD_SYSTEM",useReward);
        editor.putBoolean("APP_SETTINGS_USE_SHARE_SYSTEM",useShare);
        editor.putBoolean("APP_SETTINGS_USE_AUTHENTICATION_SYSTEM",useAuthentication);
        editor.putBoolean("APP_SETTINGS_REQUIRE_AUTHENTICATION",requireAuthentication);
        editor.putString("APP_SETTINGS_ANDROID_GCM_PROJECT_ID", androidSenderID);

        editor.putString("APP_SETTINGS_COMPANY_NAME", companyname);
        editor.putString("APP_SETTINGS_APP_FULL_NAME", fullappname);
        editor.putString("APP_SETTINGS_APP_SHORT_NAME", shortappname);
        editor.putString("APP_SETTINGS_ENABLE_EMPLOYEE_MODE_PIN", enableemployeemodepin);
        editor.putString("APP_SETTINGS_DIRECT_LINK", directlink);

        editor.putBoolean("APP_SETTINGS_USE_LOCAL_REWARD_SYSTEM",useLocalReward);
        editor.putBoolean("APP_SETTINGS_USE_REWARD_POINTS_SYSTEM",useRewardPointsSystem);
        // Same key and same XML element as the APP_SETTINGS_USE_SHARE_SYSTEM put above. The later
        // put wins, with the same value.
        editor.putBoolean("APP_SETTINGS_USE_SHARE_SYSTEM",useShareSystem);
        editor.putBoolean("APP_SETTINGS_USE_TRACKS",useTracks);
        editor.putBoolean("APP_SETTINGS_IS_AUTO_DEMO", isAutoDemo);
        editor.putBoolean("APP_SETTINGS_SHOW_LOGIN_AT_START",showLoginAtStart);

        editor.putBoolean("APP_SETTINGS_USER_PROFILE_SYSTEM",useProfileSystem);
        editor.putBoolean("APP_SETTINGS_USE_BIRTHDAY",useBirthday);
        editor.putBoolean("APP_SETTINGS_USE_ANNIVERSARY",useAnniversary);
        editor.putString("APP_SETTINGS_ANNIVERSARY_TITLE",anniversaryTitleString);
        editor.putBoolean("APP_SETTINGS_SHOW_EMPLOYEE_REGISTRATION",showEmployeeRegistration);

        editor.putInt("APP_SETTINGS_CURRENT_PLATFORM_VERSION_ON_DEVICE",currentPlatformVersion);

        // commit() writes synchronously before onCreate goes on to read these keys.
        editor.commit();
    }

    /**
     * Dispatches on marker substrings in the reply. The branches are tested in order and only the
     * first match is handled. postResponse must not be null, since indexOf and contains throw on
     * null.
     */
    @Override // POST TO GROWTH APPS SERVER ASYNCTASK
    public void processPostToServerResponse(String postResponse) {
        // check if the server response reports a successful push device registration
        String searchTerm = "success_jdr_add_unauthenticated_push_device";
        int indexOfSuccessFlag = -1;
        // indexOf returns -1 when the marker is absent, so any index of 0 or more means the push
        // device registration succeeded.
        indexOfSuccessFlag = postResponse.indexOf(searchTerm);
        if(indexOfSuccessFlag > -1){
            // extract the new settings from the long text response string
            int num_manual_punches_to_keep = PostToGrowthAppsServerAsyncTask.GetIntSettingFromFullString(postResponse, "num_manual_punches_to_keep");
            int num_punches_redeemed_to_keep = PostToGrowthAppsServerAsyncTask.GetIntSettingFromFullString(postResponse, "num_punches_redeemed_to_keep");
            int num_unredeemed_punches_after_update = PostToGrowthAppsServerAsyncTask.GetIntSettingFromFullString(postResponse, "num_unredeemed_punches_after_update");

            // save all the new settings to preferences
            SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putInt("LOYALTY_CARD_NUM_MANUAL_PUNCHES",num_manual_punches_to_keep);
            editor.putInt("LOYALTY_CARD_NUM_PUNCHES_REDEEMED_MANUALLY",num_punches_redeemed_to_keep);
            editor.putInt("LOYALTY_CARD_LAST_NUM_UNREDEEMED_PUNCHES_FROM_SERVER",num_unredeemed_punches_after_update);

            editor.commit();
        }
        else if(postResponse.contains("success_jdr_get_user_data"))
        {
            // get the email settings from the text response
            String subject = ServerUtil.getStringSettingFromFullString(postResponse, "subject"); // subject line
            String body_before = ServerUtil.getStringSettingFromFullString(postResponse, "body1"); // first body (before link)
            String body_after = ServerUtil.getStringSettingFromFullString(postResponse, "body2"); // second body (after link)
            String link_text = ServerUtil.getStringSettingFromFullString(postResponse, "link_text"); // the text for your link
            String link_url = ServerUtil.getStringSettingFromFullString(postResponse, "link_url"); // the url for your link
            String referral_image = ServerUtil.getStringSettingFromFullString(postResponse, "referral_image"); // the image for the referral to send (external URL)

            String follow_p = ServerUtil.getStringSettingFromFullString(postResponse, "follow_p");
            String follow_f = ServerUtil.getStringSettingFromFullString(postResponse, "follow_f");
            String follow_i = ServerUtil.getStringSettingFromFullString(postResponse, "follow_i");
            String follow_t = ServerUtil.getStringSettingFromFullString(postResponse, "follow_t");


            // save new extracted settings to preferences
            SharedPreferences settings = getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("EMAIL_SETTINGS_SUBJECT", subject);
            editor.putString("EMAIL_SETTINGS_BODY_BEFORE", body_before);
            editor.putString("EMAIL_SETTINGS_BODY_AFTER", body_after);
            editor.putString("EMAIL_SETTINGS_LINK_TEXT", link_text);
            editor.putString("EMAIL_SETTINGS_LINK_URL", link_url);
            editor.putString("EMAIL_SETTINGS_REFERRAL_IMAGE", referral_image); // the link to the referral image

            editor.putString("EMAIL_SETTINGS_FOLLOW_P", follow_p);
            editor.putString("EMAIL_SETTINGS_FOLLOW_F", follow_f);
            editor.putString("EMAIL_SETTINGS_FOLLOW_I", follow_i);
            editor.putString("EMAIL_SETTINGS_FOLLOW_T", follow_t);

            editor.commit();

        }
        else if(postResponse.contains("server-files")) // got the text for the updated server Features file (the new Features XML file)
        {
            // Html.fromHtml turns entities back into characters, for example "&lt;" into "<", so
            // the features XML can be parsed.
            String unescapedFilesXMLFile = Html.fromHtml(postResponse).toString(); // unescape the HTML-escaped response text
            ServerUtils.ProcessDynamicFeatures(unescapedFilesXMLFile, this);
            ServerUtils.GetAppSettingsFromFile(this); // load some of the app settings so we'll use them ASAP
        }
    }



}
