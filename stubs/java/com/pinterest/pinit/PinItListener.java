// Stand-in for the Pinterest PinIt SDK's PinItListener: callbacks of a pin, empty by default.
package com.pinterest.pinit;

public abstract class PinItListener {

    public void onStart() {
    }

    public void onComplete(boolean completed) {
    }

    public void onException(Exception e) {
    }
}
