// Stand-in for the Pinterest PinIt SDK's PinItButton: only its static set-up calls, which set the
// partner id that PinIt uses and the debug flag.
package com.pinterest.pinit;

public class PinItButton {

    private static boolean debugMode;

    public static void setPartnerId(String id) {
        PinIt.setPartnerId(id);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }
}
