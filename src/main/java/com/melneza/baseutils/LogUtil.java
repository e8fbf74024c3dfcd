package com.melneza.baseutils;

import android.util.Log;

/** Another name for {@link LogUtils}, in the forms its callers use. */
public class LogUtil {
    /**
     * log, debug and d write at DEBUG and e writes at ERROR, all gated by LogUtils.enabled.
     */
    public static void log(String tag, String msg) {
        LogUtils.println(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        LogUtils.println(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        LogUtils.println(Log.ERROR, tag, msg);
    }
}
