// Stand-in for the Pinterest PinIt SDK's PinIt. Pinning goes through the Pinterest app, which is
// not on these machines: doPinIt tells its listener that the pin started and did not complete.
package com.pinterest.pinit;

import android.content.Context;
import android.net.Uri;

public class PinIt {

    private static String partnerId;

    private Uri imageUri;
    private String description;
    private String url;
    private PinItListener listener;

    public static void setPartnerId(String id) {
        partnerId = id;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(PinItListener listener) {
        this.listener = listener;
    }

    public void doPinIt(Context context) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(false);
        }
    }
}
