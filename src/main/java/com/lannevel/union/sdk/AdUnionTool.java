package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.union.sdk.cache.DropCountManager;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合 SDK 入口：在 ADX 的 AdTool 初始化之后由宿主初始化，保存上下文、各广告网络的 appId 与开关
 */
public class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();

    public AdSlotManager adSlotManager;
    private Context context;
    private final Map<String, String> appIds = new HashMap<>();
    private boolean debug;
    private boolean preloadByManual;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * @param appIds the networks' app ids by source: tt, gdt, ks, ssp, op, noah, smb, adx
     * @param preloadByManual when true the host starts the video preloads itself
     */
    public void init(Application app, Map<String, String> appIds, boolean debug, boolean preloadByManual) {
        this.context = app.getApplicationContext();
        this.appIds.putAll(appIds);
        this.debug = debug;
        this.preloadByManual = preloadByManual;
        this.adSlotManager = new AdSlotManager();
        app.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        DropCountManager.loadDropCounts();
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
