/*
 * Reports an install once for an ad whose advertised package was registered, when Android
 * broadcasts that the package was added. Added packages are matched against this receiver's own
 * map and against the tt and ks loaders' maps. Every added package is also handed to the gdt and
 * ssp helpers.
 */
package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用安装广播：被点击过的广告所推广的应用装好后，上报一次安装
 */
public class InstalledReceiver extends BroadcastReceiver {
    /**
     * Keyed by package name, so a later addListener for the same package replaces the earlier ad.
     */
    private static final Map<String, AdInfo2> LISTENERS = new ConcurrentHashMap<>();

    /** Waits for the install of packageName, to report it for the clicked ad. */
    public static void addListener(String packageName, AdInfo2 adInfo) {
        // Empty package names and null infos are ignored.
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            LISTENERS.put(packageName, adInfo);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Other actions, or a missing data URI, are ignored.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || data == null) {
            return;
        }
        // For a "package:com.example" URI this is "com.example".
        String packageName = data.getSchemeSpecificPart();
        // Removing rather than reading makes each registration report at most once.
        AdInfo2 adInfo = LISTENERS.remove(packageName);
        if (adInfo != null) {
            AdReporter.reportInstalled(adInfo);
        }
        GdtAdHelper.reportInstallEvent(packageName);
        BaiduSspAdHelper.handleInstallEvent(packageName);
        reportFrom(TtAdLoader.installListeners, packageName);
        reportFrom(KsAdHelper.installListeners, packageName);
    }

    private static void reportFrom(Map<String, AdInfo2> listeners, String packageName) {
        AdInfo2 adInfo = listeners == null ? null : listeners.remove(packageName);
        if (adInfo != null) {
            AdReporter.reportInstalled(adInfo);
        }
    }
}
