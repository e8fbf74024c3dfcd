package com.oplus.log.network;

import com.g.is.AppContextHolder;
import com.g.is.NetworkUtil;

/**
 * The current connectivity as text, the app's connection type (see NetworkUtil).
 */
public class NetworkInfo {

    public static String getNetworkInfo() {
        // Uses the application context, so no activity is needed.
        return NetworkUtil.getNetworkType(AppContextHolder.getAppContext());
    }
}
