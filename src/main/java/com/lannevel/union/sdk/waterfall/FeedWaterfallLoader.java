/*
 * Steps a feed ad slot down a list of ad sources, one entry per loadAd call, running each step on
 * a thread pool fetched by slot id. Each step copies the head entry's sort position, valid time
 * and cpm into the shared slot and removes the entry. It then sets the app id for that source and
 * dispatches to the gdt, tt, ks, ssp or noah feed loader, with this object as the callback. Slot
 * type 1 picks the native loaders of gdt and ssp; other types use their express loaders.
 * loadFromSource loads a single named source without touching the list, and isRequested turns true
 * once the list is used up.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.concurrent.ExecutorService;

public final class FeedWaterfallLoader implements AdCallback {
    /**
     * Consumed from index 0; its remaining size is the number of tiers not yet tried.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    UnionAdSlot adSlot;
    UnionFeedAd.UnionFeedAdListener listener;
    boolean enabled;
    private Handler mainHandler;

    public FeedWaterfallLoader(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> waterfall, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.enabled = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadAd(final String dsl_caller) {
        // Returns quietly with no listener call when the slot, listener or list is missing or the
        // list is empty.
        if (adSlot == null || listener == null || waterfall == null || waterfall.size() == 0) return;

        ExecutorService threadPool = ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1);

        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                BLogger.d("UAD_FEED_LOG", "信息流瀑布流串行请求列表长度： " + waterfall.size());
                // Reads everything needed from the head entry first, because the entry is removed
                // a few lines below.
                String key = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                BLogger.d("UAD_FEED_LOG", "瀑布流信息流广告位 " + adSlot.getSlotId() + " 用 " + key + " 补余");
                adSlot.setAdCount(1);
                adSlot.setWf_sort(waterfall.get(0).getPos() + "");
                adSlot.setWf_switch("1");
                adSlot.setValid_time(waterfall.get(0).getVt());
                adSlot.setCpm(waterfall.get(0).getCpm());
                // Removed before the source check below. A tier whose id matches none of the five
                // keys is therefore still used up, and that call starts no load at all.
                waterfall.remove(0);

                // The unit id comes from the entry's si field, while the app id is set per source
                // in each branch.
                adSlot.setUnitId(unitId);

                if ("gdt".equals(key)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Slot type 1 uses the gdt flow loader; any other type, such as 0 or 2, uses
                    // the express loader, which also receives enabled.
                    if (adSlot.getSlotType() == 1) {
                        GdtAdHelper.loadFlowAd(adSlot, listener, FeedWaterfallLoader.this, dsl_caller);
                    } else {
                        GdtAdHelper.loadFeedExpressAd(adSlot, listener, FeedWaterfallLoader.this, dsl_caller, enabled);
                    }
                } else if ("tt".equals(key)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // The tt, ks and noah loaders receive an empty dsl_caller, while gdt and ssp
                    // receive the caller's value.
                    TtAdLoader.loadFeedAd2(adSlot, listener, FeedWaterfallLoader.this, "", enabled);
                } else if ("ks".equals(key)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadFeedAd(adSlot, listener, FeedWaterfallLoader.this, "", enabled);
                } else if ("ssp".equals(key)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    // As with gdt, slot type 1 selects the native loader and every other type the
                    // express one.
                    if (adSlot.getSlotType() == 1) {
                        BaiduSspAdHelper.loadNativeFeedAd(adSlot, listener, FeedWaterfallLoader.this, dsl_caller, enabled);
                    } else {
                        BaiduSspAdHelper.loadExpressFeedAd(adSlot, listener, FeedWaterfallLoader.this, dsl_caller, enabled);
                    }
                } else if ("noah".equals(key)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdManager.loadFeedAd(adSlot, listener, FeedWaterfallLoader.this, "", enabled);
                }
            }
        });
    }

    @Override
    public void loadFromSource(String sdk, String dsl_caller) {
        // Unlike loadAd, this needs no waterfall and runs on the calling thread.
        if (adSlot == null || listener == null) return;

        BLogger.d("UAD_FEED_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);
        // There are three outcomes: "__sdk__gdt" and "__sdk__ssp" match exactly, and any other
        // string, including null, falls to tt. Each branch takes its unit id from the adx manager
        // for this slot id.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            if (adSlot.getSlotType() == 1) {
                // Passes null as the callback and an empty dsl_caller; only the tt branch forwards
                // the caller's dsl_caller.
                GdtAdHelper.loadFlowAd(adSlot, listener, null, "");
            } else {
                GdtAdHelper.loadFeedExpressAd(adSlot, listener, null, "", true);
            }
        } else if ("__sdk__ssp".equals(sdk)) {
            // Unlike the gdt branch, the ssp and tt branches leave the slot's app id as it was.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));

            if (adSlot.getSlotType() == 1) {
                BaiduSspAdHelper.loadNativeFeedAd(adSlot, listener, null, "", true);
            } else {
                BaiduSspAdHelper.loadExpressFeedAd(adSlot, listener, null, "", true);
            }
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadFeedAd2(adSlot, listener, null, dsl_caller, true);
        }
    }

    @Override
    public void onAdData(Object ad) {

    }

    @Override
    public boolean isRequested() {
        // True when the loader cannot step further: a missing slot, listener or list, or every
        // tier already consumed.
        return this.adSlot == null || this.listener == null || this.waterfall == null || waterfall.size() == 0;
    }

    @Override
    public void onClose() {
    }

    @Override
    public boolean canHandleError(int code, String msg) {
        // Declines every error code and message.
        return false;
    }

    @Override
    public void handleRewardVideo(List<String> prevTrackings, final UnionRewardVideoAd rewardVideoAd) {

    }

    @Override
    public void onError(String type) {

    }
}
