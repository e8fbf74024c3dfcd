/*
 * Keeps the application Context in a static field; if nothing was set, it fills the field lazily
 * from the Application found by reflection.
 */
package com.aliyun.sls.android.producer.u2a3;

import android.content.Context;

/**
 * App Context
 *
 */
public final class u131a {
    private static Context appContext;

    public static Context ʣ() {
        if (appContext == null) {
            appContext = u2a3_2.ʣ();
        }

        return appContext;
    }

    public static void ʣ(final Context context) {
        u131a.appContext = context != null ? context.getApplicationContext() : null;
    }
}
