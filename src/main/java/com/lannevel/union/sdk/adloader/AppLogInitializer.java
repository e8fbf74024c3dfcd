/*
 * Starts a third-party conversion SDK at most once per process, and only when given a non-empty
 * id. It builds a config object, attaches an OAID provider that reads GlobalConfig, and starts the
 * SDK with the current activity if there is one, or else with the context cast to Application. It
 * then reports success under the "mea" tag and fires a "tt_sdk_init" core event. Any exception
 * from these steps is caught and reported as a failed init.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;

public final class AppLogInitializer {

    /**
     * Set only after the start call returns; a thrown exception leaves it false, so a later call
     * tries again.
     */
    private static boolean initialized = false;

    /**
     * 初始化 AppLog SDK
     */
    public static void initAppLog(Context context, String ttApplovinId, boolean isDebug) {
        try {
            // A null or empty id, or an earlier success, makes the call a no-op that sends no
            // report at all.
            if (!TextUtils.isEmpty(ttApplovinId) && !initialized) {
                // 初始化 SDK config
                com.bytedance.ads.convert.u2a3.u2a3_2 config = new com.bytedance.ads.convert.u2a3.u2a3_2();
                config.ʣ(isDebug);

                config.₱(true);

                config.р(false);

                // 提供 OAID
                config.ʣ(new com.bytedance.ads.convert.u20b1.u20b1_2() {
                    @Override
                    public String ʣ() {
                        return GlobalConfig.getOAID();
                    }
                });

                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                // Without a current activity, the else branch needs context to be an Application;
                // any other Context throws ClassCastException, which the catch below reports as a
                // failed init.
                if (activity != null) {
                    // 通过 SDK 准备初始化
                    com.bytedance.ads.convert.u2a3_2.ʣ.ʣ(context, config, activity);
                } else {
                    // 通过 SDK 准备初始化
                    com.bytedance.ads.convert.u2a3_2.ʣ.ʣ((Application) context, config);
                }
                initialized = true;
                AdReporter.reportAdInit("mea", 1, ttApplovinId);
                HashMap<String, String> map = new HashMap<>();
                map.put("source", "mea");
                ReportHandler.onCoreEvent("tt_sdk_init", map);
            }
        } catch (Exception e) {
            // Reports status 0 with the exception message, or with an empty string when the
            // exception has no message.
            AdReporter.reportAdInit("mea", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.d("UAD_LOG", "initAppLog error:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
