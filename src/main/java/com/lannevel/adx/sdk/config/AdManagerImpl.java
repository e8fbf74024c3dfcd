/*
 * Serves as the process-wide ad manager: ad load requests are passed to AdLoader together with the
 * current AdConfig, and a long list of configuration queries is answered from that config or from
 * an AdUnitSlotConfig. Both configs are built lazily from JSON kept in SharedPreferences. If no ad
 * config is stored, the bundled asset ad_config.json is used instead. When no config can be built,
 * each query returns a fixed default. Until AdTool has a context the configs stay null, so
 * setLocalConfig, which sets adConfig to null, and any later preference write only take effect on
 * the next access. localSlotTimeout, set by loadSplashAd, overrides slot timeouts for every later
 * timeout query.
 */
package com.lannevel.adx.sdk.config;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.AdUnitSlotConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSlotSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;
import com.lannevel.adx.sdk.entity.UserInfo;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Singleton reached through getInstance. Nearly every query follows one pattern: return the
 * config's answer when a config can be built, otherwise a fixed default. Callers therefore get 0,
 * -1, false, "" or null rather than an exception before configuration is available.
 */
public final class AdManagerImpl implements LiquidAdManager {
    @Override
    public final void loadFeedAd(LiquidAdSlot params, LiquidFeedAd.FeedAdListener feedAdListener) {
        AdLoader.loadFeedAd(params, getAdConfig(), feedAdListener);
    }

    @Override
    public final void loadSplashAd(final LiquidAdSlot params, final LiquidSplashAd.SplashAdListener splashAdListener, long j) {
        this.localSlotTimeout = j;
        // getAdConfig() loads the config lazily (and fills the field used below); it is null only
        // before AdTool.init has given a context.
        if (getAdConfig() == null) {
            return;
        }
        // Reads the field directly because the getAdConfig call above has just filled it. The
        // splash wait time comes from the config for this slot id, independently of
        // localSlotTimeout.
        AdLoader.loadSplashAd(params, this.adConfig, splashAdListener, this.adConfig.getSlotWaitTime(params.getSlotId()));
    }

    @Override
    public final void loadRewardVideoAd(LiquidAdSlot params, LiquidRewardVideoAd.RewardVideoAdListener rewardVideoAdListener, boolean z) {
        // The boolean flag is forwarded unchanged to AdLoader together with the possibly null
        // config.
        AdLoader.loadRewardVideoAd(params, getAdConfig(), rewardVideoAdListener, z);
    }

    @Override
    public final void loadDrawVideoAd(LiquidAdSlot params, LiquidDrawVideoAd.DrawVideoAdListener drawVideoAdListener) {
        AdLoader.loadDrawVideoAd(params, getAdConfig(), drawVideoAdListener);
    }

    /**
     * Holder class for lazy, thread-safe creation. The JVM initializes it only on the first
     * getInstance call, and class initialization runs once, so every caller shares one
     * AdManagerImpl.
     */
    static final class InstanceHolder {
        private static AdManagerImpl instance = new AdManagerImpl();
    }

    public static AdManagerImpl getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Cached config. Volatile so a value cleared or built on one thread is seen by others. It is
     * reset to null by setLocalConfig and by the re-check inside getAdConfig, which forces a
     * rebuild from preferences on the next query.
     */
    public volatile AdConfig adConfig = null;
    /**
     * Cached unit-slot config. It is built only from the "liquid_ad_unit_config" preference and
     * has no asset fallback.
     */
    public AdUnitSlotConfig adUnitSlotConfig = null;
    /**
     * Cached user info, filled by setUserInfo or on the first getUserInfo call.
     */
    private UserInfo userInfo = null;
    // Timeout given to loadSplashAd; when non-zero it overrides the configured slot timeouts.
    private long localSlotTimeout;

