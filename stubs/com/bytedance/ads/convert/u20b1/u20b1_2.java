// Stand-in for the AppLog conversion SDK (com.bytedance.ads.convert.u20b1), written from this project's callers; no network.
package com.bytedance.ads.convert.u20b1;

/**
 * Stand-in for the AppLog conversion SDK (not served), under the obfuscated names the app calls:
 * gives the SDK the device's OAID.
 */
public interface u20b1_2 {
    String ʣ();
}
