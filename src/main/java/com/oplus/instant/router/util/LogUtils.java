/*
 * Wraps android.util.Log behind a switch that stays off until enable() is called; debug and info
 * are silent while off, error always logs.
 */
package com.oplus.instant.router.util;

import android.util.Log;

public class LogUtils {
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * A throwable is always debug-logged, with its stack trace when enabled, else its message
     * glued to msg; throwableMs is then emptied so error repeats msg alone. With none and msg "x",
     * error logs "xthrowable is null".
     */
    public static void debugWithThrowable(String tag, String msg, Throwable throwable) {
        String throwableMs = null;
        if (throwable != null) {
            if (enabled) {
                throwableMs = (msg + "##Throwable##" + Log.getStackTraceString(throwable));
            } else {
                throwableMs = (msg + throwable.getMessage());
            }
            Log.d(tag, throwableMs);
            throwableMs = "";
        } else {
            throwableMs = "throwable is null";
        }
        error(tag, msg + throwableMs);

    }

    public static void debugThrowable(String tag, Throwable throwable) {
        debugWithThrowable(tag, "", throwable);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
