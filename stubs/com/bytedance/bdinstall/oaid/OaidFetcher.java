// Stand-in for the device-registration SDK's OaidFetcher (com.bytedance.bdinstall.oaid), which the project
// doesn't have. The real one asks the phone maker's id service for the OAID; this host has none, so the
// stand-in fetches nothing.
package com.bytedance.bdinstall.oaid;

import android.content.Context;

import com.bytedance.bdinstall.Logger;

public class OaidFetcher {
    private static OaidFetcher instance;

    public static synchronized OaidFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new OaidFetcher();
        }
        return instance;
    }

    public void fetch() {
        Logger.d("no id service for the oaid");
    }
}
