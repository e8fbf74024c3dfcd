/*
 * Loads draw-video ads by walking a configured waterfall, one entry per loadAd call. The head
 * entry is removed, and its position, validity time and cpm are written onto the shared slot. A
 * main-thread task then sets the entry's unit id and calls the loader for its sdk id, with this
 * adapter as the callback. loadFromSource instead resolves the unit id from config by source and
 * loads with no callback. isRequested turns true once the list is used up.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class DrawVideoAdapter implements AdCallback {
    UnionAdSlot slot;
    UnionDrawVideoAd.UnionDrawVideoAdListener listener;
    /**
     * Holds the caller's list reference, so each removal in loadAd is visible to whoever passed
     * the list in.
     */
    private List<AdSetting.Data.As.Wf.So> sortList;
    /**
     * Set true in the constructor and not changed in this class; passed to every waterfall loader
     * call.
     */
    boolean preload;
    private Handler handler;

    public DrawVideoAdapter(UnionAdSlot params, List<AdSetting.Data.As.Wf.So> config, UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener) {
        this.slot = params;
        this.listener = drawVideoAdListener;
        this.sortList = config;
        this.preload = true;
        // Bound to the main looper, so loader calls always start on the main thread whatever
        // thread calls loadAd.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onAdData(Object data) {
    }

    @Override
    public final void loadAd(String requestSdkId) {
        // With nothing left it returns without loading or reporting; isRequested returns true in
        // exactly the same cases.
        if (slot == null || listener == null || sortList == null || sortList.size() == 0)
            return;

        // 瀑布流补余
        BLogger.d("UAD_LOG", "draw瀑布流串行请求列表长度： " + sortList.size());
        // Example: list [gdt at pos 1, tt at pos 2] makes this call load gdt with wf sort "1" and
        // leaves [tt at pos 2] for the next call.
        final String sdkId = sortList.get(0).getId();
        final String unitId = sortList.get(0).getSi();
        BLogger.d("UAD_LOG","瀑布流draw广告位 " + unitId + " 用 " + sdkId + " 补余");
        slot.setWf_sort("" + sortList.get(0).getPos());
        slot.setWf_switch("1");
        slot.setValid_time(sortList.get(0).getVt());
        slot.setCpm(sortList.get(0).getCpm());
        // Removed before the task is posted, so a second loadAd that runs before the task takes
        // the next entry, not this one.
        sortList.remove(0);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(unitId);
                // An id other than "gdt", "tt" or "ks" loads nothing and reports nothing, yet its
                // entry is already gone from the list.
                if ("gdt".equals(sdkId)) {
                    GdtAdHelper.loadDrawVideoAd(slot, DrawVideoAdapter.this, listener, requestSdkId, preload);
                } else if ("tt".equals(sdkId)) {
                    TtAdLoader.loadDrawVideoAd(slot, DrawVideoAdapter.this, listener, requestSdkId, preload);
                } else if ("ks".equals(sdkId)) {
                    KsAdHelper.loadDrawAd2(slot, DrawVideoAdapter.this, listener, "", preload);
                }
            }
        });
    }

    @Override
    public final void loadFromSource(String slotSource, String adSource) {
        if (slot == null || listener == null)
            return;

        BLogger.d("UAD_LOG","draw广告位 " + slot.getSlotId() + " 用 " + slotSource + " 补余");
        // Any source other than "__sdk__gdt" or "__sdk__ks", null included, falls back to the "tt"
        // loader; only the gdt branch sets the app id.
        if ("__sdk__gdt".equals(slotSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(slot, null, listener, "", true);
        } else if ("__sdk__ks".equals(slotSource)) {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdHelper.loadDrawAd2(slot, null, listener, "", true);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadDrawVideoAd(slot, null, listener, adSource, true);
        }
    }

    @Override
    public final void handleRewardVideo(List<String> newBackupSdkList, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public final boolean isRequested() {
        return (slot == null || listener == null || sortList == null || sortList.size() == 0) ? true : false;
    }

    @Override
    public final boolean canHandleError(int code, String msg) {
        return false;
    }

    @Override
    public final void onError(String adSource) {
    }

    @Override
    public final void onClose() {
    }
}
