// Stand-in for Google Play services' GooglePlayServicesRepairableException (Play services out
// of date or disabled; the user can repair it).
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
        super(msg + " (status " + connectionStatusCode + ")");
    }
}
