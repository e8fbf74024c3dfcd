// Stand-in for the vendor's device-id SDK (com.oplus.u2a3.u2a3), written from this project's callers.
package com.oplus.u2a3.u2a3;

import android.content.Context;

/**
 * Stand-in for the vendor's device-id SDK (outside code, not served): it works like a device that
 * has no vendor id service.
 */
public class u2a3_2 {

    /** Initialises the SDK; without the service there is nothing to bind. */
    public static void ₱(Context context) {
    }

    /** Whether the device has the vendor id service. */
    public static boolean ʣ() {
        return false;
    }

    /** The vendor device id; empty without the service. */
    public static String አ(Context context) {
        return "";
    }
}
