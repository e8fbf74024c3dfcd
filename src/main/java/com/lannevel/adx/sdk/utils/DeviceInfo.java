package com.lannevel.adx.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;

/**
 * What the ad reports say about the device's risk: USB debugging, hooks, emulator, virtual app,
 * proxy, VPN, root and the number of running services. check(Context) fills the flags at the SDK's
 * start.
 */
public class DeviceInfo {
    /**
     * All flags are false or 0 until check() runs. They are written without synchronization, so
     * read them only after check().
     */
    public static boolean isUserUsbDebug;
    public static boolean isHook;
    public static boolean isEmulator;
    public static boolean isRunningInVirtualApk;
    public static boolean isWifiProxy;
    public static boolean isVPN;
    public static boolean isXposedExistAndDisableIt;
    public static boolean isRoot;
    public static int serviceCounts;

    public static void check(Context context) {
        // 1 means USB debugging is on; a missing setting counts as off.
        isUserUsbDebug = Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
        // Looked up in this app's class loader, so it is found only when loaded into this process.
        isXposedExistAndDisableIt = classExists("de.robv.android.xposed.XposedBridge");
        isHook = isXposedExistAndDisableIt || classExists("com.saurik.substrate.MS$2");
        // These are the fingerprint and hardware names of the standard emulator images.
        isEmulator = Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        // A virtual app engine runs the app from another app's data folder.
        isRunningInVirtualApk = !context.getApplicationInfo().dataDir.contains(context.getPackageName());
        isWifiProxy = checkWifiProxy(context);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork() needs the network state permission; a missing service or network
        // leaves isVPN false.
        Network network = connectivity == null ? null : connectivity.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivity.getNetworkCapabilities(network);
        isVPN = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        // Only these two paths are checked.
        isRoot = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions getRunningServices returns only this app's own services, so
        // the count covers those.
        serviceCounts = activityManager == null ? 0 : activityManager.getRunningServices(Integer.MAX_VALUE).size();
    }

    /** Whether the system sends HTTP through a proxy. */
    public static boolean checkWifiProxy(Context context) {
        // Reads the JVM property http.proxyHost; an unset or empty value means no proxy.
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
