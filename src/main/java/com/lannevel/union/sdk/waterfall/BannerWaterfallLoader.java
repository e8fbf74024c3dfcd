/*
 * Steps a banner ad slot down a waterfall of ad sources, one entry per loadAd call. Each call runs
 * on a thread pool fetched by slot id. It takes the head entry, copies its sort position, valid
 * time and cpm into the shared slot, and removes it. It then hands the slot to the gdt or tt
 * banner loader, with this object as the callback. isRequested turns true once the list is used
 * up, and loadFromSource loads one named source outside the waterfall.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;

public final class BannerWaterfallLoader implements AdCallback {
    /**
     * Consumed from the front: each loadAd removes index 0, so its size is the number of tiers not
     * yet tried.
     */
    Vector<AdSetting.Data.As.Wf.So> waterfall;
    UnionAdSlot adSlot;
    UnionBannerAd.UnionBannerAdListener listener;
    /**
     * Set to true in the constructor and passed unchanged to each banner loader.
     */
    boolean enabled;
    private Handler mainHandler;

    public BannerWaterfallLoader(UnionAdSlot adSlot, Vector<AdSetting.Data.As.Wf.So> waterfall, UnionBannerAd.UnionBannerAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.enabled = true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadAd(final String dsl_caller) {
        // Returns quietly when there is nothing to load, so an empty waterfall starts no request
        // and calls nothing on the listener.
        if (adSlot == null || listener == null || waterfall == null || waterfall.size() == 0) return;

        ExecutorService threadPool = ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1);

        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                // Prefixes the log with a retry marker when the slot's getRty_cn count is above
                // zero.
                BLogger.d("UAD_BANNER_LOG", (adSlot.getRty_cn() > 0 ? "重试 " : "") + "banner场景瀑布流请求列表长度： " + waterfall.size());
                // For a list [gdt pos 1, tt pos 2], the first call sets wf_sort to "1" and loads
                // gdt. The next call sets "2" and loads tt, and a third call finds the list empty
                // at the guard.
                String key = waterfall.get(0).getId();
                String unitId = waterfall.get(0).getSi();
                BLogger.d("UAD_BANNER_LOG", Thread.currentThread().getName() + " banner场景瀑布流广告位 " + adSlot.getSlotId() + " 下一层：" + key + " unitId:" + unitId + " sort:" + waterfall.get(0).getPos() + " obj:" + BannerWaterfallLoader.this.hashCode());
                adSlot.setAdCount(1);
                adSlot.setWf_sort(waterfall.get(0).getPos() + "");
                adSlot.setWf_switch("1");
                adSlot.setValid_time(waterfall.get(0).getVt());
                adSlot.setCpm(waterfall.get(0).getCpm());
                // Must come after every field of the head entry has been read, since index 0 then
                // points at the next tier.
                waterfall.remove(0);

                adSlot.setUnitId(unitId);

                if ("gdt".equals(key)) {
                    GdtAdHelper.loadBannerAd(adSlot, listener, BannerWaterfallLoader.this, dsl_caller, enabled);
                } else {
                    // any source other than gdt is loaded through the tt loader
                    TtAdLoader.loadBannerAd(adSlot, listener, BannerWaterfallLoader.this, dsl_caller, enabled);
                }
            }
        });
    }

    @Override
    public void loadFromSource(String sdk, String dsl_caller) {
        // Unlike loadAd, this works even when the waterfall is empty or null, and it runs on the
        // calling thread rather than the pool.
        if (adSlot == null || listener == null) return;
        BLogger.d("UAD_BANNER_LOG", "banner广告位 " + adSlot.getSlotId() + " 用 " + sdk + " 补余");
        adSlot.setAdCount(1);
        // Only the exact string "__sdk__gdt" selects gdt; any other value, including null, falls
        // to tt. The gdt branch sets both app id and unit id, while the tt branch sets only the
        // unit id.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Passes null instead of this loader as the callback, and an empty dsl_caller, whereas
            // the tt branch below forwards dsl_caller.
            GdtAdHelper.loadBannerAd(adSlot, listener, null, "", true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadBannerAd(adSlot, listener, null, dsl_caller, true);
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
