package com.dalnotia.growthapps.growthappstemplate.messaging;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.dalnotia.growthapps.growthappstemplate.utils.GlobalVariables;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Started by the splash screen. Gets the push token for the GCM sender id stored from
 * app_settings.xml and stores it, with the device's "Manufacturer Model", where the login
 * requests read them (APP_SETTINGS_DEVICE_TOKEN, APP_SETTINGS_HARDWARE).
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences settings = getSharedPreferences(GlobalVariables.PREFS_NAME, Context.MODE_PRIVATE);
        String senderId = settings.getString(GlobalVariables.APP_SETTINGS_ANDROID_GCM_PROJECT_ID, "");
        try {
            String token = GoogleCloudMessaging.getInstance(this).register(senderId);
            // Same form as GraSplashScreenActivity.getDeviceName: "Samsung SM-G900F".
            String hardware = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
            if (hardware.length() > 0) {
                hardware = Character.toUpperCase(hardware.charAt(0)) + hardware.substring(1);
            }
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(GlobalVariables.APP_SETTINGS_DEVICE_TOKEN, token);
            editor.putString(GlobalVariables.APP_SETTINGS_HARDWARE, hardware);
            editor.commit();
        } catch (IOException e) {
            Log.d(TAG, "Failed to get the push token", e);
        }
    }
}
