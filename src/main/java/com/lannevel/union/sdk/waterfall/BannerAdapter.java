/*
 * Loads a fallback banner when the current source fails. loadAd marks the adapter as requested and
 * picks the other network: tt leads to GDT and any other source to TT. loadFromSource sets the
 * slot up for that network and calls its banner loader. Every other callback is empty, and
 * canHandleError always answers false.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

/**
 * <p> banner补余管理类</p>
 */
public final class BannerAdapter implements AdCallback {
    private UnionAdSlot adSlot;
    private UnionBannerAd.UnionBannerAdListener bannerListener;

    /**
     * Only loadAd sets this, and nothing clears it. A direct call to loadFromSource leaves it
     * false.
     */
    private boolean requested;

    public BannerAdapter(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener bannerListener) {
        this.adSlot = adSlot;
        this.bannerListener = bannerListener;
    }

    @Override
    public final void loadAd(String source) {
        requested = true;
        // 当前来源为tt时用gdt补余，否则用tt补余
        String backUp = "__sdk__tt";
        // Case-insensitive, so "TT" also picks GDT. A null source does not match, so it falls back
        // to TT.
        if ("tt".equalsIgnoreCase(source)) {
            backUp = "__sdk__gdt";
        }
        loadFromSource(backUp, source);
    }

    @Override
    public final void loadFromSource(String backUpId, String source) {
        // Returns silently when built with a null slot or listener. If reached through loadAd,
        // requested is already true.
        if (adSlot == null || bannerListener == null) {
            return;
        }

        new StringBuilder("banner广告位 ").append(adSlot.getSlotId()).append(" 用 ").append(backUpId).append(" 补余");
        // Forces a single ad on the shared slot before either loader runs.
        adSlot.setAdCount(1);
        // Exact, case-sensitive match. Any other id, such as "__sdk__ssp", goes to the TT branch.
        if ("__sdk__gdt".equals(backUpId)) {
            // Only the GDT branch replaces the app id; the TT branch keeps the slot's existing
            // one.
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadBannerAd(adSlot, bannerListener, null, "", false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            // Unlike the GDT call, which passes "", TT receives the failing source string.
            TtAdLoader.loadBannerAd(adSlot, bannerListener, null, source, false);
        }
    }

    @Override
    public final void onAdData(Object obj) {
    }

    @Override
    public final void handleRewardVideo(List<String> fallbackIds, UnionRewardVideoAd rewardVideoAd) {
    }

    @Override
    public final boolean isRequested() {
        return requested;
    }

    @Override
    public final boolean canHandleError(int code, String message) {
        // Declines every error code and message.
        return false;
    }

    @Override
    public final void onClose() {
    }

    @Override
    public final void onError(String message) {
    }
}
