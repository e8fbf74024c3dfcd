/*
 * Gives an interaction ad one fallback load from a single other network. loadAd marks the adapter
 * used and picks "__sdk__gdt" when the current source is "tt" in any case, and "__sdk__tt"
 * otherwise. loadFromSource then asks for one ad, resolves ids from config for that source and
 * calls its loader. There is no waterfall list; isRequested only tells whether loadAd has run.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class InteractionAdapter implements AdCallback {
    private UnionAdSlot slot;
    private UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Set by loadAd and never reset, so it stays true even when loadFromSource returns early on a
     * null slot or listener.
     */
    private boolean loaded;

    public InteractionAdapter(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener adListener) {
        this.slot = slot;
        this.listener = adListener;
    }

    @Override
    public final void onAdData(Object data) {
    }

    @Override
    public final void loadAd(String adSource) {
        loaded = true;
        // tt 来源时用 gdt 补余，其余来源用 tt 补余
        String sdkId = "tt".equalsIgnoreCase(adSource) ? "__sdk__gdt" : "__sdk__tt";
        loadFromSource(sdkId, adSource);
    }


    @Override
    public final void loadFromSource(String slotSource, String adSource) {
        if (slot == null || listener == null)
            return;
        new StringBuilder("信息流广告位 ").append(slot.getSlotId()).append(" 用 ").append(slotSource).append(" 补余");
        slot.setAdCount(1);
        if ("__sdk__gdt".equals(slotSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // Every branch passes null and false in the same positions; only the id lookups and
            // the loader differ.
            GdtAdHelper.loadInterstitialAd(slot, listener, null, adSource, false);
        } else if ("__sdk__ssp".equals(slotSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspAdHelper.loadInteractionAd(slot, listener, null, adSource, false);
        } else if ("__sdk__tt".equals(slotSource)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadInteractionAd(slot, listener, null, adSource, false);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "tt"));
            TtAdLoader.loadInteractionAd(slot, listener, null, adSource, false);
        }
    }

    @Override
    public final void handleRewardVideo(List<String> newBackupSdkList, UnionRewardVideoAd rewardAd) {

    }

    @Override
    public final boolean isRequested() {
        return loaded;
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
