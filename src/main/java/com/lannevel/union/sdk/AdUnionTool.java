/*
 * Holds the process-wide entry point of the ad aggregation. init stores the application context,
 * the per-network app ids and the manual-preload switch, and creates the shared AdSlotManager. It
 * then registers the activity lifecycle and package-install listeners, loads the saved drop
 * counts, starts each network SDK with its id and starts the native check. Unless preloading is
 * manual, it also starts the video waterfall preload. The getters only read what init stored, so
 * before init they return a null context, null ids and false.
 */
package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.adloader.AppLogInitializer;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.DropCountManager;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.security.NativeVerifier;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合 SDK 入口：在 ADX 的 AdTool 初始化之后由宿主初始化，保存上下文、各广告网络的 appId 与开关
 */
public class AdUnionTool {
    /**
     * Created eagerly at class load; every field stays empty until init runs.
     */
    private static final AdUnionTool INSTANCE = new AdUnionTool();

    public AdSlotManager adSlotManager;
    private Context context;
    /**
     * Keyed by source name. A network with no entry gets null from getAppId, and that null is
     * passed to its SDK init.
     */
    private final Map<String, String> appIds = new HashMap<>();
    private boolean preloadByManual;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * @param appIds the networks' app ids by source: tt, gdt, ks, ssp, op, noah, smb, adx
     * @param preloadByManual when true the host starts the video preloads itself
     * @param cpk the host's key for the native check (NativeVerifier)
     * @param controller told when a network SDK has started
     */
    public void init(Application app, Map<String, String> appIds, boolean debug, boolean preloadByManual,
                     String cpk, UnionCustomController controller) {
        // The application context is kept instead of the Application itself, so nothing here holds
        // an Activity.
        this.context = app.getApplicationContext();
        // putAll merges, so a second init keeps ids from the first call unless the same source key
        // is given again.
        this.appIds.putAll(appIds);
        this.preloadByManual = preloadByManual;
        this.adSlotManager = new AdSlotManager();
        app.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        IntentFilter installs = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED broadcasts carry a package: data URI, so the filter matches them only once
        // this scheme is added.
        installs.addDataScheme("package");
        app.registerReceiver(new InstalledReceiver(), installs);
        DropCountManager.loadDropCounts();
        // Each network starts only after the context and the ids are stored, since every call
        // reads them. TT gets the same id twice, once for its ad SDK and once for AppLog.
        TtAdLoader.init(context, getAppId("tt"), debug, controller);
        AppLogInitializer.initAppLog(context, getAppId("tt"), debug);
        GdtAdHelper.initSdk(context, getAppId("gdt"));
        KsAdHelper.init(context, getAppId("ks"), debug);
        BaiduSspAdHelper.initSdk(context, getAppId("ssp"), debug);
        OppoAdHelper.initSdk(context, getAppId("op"), debug);
        NoahAdManager.init(app, getAppId("noah"));
        SmbAdHandler.initSdk(context, getAppId("smb"));
        NativeVerifier.start(cpk);
        // With automatic preloading, a waterfall video preload starts at once, with delay 0, no
        // slot list and isCenter false.
        if (!preloadByManual) {
            UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, null, false);
        }
    }

    public String getAppId(String source) {
        return appIds.get(source);
    }

    public Context getContext() {
        return context;
    }

    public boolean isPreloadByManual() {
        return preloadByManual;
    }
}
