// Stand-in for the AppLog conversion SDK (com.bytedance.ads.convert), written from this project's callers; no network.
package com.bytedance.ads.convert;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the AppLog conversion SDK (an ad service, not rebuilt; no network), under the
 * obfuscated names the app calls: its setup keeps the settings and the OAID it was given.
 */
public final class u2a3_2 {
    public static final class ʣ {
        private static com.bytedance.ads.convert.u2a3.u2a3_2 config;
        private static String oaid;

        public static void ʣ(Context context, com.bytedance.ads.convert.u2a3.u2a3_2 settings, Activity activity) {
            ʣ((Application) context.getApplicationContext(), settings);
        }

        public static void ʣ(Application application, com.bytedance.ads.convert.u2a3.u2a3_2 settings) {
            config = settings;
            oaid = settings.oaidProvider == null ? null : settings.oaidProvider.ʣ();
        }
    }
}
