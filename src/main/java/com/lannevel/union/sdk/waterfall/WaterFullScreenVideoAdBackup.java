/*
 * Runs the backup layers of a full-screen ad waterfall one at a time on an executor, coordinating
 * parallel request chains through a shared CyclicBarrier and the counters in an AdInfo. loadAd
 * takes the head entry of backupList, copies its settings onto the shared UnionAdSlot, removes it
 * and hands the slot to a network loader chosen by the entry's vat and id values. Each chain
 * counts a fill in showCount or a failure in clickCount before waiting on the barrier. Once
 * released, a chain stops if another chain filled, delivers onLoad when showCount plus clickCount
 * reaches the slot's request count, or fires onError when clickCount alone does. canHandleError
 * and isRequested return true when no layer is left and queue a last barrier wait, and a cached ad
 * with a higher cpm than the next layer clears the list.
 */
package com.lannevel.union.sdk.waterfall;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全屏填充广告位后续层级广告管理
 */
public final class WaterFullScreenVideoAdBackup implements AdCallback {
    /**
     * Shared request slot; loadAd overwrites its unit, cpm, sort, placement and related fields
     * with each layer before passing it to a loader, so it carries the most recently taken layer.
     */
    UnionAdSlot adSlot;
    /**
     * Holds the listener and the two counters: showCount rises on fills and onClose, clickCount on
     * failures and final waits, and clickCount is set back to zero right before each new layer
     * request.
     */
    AdInfo unionAdParams;
    /**
     * Shared with parallel chains and may be null, in which case loadAd requests layers without
     * waiting; it also serves as the lock for taking layers and for onError delivery.
     */
    CyclicBarrier barrier;
    /**
     * Runs every barrier wait and every layer request, so callers of these callbacks are never
     * blocked by the barrier themselves.
     */
    private ExecutorService executor;
    /**
     * Remaining layers in order; index 0 is the next to request and is removed once taken, so the
     * list only shrinks or is cleared.
     */
    List<AdSetting.Data.As.Wf.So> backupList;
    /**
     * Number of layers this instance has taken; only incremented.
     */
    int requestCount = 0;
    /**
     * Number of barrier waits started by this instance's tasks, used only in log lines.
     */
    int waitCount;
    /**
     * Stores the collaborators as given; any exception during setup is swallowed, leaving only the
     * fields assigned before it.
     */
    public WaterFullScreenVideoAdBackup(UnionAdSlot baseAdSlot, AdInfo callback,
                                        List<AdSetting.Data.As.Wf.So> backLists, CyclicBarrier barrier1, ExecutorService executor) {
        try {
            this.unionAdParams = callback;
            this.adSlot = baseAdSlot;
            this.barrier = barrier1;
            this.executor = executor;
            // With no executor supplied, a pool of two named threads is created; each queued wait
            // holds one of these threads while blocked on the barrier.
            if (this.executor == null) {
                this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            backupList = backLists;
            BLogger.d("UAD_LOG", "WaterFullScreenVideoAdBackup obj:" + hashCode() + "size=" + baseAdSlot.getReq_count());
        }catch (Exception e) {
        }
    }
    /**
     * 已缓存的全屏广告cpm高于当前瀑布流层级时返回true，可直接截断请求
     */
    static boolean isFullCacheHigherCpm(UnionAdSlot adSlot) {
        // Any exception, including a null or non-numeric layer cpm, falls through to return false,
        // so a bad value does not cut the waterfall.
        try{
            double fullScreenCpm = AdCacheUtils.getFullScreenCpm(adSlot.getSlotId());
            // Strictly greater: a cached cpm of 12.5 against a layer cpm of "10" returns true,
            // while a cached 10.0 returns false and the layer is still requested.
            if (fullScreenCpm > Double.parseDouble(adSlot.getCpm())) {
                BLogger.d("UAD_FULL_LOG", adSlot.getSlotId() + " 场景已缓存广告: cpm=" + fullScreenCpm + " 当前瀑布流层级 cpm=" + adSlot.getCpm());
                return true;
            }
        }catch (Exception e) {
        }
        return false;
    }
    static boolean isSplashCacheHigherCpm(UnionAdSlot adSlot) {
        try{
            // A negative full bidding slot id turns the comparison off and the method returns
            // false.
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            // Starts at zero so that, with an empty slotIdBuff, only the splash bidding slot's
            // cached cpm is compared.
            double interstitialCpm = 0;
            List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            // Keeps the highest top reward cpm among the buffered slot ids; values 3, 8 and 5
            // leave interstitialCpm at 8.
            for (int idx = 0; idx < slotIdBuff.size(); idx++) {
                double topCpm = AdCacheUtils.getTopRewardCpm(slotIdBuff.get(idx));
                if (topCpm > interstitialCpm) {
                    interstitialCpm = topCpm;
                }
            }
            double fullScreenCpm = AdCacheUtils.getFullScreenCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId());
            // The larger of the splash bidding cache and the best buffered cpm is compared; with 6
            // and 8 against a layer cpm of "7", 8 is taken and the waterfall is cut.
            fullScreenCpm = Math.max(fullScreenCpm, interstitialCpm);
            if (fullScreenCpm > Double.parseDouble(adSlot.getCpm())) {
                BLogger.d("UAD_SPLASH_LOG", adSlot.getSlotId() + " 场景已缓存广告max cpm=" + fullScreenCpm + " 当前瀑布流层级 cpm=" + adSlot.getCpm());
                return true;
            }
        }catch (Exception e) {
        }
        return false;
    }
    /**
     * Receives a loaded ad; counting, waiting and delivery all run as one queued task.
     */
    @Override
    public void onAdData(Object fullScreenVideoAd) {
        try {
            executor.submit( new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount+ " mAtomicInteger=" + unionAdParams.showCount.get());
                        // Counted before the wait, so every chain released by the barrier sees
                        // this fill and chains waiting in loadAd stop instead of requesting.
                        unionAdParams.showCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "unionAdParams.fillAtomicInteger.get()=" + unionAdParams.showCount.get()
                                + " unionAdParams.errorAtomicInteger.get()=" + unionAdParams.clickCount.get());
                        if (null != unionAdParams.fullScreenListener) {
                            // Delivers only once fills plus failures cover the request count: with
                            // req_count 2, one fill and one failure give 1 + 1 = 2 and onLoad
                            // runs, while with req_count 3 it would not.
                            if (unionAdParams.showCount.get() + unionAdParams.clickCount.get() >= adSlot.getReq_count()) {
                                // The parallel requests pass the barrier at once; the listener caches
                                // without a lock, so it gets one onLoad at a time.
                                synchronized (unionAdParams.fullScreenListener) {
                                    unionAdParams.fullScreenListener.onLoad((UnionFullScreenVideoAd) fullScreenVideoAd);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            // A submission failure, such as a shut-down executor rejecting the task, is reported
            // as a waterfall error instead of thrown.
            AdReporter.reportWfError(e.getMessage());
        }
    }

    /**
     * Counts as a fill at once on the caller's thread, so the increment is in place before the
     * queued task reaches the barrier; only the wait itself is queued.
     */
    @Override
    public void onClose() {
        try {
            unionAdParams.showCount.incrementAndGet();
            executor.submit( new Runnable() {
                @Override
                public void run() {
                    try {
                        waitCount++;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存成功等待ing slotId=" + adSlot.getSlotId() + " waitCount=" + waitCount+ " mAtomicInteger=" +unionAdParams.showCount.get());
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e) {
            AdReporter.reportWfError(e.getMessage());
        }
    }

    /**
     * Does nothing; this class counts failures in loadAd, canHandleError and awaitCacheBarrier
     * instead.
     */
    @Override
    public void onError(String message) {

    }

    /**
     * Returns without queuing anything when there is no slot, no full-screen listener or no layer
     * left; otherwise one task waits on the barrier, takes the next layer and starts its network
     * request.
     */
    @Override
    public void loadAd(String extraInfo) {
        if (null == adSlot || null == unionAdParams.fullScreenListener) {
            return;
        }
        if (backupList == null || backupList.size() == 0 ) {
            return;
        }
        executor.submit( new Runnable() {
            @Override
            public void run() {
                if (barrier != null) {
                    try{
                        waitCount++;
                        BLogger.e("UAD_LOG", adSlot.getUnitId() + " await瀑布流缓存失败等待ing " + Thread.currentThread().getName() + "："+ adSlot.getSlotId() + " awaitCount="+waitCount);
                        // Starting a new layer counts as a failure of the previous one before the
                        // wait; if any chain filled in the meantime, showCount is above zero and
                        // this chain requests nothing more.
                        unionAdParams.clickCount.incrementAndGet();
                        barrier.await();
                        BLogger.e("UAD_LOG", "onBackupList " + "unionAdParams.fillAtomicInteger.get()="
                                + unionAdParams.showCount.get()
                                + " unionAdParams.errorAtomicInteger.get()=" + unionAdParams.clickCount.get());
                        if (unionAdParams.showCount.get() > 0) {
                            return;
                        }
                    }catch (Exception e){
                        // A broken or interrupted barrier is only printed, and the task goes on to
                        // take the next layer.
                        e.printStackTrace();
                    }
                }
                String netWork;
                String unitId;
                String vatValue;
                // Taking the head layer and removing it happen under the barrier lock, or the
                // list's when there is no barrier, so each layer is requested at most once by
                // concurrent chains.
                synchronized (barrier != null ? barrier : backupList) {
                    // Another chain may have emptied the list after the early check in loadAd, so
                    // a final barrier wait is queued instead of a request.
                    if (backupList.size() <= 0) {
                        awaitCacheBarrier();
                        return;
                    }
                    //瀑布流详情
                    netWork = backupList.get(0).getId();
                    unitId = backupList.get(0).getSi();
                    String placementId = backupList.get(0).getPi();
                    vatValue = backupList.get(0).getVat();
                    String logType = "UAD_WF_LOG";
                    String logMsg  = ("瀑布流串行请求列表长度： "+ backupList.size()) + " mAtomicInteger.get()=" + unionAdParams.showCount.get();
                    // The scenario flags only pick the log tag and message; the request itself is
                    // chosen later by vat and network.
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        logType = "UAD_WF_RETRY_LOG";
                        logMsg = "瀑布流重试请求长度： " + backupList.size();
                    } else if (adSlot.isBidding()) {
                        logType = "UAD_FOUR";
                        logMsg = "瀑布流04场景请求列表长度： " + backupList.size();
                    } else if (adSlot.isHigh()) {
                        logType = "UAD_FIVE_RETRY";
                        logMsg = "瀑布流05场景请求列表长度： " + backupList.size();
                    } else if (adSlot.isOtherAD()) {
                        logType = "UAD_THIRD";
                        logMsg = (adSlot.getRty_cn() > 0 ? "重试 " : "") + "06场景瀑布流请求列表长度： " + backupList.size();
                    } else if ("frw".equalsIgnoreCase(vatValue)) {
                        BLogger.d("UAD_FEED_LOG", "瀑布流08场景请求列表长度： " + backupList.size());
                        logType = "UAD_FEED_LOG";
                        logMsg = Thread.currentThread().getName() + "瀑布流信息流视频广告位 " + adSlot.getSlotId()+ " 下一层：" + netWork + " unitId:" + unitId + " sort:" + backupList.get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode();
                    }
                    BLogger.d(logType, logMsg);
                    requestCount++;
                    //每层打印
                    BLogger.d("UAD_WF_RETRY_LOG", Thread.currentThread().getName()  + "瀑布流激励视频广告位 "+ adSlot.getSlotId() + " 下一层：" + netWork + " unitId:" + unitId + " sort:" +backupList.get(0).getPos() + " obj:" + WaterFullScreenVideoAdBackup.this.hashCode());

                    // Copies the layer's sort, validity time, cpm and placement onto the shared
                    // slot before any loader reads it, asking for one ad per layer.
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(backupList.get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(backupList.get(0).getVt());
                    adSlot.setCpm(backupList.get(0).getCpm());
                    adSlot.setPlacementId(placementId);
                    // Only adx or ctest layers with a non-empty rpm other than "0" override the
                    // slot's rpm; all others keep the value already on it.
                    if (("adx".equalsIgnoreCase(netWork) || "ctest".equalsIgnoreCase(netWork)) && !"0".equals(backupList.get(0).getRpm()) && !TextUtils.isEmpty(backupList.get(0).getRpm())) {
                        adSlot.setRpm(backupList.get(0).getRpm());
                    }
                    // Removed before the cpm check, so both a cut and a later call move past this
                    // layer rather than requesting it again.
                    backupList.remove(0);
                    //已缓存更高cpm的广告时截断后续请求
                    if (AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId()) ? isFullCacheHigherCpm(adSlot) : isSplashCacheHigherCpm(adSlot)) {
                        BLogger.d("UAD_FULL_LOG", adSlot.getSlotId() + " 瀑布流被更高cpm截断请求");
                        backupList.clear();
                        canHandleError(60007, "瀑布流被更高cpm截断请求");
                        return;
                    }
                }
                // Reset once a layer is actually requested, so failures counted for earlier layers
                // do not add toward the next onLoad or onError threshold.
                unionAdParams.clickCount.set(0);
                // vat picks the ad form: frw loads feed ads, srw splash ads, anything else
                // interstitial or video; within each, the network id picks the helper, and unknown
                // ids go to TtAdLoader without an app id being set.
                if ("frw".equalsIgnoreCase(vatValue)) {
                    adSlot.setUnitId(unitId);
                    unionAdParams.adId = extraInfo;
                    if ("gdt".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdHelper.loadFullScreenFeedAd(adSlot, unionAdParams);
                    } else if ("ssp".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspAdHelper.loadExpressFeedAdWithInfo(adSlot, unionAdParams);
                    } else if ("ks".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdHelper.loadTemplateFeedAd(adSlot, unionAdParams);
                    } else {
                        TtAdLoader.loadFullScreenFeedAd(adSlot, unionAdParams);
                    }
                } else if ("srw".equalsIgnoreCase(vatValue)) {
                    BLogger.d("UAD_SPLASH_LOG", adSlot.getSlotId() + " splashBackup:" + netWork + " unit:" + unitId + " extraInfo:" + extraInfo);
                    adSlot.setUnitId(unitId);
                    unionAdParams.adId = extraInfo;
                    if ("gdt".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdHelper.loadFullScreenSplashAd(adSlot, unionAdParams);
                    } else if ("ssp".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspAdHelper.loadSplashAd(adSlot, unionAdParams);
                    } else if ("ks".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdHelper.loadFullScreenVideoAd2(adSlot, unionAdParams);
                    } else if ("smb".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                        SmbAdHandler.loadFullScreenSplashAd(adSlot, unionAdParams);
                    } else {
                        TtAdLoader.loadSplashAdWithTimeout(adSlot, unionAdParams);
                    }
                } else {
                    adSlot.setUnitId(unitId);
                    unionAdParams.adId = extraInfo;
                    if ("gdt".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        GdtAdHelper.loadFullScreenInterstitialAd(adSlot, unionAdParams);
                    } else if ("ssp".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspAdHelper.loadFullScreenInterstitial(adSlot, unionAdParams);
                    } else if ("ks".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdHelper.loadRewardVideoAd(adSlot, unionAdParams);
                    } else if ("smb".equals(netWork)) {
                        adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                        SmbAdHandler.loadFullScreenInterstitialAd(adSlot, unionAdParams);
                    } else {
                        TtAdLoader.loadFullScreenVideoAd3(adSlot, unionAdParams);
                    }
                }
            }
        });
    }

    /**
     * Left empty; layers are loaded here only through loadAd.
     */
    @Override
    public void loadFromSource(String adId, String netWork) {
    }

    @Override
    public void handleRewardVideo(List<String> unitids, UnionRewardVideoAd mttRewardVideoAd) {

    }

    /**
     * True means nothing more can be requested; an empty list also queues a final wait so this
     * chain still arrives at the barrier, and false means a layer remains for loadAd.
     */
    @Override
    public boolean isRequested() {
        if (null == adSlot || null == unionAdParams.fullScreenListener) {
            return true;
        }
        if (backupList == null || backupList.size() == 0) {
            awaitCacheBarrier();
            return true;
        }
        return false;
    }

    /**
     * Returns false while layers remain, leaving the caller to go on with loadAd; with the list
     * empty it returns true and, when a barrier exists, queues a last failure count and wait.
     */
    @Override
    public boolean canHandleError(int i, String msg) {
        if (null == adSlot || null == unionAdParams.fullScreenListener) {
            return true;
        }
        if (backupList == null || backupList.size() == 0) {
            if (barrier != null){
                try{
                    executor.submit( new Runnable() {
                        @Override
                        public void run() {
                            try{
                                waitCount++;
                                unionAdParams.clickCount.incrementAndGet();
                                barrier.await();
                                BLogger.d("UAD_LOG", "isCallError 瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId()+" unitId="+adSlot.getUnitId()+ " waitCount="+waitCount +" callbackCount="+unionAdParams.clickCount.get());
                                if (null != unionAdParams.fullScreenListener){
                                    // The barrier lock keeps the check and reset together across
                                    // chains released at once: with req_count 2 and clickCount 2
                                    // the first task calls onError and resets, and the next sees
                                    // 0.
                                    synchronized (barrier) {
                                        if (unionAdParams.clickCount.get() >= adSlot.getReq_count()) {
                                            unionAdParams.clickCount.set(0);
                                            BLogger.e("UAD_LOG", adSlot.getSlotId() + " 瀑布流请求无填充，执行onError回调 errorCode=" + i + " errorMsg=" + msg);
                                            unionAdParams.fullScreenListener.onError(i, msg);
                                        }
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    AdReporter.reportWfError(e.getMessage());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Queues a wait counted as a failure, so a chain with no layer left still arrives at the
     * barrier alongside the others; without a barrier nothing is queued.
     */
    void awaitCacheBarrier() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            waitCount++;
                            BLogger.d("UAD_LOG", "await1瀑布流截断等待ing或者最后一层瀑布流请求 slotId=" + adSlot.getSlotId() + " unitId="+adSlot.getUnitId() + " waitCount=" + waitCount );
                            // Guarded so a missing counter still lets the wait happen rather than
                            // failing before the barrier.
                            if (unionAdParams.clickCount != null) {
                                unionAdParams.clickCount.incrementAndGet();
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
