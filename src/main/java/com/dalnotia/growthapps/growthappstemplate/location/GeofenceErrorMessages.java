package com.dalnotia.growthapps.growthappstemplate.location;

import android.content.Context;
import android.content.res.Resources;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.google.android.gms.location.GeofenceStatusCodes;

/**
 * Define a set of error messages to display to a user
 */
public class GeofenceErrorMessages {
    // Define a private constructor. This class cannot be instantiated.
    private GeofenceErrorMessages() {
    }

    /**
     * Returns the error string for a geofencing error code.
     *
     * @param context    A Context for getting strings.
     * @param errorCode  The error code returned when an operation failed.
     * @return A string containing the error.
     */
    public static String getErrorString(Context context, int errorCode) {
        // Get a handle to resources.
        Resources mResources = context.getResources();
        // Define a string variable for the error message.
        String errorString;
        // Decide which error message to get, based on the error code.
        switch (errorCode) {
            // Only these three status codes get their own message. Any other code, including
            // success codes, falls through to the generic message.
            case GeofenceStatusCodes
                    .GEOFENCE_NOT_AVAILABLE:
                errorString = mResources.getString(R.string.geofence_not_available);
                break;
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_GEOFENCES:
                errorString = mResources.getString(R.string.geofence_too_many_geofences);
                break;
            case GeofenceStatusCodes
                    .GEOFENCE_TOO_MANY_PENDING_INTENTS:
                errorString = mResources.getString(R.string.geofence_too_many_pending_intents);
                break;
            // Unlisted codes still map to a string resource, so every int input yields a message.
            default:
                errorString = mResources.getString(R.string.unknown_geofence_error);
                break;
        }
        return errorString;
    }
}
