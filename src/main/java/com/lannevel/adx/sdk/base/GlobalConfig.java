package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.provider.Settings;

import com.lannevel.adx.sdk.AdTool;

/**
 * The device and app identifiers that ad requests and the ad network SDKs receive, read from the
 * context that AdTool.init was given. Never null.
 */
public class GlobalConfig {

    /** The app has no consented OAID source (no vendor id service is bound), so this stays empty. */
    public static String getOAID() {
        return "";
    }

    /** The IMEI needs a privileged permission the app doesn't hold, so this stays empty. */
    public static String getImei() {
        return "";
    }

    /** Apps can't read the Wi-Fi MAC address, so this stays empty. */
    public static String getMac() {
        return "";
    }

    public static String getAndroidId() {
        Context context = AdTool.getAdTool().getContext();
        // Gives "" until AdTool has a context, e.g. before init.
        return context == null ? "" : getDeviceId(context);
    }

    /** The id the ad server knows this device by: its Android id. */
    public static String getDeviceId(Context context) {
        // On Android 8 and later this id differs between apps signed with different keys.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Gives "" rather than null, keeping the never-null rule.
        return id == null ? "" : id;
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label. String.valueOf turns
        // the returned CharSequence into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getPackName(Context context) {
        return context.getPackageName();
    }
}
