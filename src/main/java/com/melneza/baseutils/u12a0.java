package com.melneza.baseutils;

import android.util.Log;

/** Another name for {@link LogUtils}, in the form its callers use. */
public class u12a0 {
    public static void ₱(String tag, String msg) {
        // Writes at DEBUG level through the same switch.
        LogUtils.println(Log.DEBUG, tag, msg);
    }
}
