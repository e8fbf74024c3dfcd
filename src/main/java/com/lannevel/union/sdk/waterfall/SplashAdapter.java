/*
 * Loads splash ads through a configured waterfall, one entry per loadAd call. The head entry is
 * removed, and one ad plus the entry's position, validity time and cpm are set on the shared slot.
 * A main-thread task then sets its unit id and app id and calls that network's loader, with this
 * adapter as the callback and the constructor's timeout. loadFromSource loads from a named source
 * with a config unit id and no callback. isRequested turns true when the list is empty.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class SplashAdapter implements AdCallback {
    UnionAdSlot slot;
    UnionSplashAd.UnionSplashAdListener listener;
    /**
     * The caller's list, consumed from the front; each loadAd removes one entry.
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;
    boolean preload;
    /**
     * Passed to every loader except the ks ones, which take no timeout.
     */
    long timeout;
    private Handler handler;

    public SplashAdapter(UnionAdSlot params, List<AdSetting.Data.As.Wf.So> config, UnionSplashAd.UnionSplashAdListener splashAdListener, long timeout) {
        this.slot = params;
        this.listener = splashAdListener;
        this.waterfallList = config;
        this.preload = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdData(Object data) {
    }

    @Override
    public final void loadAd(String requestSdkId) {
        // Returns silently when nothing is left; isRequested is true in exactly these cases.
        if (slot == null || listener == null || waterfallList == null || waterfallList.size() == 0)
            return;

        BLogger.d("UAD_SPLASH_LOG",  "开屏瀑布流串行请求列表长度： " + waterfallList.size());
        // 瀑布流
        final String sdkId = waterfallList.get(0).getId();
        final String unitId = waterfallList.get(0).getSi();
        BLogger.d("UAD_SPLASH_LOG", "瀑布流开屏广告位 " + slot.getSlotId() + " 用 " + sdkId + " 补余 unitId="+unitId);

        // Waterfall metadata is written now, but the unit id only when the posted task runs.
        slot.setAdCount(1);
        slot.setWf_sort("" + waterfallList.get(0).getPos());
        slot.setWf_switch("1");
        slot.setValid_time(waterfallList.get(0).getVt());
        slot.setCpm(waterfallList.get(0).getCpm());
        // Removed before posting, so a later loadAd never repeats this entry.
        waterfallList.remove(0);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(unitId);
                // Supports six ids, each setting its own app id; any other id consumes the entry
                // without loading or reporting.
                if ("gdt".equals(sdkId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GdtAdHelper.loadSplashAd(slot, listener, SplashAdapter.this, requestSdkId, timeout, preload);
                } else if ("tt".equals(sdkId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadSplashAd(slot, listener, SplashAdapter.this, requestSdkId, timeout, preload);
                } else if ("ks".equals(sdkId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadSplashAd(slot, listener, SplashAdapter.this, requestSdkId, preload);
                }else if("noah".equals(sdkId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdManager.loadSplashAd(slot, listener, SplashAdapter.this, requestSdkId, timeout, preload);
                }else if("ssp".equals(sdkId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduSspAdHelper.loadBaiduSplashAd(slot, listener, SplashAdapter.this, requestSdkId, timeout, preload);
                }else if ("smb".equals(sdkId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SmbAdHandler.loadSplashAd(slot, listener, SplashAdapter.this, requestSdkId, timeout, preload);
                }
            }
        });

    }

    @Override
    public final void loadFromSource(String slotSource, String adSource) {
        if (slot == null || listener == null)
            return;
        BLogger.d("UAD_LOG",  "开屏广告位 " + slot.getSlotId() + " 用 " + slotSource + " 补余");
        slot.setAdCount(1);
        // Only "__sdk__gdt" and "__sdk__ks" get their own branch, and only gdt sets the app id.
        // Every other source, null included, uses the "tt" loader with the config unit id.
        if ("__sdk__gdt".equals(slotSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Passes null where the waterfall path passes this adapter; timeout and preload still
            // go through.
            GdtAdHelper.loadSplashAd(slot, listener, null, adSource, timeout, preload);
        } else if ("__sdk__ks".equals(slotSource)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdHelper.loadSplashAd(slot, listener, null, adSource, preload);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAd(slot, listener, null, adSource, timeout, preload);
        }
    }

    @Override
    public final void handleRewardVideo(List<String> newBackupSdkList, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public final boolean isRequested() {
        return (slot == null || listener == null || waterfallList == null || waterfallList.size() == 0) ? true : false;
    }

    @Override
    public final boolean canHandleError(int code, String msg) {
        // Always returns false, leaving every error to the caller.
        return false;
    }

    @Override
    public final void onError(String adSource) {
    }

    @Override
    public final void onClose() {
    }
}
