/*
 * Loads a fallback feed ad when the current source fails. loadAd marks the adapter as requested
 * and chooses GDT when the source is tt and TT otherwise. loadFromSource sets the slot's ad count
 * and unit id for the chosen network, then calls that network's feed loader. A third, Baidu SSP
 * branch runs only when a caller passes its id straight to loadFromSource. The remaining callbacks
 * do nothing.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

/**
 * <p> 信息流补余管理类</p>
 */
public final class FeedAdapter implements AdCallback {
    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener feedListener;

    /**
     * Only loadAd sets this, and it is never cleared.
     */
    private boolean requested;

    public FeedAdapter(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener feedListener) {
        this.adSlot = adSlot;
        this.feedListener = feedListener;
    }

    @Override
    public final void loadAd(String source) {
        requested = true;
        // 当前来源为tt时用gdt补余，否则用tt补余
        String backUp = "__sdk__tt";
        // Case-insensitive; a null or other source selects TT.
        if ("tt".equalsIgnoreCase(source)) {
            backUp = "__sdk__gdt";
        }
        loadFromSource(backUp, source);
    }

    @Override
    public final void loadFromSource(String backUpId, String source) {
        // Returns silently if the slot or listener passed to the constructor is null.
        if (adSlot == null || feedListener == null) {
            return;
        }

        new StringBuilder("信息流广告位 ").append(adSlot.getSlotId()).append(" 用 ").append(backUpId).append(" 补余");
        // Forces a single ad on the shared slot.
        adSlot.setAdCount(1);
        // The ids are compared exactly and case-sensitively, so an unknown id falls through to TT.
        if ("__sdk__gdt".equals(backUpId)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 loads a flow ad; any other type loads an express feed ad.
            if (adSlot.getSlotType() == 1) {
                GdtAdHelper.loadFlowAd(adSlot, feedListener, null, "");
            } else {
                GdtAdHelper.loadFeedExpressAd(adSlot, feedListener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(backUpId)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            BaiduSspAdHelper.loadNativeFeedAd(adSlot, feedListener, null, source, false);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            // Passes the failing source through, whereas both GDT calls pass "".
            TtAdLoader.loadFeedAd2(adSlot, feedListener, null, source, false);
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
