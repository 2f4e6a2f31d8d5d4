/*
 * Startup class for the app process. On create, it passes the content provider its authority
 * through a ContentResolver call and registers a lifecycle handler for every activity. It also
 * creates one analytics Tracker the first time one is requested and shares it afterwards.
 */
package com.dalnotia.growthapps.growthappstemplate;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.dalnotia.growthapps.growthappstemplate.monitoring.MyLifecycleHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class App extends Application {

    private Tracker mTracker;

    /**
     * Synchronized so that two threads asking for the first time still create only one Tracker;
     * later calls return the cached instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    public static boolean isAppSimulator(Context curContext) {
        // Any resource value other than the exact text "true", including "TRUE" or " true", gives
        // false.
        return curContext.getString(R.string.is_app_simulator).equals("true");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String nameOfProvider = getString(R.string.NotebookSQLContentProvider);
        Uri newURI = Uri.parse("content://" + nameOfProvider);
        // The provider name is read from resources and sent both inside the URI and as the
        // argument of the "setAUTHORITY" call.
        getContentResolver().call(newURI, "setAUTHORITY", nameOfProvider, null);

        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }


}
