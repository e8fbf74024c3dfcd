// Stand-in for the device-registration SDK's Logger (com.bytedance.bdinstall), which the project doesn't
// have: logs to android.util.Log.
package com.bytedance.bdinstall;

import android.util.Log;

public class Logger {
    private static final String TAG = "bdinstall";
    public static boolean debug = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg, Throwable t) {
        Log.w(TAG, msg, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