    @Override
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = UserInfo.fromJson(SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_user", "{}"));
        }
        return userInfo;
    }

    /**
     * Synchronized so that only one thread at a time builds the config. Returns null while AdTool
     * has no context, and then the delegating queries fall back to their defaults. A stored value
     * that is empty or exactly "{}" counts as no config, and the asset file is parsed instead.
     */
    private synchronized AdConfig getAdConfig() {
        if (adConfig == null && AdTool.getAdTool().getContext() != null) {
            String string = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
            // For example, with nothing stored the default "{}" is read, so ad_config.json from
            // the app assets is used. Once a fetched config has been stored, that JSON is used
            // instead.
            if (TextUtils.isEmpty(string) || TextUtils.equals("{}", string)) {
                adConfig = AdConfig.instance(readAssetFile("ad_config.json", AdTool.getAdTool().getContext()));
            } else {
                adConfig = AdConfig.instance(string);
            }
            // Another thread may have stored a newer config and cleared this field while this one
            // was built from the older value; then the newer one is built.
            if (!string.equals(SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}"))) {
                adConfig = null;
                // The recursive call takes the same monitor again. Java monitors are reentrant, so
                // this cannot deadlock, and it repeats only while the stored string keeps changing
                // between the two reads.
                return getAdConfig();
            }
        }
        return adConfig;
    }

    /**
     * Not synchronized, unlike getAdConfig. While nothing usable is stored it returns null and
     * rereads the preference on every call. Once built, nothing in this class clears it.
     */
    private AdUnitSlotConfig getAdUnitSlotConfig() {
        if (adUnitSlotConfig == null && AdTool.getAdTool().getContext() != null) {
            String string = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_unit_config", "{}");
            if (!TextUtils.isEmpty(string) && !TextUtils.equals("{}", string)) {
                adUnitSlotConfig = AdUnitSlotConfig.instance(string);
            }
        }
        return adUnitSlotConfig;
    }

    /**
     * Joins the asset's lines with no separator, so line breaks are dropped from the returned
     * text. Any exception, such as a missing asset, is printed and the text read so far is
     * returned, which may be an empty string; AdConfig.instance then receives that text.
     */
    private static String readAssetFile(String fileName, Context context) {
        BufferedReader bufferedReader;
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager assets = context.getAssets();
            String assetPath = fileName;
            bufferedReader = new BufferedReader(new InputStreamReader(assets.open(assetPath)));
            while (true) {
                String readLine = bufferedReader.readLine();
                String line = readLine;
                if (readLine == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @Override
    public void setUserInfo(Context context, String userProperty, String json) {
        if (context == null) {
            return;
        }
        this.userInfo = UserInfo.fromJson(userProperty);
        SharedPreferencesHelper.getInstance(context).putString("liquid_ad_user", userProperty);
        String s = "最终上报的json:" + this.userInfo;
    }

    @Override
    public boolean isSlotEnable(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().isSlotEnable(slotId);
        }
        return false;
    }

    @Override
    public List<Long> getFeedSlots() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedSlots();
        }
        return null;
    }

    @Override
    public String chooseAdSource(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdSource(slotId);
        }
        return "tt";
    }

    @Override
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseAdTypeInfo(slotId);
        }
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSource("tt");
        adTypeInfo.setVideoAdType("rw");
        return adTypeInfo;
    }

    @Override
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfSoList(slotId);
        }
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getBSoList(slotId);
        }
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getDSoList(slotId);
        }
        return null;
    }

    @Override
    public List<AdSetting.Data.As.Wf.Bso> getBsoListNew(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getBSoListNew(slotId);
        }
        return null;
    }

    @Override
    public int getCacheSize(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getCacheSize(slotId);
        }
        return 2;
    }

    @Override
    public int getVivoMultiCacheSize(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getVivoMultiCacheSize(slotId);
        }
        return 3;
    }

    @Override
    public int getWfSlotType(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfSlotType(slotId);
        }
        return 0;
    }

    @Override
    public int getSlotType(long slotId, String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotType(slotId, source);
        }
        return 0;
    }

    @Override
    public int getWfReqCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfReqCount(slotId);
        }
        return 1;
    }

    @Override
    public double getAvgCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAvgCpm(slotId);
        }
        return 0;
    }

    @Override
    public int getLowestCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getLowestCpm(slotId);
        }
        return 0;
    }

    @Override
    public List<Long> getSlotIdBuff() {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotIdBuff();
        }
        return null;
    }

    @Override
    public Map<String, Map<Long, List<AdSetting.Data.As.Wf.So>>> getMovingWfSoList(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getMovingWfSoList(slotId);
        }
        return null;
    }

    @Override
    public List<AdSetting.Data.As.MovingList> getMovingList() {
        if (getAdConfig() != null) {
            return getAdConfig().getMovingList();
        }
        return null;
    }

    @Override
    public int getShowCount() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowCount();
        }
        return 0;
    }

    @Override
    public int getMaxScore() {
        if (getAdConfig() != null) {
            return getAdConfig().getMaxScore();
        }
        return 0;
    }

    @Override
    public String getAdUnitId(long slotId, String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, source);
        }
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public String getAdUnitId(long slotId, String source, String type) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdUnitId(slotId, source, type);
        }
        LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
        return "";
    }

    @Override
    public String getPlacementId(long slotId, String placementId, String unitId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPlacementId(slotId, placementId, unitId);
        }
        LiquidAdTracker.error(slotId, 60004, placementId + "广告配置数据为空");
        return "";
    }

    @Override
    public boolean isLogoEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isLogoEnable();
        }
        return false;
    }

    @Override
    public boolean isWaterfullEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isWaterfullEnable();
        }
        return false;
    }

    @Override
    public boolean wfIsBd(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfIsBd(slotId);
        }
        return false;
    }

    @Override
    public boolean getIsBdingRetry(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getIsBdingRetry(slotId);
        }
        return false;
    }

    @Override
    public boolean wfIsBf(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getWfIsBf(slotId);
        }
        return false;
    }

    @Override
    public boolean isRetryConfig() {
        if (getAdConfig() != null) {
            return getAdConfig().isRetryConfig();
        }
        return false;
    }

    @Override
    public String getIs_tf() {
        if (getAdConfig() != null) {
            return getAdConfig().getIs_tf();
        }
        // Default is the string "0", not a number.
        return "0";
    }

    @Override
    public int getConfigDelayTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getConfigDelayTime();
        }
        return 0;
    }

    @Override
    public RfxEntity getRfxEntity() {
        if (getAdConfig() != null) {
            return getAdConfig().getRfxEntity();
        }
        return null;
    }

    @Override
    public RfxEntity getRfx2Entity() {
        if (getAdConfig() != null) {
            return getAdConfig().getRfx2Entity();
        }
        return null;
    }

    @Override
    public long getHmpc() {
        if (getAdConfig() != null) {
            return getAdConfig().getHmpc();
        }
        return -1;
    }

    @Override
    public long getHighestSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getHighestSlotId();
        }
        return -1;
    }

    @Override
    public List<String> getBlackWifiList() {
        if (getAdConfig() != null) {
            return getAdConfig().getBlackWifiList();
        }
        return null;
    }

    @Override
    public String getBp() {
        if (getAdConfig() != null) {
            return getAdConfig().getBp();
        }
        return null;
    }

    @Override
    public boolean isUROIEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isUROIEnable();
        }
        return false;
    }

    @Override
    public String getUROIAppId() {
        if (getAdConfig() != null) {
            return getAdConfig().getUROIAppId();
        }
        return "";
    }

    @Override
    public int getRetryDelayTime(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getRetryDelayTime(slotId);
        }
        return 0;
    }

    @Override
    public boolean isVivoEnable() {
        if (getAdConfig() != null) {
            return getAdConfig().isVivoEnable();
        }
        return false;
    }

    @Override
    public boolean isClose() {
        if (getAdConfig() != null) {
            return getAdConfig().isClose();
        }
        return false;
    }

    @Override
    public boolean isApkInstallListReportSwitch() {
        String string = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        if (getAdConfig() == null || !"true".equals(string)) {
            return true;
        }
        return getAdConfig().isApkInstallListReportSwitch();
    }

    @Override
    public boolean isRequestSlotConfig() {
        if (getAdConfig() != null) {
            return getAdConfig().isRequestSlotConfig();
        }
        return false;
    }

    @Override
    public long requestSlotConfigTime() {
        // Default interval is 120000 when no config exists.
        if (getAdConfig() != null) {
            return getAdConfig().requestSlotConfigTime();
        }
        return 120000;
    }

    @Override
    public int getBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public int getInterBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getInterBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public int getBannerBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getBannerBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public int getFeedBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public int getClickLimit() {
        if (getAdConfig() != null) {
            return getAdConfig().getClickLimit();
        }
        return 0;
    }

    @Override
    public boolean isShowNoFeedDialog() {
        if (getAdConfig() != null) {
            return getAdConfig().isShowNoFeedDialog();
        }
        return true;
    }

    @Override
    public int getFeedShowTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedShowTime();
        }
        return 3;
    }

    @Override
    public int getNewBiddingCacheSize() {
        if (getAdConfig() != null) {
            return getAdConfig().getNewBiddingCacheSize();
        }
        return 0;
    }

    @Override
    public double getDollarRate() {
        if (getAdConfig() != null) {
            return getAdConfig().getDollarRate();
        }
        return 0;
    }

    @Override
    public boolean isForbidPerm() {
        String string = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("ad_config_callback", "false");
        if (getAdConfig() == null || !"true".equals(string)) {
            return true;
        }
        return getAdConfig().isForbidPerm();
    }

    @Override
    public int getRetryCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getRetryCount(slotId);
        }
        return 1;
    }

    @Override
    public int get06RetryCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().get06RetryCount(slotId);
        }
        return 1;
    }

    @Override
    public int getLcnCount() {
        if (getAdConfig() != null) {
            return getAdConfig().getLcnCount();
        }
        return 0;
    }

    @Override
    public double getLcpc() {
        if (getAdConfig() != null) {
            return getAdConfig().getLcpc();
        }
        return 0;
    }

    @Override
    public double getLrqc() {
        if (getAdConfig() != null) {
            return getAdConfig().getLrqc();
        }
        return 0;
    }

    @Override
    public boolean isNeed_close() {
        if (getAdConfig() != null) {
            return getAdConfig().isNeed_close();
        }
        return false;
    }

    @Override
    public List<String> getBackupSdkList(String tip_request) {
        List<String> list = new ArrayList<>();
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(tip_request));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public List<String> getFullScreenBackupSdkList(String source) {
        List<String> list = new ArrayList<>();
        if (getAdConfig() != null) {
            list.addAll(getAdConfig().getBackupSdkList(source));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    @Override
    public List<String> getNotSupportSdkList() {
        if (getAdConfig() != null) {
            return getAdConfig().getNotSupportSdkList();
        }
        return null;
    }

    @Override
    public void complaint() {
        if (getAdConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }
        Context context = AdTool.getAdTool().getContext();
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", getAdConfig().getComplainUrl());
        intent.putExtra("from", "complaint");
        if (getAdConfig() != null) {
            intent.putExtra("complainUrl", getAdConfig().getComplainUrl());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // The value equals Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity
        // is started from a context that is not an Activity.
        intent.setFlags(268435456);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    @Override
    public int getFetchCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getAdFetchCount(slotId);
        }
        return 1;
    }

    @Override
    public int getSlotPosition(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getSlotPosition(slotId);
        }
        return 0;
    }

    @Override
    public long getSlotTimeout(long slotId) {
        if (this.localSlotTimeout != 0) {
            return this.localSlotTimeout;
        }
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeout(slotId);
        }
        return 3500;
    }

    @Override
    public long getSlotTimeoutByWf(long slotId) {
        if (this.localSlotTimeout != 0) {
            return this.localSlotTimeout;
        }
        if (getAdConfig() != null) {
            return getAdConfig().getSlotTimeoutByWf(slotId);
        }
        return 3500;
    }

    @Override
    public void setLocalConfig(String localFilePath) {
        boolean isDebug = AdTool.getAdTool().isDebug();
        if (!isDebug) {
            return;
        }
        if (TextUtils.isEmpty(localFilePath)) {
            return;
        }
        if ("reset".equalsIgnoreCase(localFilePath)) {
            AdLoader.requestConfig((ConfigBackListener) null);
            // Clearing the cache makes the next query rebuild from preferences, which then hold
            // whatever the request has stored by that time.
            this.adConfig = null;
            return;
        }
        File file = new File(localFilePath);
        if (file.exists()) {
            StringBuilder sb = new StringBuilder();
            try {
                // Read as UTF-8, with lines joined without separators, as in readAssetFile.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    String line = readLine;
                    if (readLine == null) {
                        break;
                    }
                    sb.append(line);
                }
                bufferedReader.close();
                String s = "本地广告配置json: " + sb.toString();
                // Stored under the same key getAdConfig reads, so the local file replaces the
                // fetched config until something writes that key again. Clearing the cache
                // afterwards makes the next query parse it. If reading fails, the IOException is
                // printed, and neither the preference nor the cache changes when it happens before
                // the write.
                SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_config", sb.toString());
                this.adConfig = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setDevMode(boolean devMode) {
        // Sets a static flag on AdLoader, so it affects every load that follows, not only this
        // manager.
        AdLoader.devMode = devMode;
    }

    @Override
    public int getPreAdIndex(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdIndex(slotId);
        }
        return -1;
    }

    @Override
    public int getPreAdCount(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getPreAdCount(slotId);
        }
        return -1;
    }

    @Override
    public long getBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingSlotId();
        }
        return -1;
    }

    @Override
    public long getFullBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getFullBiddingSlotId();
        }
        return -1;
    }

    @Override
    public long getSplashBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getSplashBiddingSlotId();
        }
        return -1;
    }

    @Override
    public long getFeedBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedBiddingSlotId();
        }
        return -1;
    }

    @Override
    public long getFeedDialogSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedDialogSlotId();
        }
        return -1;
    }

    @Override
    public boolean isFeedDialogSwitch() {
        if (getAdConfig() != null) {
            return getAdConfig().isFeedDialogSwitch();
        }
        return false;
    }

    @Override
    public boolean isFeedLandingPageSwitch() {
        if (getAdConfig() != null) {
            return getAdConfig().isFeedLandingPageSwitch();
        }
        return false;
    }

    @Override
    public boolean isHideAgainDialog() {
        if (getAdConfig() != null) {
            return getAdConfig().isHideAgainDialog();
        }
        return false;
    }

    @Override
    public boolean isFeedDialogBtnHide() {
        if (getAdConfig() != null) {
            return getAdConfig().isFeedDialogBtnHide();
        }
        return true;
    }

    @Override
    public boolean isFeedDialogHideDeleteBtn() {
        if (getAdConfig() != null) {
            return getAdConfig().isFeedDialogHideDeleteBtn();
        }
        return true;
    }

    @Override
    public double getFeedDialogRewardMultiple() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedDialogRewardMultiple();
        }
        return 1.0d;
    }

    @Override
    public double getCloseProbability() {
        if (getAdConfig() != null) {
            return getAdConfig().getCloseProbability();
        }
        return 1.0d;
    }

    @Override
    public int getFeedDialogMinCpm() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedDialogMinCpm();
        }
        return 10;
    }

    @Override
    public boolean isFullScene(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().isFullScene(slotId);
        }
        return false;
    }

    @Override
    public long getDrawBiddingSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getDrawBiddingSlotId();
        }
        return -1;
    }

    @Override
    public void uploadConfig(ConfigBackListener configBackListener) {
        AdLoader.requestConfig(configBackListener);
    }

    @Override
    public void loadAppControl(String activityName, AppControlListener listener) {
        AdLoader.loadAppControl(activityName, listener);
    }

    @Override
    public Map<String, String> getAppIds() {
        if (getAdConfig() != null) {
            return getAdConfig().getAppIds();
        }
        return null;
    }

    @Override
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingDataReportSwitch(source);
        }
        return null;
    }

    @Override
    public long getOtherAdSlotId() {
        if (getAdConfig() != null) {
            return getAdConfig().getOtherAdSlotId();
        }
        return -1;
    }

    @Override
    public int getTestNumber() {
        if (getAdConfig() != null) {
            return getAdConfig().getTestNumber();
        }
        return 0;
    }

    @Override
    public AdSetting.Data.As.Brc getBiddingRequestControl() {
        if (getAdConfig() != null) {
            return getAdConfig().getBiddingRequestControl();
        }
        return null;
    }

    @Override
    public AdSetting.Data.As.Brc.Sw chooseRandSource(String localSource) {
        if (getAdConfig() != null) {
            return getAdConfig().chooseRandSource(localSource);
        }
        return null;
    }

    @Override
    public AdSetting.Data.As.Ermr getReportErrorMsg(String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getReportErrorMsg(source);
        }
        return null;
    }

    @Override
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String source) {
        if (getAdConfig() != null) {
            return getAdConfig().getDropReplaceID(source);
        }
        return null;
    }

    @Override
    public int getDropIDCount(String source) {
        if (getAdConfig() == null || getAdConfig().getDropReplaceID(source) == null) {
            return 0;
        }
        return getAdConfig().getDropReplaceID(source).getDpCnt();
    }

    @Override
    public boolean isDropSwitch() {
        if (getAdConfig() != null) {
            return getAdConfig().isDropSwitch();
        }
        return false;
    }

    @Override
    public List<String> getOwnPkgList() {
        if (getAdConfig() != null) {
            return getAdConfig().getOwnPkgList();
        }
        return null;
    }

    @Override
    public List<String> getShowTipSource() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowTipSource();
        }
        return null;
    }

    @Override
    public long getShowTipTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getShowTipTime();
        }
        return 0;
    }

    @Override
    public String getTipsContent() {
        if (getAdConfig() != null) {
            return getAdConfig().getTipsContent();
        }
        return "";
    }

    @Override
    public boolean isNotRemoveDuplicates() {
        if (getAdConfig() != null) {
            return getAdConfig().isNotRemoveDuplicates();
        }
        return false;
    }

    @Override
    public long getFullAdRewardTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getFullAdRewardTime();
        }
        return 5000;
    }

    @Override
    public long getSplashTimeout() {
        if (getAdConfig() != null) {
            return getAdConfig().getSplashTimeout();
        }
        return 5000;
    }

    @Override
    public long getFeedAdRewardTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedAdRewardTime();
        }
        return 5000;
    }

    @Override
    public long getDefaultFeedAdRewardTime() {
        if (getAdConfig() != null) {
            return getAdConfig().getDefaultFeedAdRewardTime();
        }
        return 5000;
    }

    @Override
    public boolean isFtipsShow(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().isFtipsShow(slotId);
        }
        return false;
    }

    @Override
    public boolean isGetHighCpmReward() {
        if (getAdConfig() != null) {
            return getAdConfig().isGetHighCpmReward();
        }
        return false;
    }

    @Override
    public boolean isGetHighCpmInsert() {
        if (getAdConfig() != null) {
            return getAdConfig().isGetHighCpmInsert();
        }
        return false;
    }

    @Override
    public boolean isBiddingJD() {
        if (getAdConfig() != null) {
            return getAdConfig().isBiddingJD();
        }
        return false;
    }

    @Override
    public double getFeedRewardMultiple(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedRewardMultiple(slotId);
        }
        return 0;
    }

    @Override
    public double getNoRwdCacheCpm(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getNoRwdCacheCpm(slotId);
        }
        return 0;
    }

    @Override
    public AdSetting.Data.As.Wf.FdWf.Fder getFeedError(String source, long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedError(source, slotId);
        }
        return null;
    }

    @Override
    public double removeErrorFeedProbability(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().removeErrorFeedProbability(slotId);
        }
        return 0;
    }

    @Override
    public List<AdSetting.Data.As.Wf.FdWf> getFeedWfJdInfo(long slotId) {
        if (getAdConfig() != null) {
            return getAdConfig().getFeedWfJdInfo(slotId);
        }
        return null;
    }

    @Override
    public List<String> getUnitIds() {
        if (getAdUnitSlotConfig() != null) {
            return getAdUnitSlotConfig().getUnitIds();
        }
        return null;
    }

    @Override
    public AdSlotSetting.Data.ErrControl getErrControl(String code) {
        if (getAdUnitSlotConfig() != null) {
            return getAdUnitSlotConfig().getErrControl(code);
        }
        return null;
    }

    @Override
    public long getPauseTime() {
        if (getAdUnitSlotConfig() != null) {
            return getAdUnitSlotConfig().getPauseTime();
        }
        return 1800;
    }

    @Override
    public int getReqLimit() {
        if (getAdUnitSlotConfig() != null) {
            return getAdUnitSlotConfig().getReqLimit();
        }
        return 100;
    }

    @Override
    public List<AdSlotSetting.Data.PauseTj.ErrPause> getErrPause() {
        if (getAdUnitSlotConfig() != null) {
            return getAdUnitSlotConfig().getErrPause();
        }
        return null;
    }

    @Override
    public List<AdSlotSetting.Data.Cpr> getCpr() {
        if (getAdUnitSlotConfig() != null) {
            return getAdUnitSlotConfig().getCpr();
        }
        return null;
    }

    @Override
    public String getVersionName() {
        return "4.5.4";
    }
}
