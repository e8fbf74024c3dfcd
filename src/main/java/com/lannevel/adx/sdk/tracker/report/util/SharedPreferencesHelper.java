package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored values (config, unit config, user, flags), in one private preferences file.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        // Uses the application context so that the helper keeps no Activity alive.
        preferences = context.getApplicationContext().getSharedPreferences("liquid_ad_sdk", Context.MODE_PRIVATE);
    }

    /** The system keeps one SharedPreferences per file, so every helper reads and writes the same values. */
    public static SharedPreferencesHelper getInstance(Context context) {
        // A new helper per call; this is cheap, and all helpers share the same file.
        return new SharedPreferencesHelper(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk later, so a following get sees the
        // value, but a failed disk write is not reported.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
