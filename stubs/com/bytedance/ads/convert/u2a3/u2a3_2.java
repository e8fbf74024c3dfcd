// Stand-in for the AppLog conversion SDK (com.bytedance.ads.convert.u2a3), written from this project's callers; no network.
package com.bytedance.ads.convert.u2a3;

import com.bytedance.ads.convert.u20b1.u20b1_2;

/**
 * Stand-in for the AppLog conversion SDK (an ad service, not rebuilt; no network), under the
 * obfuscated names the app calls: the settings given to its setup.
 */
public class u2a3_2 {
    boolean debug;
    boolean first;
    boolean second;
    public u20b1_2 oaidProvider;

    public void ʣ(boolean debug) {
        this.debug = debug;
    }

    public void ₱(boolean value) {
        first = value;
    }

    public void р(boolean value) {
        second = value;
    }

    public void ʣ(u20b1_2 oaidProvider) {
        this.oaidProvider = oaidProvider;
    }
}
