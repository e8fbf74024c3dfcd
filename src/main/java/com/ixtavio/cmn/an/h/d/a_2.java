package com.ixtavio.cmn.an.h.d;

import android.content.Context;

/**
 * 应用包信息
 */
public class a_2 {

    /**
     * Version code of the installed package, or -1 when it can't be read.
     */
    public static int b(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
