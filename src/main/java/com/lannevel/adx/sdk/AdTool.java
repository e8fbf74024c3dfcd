package com.lannevel.adx.sdk;

import android.content.Context;

import com.g.is.ApiClient;
import com.g.is.AppReportEngine;
import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.utils.DeviceInfo;

/**
 * The ADX SDK's root: init at the app's start, then the manager (getAdxManager()) for config and ads.
 */
public class AdTool {
    private static final AdTool INSTANCE = new AdTool();
    /**
     * Set only when a slot config request is actually sent, not when the config says to skip it.
     */
    private static long lastLoadAdSlotConfigTime;
    private Context context;
    private boolean debug;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: keeps the application context and debug switch, points the ad server calls at
     * serverUrl, probes the device, then fetches the config and the unit/slot config.
     */
    public void init(Context context, String serverUrl, boolean debug) {
        // The singleton keeps the application context so that it never holds an Activity.
        this.context = context.getApplicationContext();
        this.debug = debug;
        // The trailing "/" makes serverUrl a base URL that relative paths such as "adx/ad" resolve
        // under.
        ApiClient.getInstance().registerService("adx", serverUrl + "/", AdLoader.AdxService.class);
        // Must follow the context assignment. The requests sent below build their bodies from
        // getContext().
        DeviceInfo.check(this.context);
        getAdxManager().uploadConfig(null);
        loadAdSlotConfig();
    }

    /** The application context; null before init. */
    public Context getContext() {
        return context;
    }

    public LiquidAdManager getAdxManager() {
        return AdManagerImpl.getInstance();
    }

    public boolean isDebug() {
        return debug;
    }

    /** The log service token is the app report engine's: it asks for a new one. */
    public void refreshSLSToken(Context context) {
        AppReportEngine.getInstance().refreshToken();
    }

    public String getDeviceId() {
        return GlobalConfig.getDeviceId(context);
    }

    /** Fetches the unit/slot config, when the config asks for it. */
    public void loadAdSlotConfig() {
        if (!getAdxManager().isRequestSlotConfig()) {
            return;
        }
        // Stamped before the request goes out, so it marks the attempt, not a successful answer.
        lastLoadAdSlotConfigTime = System.currentTimeMillis();
        AdLoader.requestSlotConfig();
    }

    /** When loadAdSlotConfig last fetched, in ms; 0 = never. */
    public static long getLastLoadAdSlotConfigTime() {
        return lastLoadAdSlotConfigTime;
    }
}
