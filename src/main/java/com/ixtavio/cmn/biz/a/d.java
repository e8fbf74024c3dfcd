package com.ixtavio.cmn.biz.a;

import android.content.Context;
import android.os.Build;

/**
 * 路由信息的设备参数
 */
public class d {

    /**
     * The ROM version of the device.
     */
    public static String a(Context context) {
        // The value comes from the system build, so it is the same for every caller.
        return Build.DISPLAY;
    }
}
