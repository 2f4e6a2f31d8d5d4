// Stand-in for Google Play services' GoogleCloudMessaging (gcm is not served here). register
// hands back a registration token derived from the sender ids and the app's package, the same
// token each time for the same input; an empty sender id fails as GCM does (INVALID_SENDER).
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    private final String packageName;

    private GoogleCloudMessaging(String packageName) {
        this.packageName = packageName;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getPackageName());
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("INVALID_SENDER");
        }
        StringBuilder input = new StringBuilder(packageName);
        for (String id : senderIds) {
            if (id == null || id.trim().isEmpty()) {
                throw new IOException("INVALID_SENDER");
            }
            input.append(':').append(id.trim());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.toString().getBytes("UTF-8"));
            StringBuilder token = new StringBuilder("APA91b");
            for (byte b : digest) {
                token.append(String.format("%02x", b));
            }
            return token.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("SERVICE_NOT_AVAILABLE", e);
        }
    }
}
