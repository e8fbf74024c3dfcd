/*
 * Loads a splash ad from a single source with no waterfall, forwarding the slot, listener and
 * timeout to the gdt or tt splash loader. loadAd picks the source opposite to the one named by
 * dsl_caller and marks the loader finished, which is the only state isRequested reports.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class SplashLoader implements AdCallback {
    private UnionAdSlot adSlot;
    private UnionSplashAd.UnionSplashAdListener listener;
    /**
     * Passed unchanged to whichever splash loader is chosen.
     */
    private long timeout;
    /**
     * False until the first loadAd call, then true for the life of the object.
     */
    private boolean finished;

    public SplashLoader(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.timeout = timeout;
    }

    @Override
    public void loadAd(final String dsl_caller) {
        // Set before the load starts, so isRequested is already true while the request runs, and
        // even when loadFromSource returns early.
        finished = true;
        // Case-insensitive: "tt" or "TT" loads gdt, and any other value, including null, loads tt.
        loadFromSource("tt".equalsIgnoreCase(dsl_caller) ? "__sdk__gdt" : "__sdk__tt", dsl_caller);
    }

    @Override
    public void loadFromSource(String sdk, String dsl_caller) {
        if (adSlot == null || listener == null) return;
        new StringBuilder("开屏广告位 ").append(adSlot.getSlotId()).append(" 用 ").append(sdk).append(" 补余");
        adSlot.setAdCount(1);
        // The gdt branch also sets the app id, while the tt branch sets only the unit id. Both
        // pass null as the callback and false as the last argument.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadSplashAd(adSlot, listener, null, dsl_caller, timeout, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAd(adSlot, listener, null, dsl_caller, timeout, false);
        }
    }

    @Override
    public void onAdData(Object ad) {

    }

    @Override
    public boolean isRequested() {
        return finished;
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean canHandleError(int code, String msg) {
        return false;
    }

    @Override
    public void handleRewardVideo(List<String> prevTrackings, UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onError(String type) {

    }
}
