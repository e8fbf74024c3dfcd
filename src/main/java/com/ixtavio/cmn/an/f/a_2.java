/*
 * Passes an error message and its throwable to Android's Log.e.
 */
package com.ixtavio.cmn.an.f;

import android.util.Log;

/**
 * 日志
 */
public class a_2 {

    public static void c(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
