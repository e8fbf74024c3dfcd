package com.oplus.log.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.g.is.AppContextHolder;

/**
 * The current connectivity as text, read from the app's ConnectivityManager.
 */
public class NetworkInfo {

    /**
     * "NONE" without an active network, else its type name and whether it is connected, such as
     * "WIFI connected".
     */
    public static String getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
            return "NONE";
        }
        return info.getTypeName() + (info.isConnected() ? " connected" : " disconnected");
    }
}
