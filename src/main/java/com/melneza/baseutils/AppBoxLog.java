package com.melneza.baseutils;

import android.util.Log;

/** Another name for {@link LogUtils}, in the form its callers use. */
public class AppBoxLog {
    public static void info(String tag, String msg) {
        // Writes at INFO level, gated by LogUtils.enabled.
        LogUtils.println(Log.INFO, tag, msg);
    }
}
