// Stand-in for the Facebook Android SDK 3.x UiLifecycleHelper (removed in SDK 4). It keeps the
// share dialog call being tracked and hands its result to the callback. The Facebook app is not
// on these machines, so no dialog is ever presented and nothing is tracked in practice.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    private FacebookDialog.PendingCall pendingFacebookDialogCall;

    /** The callback stands for the SDK's Session.StatusCallback; the app passes null. */
    public UiLifecycleHelper(Activity activity, Object callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback facebookDialogCallback) {
        FacebookDialog.PendingCall call = pendingFacebookDialogCall;
        if (call == null || call.getRequestCode() != requestCode) {
            return;
        }
        pendingFacebookDialogCall = null;
        if (facebookDialogCallback != null) {
            facebookDialogCallback.onComplete(call, data != null ? data.getExtras() : null);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
        pendingFacebookDialogCall = pendingCall;
    }
}
