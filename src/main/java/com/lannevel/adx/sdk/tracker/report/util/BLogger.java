package com.lannevel.adx.sdk.tracker.report.util;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;

/**
 * The SDK's log: it writes only when the SDK runs in debug mode, or when the caller forces the line.
 */
public class BLogger {
    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void d(String tag, String msg, boolean force) {
        // force is tested first, so a forced line is written without asking AdTool about debug
        // mode.
        if (force || AdTool.getAdTool().isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, String msg, boolean force) {
        if (force || AdTool.getAdTool().isDebug()) {
            Log.e(tag, msg);
        }
    }

    /**
     * There is no force variant, so info lines are never written outside debug mode.
     */
    public static void i(String tag, String msg) {
        if (AdTool.getAdTool().isDebug()) {
            Log.i(tag, msg);
        }
    }
}
