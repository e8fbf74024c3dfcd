package com.ixtavio.cmn.f.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 备用渠道：清单 meta-data "CHANNEL"
 */
public class c {

    /**
     * The "CHANNEL" meta-data of the application, or "" when there is none.
     */
    public static String a(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The Bundle value may be any type, such as an Integer for numeric meta-data.
            // String.valueOf turns it into text.
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
        }
        // A missing key, missing meta-data and any lookup failure all end here with "".
        return "";
    }
}
