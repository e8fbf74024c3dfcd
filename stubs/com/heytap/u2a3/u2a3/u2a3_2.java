// Stand-in for the vendor's route-info SDK (com.heytap.u2a3.u2a3), written from this project's callers.
package com.heytap.u2a3.u2a3;

/**
 * Stand-in for the vendor's route-info SDK (outside code, not served): it builds the route string
 * from its inputs, joined by ';'.
 */
public class u2a3_2 {

    public static String ʣ(String versionCode, String info, String channelHash, String extra) {
        return versionCode + ";" + info + ";" + channelHash + ";" + extra;
    }
}
