package com.melneza.baseutils;

import android.util.Log;

/**
 * Debug logging with a tag; nothing is written until the host turns {@link #enabled} on. LogUtil,
 * AppBoxLog and u12a0 write through here.
 */
public class LogUtils {
    /**
     * Off by default. While it is false, every call returns without writing.
     */
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    /**
     * Package-private, so callers in this package can choose the priority.
     */
    static void println(int priority, String tag, String msg) {
        if (enabled) {
            Log.println(priority, tag, msg);
        }
    }
}
