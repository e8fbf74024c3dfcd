/*
 * Holds one app-private SharedPreferences file, named after the package, behind a lazily created
 * singleton; getString returns "" for missing keys.
 */
package com.lannevel.stat.boxtracker.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private static SharedPreferences preferences;

    public static synchronized PreferenceStore getInstance(Context context) {
        if(instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    private PreferenceStore(Context context) {
        // The preferences field is static, so the file comes from the first context passed in.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        synchronized (preferences) {
            return preferences.getString(key, "");
        }
    }
}
