/*
 * Backfills one draw video ad when a request fails. loadAd picks a network from the failed source,
 * and loadFromSource points the shared slot at that network's app id and unit id before handing it
 * to that network's loader with the caller's draw listener. The other callbacks do nothing, and it
 * never claims an error code.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

/**
 * <p> Draw 视频补余：请求失败时用另一个网络补一条 draw 广告</p>
 */
public final class DrawAdapter implements AdCallback {
    private final UnionAdSlot adSlot;
    private final UnionDrawVideoAd.UnionDrawVideoAdListener drawListener;
    private boolean requested;

    public DrawAdapter(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener drawListener) {
        this.adSlot = adSlot;
        this.drawListener = drawListener;
    }

    @Override
    public void loadAd(String source) {
        // Set before the null checks below, so isRequested turns true even when nothing loads.
        requested = true;
        // 当前来源为tt时用gdt补余，否则用tt补余
        loadFromSource("tt".equalsIgnoreCase(source) ? "__sdk__gdt" : "__sdk__tt", source);
    }

    @Override
    public void loadFromSource(String backUpId, String source) {
        if (adSlot == null || drawListener == null) {
            return;
        }
        // The slot is changed in place, so the count and ids set here stay on the caller's slot.
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(backUpId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(adSlot, null, drawListener, "", false);
        } else if ("__sdk__ks".equals(backUpId)) {
            // Reached only through a direct loadFromSource call, since loadAd picks one of the
            // other two ids.
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdHelper.loadDrawAd2(adSlot, null, drawListener, "", false);
        } else {
            // The fallback branch sets only the unit id and keeps whatever app id the slot already
            // holds.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadDrawVideoAd(adSlot, null, drawListener, "", false);
        }
    }

    @Override
    public void handleRewardVideo(List<String> producerAdSource, UnionRewardVideoAd video) {
    }

    @Override
    public void onAdData(Object data) {
    }

    @Override
    public boolean isRequested() {
        return requested;
    }

    @Override
    public boolean canHandleError(int errorCode, String message) {
        return false;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError(String errorMsg) {
    }
}
