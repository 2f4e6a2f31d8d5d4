// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names one API that a
// GoogleApiClient can be built with.
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
