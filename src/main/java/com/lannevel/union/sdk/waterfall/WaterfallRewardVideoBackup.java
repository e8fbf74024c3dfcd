/*
 * Runs one lane of a reward video waterfall, and several lanes may share one CyclicBarrier and
 * executor. For each layer, a worker thread takes the head entry under a shared lock, copies its
 * settings onto the slot and calls the matching network helper with adInfo. Outcomes are tallied
 * in adInfo, with showCount counting fills and clickCount counting failures. Each outcome then
 * blocks a worker thread at the barrier until every party arrives. After the barrier trips, fills
 * are cached and reported through onLoad once fills plus failures reach the slot's req_count, and
 * onError fires when failures alone reach it.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.adloader.AdLoader;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WaterfallRewardVideoBackup implements AdCallback {
    /**
     * Carries the listener, bidding flag and the two counters; showCount and clickCount are used
     * here as fill and failure tallies.
     */
    AdInfo adInfo;
    UnionAdSlot slot;
    /**
     * Incremented before each barrier wait and only logged.
     */
    int waitCount;
    /**
     * May be null; then loadAd starts the next layer without waiting and awaitRemaining does
     * nothing.
     */
    CyclicBarrier barrier;
    Handler mainHandler;
    private ExecutorService executor;
    List<AdSetting.Data.As.Wf.So> waterfallList;
    /**
     * Counts the layers this instance has taken from the list.
     */
    int layerIndex = 0;

    public WaterfallRewardVideoBackup(UnionAdSlot unionAdSlot, AdInfo param, List<AdSetting.Data.As.Wf.So> waterfallList, CyclicBarrier barrier, ExecutorService executorService) {
        try {
            slot  = unionAdSlot;
            adInfo = param;
            mainHandler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            executor = executorService;
            // Without a supplied executor, a pool of two named threads is created; each barrier
            // wait occupies one of its threads until the barrier trips.
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.waterfallList = waterfallList;
            BLogger.d("UAD_LOG","WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + slot.getReq_count());
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdData(Object ad) {
        try {
            // The ad is cached under the slot id before any waiting, so it is stored even if
            // onLoad is never reached.
            UnionAdManagerImpl.saveRewardVideoAd(slot.getSlotId(), (UnionRewardVideoAd) ad);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG",slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adInfo.showCount.get());
                        // The fill is counted before await, so every party reads the final tally
                        // after the barrier trips.
                        adInfo.showCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + adInfo.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adInfo.clickCount.get());

                        // Example: req_count 3 with two fills and one failure gives 2 + 1 >= 3, so
                        // each filling lane's task calls onLoad with its own ad.
                        if (adInfo.rewardListener != null && (adInfo.showCount.get() + adInfo.clickCount.get()) >= slot.getReq_count()) {
                            adInfo.rewardListener.onLoad((UnionRewardVideoAd) ad);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportWfError(e.getMessage());
        }
    }

    @Override
    public void loadAd(String sourceTag) {
        // Nothing is loaded once the list is empty or the slot or listener is missing.
        if (slot == null || adInfo.rewardListener == null || waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // With a barrier, the previous layer's failure is counted and the lane waits;
                // after the trip, any fill on any lane stops this lane from going deeper.
                if (barrier != null) {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG",slot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "：" + slot.getSlotId() + " awaitCount=" + waitCount);
                        adInfo.clickCount.incrementAndGet();//计入失败次数
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList unionAdParams.fillAtomicInteger.get()=" + adInfo.showCount.get() + " unionAdParams.errorAtomicInteger.get()=" + adInfo.clickCount.get());
                        if (adInfo.showCount.get() > 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String sourceId;
                String unitId;
                // The barrier object, or the list when there is none, serves as a lock shared with
                // the other loaders so that reading and removing the head happens as one step.
                synchronized (barrier != null ? barrier : waterfallList){
                    //如果串行队列为空直接返回
                    if (waterfallList.size() <= 0){
                        // An empty list still counts a failure and joins the barrier, so the other
                        // parties are not left waiting for this lane.
                        awaitRemaining();
                        return;
                    }

                    sourceId = waterfallList.get(0).getId();
                    unitId = waterfallList.get(0).getSi();
                    final String placementId = waterfallList.get(0).getPi();
                    // These branches only choose a log tag by scenario flags; the request is the
                    // same in every case.
                    if (slot.getRty_cn() > 0 && !slot.isOtherAD()){
                        BLogger.d("UAD_WF_RETRY_LOG", "瀑布流重试请求长度： " + waterfallList.size());
                    }else if (slot.isBidding()){
                        BLogger.d("UAD_FOUR", "瀑布流04场景请求列表长度： " + waterfallList.size());
                    }
                    else if (slot.isHigh()){
                        BLogger.d("UAD_FIVE_RETRY", "瀑布流05场景请求列表长度： " + waterfallList.size());
                    }
                    else if (slot.isOtherAD()){
                        BLogger.d("UAD_THIRD", (slot.getRty_cn() > 0 ? "重试 ":"") +  "06场景瀑布流请求列表长度： " + waterfallList.size());
                    }
                    else {
                        BLogger.d("UAD_WF_LOG", "瀑布流串行请求列表长度： " + waterfallList.size() + " mAtomicInteger.get()=" + adInfo.showCount.get());
                    }
                    layerIndex++;
                    BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + slot.getSlotId() + " 下一层：" + sourceId + " unitId:" + unitId + " sort:" + waterfallList.get(0).getPos() + " obj:" + WaterfallRewardVideoBackup.this.hashCode());
                    // The head entry's order, validity time, cpm and placement are copied onto the
                    // slot for this one-ad request.
                    slot.setAdCount(1);
                    slot.setWf_sort(waterfallList.get(0).getPos() + "");
                    slot.setWf_switch("1");
                    slot.setValid_time(waterfallList.get(0).getVt());
                    slot.setCpm(waterfallList.get(0).getCpm());
                    slot.setPlacementId(placementId);
                    // Rpm is copied only for adx or ctest sources, and only when it is non-empty
                    // and not "0".
                    if (("adx".equalsIgnoreCase(sourceId) || "ctest".equalsIgnoreCase(sourceId)) && !"0".equals(waterfallList.get(0).getRpm()) && !TextUtils.isEmpty(waterfallList.get(0).getRpm())){
                        slot.setRpm(waterfallList.get(0).getRpm());
                    }
                    // Removal happens inside the lock so two lanes cannot take the same entry.
                    waterfallList.remove(0);
                }
                final String finalSi = unitId;
                final String finalId = sourceId;
                // The failure tally restarts at zero for each new layer, so later counts cover
                // only this round.
                adInfo.clickCount.set(0);
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }

                // The helper is called directly on this worker thread; the main handler is not
                // used for dispatch.
                slot.setUnitId(finalSi);
                if ("gdt".equals(finalId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Only the gdt branch records the caller's tag on adInfo.
                    adInfo.adId  = sourceTag;
                    GdtAdHelper.loadRewardVideoAd(slot, adInfo);

                } else if("ssp".equals(finalId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                    BaiduSspAdHelper.loadRewardVideoAd(slot, adInfo);
                }
                else if("ks".equals(finalId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    KsAdHelper.loadRewardAd(slot, adInfo);
                }else if ("op".equals(finalId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    OppoAdHelper.loadRewardVideo(slot,adInfo);
                }
                else if ("adx".equals(finalId) || "ctest".equals(finalId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                    // Only adx and ctest pass this object as the callback, along with the bidding
                    // flag; the other helpers get just the slot and adInfo.
                    AdLoader.loadRewardVideoAds(slot, finalId, adInfo.rewardListener, WaterfallRewardVideoBackup.this, adInfo.bidding);
                }
                else if ("noah".equals(finalId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                    NoahAdManager.loadRewardVideoAd(slot, adInfo);
                }else if ("smb".equals(finalId)){
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                    SmbAdHandler.loadRewardVideoAd(slot,adInfo);
                } else {
                    // "tt" 及未知来源都走穿山甲
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    TtAdLoader.loadRewardVideoAd(slot, adInfo);
                }
            }
        });

    }

    @Override
    public void loadFromSource(String source, String adId) {
        // Both entry points ignore the source and simply try the next layer.
        loadAd(adId);
    }

    @Override
    public void onError(String adId) {
        loadAd(adId);
    }

    @Override
    public void handleRewardVideo(List<String> sequenceLoadSource, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isRequested() {
        // When no layers remain, this also counts a failure and joins the barrier, so a call here
        // has that side effect before it returns true.
        if (slot != null && adInfo.rewardListener != null){
            if (waterfallList != null && waterfallList.size() != 0){
                return false;
            }else {
                awaitRemaining();
            }
        }
        return true;
    }

    @Override
    public void onClose() {
        try {
            // The fill is counted on the calling thread before the task is queued, unlike
            // onAdData, which counts inside the task.
            this.adInfo.showCount.incrementAndGet();//缓存成功,计数
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG",slot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + slot.getSlotId() + " waitCount=" + waitCount + " mAtomicInteger=" + adInfo.showCount.get());
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdReporter.reportWfError(e.getMessage());
        }
    }


    /**
     * 仍有下一层时返回 false；否则等待其余请求结束，全部失败时回调 onError
     */
    @Override
    public boolean canHandleError(int errorCode, String errorMsg) {
        // Returns false while layers remain so the caller goes on to the next layer.
        if (slot != null && adInfo.rewardListener != null) {
            if (waterfallList != null && waterfallList.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Counts this lane's final failure and waits for every party
                                // before deciding.
                                waitCount++;
                                adInfo.clickCount.incrementAndGet();//计入失败次数
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount + " callbackCount=" + adInfo.clickCount.get());
                                if (adInfo.rewardListener != null){
                                    // The barrier lock, together with the reset below, lets only
                                    // one lane report. Example: req_count 2 with both lanes
                                    // failing gives 2 >= 2, so the first thread resets the tally
                                    // to 0 and calls onError, and the second then sees 0.
                                    synchronized (barrier){
                                        if (adInfo.clickCount.get() >= slot.getReq_count()) {
                                            adInfo.clickCount.set(0);
                                            BLogger.e("UAD_LOG", slot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + errorCode + " errorMsg=" + errorMsg);
                                            adInfo.rewardListener.onError(errorCode, errorMsg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdReporter.reportWfError(e.getMessage());
                }
            }
        }

        // True means this object has taken the error, either queued for a possible onError or with
        // slot or listener missing.
        return true;
    }

    /**
     * Counts a failure for a lane that has nothing left to load and parks a pool thread at the
     * barrier so the party count is still met.
     */
    void awaitRemaining() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + slot.getSlotId() + " unitId=" + slot.getUnitId() + " waitCount=" + waitCount);
                            // Guarded so a missing failure counter still lets the lane reach the
                            // barrier.
                            if (adInfo.clickCount != null){
                                adInfo.clickCount.incrementAndGet();//计入失败次数
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdReporter.reportWfError(e.getMessage());
            }
        }
    }

}
