/*
 * Ad manager that serves banner, draw video, feed, interaction, reward video, full-screen video
 * and splash requests, first from in-memory per-slot caches and otherwise through a live request
 * to a loader picked by source string. Preload methods fill static caches keyed by slot id with
 * waterfall ads (wf_switch "1") and bidding ads (wf_switch "2"), and keep each list sorted so the
 * ad the comparator ranks first sits at index 0. Chained preload retries are limited per slot by
 * the shared maps retryRunning, retryCounts and feedRequestRunning, which the preload entry points
 * reset before each new round. Follow-up work is posted to two handlers on the main looper, while
 * the requests themselves fan out across ExecutorServiceFactory pools. The dispatch helpers turn a
 * source string into a call on one helper class, and most of them fall back to TtAdLoader for any
 * source they do not list.
 */
package com.lannevel.union.sdk.cache;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.adloader.AdLoader;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.utils.FullComparatorSort;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.waterfall.AdCallback;
import com.lannevel.union.sdk.waterfall.BannerAdapter;
import com.lannevel.union.sdk.waterfall.DrawAdapter;
import com.lannevel.union.sdk.waterfall.DrawVideoAdapter;
import com.lannevel.union.sdk.waterfall.FeedAdapter;
import com.lannevel.union.sdk.waterfall.FeedWaterfallLoader;
import com.lannevel.union.sdk.waterfall.FullScreenVideoAdapter;
import com.lannevel.union.sdk.waterfall.InteractionAdapter;
import com.lannevel.union.sdk.waterfall.RewardVideoAdapter;
import com.lannevel.union.sdk.waterfall.SplashLoader;
import com.lannevel.union.sdk.waterfall.SplashAdapter;
import com.lannevel.union.sdk.waterfall.WaterfallInteractionLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single instance is reached through getInstance, but the ad caches and retry maps are static,
 * so they are shared by that instance and by the static helpers in this class.
 */
public final class UnionAdManagerImpl implements UnionAdManager {
    /**
     * When true, preloadFeedDialog does nothing, so the feed dialog slot is not preloaded again.
     */
    public static boolean feedDialogShown;
    public static boolean rewarded;
    public static int sequence;
    public static boolean waterfallEnabled;
    /**
     * Waterfall feed ads per slot. loadFeedAd takes index 0 and refills the list in the
     * background. preloadFeedWaterfall appends to it and re-sorts it after each success.
     */
    public static Map<Long, List<UnionFeedAd>> feedAdCache = new ConcurrentHashMap<>();
    /**
     * Bidding feed ads per slot, filled by preloadFeedBidding. When a slot has no entry yet, the
     * list passed to onLoad is stored as the entry itself, so later addAll calls grow that same
     * list.
     */
    public static Map<Long, List<UnionFeedAd>> feedBiddingCache = new ConcurrentHashMap<>();
    /**
     * Waterfall interaction ads per slot. handleInteractionRetry compares configured tiers against
     * the cpm at index 0, so the list must stay sorted.
     */
    public static Map<Long, List<UnionInteractionAd>> interactionAdCache =
            new ConcurrentHashMap<>();
    /**
     * Bidding interaction ads per slot. Each preloadInteractionAdWf call first removes every entry
     * that is not flagged IN_CACHE_FLAG or is no longer valid.
     */
    public static Map<Long, List<UnionInteractionAd>> interactionBidCache =
            new ConcurrentHashMap<>();
    /**
     * Splash ads loaded through waterfall tiers, keyed by slot id. loadSplashWaterfallAd re-sorts
     * the list after each insert.
     */
    public static Map<Long, List<UnionSplashAd>> splashWaterfallCache =
            new ConcurrentHashMap<>();
    /**
     * Splash ads loaded through bidding entries, keyed by the slot of the request. Both
     * loadSplashBiddingAds and loadSplashWaterfallAd write here.
     */
    public static Map<Long, List<UnionSplashAd>> splashBiddingCache =
            new ConcurrentHashMap<>();
    /**
     * Draw video ads per slot. preloadDrawAdWf fills the list, and loadDrawVideoAd takes ads from
     * its front.
     */
    public static Map<Long, List<UnionDrawVideoAd>> drawVideoCache =
            new ConcurrentHashMap<>();
    /**
     * Reward ads per slot, filled by saveRewardVideoAd. cacheLevel, handleRewardRetry,
     * loadRewardByOtherSource and the bidding timeout callback read their size.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoCache =
            new ConcurrentHashMap<>();
    public static List<UnionRewardVideoAd> rewardVideoBuffer =
            new ArrayList<>();
    public static List<UnionFullScreenVideoAd> fullScreenVideoBuffer =
            new ArrayList<>();
    /**
     * Cleared whenever a cached video is served and at the start of each preLoadWfVideoAd round.
     */
    public static List<UnionRewardVideoAd> pendingRewardVideos = new ArrayList<>();
    /**
     * The bidding timeout callback pools the waterfall and bidding reward lists below with the
     * other reward caches before it sends the loss notice.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoWaterfallCache =
            new ConcurrentHashMap<>();
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoBiddingCache =
            new ConcurrentHashMap<>();
    /**
     * Full-screen ads per slot, added by the full-screen onLoad callbacks in this class and sorted
     * with FullComparatorSort.
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenVideoCache =
            new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenBidCache =
            new ConcurrentHashMap<>();
    /**
     * Reward ads of the high-price slot. loadUnionVideoAd reads their count for adCacheNum, and
     * the bidding timeout callback adds them to its pool.
     */
    public static Map<Long, List<UnionRewardVideoAd>> rewardVideoHighCache =
            new ConcurrentHashMap<>();
    public static Map<Long, List<UnionFullScreenVideoAd>> fullScreenHighCache =
            new ConcurrentHashMap<>();
    public static Map<Long, List<UnionAdSlot>> slotCache =
            new ConcurrentHashMap<>();
    public static boolean initialized = false;
    /**
     * Reset to 0 for a slot before each waterfall pass in preLoadWfVideoAd and
     * preloadFeedWaterfall.
     */
    public static volatile Map<Long, Integer> cacheRetryIndex = new ConcurrentHashMap<>();
    /**
     * True while a chained preload request for the slot is in flight. Each preload path checks it
     * and returns early, and the request's callbacks set it back to false.
     */
    public static Map<Long, Boolean> retryRunning = new ConcurrentHashMap<>();
    /**
     * Attempt counter per slot. The increments here use containsKey ? n + 1 : -1, so a slot with
     * no entry starts at -1, and a slot reset to -1 moves to 0 on its first request. The limit
     * checks compare this value against the configured retry count.
     */
    public static Map<Long, Integer> retryCounts = new ConcurrentHashMap<>();
    public static int maxCacheCount = 0;
    public static Map<Long, Integer> slotLoadCount = new ConcurrentHashMap<>();
    public static List<Double> cpmList = new ArrayList<>();
    /**
     * A second in-flight flag used only by the feed waterfall chain, checked after the
     * retryRunning and retry-count gates.
     */
    public static Map<Long, Boolean> feedRequestRunning = new ConcurrentHashMap<>();
    public static List<String> sourceList = new ArrayList<>();
    /**
     * The last slot passed to preloadInteractionAdWf. getHCpmFromCacheInsert reuses it to start a
     * new preload when the interaction cache is empty.
     */
    private UnionAdSlot interactionSlot;

    /**
     * The live-request paths use this to get the source, unit id, cpm and type the ADX manager
     * picks for a slot when the caches have nothing to serve.
     */
    private static AdTypeInfo chooseAdType(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /**
     * Holder-class singleton: the JVM creates the instance when SingletonHolder is first loaded,
     * which happens on the first call here.
     */
    public static UnionAdManagerImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Appends the ad and re-sorts the slot's list, so the best-ranked reward ad stays at index 0.
     * The first ad for a slot creates a one-element list that needs no sort. The insert runs
     * before the log line, so if the log line throws, the ad stays cached and the exception is
     * only logged.
     */
    public static void saveRewardVideoAd(long slotId, UnionRewardVideoAd ad) {
        try {
            if (rewardVideoCache.containsKey(slotId)) {
                rewardVideoCache.get(slotId).add(ad);
                Collections.sort(rewardVideoCache.get(slotId), new ComparatorSort());
            } else {
                List<UnionRewardVideoAd> adList = new ArrayList<>();
                adList.add(ad);
                rewardVideoCache.put(slotId, adList);
            }
            BLogger.d("UAD_WF_LOG", slotId + "场景瀑布流激励视频缓存成功 unitId= " + ad.getAdInfo().unitId + " cpm=" + ad.getAdInfo().cpm);
        } catch (Exception e) {
            BLogger.e("UAD_WF_LOG", "saveAdObj error:" + e.getMessage());
        }
    }

    // 通用定时预加载调度方法
    private void schedulePreload(long delay, List<Long> slotIds) {
        // A null or empty list means every slot in the ADX slot buffer. If that buffer is also
        // empty, nothing is scheduled.
        List<Long> targetSlotIds = slotIds;
        if (slotIds == null || slotIds.size() == 0) {
            targetSlotIds = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (targetSlotIds == null || targetSlotIds.size() == 0) {
            return;
        }
        // BiddingNewLoadTask runs on the main looper after the delay. The bidding timeout callback
        // also calls this method to schedule the next round.
        mainHandler.postDelayed(new BiddingNewLoadTask(this, targetSlotIds), delay);
    }

    // 其他广告位(06场景)激励视频预加载
    private void preloadRewardByOtherAd(long delay, boolean isRetry) {
        // isRetry is only logged and has no other effect. Each chained call comes from the reward
        // listener below, which calls this method again with delay 0.
        BLogger.d("UAD_THIRD", "preloadRewardByOtherAd isRetry=" + isRetry + " isPreloadRewardByOtherAd=" + isPreloadRewardByOtherAd + " 线程:" + Thread.currentThread().getName());
        // A negative id means no other-ad slot is configured, so this whole chain is skipped.
        final long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        if (slotId < 0) {
            return;
        }
        // This fetch runs on every call that gets past the slot check, before the waterfall
        // configuration is looked at.
        MultiTargetAdFetcher.fetchMultiTargetRewardVideoAd();
        // Without waterfall tiers for this slot there is nothing to request and the chain stops
        // here.
        final List<AdSetting.Data.As.Wf.So> wfSoListWF = AdCloseHandler.getSoList(slotId);
        BLogger.d("UAD_THIRD", slotId + "不存在06配置:" + (wfSoListWF == null || wfSoListWF.size() == 0));
        if (wfSoListWF == null || wfSoListWF.size() == 0) {
            return;
        }
        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
        // Attempt limit: the slot-specific 06 retry count, replaced by the general retry count
        // when it is 1 or less. For example, a 06 count of 0 with a general count of 3 gives a
        // limit of 3.
        int thirdApiRetryCount = AdTool.getAdTool().getAdxManager().get06RetryCount(slotId);
        if (thirdApiRetryCount <= 1) {
            thirdApiRetryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        }
        // Only one request per slot at a time. The reward and full-screen listeners set this flag
        // back to false.
        if (retryRunning.containsKey(slotId)
                && retryRunning.get(slotId) != null
                && retryRunning.get(slotId)) {
            BLogger.d("UAD_WF_RETRY_LOG", slotId + " 重试请求正在执行，return");
            return;
        }
        // The flag below is false on the first call of a round, because preLoadWfVideoAd clears
        // it, so the count checks only limit the chained calls that follow.
        if (isPreloadRewardByOtherAd
                && retryCounts.containsKey(slotId)
                && retryCounts.get(slotId) == -1) {
            BLogger.d("UAD_THIRD", slotId + "06每次只执行一次04场景，正在执行中，return");
            return;
        }
        // Worked trace with a limit of 3, after preLoadWfVideoAd set the count to -1: the calls
        // raise it to 0, 1, 2 and 3 and each sends a request. The fifth call sees 3 >= 3 and
        // stops, so four requests run in total.
        if (isPreloadRewardByOtherAd
                && retryCounts.containsKey(slotId)
                && retryCounts.get(slotId) >= thirdApiRetryCount) {
            BLogger.d("UAD_THIRD", slotId + " 场景重试请求次数超过" + thirdApiRetryCount + "次，return");
            return;
        }
        retryRunning.put(slotId, true);
        isPreloadRewardByOtherAd = true;
        // A slot without an entry is written as -1, and that value then blocks further calls
        // through the check above until a new round resets it.
        retryCounts.put(slotId, retryCounts.containsKey(slotId) ? retryCounts.get(slotId) + 1 : -1);
        final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> cacheList = AdCloseHandler.buildCacheList(adSlot.getSlotId(), wfSoListWF);
        BLogger.d("UAD_THIRD", "slotId=" + adSlot.getSlotId() + " 瀑布流缓存size= " + cacheList.size() + " retryRqCn=" + String.valueOf(retryCounts.get(slotId)));
        // The attempt number travels with the slot, so AdReporter.reportRealSlotUnion can report
        // which attempt a result belongs to.
        adSlot.setRty_cn(retryCounts.get(slotId));
        adSlot.setOtherAD(true);
        BLogger.d("UAD_THIRD", "发起06场景广告请求:" + "slot_id=" + slotId);
        // The load is posted to the main looper after the delay, so the retry bookkeeping above
        // has already been done when the request starts.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardByOtherSource(UnionAdManagerImpl.this, cacheList, adSlot,
                        new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                // The reward error path clears the in-flight flag, reports the
                                // slot, and then calls this method again. That call is what drives
                                // the retry chain until one of the gates stops it.
                                retryRunning.put(slotId, false);
                                BLogger.e("UAD_THIRD", adSlot.getSlotId() + " 第" + adSlot.getRty_cn() + "次06场景缓存激励视频失败: " + message);
                                AdReporter.reportRealSlotUnion(adSlot);
                                preloadRewardByOtherAd(0, true);
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                try {
                                    retryRunning.put(slotId, false);
                                    BLogger.e("UAD_THIRD", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存06场景广告成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().unitId);
                                    BLogger.d("UAD_THIRD", "第" + adSlot.getRty_cn() + "次缓存06场景广告位 " + adSlot.getSlotId() + " 缓存大小 " + rewardVideoCache.get(adSlot.getSlotId()).size());
                                    AdReporter.reportRealSlotUnion(adSlot);
                                    preloadRewardByOtherAd(0, true);
                                } catch (Exception e) {
                                    BLogger.e("UAD_THIRD", "缓存06场景广告位异常: " + e.getMessage());
                                }
                            }
                        },
                        new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                            // The full-screen callbacks clear the in-flight flag and cache the ad,
                            // but they do not call the method again, so a full-screen result ends
                            // the chain.
                            @Override
                            public void onError(int code, String message) {
                                retryRunning.put(slotId, false);
                                BLogger.e("UAD_FULL_LOG", "缓存06场景全屏视频失败: " + message);
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd ad) {
                                try {
                                    retryRunning.put(slotId, false);
                                    BLogger.e("UAD_FULL_LOG", "缓存06场景全屏视频成功 cpm=" + ad.getCpm());
                                    // The full-screen ad goes into fullScreenVideoCache under this
                                    // slot, and the list is re-sorted with FullComparatorSort.
                                    if (fullScreenVideoCache.containsKey(adSlot.getSlotId())) {
                                        fullScreenVideoCache.get(adSlot.getSlotId()).add(ad);
                                        Collections.sort(fullScreenVideoCache.get(adSlot.getSlotId()), new FullComparatorSort());
                                    } else {
                                        List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                        ads.add(ad);
                                        fullScreenVideoCache.put(adSlot.getSlotId(), ads);
                                    }
                                    BLogger.d("UAD_FULL_LOG", "06场景全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + fullScreenVideoCache.get(adSlot.getSlotId()).size());
                                } catch (Exception e) {
                                    BLogger.e("UAD_FULL_LOG", "06场景全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        });
            }
        }, delay);
    }

    /**
     * Copies cpm, sort position, valid time and start time from adTypeInfo onto the slot before
     * dispatch, so the loader and its reports see the tier being requested. Sources are compared
     * without regard to case, and any source not listed goes to TtAdLoader.
     */
    private static void dispatchSplashSource(UnionAdSlot slot, AdTypeInfo adTypeInfo, UnionSplashAd.UnionSplashAdListener listener, AdCallback callback, boolean isPre, long delay) {
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        slot.setCpm(adTypeInfo.getCpm());
        slot.setWf_sort(adTypeInfo.getWf_sort() + "");
        slot.setValid_time(adTypeInfo.getValid_time());
        slot.setStartFetchTime(System.currentTimeMillis());
        // Only the gdt path also sets the app id. The ks path does not receive the delay argument.
        if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(unitId);
            GdtAdHelper.loadSplashAd(slot, listener, callback, "", delay, isPre);
        } else if ("ks".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            KsAdHelper.loadSplashAd(slot, listener, callback, "", isPre);
        } else if ("ssp".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            BaiduSspAdHelper.loadBaiduSplashAd(slot, listener, callback, "", delay, isPre);
        } else if ("noah".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            NoahAdManager.loadSplashAd(slot, listener, callback, "", delay, isPre);
        } else if ("smb".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            SmbAdHandler.loadSplashAd(slot, listener, callback, "", delay, isPre);
        } else {
            slot.setUnitId(unitId);
            TtAdLoader.loadSplashAd(slot, listener, callback, "", delay, isPre);
        }
    }

    /**
     * Fires one bidding splash request per Bso entry, each using its own clone of the slot.
     * Successes go into splashBiddingCache, re-sorted after each insert. Errors and timeouts are
     * only logged.
     */
    private void loadSplashBiddingAds(final UnionAdSlot slot, long delay) {
        // No bidding entries means no bidding splash requests. The caller's waterfall preload has
        // already been dispatched at this point.
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        if (bsoList == null || bsoList.size() == 0) {
            return;
        }
        for (int i = 0; i < bsoList.size(); i++) {
            try {
                // Each entry gets its own clone, because loadBiddingSplash overwrites unit id,
                // wf_switch and valid time on the slot it is given. A clone failure only skips
                // that entry.
                final UnionAdSlot slotBidding = slot.clone();
                loadBiddingSplash(slotBidding, bsoList.get(i), new UnionSplashAd.UnionSplashAdListener() {
                    @Override
                    public void onZoomOut() {

                    }

                    @Override
                    public void onError(int code, String message) {
                        BLogger.d("UAD_SPLASH_LOG", "开屏bidding广告onError unitId:" + slotBidding.getUnitId() + " code=" + code + " message=" + message);
                    }

                    @Override
                    public boolean isSupportZoomOut() {
                        return false;
                    }

                    @Override
                    public void onLoad(UnionSplashAd ad) {
                        // Every bidding success is stored under the original slot's id, whatever
                        // entry produced it, and the list is re-sorted after each insert.
                        if (!splashBiddingCache.containsKey(slot.getSlotId())) {
                            List<UnionSplashAd> adList = new ArrayList<>();
                            adList.add(ad);
                            splashBiddingCache.put(slot.getSlotId(), adList);
                        } else {
                            splashBiddingCache.get(slot.getSlotId()).add(ad);
                        }
                        Collections.sort(splashBiddingCache.get(slot.getSlotId()), new ComparatorSort());
                        BLogger.d("UAD_SPLASH_LOG", "缓存开屏bidding广告成功 size = " + splashBiddingCache.get(slot.getSlotId()).size());
                    }

                    @Override
                    public void onTimeout() {
                        BLogger.d("UAD_SPLASH_LOG", "开屏bidding广告超时 unitId:" + slotBidding.getUnitId());
                    }
                }, delay);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Runs every bidding entry and every waterfall tier at once on a four-thread pool. Whichever
     * happens first answers the listener: the last callback, which makes notifySplashCallback post
     * SplashLoadTask, or the deadline runnable posted at the end. For example, 2 bidding entries
     * and 3 tiers give finalMaxSize 5, and the fifth callback, of any kind, triggers the delivery.
     */
    private void loadSplashWaterfallAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final long delay) {
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(slot.getSlotId());
        final List<AdSetting.Data.As.Wf.So> wfSoList =
                AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        final AtomicInteger callbackSize = new AtomicInteger();
        // bsoList.size() is read here without a null check. loadSplashAd only calls this method
        // when bsoList is non-empty.
        int maxSize = bsoList.size();
        if (wfSoList != null) {
            maxSize += wfSoList.size();
        }
        // Cleared before any request starts, so the state left by the previous splash load does
        // not block this one.
        splashTimeout = false;
        final int finalMaxSize = maxSize;
        if (bsoList != null) {
            for (int i = 0; i < bsoList.size(); i++) {
                final int finalI = i;
                final List<AdSetting.Data.As.Wf.Bso> finalBsoList = bsoList;
                // Each request runs on the pool rather than the caller's thread. The callbacks
                // then post the delivery to timeoutHandler through notifySplashCallback.
                ExecutorServiceFactory.getThreadPool(4).execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final UnionAdSlot slotBidding = slot.clone();
                            loadBiddingSplash(slotBidding, finalBsoList.get(finalI), new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onZoomOut() {
                                }

                                @Override
                                public boolean isSupportZoomOut() {
                                    return false;
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // Errors and timeouts also count toward the total, so failed
                                    // requests still let the count reach finalMaxSize.
                                    callbackSize.incrementAndGet();
                                    notifySplashCallback(UnionAdManagerImpl.this, slotBidding.getSlotId(), listener, finalMaxSize, callbackSize.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd ad) {
                                    callbackSize.incrementAndGet();
                                    // The ad is cached before notifySplashCallback runs, so the
                                    // SplashLoadTask it posts can find the ad.
                                    if (!splashBiddingCache.containsKey(slotBidding.getSlotId())) {
                                        List<UnionSplashAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        splashBiddingCache.put(slotBidding.getSlotId(), adList);
                                    } else {
                                        splashBiddingCache.get(slotBidding.getSlotId()).add(ad);
                                    }
                                    Collections.sort(splashBiddingCache.get(slotBidding.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_LOG", "缓存开屏bidding广告成功 size = " + splashBiddingCache.get(slotBidding.getSlotId()).size() + " 当前缓存ad=" + ad.getAdInfo().toString());
                                    notifySplashCallback(UnionAdManagerImpl.this, slotBidding.getSlotId(), listener, finalMaxSize, callbackSize.get());
                                }

                                @Override
                                public void onTimeout() {
                                    BLogger.d("UAD_LOG", "开屏bidding广告超时 unitId:" + slotBidding.getUnitId());
                                    callbackSize.incrementAndGet();
                                    notifySplashCallback(UnionAdManagerImpl.this, slotBidding.getSlotId(), listener, finalMaxSize, callbackSize.get());
                                }
                            }, delay);
                        } catch (Exception e) {

                        }
                    }
                });

            }

        }
        if (wfSoList != null) {
            for (int i = 0; i < wfSoList.size(); i++) {
                final List<AdSetting.Data.As.Wf.So> finalWfSoList = wfSoList;
                final int finalI1 = i;
                ExecutorServiceFactory.getThreadPool(4).execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waterfall tiers are sent through dispatchSplashSource with a
                            // hand-built AdTypeInfo, so each So entry's id becomes the source that
                            // picks the helper, and its cpm is copied onto the clone.
                            final UnionAdSlot slotWF = slot.clone();
                            AdSetting.Data.As.Wf.So wfSo = finalWfSoList.get(finalI1);
                            String unitId = wfSo.getSi();
                            // "1" marks the request as waterfall, as opposed to the "2" that
                            // loadBiddingSplash sets for bidding.
                            slotWF.setWf_switch("1");
                            slotWF.setValid_time(wfSo.getVt());
                            slotWF.setUnitId(unitId);
                            AdTypeInfo adTypeInfo = new AdTypeInfo();
                            adTypeInfo.setSt(slotWF.getSlotType());
                            adTypeInfo.setUnitId(unitId);
                            adTypeInfo.setValid_time(wfSo.getVt());
                            adTypeInfo.setSource(wfSo.getId());
                            adTypeInfo.setCpm(wfSo.getCpm());
                            // A null AdCallback and isPre false go with this request, so only this
                            // listener sees the result and there is no fall-through to the next
                            // tier.
                            dispatchSplashSource(slotWF, adTypeInfo, new UnionSplashAd.UnionSplashAdListener() {
                                @Override
                                public void onZoomOut() {
                                }

                                @Override
                                public boolean isSupportZoomOut() {
                                    return false;
                                }

                                @Override
                                public void onError(int code, String message) {
                                    callbackSize.incrementAndGet();
                                    notifySplashCallback(UnionAdManagerImpl.this, slotWF.getSlotId(), listener, finalMaxSize, callbackSize.get());
                                }

                                @Override
                                public void onLoad(UnionSplashAd ad) {
                                    if (!splashWaterfallCache.containsKey(slotWF.getSlotId())) {
                                        List<UnionSplashAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        splashWaterfallCache.put(slotWF.getSlotId(), adList);
                                    } else {
                                        splashWaterfallCache.get(slotWF.getSlotId()).add(ad);
                                    }
                                    Collections.sort(splashWaterfallCache.get(slotWF.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_LOG", "缓存开屏瀑布流广告成功 size = " + splashWaterfallCache.get(slotWF.getSlotId()).size());
                                    // The counter is incremented after the ad is cached, so the
                                    // final notification sees the cache already filled.
                                    callbackSize.incrementAndGet();
                                    notifySplashCallback(UnionAdManagerImpl.this, slotWF.getSlotId(), listener, finalMaxSize, callbackSize.get());
                                }

                                @Override
                                public void onTimeout() {
                                    callbackSize.incrementAndGet();
                                    notifySplashCallback(UnionAdManagerImpl.this, slotWF.getSlotId(), listener, finalMaxSize, callbackSize.get());
                                }
                            }, null, false, delay);
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }
        // Deadline path. If a cached ad exists and the listener has not yet been answered, it is
        // delivered and splashTimeout is set. If no ad exists, onTimeout is sent and splashTimeout
        // is set too, so the bids that answer later only get their loss notices. When an ad
        // exists but splashTimeout was already true, neither branch runs. It is posted on
        // timeoutHandler so it runs on the main thread, ordered with SplashLoadTask.
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    final UnionSplashAd unionSplashAd = BiddingAdSelector.selectSplashAd(slot.getSlotId(), splashTimeout);
                    if (listener != null && !splashTimeout && unionSplashAd != null) {
                        splashTimeout = true;
                        BLogger.d("UAD_LOG", "开屏加载超时1");
                        listener.onLoad(unionSplashAd);
                    }
                    if (listener != null && unionSplashAd == null) {
                        splashTimeout = true;
                        BLogger.d("UAD_LOG", "开屏加载超时2");
                        listener.onTimeout();
                    }
                    BLogger.d("UAD_LOG", "开屏加载超时3");
                } catch (Exception e) {
                }
            }
        }, delay);
    }

    /**
     * The slot is reported before the source check. Only the tt and gdt sources load anything: for
     * any other source, no loader runs and the listener is never called.
     */
    private static void dispatchBannerSource(UnionAdSlot adSlot, String source, UnionBannerAd.UnionBannerAdListener listener, AdCallback callback, boolean isPre) {
        AdReporter.reportAdSlot(adSlot, source);
        if ("tt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告 unitId = " + adSlot.getUnitId());
            TtAdLoader.loadBannerAd(adSlot, listener, callback, "", isPre);
        } else if ("gdt".equalsIgnoreCase(source)) {
            BLogger.d("UAD_LOG", "请求banner广告 unitId = " + adSlot.getUnitId());
            GdtAdHelper.loadBannerAd(adSlot, listener, callback, "", isPre);
        }
    }

    private static void dispatchDrawVideoSource(UnionAdSlot adSlot, String source, UnionDrawVideoAd.UnionDrawVideoAdListener listener, AdCallback callback, boolean isPre) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }
        // Liquid-only slots go straight to AdLoader and skip the start time and the slot report
        // below.
        if (adSlot.isUseLiquidOnly()) {
            AdLoader.loadDrawVideoAds(adSlot, listener, callback);
            return;
        }
        adSlot.setStartFetchTime(System.currentTimeMillis());
        AdReporter.reportAdSlot(adSlot, source);
        if ("ks".equalsIgnoreCase(source)) {
            KsAdHelper.loadDrawAd2(adSlot, callback, listener, "", isPre);
        } else if ("gdt".equalsIgnoreCase(source)) {
            GdtAdHelper.loadDrawVideoAd(adSlot, callback, listener, "", isPre);
        } else {
            TtAdLoader.loadDrawVideoAd(adSlot, callback, listener, "", isPre);
        }
    }

    /**
     * isPre true, as used by the preload paths, skips the slot report here. Slot type 1 chooses
     * the native-feed call over the express call for the gdt and ssp sources.
     */
    private static void dispatchFeedSource(UnionAdSlot adSlot, String source, UnionFeedAd.UnionFeedAdListener listener, AdCallback callback, boolean isPre) {
        if (adSlot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        // Liquid-only slots go to AdLoader with a null callback, so the adapter the caller built
        // is not used.
        if (adSlot.isUseLiquidOnly()) {
            AdLoader.loadFeedAds(adSlot, listener, null);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "choose source=" + source);
        if (!isPre) {
            AdReporter.reportAdSlot(adSlot, source);
        }
        if ("adx".equalsIgnoreCase(source)) {
            // For the adx source, an ad count of 0 is replaced by the configured fetch count for
            // the slot before loading.
            if (adSlot.getAdCount() == 0) {
                adSlot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(adSlot.getSlotId()));
            }
            AdLoader.loadFeedAds(adSlot, listener, callback);
        } else if ("gdt".equalsIgnoreCase(source)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            if (adSlot.getSlotType() == 1) {
                GdtAdHelper.loadFlowAd(adSlot, listener, callback, "");
            } else {
                GdtAdHelper.loadFeedExpressAd(adSlot, listener, callback, "", isPre);
            }
        } else if ("ssp".equalsIgnoreCase(source)) {
            if (adSlot.getSlotType() == 1) {
                BaiduSspAdHelper.loadNativeFeedAd(adSlot, listener, callback, "", isPre);
            } else {
                BaiduSspAdHelper.loadExpressFeedAd(adSlot, listener, callback, "", isPre);
            }
        } else if ("noah".equalsIgnoreCase(source)) {
            NoahAdManager.loadFeedAd(adSlot, listener, callback, "", isPre);
        } else if ("ks".equalsIgnoreCase(source)) {
            KsAdHelper.loadFeedAd(adSlot, listener, callback, "", isPre);
        } else {
            TtAdLoader.loadFeedAd2(adSlot, listener, callback, "", isPre);
        }
    }

    /**
     * Package-private so code outside this class can reuse it. Both the explicit tt branch and the
     * fallback call TtAdLoader. Any exception is dropped, so the listener gets no error callback
     * in that case.
     */
    static void dispatchInteractionSource(UnionAdSlot adSlot, String source,
                                                   UnionInteractionAd.UnionInteractionAdListener listener,
                                                   AdCallback callback, boolean preload) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        try {
            BLogger.d("UAD_LOG", "choose source=" + source + " unitId=" + adSlot.getUnitId());
            adSlot.setStartFetchTime(System.currentTimeMillis());
            if ("gdt".equalsIgnoreCase(source)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdHelper.loadInterstitialAd(adSlot, listener, callback, "", preload);
            } else if ("ks".equalsIgnoreCase(source)) {
                KsAdHelper.loadInterstitialAd2(adSlot, listener, callback, "", preload);
            } else if ("ssp".equalsIgnoreCase(source)) {
                BaiduSspAdHelper.loadInteractionAd(adSlot, listener, callback, "", preload);
            } else if ("tt".equalsIgnoreCase(source)) {
                TtAdLoader.loadInteractionAd(adSlot, listener, callback, "", preload);
            } else {
                TtAdLoader.loadInteractionAd(adSlot, listener, callback, "", preload);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts BiddingRetryTask onto the main looper with no delay, so the next preload step runs
     * after the current callback returns.
     */
    static void scheduleNextPreload(UnionAdManagerImpl manager) {
        manager.mainHandler.postDelayed(new BiddingRetryTask(manager), 0L);
    }

    /**
     * Forwards only once every expected request has called back, when callbackSize >= maxSize. For
     * example, with maxSize=5, calls 1 to 4 only log. Call 5 posts SplashLoadTask on
     * timeoutHandler.
     */
    static void notifySplashCallback(UnionAdManagerImpl manager, long slotId, UnionSplashAd.UnionSplashAdListener listener, int maxSize, int callbackSize) {
        BLogger.d("UAD_LOG", "开屏加载回调 maxSize=" + maxSize + " callbackSize=" + callbackSize);
        if (callbackSize >= maxSize) {
            Handler handler = manager.timeoutHandler;
            if (handler != null) {
                handler.post(new SplashLoadTask(manager, slotId, listener));
            }
        }
    }

    /**
     * Decides after each reward or full-screen preload result whether to post WaterfallRetryTask.
     * A retry delay of 0 or less turns retries off. The delay value itself is not used for timing:
     * the task is posted with delay 0.
     */
    static void handleRewardRetry(UnionAdManagerImpl manager, long slotId, String sort) {
        long retryDelayTime = AdTool.getAdTool().getAdxManager().getRetryDelayTime(slotId);
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        BLogger.d("UAD_WF_RETRY_LOG", "retryCount=" + retryCount);
        if (retryDelayTime > 0L) {
            int cacheSize = AdTool.getAdTool().getAdxManager().getCacheSize(slotId);
            // The success case, sort not "-1": retry when this slot's reward or full-screen cache
            // holds exactly the configured cache size. For example, cacheSize 2 with two cached
            // reward ads and sort "3" gives true.
            boolean needRetry = (rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId)
                    && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() == cacheSize
                    && !"-1".equals(sort))
                    || (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slotId)
                    && fullScreenVideoCache.get(slotId) != null && fullScreenVideoCache.get(slotId).size() == cacheSize
                    && !"-1".equals(sort));
            // The failure case, sort "-1" as passed by the error listeners: retry when the slot's
            // reward or full-screen list exists but is empty.
            if ((rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(slotId)
                    && rewardVideoCache.get(slotId) != null && rewardVideoCache.get(slotId).size() == 0
                    && "-1".equals(sort))
                    || (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(slotId)
                    && fullScreenVideoCache.get(slotId) != null && fullScreenVideoCache.get(slotId).size() == 0
                    && "-1".equals(sort))) {
                needRetry = true;
            }
            BLogger.d("UAD_WF_RETRY_LOG", "slotId=" + slotId + " 进行重试 -->" + (needRetry || retryCount > 1) + " sort=" + sort);
            // A configured retry count above 1 makes the retry happen even when neither cache
            // condition holds.
            if (needRetry || retryCount > 1) {
                UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId)
                        .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId)).setAdCount(1).build();
                manager.mainHandler.postDelayed(new WaterfallRetryTask(manager, adSlot, slotId, retryCount), 0L);
            }
        }
    }

    /**
     * Requests the high-price slot only when checkHighValueUser accepts this cpm.
     */
    static void requestHighPrice(UnionAdManagerImpl manager, long slotId, boolean isRetry, String cpm) {
        if (AdCacheUtils.checkHighValueUser(cpm)) {
            StringBuilder builder;
            if (isRetry) {
                builder = new StringBuilder().append(slotId).append(" 是否进行高价重试请求 -->");
            } else {
                builder = new StringBuilder().append(slotId).append(" 是否进行高价请求 -->");
            }
            BLogger.e("UAD_FIVE", builder.append(!manager.highPriceRequested || isRetry).toString());
            // The first call that is not a retry sets highPriceRequested, so later non-retry calls
            // skip the request until preLoadWfVideoAd clears the flag. Retry calls always go
            // through.
            if (!manager.highPriceRequested || isRetry) {
                manager.highPriceRequested = true;
                // The request is for the highest slot, not for the slot whose cpm triggered it. It
                // is marked both high-slot and high and posted as HighPriceRequestTask.
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(highestSlotId)
                        .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(highestSlotId)).setAdCount(1)
                        .build();
                adSlot.setHighSlot(true);
                adSlot.setHigh(true);
                manager.mainHandler.postDelayed(new HighPriceRequestTask(manager, adSlot, highestSlotId, isRetry), 0L);
            }
        }
    }

    /**
     * Runs wfReqCount WfRewardVideoFetchTasks at once on the slot's own pool. They share a request
     * index, a callback counter and a CyclicBarrier with that many parties, and
     * WaterfallBarrierAction runs once every party reaches the barrier.
     */
    static void loadRewardByOtherSource(UnionAdManagerImpl manager, List<AdSetting.Data.As.Wf.So> wfList, UnionAdSlot adSlot,
                                        UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullListener) {
        int wfReqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
        // When the slot is not bf, the number of parallel requests can be cut to 1 by the checks
        // below.
        if (!AdTool.getAdTool().getAdxManager().wfIsBf(adSlot.getSlotId())) {
            // A partly filled cache, holding at least one ad but fewer than wfReqCount, in either
            // the reward or the full-screen list, drops the concurrency to a single request.
            if ((rewardVideoCache.get(adSlot.getSlotId()) != null && rewardVideoCache.get(adSlot.getSlotId()).size() < wfReqCount
                    && rewardVideoCache.get(adSlot.getSlotId()).size() > 0)
                    || (fullScreenVideoCache.get(adSlot.getSlotId()) != null
                    && fullScreenVideoCache.get(adSlot.getSlotId()).size() < wfReqCount
                    && fullScreenVideoCache.get(adSlot.getSlotId()).size() > 0)) {
                wfReqCount = 1;
            }
            if (wfReqCount <= 0) {
                wfReqCount = 1;
            }
            // Slots marked single-request, or single-request bidding, also use one request.
            if (AdCacheUtils.isSingleRequestSlot(adSlot.getSlotId()) || AdCacheUtils.isSingleRequestBidSlot(adSlot.getSlotId())) {
                wfReqCount = 1;
            }
        }
        // This clamp also covers bf slots. CyclicBarrier rejects a party count below 1, so the
        // value must be at least 1 before the barrier is built.
        if (wfReqCount <= 0) {
            wfReqCount = 1;
        }
        AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList);
        // Tiers per request, rounded up. For example, 7 tiers and 3 requests give ceil(7 / 3) = 3.
        // This is computed before the empty-list check, which is harmless because wfReqCount is at
        // least 1.
        int batchSize = (int) Math.ceil((double) wfList.size() / wfReqCount);
        // An empty or null tier list gives no AdTypeInfo, so nothing is reported or submitted.
        if (adTypeInfo == null) {
            BLogger.d("UAD_LOG", "adTypeInfo1 == null");
            return;
        }
        adSlot.setWf_switch("1");
        String source = adTypeInfo.getSource();
        String unitId = adTypeInfo.getUnitId();
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setCpm(adTypeInfo.getCpm());
        // rpm is copied onto the slot only for the adx and ctest sources.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            adSlot.setRpm(adTypeInfo.getRpm());
        }
        adSlot.setUnitId(unitId);
        adSlot.setReq_count(wfReqCount);
        // A video type of "fs" marks the request as full-screen ("1"). Any other type marks it as
        // reward ("0").
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }
        AdReporter.reportAdSlot(adSlot, source);
        BLogger.d("UAD_THIRD", adSlot.getSlotId() + "是否并发 requestCount=" + wfReqCount);
        // The pool is looked up by slot id. preLoadWfVideoAd creates these per-slot pools with
        // createThreadPool.
        ExecutorService threadPool = ExecutorServiceFactory.getThreadPool(adSlot.getSlotId());
        CyclicBarrier barrier = new CyclicBarrier(wfReqCount, new WaterfallBarrierAction(manager, adSlot, batchSize));
        barrier.reset();
        AtomicInteger requestIndex = new AtomicInteger(0);
        AtomicInteger callbackCount = new AtomicInteger(0);
        // Every task gets the same shared counters, barrier and pool. The "" passed to submit is
        // only the value of the returned Future, and that Future is discarded.
        for (int i = 0; i < wfReqCount; i++) {
            threadPool.submit(new WfRewardVideoFetchTask(manager, adSlot, wfList, requestIndex, callbackCount, fullListener, listener, barrier,
                    threadPool), "");
        }
    }

    /**
     * Called after each interaction preload result. It builds a filtered list of tiers and loads
     * it through WaterfallInteractionLoader, starting again from the top tier.
     */
    static void handleInteractionRetry(UnionAdManagerImpl manager, long slotId, String sort) {
        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试次数服务器下发：" + retryCount + " 缓存次数:" + AdTool.getAdTool().getAdxManager().getCacheSize(slotId));
        // No retry is needed only when the slot already holds at least two cached interaction ads
        // and the last result was a success (sort not "-1"). Any other state asks for a retry.
        boolean needRetry = !(interactionAdCache.size() > 0 && interactionAdCache.containsKey(slotId)
                && interactionAdCache.get(slotId) != null && interactionAdCache.get(slotId).size() >= 2
                && !"-1".equals(sort));
        BLogger.d("UAD_CP_LOG", "插屏重试 进行重试:" + (needRetry || retryCount > 1));
        if (needRetry || retryCount > 1) {
            UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(300.0F, 234.0F).setAdCount(1)
                    .build();
            BLogger.d("UAD_LOG", "插屏从顶部到第" + sort + "层重试");
            InteractionRetryListener listener = new InteractionRetryListener(manager, adSlot, slotId);
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            // The in-flight and attempt-count gates apply only when the slot has waterfall tiers.
            // Without tiers, wfList stays empty and nothing is dispatched below.
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                if (retryRunning.containsKey(slotId) && retryRunning.get(slotId) != null && retryRunning.get(slotId)) {
                    BLogger.d("UAD_CP_LOG", "插屏重试 重试请求正在执行，return");
                    return;
                }
                if (retryCounts.containsKey(slotId) && retryCounts.get(slotId) != null && retryCounts.get(slotId) >= retryCount) {
                    BLogger.d("UAD_CP_LOG", "插屏重试 重试请求次数超过" + retryCount + "，return");
                    return;
                }
                retryRunning.put(slotId, true);
                retryCounts.put(slotId, retryCounts.containsKey(slotId) ? retryCounts.get(slotId) + 1 : 1);
                adSlot.setRty_cn(retryCounts.get(slotId));
                try {
                    // Keeps only tiers whose cpm is at least the cpm of the best cached ad. For
                    // example, tiers at 30, 20 and 10 with a cached top of 15 keep [30, 20]. If
                    // the cache is empty, get(0) throws inside the try and the list stays empty.
                    for (int i = 0; i < wfSoList.size(); i++) {
                        if (Double.parseDouble(wfSoList.get(i).getCpm())
                                >= Double.parseDouble(interactionAdCache.get(slotId).get(0).getCpm())) {
                            BLogger.d("UAD_CP_LOG", "插屏重试wfso cpm：" + Double.parseDouble(wfSoList.get(i).getCpm())
                                    + " 缓存队列 cpm:" + Double.parseDouble(interactionAdCache.get(slotId).get(0).getCpm()));
                            wfList.add(wfSoList.get(i));
                        }
                    }
                } catch (Exception e) {
                }
                // At cache level 2, when a cache already holds more than the configured size, the
                // last kept tier is dropped. With [30, 20], only [30] is requested.
                if (cacheLevel(adSlot) == 1) {
                    BLogger.d("UAD_CP_LOG", "插屏重试 继续缓存index 从顶部到自身");
                } else {
                    BLogger.d("UAD_CP_LOG", "插屏重试 继续缓存index-1 从顶部到自身上一层");
                    if (!wfList.isEmpty()) {
                        wfList.remove(wfList.size() - 1);
                    }
                }
            }
            // The loader is given the whole filtered list. Only the first tier is dispatched
            // below, through buildAdTypeInfo.
            WaterfallInteractionLoader callback = new WaterfallInteractionLoader(adSlot, wfList, listener);
            AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList);
            if (adTypeInfo != null) {
                adSlot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                adSlot.setCpm(adTypeInfo.getCpm());
                adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                adSlot.setValid_time(adTypeInfo.getValid_time());
                adSlot.setUnitId(unitId);
                adSlot.setSlotType(adTypeInfo.getSt());
                AdReporter.reportAdSlot(adSlot, source);
                try {
                    // This block only logs the tiers.
                    if (retryCounts.get(slotId) <= retryCount) {
                        for (int i = 0; i < wfList.size(); i++) {
                            BLogger.d("UAD_CP_LOG", "插屏重试次数：" + String.valueOf(retryCounts.get(slotId))
                                    + "插屏重试wfList size:" + wfList.size());
                            BLogger.d("UAD_CP_LOG", "插屏重试wfList：" + wfList.get(i).getId() + " cpm:"
                                    + wfList.get(i).getCpm() + " unitId:" + wfList.get(i).getSi());
                        }
                    }
                } catch (Exception e) {
                }
                // preload true marks this as a cache fill. The listener's callbacks call
                // handleInteractionRetry again, and that is how the chain continues.
                dispatchInteractionSource(adSlot, source, listener, callback, true);
            }
        }
    }

    /**
     * Stops a second live reward or full-screen load from starting while one is running. It is
     * cleared by the load's callbacks or, after 5000 ms, by timeoutRunnable.
     */
    private boolean rewardLoading = false;

    /**
     * Used for preload chaining and for the 5 s reward timeout. removeCallbacks on this handler
     * affects only runnables posted to it.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Also on the main looper. The splash deadline runnable and SplashLoadTask both go through
     * this handler, so they run in the order they were posted.
     */
    Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * 开屏广告超时判断标记
     */
    boolean splashTimeout = false;
    /**
     * 是否已执行高价位重试请求
     */
    boolean highPriceRequested = false;

    /**
     * 是否正在执行
     */
    private boolean isPreloadRewardByOtherAd = false;

    /**
     * Runs when the bidding countdown ends. It handles the new bidding cache for the configured
     * slot, collects every cached reward ad for that slot into one sorted pool, sends the loss
     * notice, clears the pool, and schedules the next bidding round.
     */
    BiddingAdManager.TimeoutListener biddingTimeoutCallback = new BiddingAdManager.TimeoutListener() {
        @Override
        public void onTimeout() {
            try {
                BLogger.e("BIDDING_NEW_LOG", "倒计时 结束");
                // If the bidding request control is null, getBrt throws, the outer catch logs it,
                // and no next round is scheduled.
                AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                int brt = brc.getBrt();
                long newSlotId = brc.getSid();
                AdCacheUtils.handleNewBiddingCache(newSlotId);
                BiddingAdManager manager = BiddingAdManager.getInstance();
                try {
                    // The control is read a second time here, so the slot in previousSlotId comes
                    // from the same getter as newSlotId.
                    AdSetting.Data.As.Brc brcData = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
                    if (brcData != null) {
                        long previousSlotId = brcData.getSid();
                        BLogger.d("UAD_BIDDING_NEW_LOG", "开始竞败上报 sid=" + previousSlotId);
                        // The bidding, waterfall, high-price and general reward caches for this
                        // slot are all merged into manager.rewardVideoAds and then sorted.
                        if (rewardVideoBiddingCache != null && rewardVideoBiddingCache.containsKey(previousSlotId)
                                && rewardVideoBiddingCache.get(previousSlotId) != null && rewardVideoBiddingCache.get(previousSlotId).size() > 0) {
                            manager.rewardVideoAds.addAll(rewardVideoBiddingCache.get(previousSlotId));
                        }
                        if (rewardVideoCache != null && rewardVideoCache.containsKey(previousSlotId)
                                && rewardVideoCache.get(previousSlotId) != null && rewardVideoCache.get(previousSlotId).size() > 0) {
                            manager.rewardVideoAds.addAll(rewardVideoCache.get(previousSlotId));
                        }
                        if (rewardVideoHighCache != null && rewardVideoHighCache.containsKey(previousSlotId)
                                && rewardVideoHighCache.get(previousSlotId) != null && rewardVideoHighCache.get(previousSlotId).size() > 0) {
                            manager.rewardVideoAds.addAll(rewardVideoHighCache.get(previousSlotId));
                        }
                        if (rewardVideoWaterfallCache != null && rewardVideoWaterfallCache.containsKey(previousSlotId)
                                && rewardVideoWaterfallCache.get(previousSlotId) != null && rewardVideoWaterfallCache.get(previousSlotId).size() > 0) {
                            manager.rewardVideoAds.addAll(rewardVideoWaterfallCache.get(previousSlotId));
                        }
                        Collections.sort(manager.rewardVideoAds, new ComparatorSort());
                        for (int j = 0; j < manager.rewardVideoAds.size(); j++) {
                            BLogger.d("UAD_BIDDING_NEW_LOG", "遍历新bidding队列比价 source=" + manager.rewardVideoAds.get(j).getAdInfo().source + " cpm=" + manager.rewardVideoAds.get(j).getAdInfo().cpm + " unitId=" + manager.rewardVideoAds.get(j).getAdInfo().unitId);
                        }
                        // The ad at index 0 after the sort is passed to notifyBiddingLoss. When no
                        // ads were collected, get(0) throws, the inner catch absorbs it, and the
                        // reschedule below still runs.
                        BiddingLossNotifier.notifyBiddingLoss(previousSlotId, manager.rewardVideoAds.get(0));
                        AdCacheCleaner.removeStaleNewBiddingRewardAd(previousSlotId);
                        manager.rewardVideoAds.clear();
                    }
                } catch (Exception e) {
                }
                List<Long> sidList = new ArrayList<>();
                sidList.add(newSlotId);
                // brt is in seconds and is turned into milliseconds. For example, brt 30 schedules
                // BiddingNewLoadTask for the new slot after 30000 ms.
                UnionAdManagerImpl.this.schedulePreload(brt * 1000, sidList);
            } catch (Exception e) {
                BLogger.d("UAD_LOG", "timeCallback error:" + e.getMessage());
            }
        }
    };
    /**
     * Posted 5000 ms after each live reward or full-screen dispatch. It clears rewardLoading if no
     * callback has done so, so a load that never answers does not block later loads. The load's
     * callbacks remove it.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            rewardLoading = false;
        }
    };

    @Override
    public void fetchBannerAd(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList =
                AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        // A slot counts as waterfall only when its first tier exists and has a non-empty unit id.
        // The draw, feed, interaction and splash paths use the same test.
        boolean isWf = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中banner瀑布流isWf：" + isWf);
        // With waterfall tiers, the cache selector is tried first. If it finds nothing, the method
        // falls through to a live request.
        if (isWf) {
            boolean canShow = tryShowWaterfallBanner(adSlot, listener);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + canShow);
            if (canShow) {
                return;
            }
        } else if (AdCacheUtils.hasBannerBuff(adSlot.getSlotId())) {
            // Without waterfall tiers but with a non-empty banner bidding cache, the first ad is
            // reported as shown, the cached list itself is passed to onLoad, and that list's first
            // entry is then removed.
            BLogger.e("UAD_LOG", "使用非瀑布流banner缓存");
            AdReporter.reportAdShow(BannerPreloader.biddingCache.get(adSlot.getSlotId()).get(0).getAdInfo());
            listener.onLoad(BannerPreloader.biddingCache.get(adSlot.getSlotId()));
            BannerPreloader.biddingCache.get(adSlot.getSlotId()).remove(0);
            return;
        }
        // 请求广告入口
        adSlot.setWf_switch((isWf ? "1" : "0"));
        // Live path: wf_switch has just been set to show whether waterfall tiers existed, even
        // though none could be served. The unit id comes from the source the ADX manager picks.
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + source);
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
        dispatchBannerSource(adSlot, source, listener, new BannerAdapter(adSlot, listener), false);
    }

    // 从瀑布流缓存展示banner
    private static boolean tryShowWaterfallBanner(final UnionAdSlot adSlot,
        final UnionBannerAd.UnionBannerAdListener listener) {
        // Both branches do the same thing: pick a winner with selectBannerAd, report it as shown,
        // and deliver it in a one-element list. Returning false tells fetchBannerAd to make a live
        // request.
        if (!AdCacheUtils.hasBannerBuff(adSlot.getSlotId()) || listener == null) {
            UnionBannerAd winner = BiddingAdSelector.selectBannerAd(adSlot.getSlotId());
            if (winner == null) {
                return false;
            }
            BLogger.e("UAD_BANNER_LOG", "最终展示banner广告"
                +" cpm= " + winner.getCpm()
                + " source=" + winner.getSource()
                + " wfSort=" + winner.getWfSort()
                + " wfSwitch=" + winner.getAdInfo().wfSwitch
                + " unitId=" + winner.getAdInfo().unitId
                + " cacheTime=" + winner.getCacheTime());
            AdReporter.reportAdShow(winner.getAdInfo());
            List<UnionBannerAd> result = new ArrayList<UnionBannerAd>();
            result.add(winner);
            listener.onLoad(result);
            return true;
        }
        UnionBannerAd ad = BiddingAdSelector.selectBannerAd(adSlot.getSlotId());
        if (ad == null) {
            return false;
        }
        BLogger.e("UAD_BANNER_LOG", "最终展示banner广告"
            + " cpm= " + ad.getCpm()
            + " source=" + ad.getSource()
            + " wfSort=" + ad.getWfSort()
            + " wfSwitch=" + ad.getAdInfo().wfSwitch
            + " unitId=" + ad.getAdInfo().unitId
            + " cacheTime=" + ad.getCacheTime());
        AdReporter.reportAdShow(ad.getAdInfo());
        List<UnionBannerAd> list = new ArrayList<UnionBannerAd>();
        list.add(ad);
        listener.onLoad(list);
        return true;
    }

    // 获取缓存中的最高cpm
    @Override
    public double getHCpmFromCacheInsert(long slotId) {
        // A value below -1 means nothing is cached, and a new interaction preload starts from the
        // stored slot. That preload only happens if preloadInteractionAdWf ran before. The cpm is
        // returned unchanged either way.
        double mix = AdCacheUtils.getInteractionHighCpm(slotId);
        if (mix < -1 && interactionSlot != null) {
            preloadInteractionAdWf(interactionSlot);
        }
        return mix;
    }

    /**
     * Same pattern for reward ads: a cpm below -1 triggers preLoadWfVideoAd for this slot with
     * delay 0 and isCenter true. In manual preload mode, that call returns at once.
     */
    @Override
    public double getHCpmFromCacheReward(long slotId) {
        double smartRwdCacheCpm = AdCacheUtils.getTopRewardCpm(slotId);
        if (smartRwdCacheCpm < -1) {
            List<Long> slotIdList = new ArrayList<>();
            slotIdList.add(slotId);
            preLoadWfVideoAd(0, slotIdList, true);
        }
        return smartRwdCacheCpm;
    }

    /**
     * 加载全屏视频
     *
     * @param adSlot   广告位
     * @param listener 监听
     */
    @Override
    public void loadFullScreenVideoAd(final UnionAdSlot adSlot,
                                      final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        // Tries the cached full-screen ads first, then makes a live request with wf_switch "0" and
        // is_fs "1". The live request's result goes only to the listener, through
        // FullScreenVideoAdapter, and is not added to a cache here.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "全屏视频广告请求配置为空");
            }
            return;
        }
        AdReporter.reportAdTouch(adSlot, rewardLoading);
        int flag = 0;
        AdCacheUtils.checkSlotReady(adSlot);
        // AdSelector's best full-screen ad is passed into BiddingAdSelector, which returns a map.
        // A non-null entry under winKey means a cached ad can be served.
        Map<String, UnionFullScreenVideoAd> ads = BiddingAdSelector.selectFullScreenVideoAd(adSlot.getSlotId(), AdSelector.selectFullScreenAd(adSlot.getSlotId()));
        if (ads.get(BiddingAdSelector.winKey) != null) {
            AdSelector.handleFullScreenVideoLoaded(adSlot, ads, listener);
            flag = 1;
        }
        if (flag == 1) {
            pendingRewardVideos.clear();
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
            return;
        }
        // Live path: the slot fields below come from the ADX-chosen AdTypeInfo, so reports
        // describe the tier actually requested.
        AdTypeInfo adTypeInfo = chooseAdType(adSlot.getSlotId());
        adSlot.setWf_switch("0");
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setSlotType(adTypeInfo.getSt());
        adSlot.setScreenType(adTypeInfo.getScreenType());
        adSlot.setUnitId(unitId);
        adSlot.setIs_fs("1");
        AdReporter.reportAdSlot(adSlot, source);
        AdInfo.AdInfoBuilder builder = new AdInfo.AdInfoBuilder();
        builder.fullScreenListener = listener;
        builder.bidding = false;
        AdInfo adInfo = builder.build();
        adInfo.adData = new FullScreenVideoAdapter(adSlot, adInfo, adTypeInfo.getSource());
        AdLoadDispatcher.loadFullScreenAd(adSlot, adInfo, adTypeInfo);
    }

    /**
     * The feed ad counts as ready when its best bidding cpm, times the configured multiple,
     * reaches the best reward cpm. For example, multiple 1.2, feed 50 and reward 55 give 60 >= 55,
     * so it is ready. A feed cpm of 0 or less is never ready.
     */
    @Override
    public boolean isReady(long slotId) {
        double avg = AdTool.getAdTool().getAdxManager().getNoRwdCacheCpm(slotId);
        double multiple = AdTool.getAdTool().getAdxManager().getFeedRewardMultiple(slotId);
        double rwdMax = AdCacheUtils.getMaxCpmAcrossSlots();
        double highestFeed = AdCacheUtils.getMaxBiddingCpm(slotId);
        BLogger.d("UAD_FEED_LOG_DWF", slotId + " isReady " + "avg:" + avg + " feedRewardMultiple:" + multiple + " rwdMaxCpm:" + rwdMax + " highestFeedCpm:" + highestFeed);
        // With no positive cached reward cpm, the configured average cpm for the slot is used as
        // the bar instead.
        if (rwdMax <= 0d) {
            rwdMax = avg;
        }
        boolean ready = highestFeed > 0 && multiple * highestFeed >= rwdMax;
        // A feed_ready event with all the numbers above is reported on every call, whatever the
        // result.
        Map<String, String> contentValueList = new HashMap<>();
        contentValueList.put("slot_id", String.valueOf(slotId));
        contentValueList.put("highestFeedCpm", String.valueOf(highestFeed));
        contentValueList.put("rwdMaxCpm", String.valueOf(rwdMax));
        contentValueList.put("avg", String.valueOf(avg));
        contentValueList.put("isReady", String.valueOf(ready));
        ReportHandler.onEvent("feed_ready", contentValueList);
        // When not ready, a bidding loss notice is sent for the slot's feed ads and the stale ones
        // are removed, so the losers are not kept for a later call.
        if (ready) {
            return true;
        } else {
            BLogger.d("UAD_FEED_LOG_DWF", slotId + " isReady 竞败上报");
            BiddingAdSelector.notifyBiddingFeedLoss(slotId);
            AdCacheCleaner.removeStaleBiddingFeedAd(slotId);
            return false;
        }
    }

    /**
     * Synchronous read: removes and returns the first cached banner ad, or null when the list is
     * empty. When fewer than two ads remain, it starts a background fill with isPre true.
     */
    @Override
    public UnionBannerAd loadBannerAd(final UnionAdSlot adSlot) {
        UnionBannerAd ad = null;
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }
        // The list is created on the first call, so the refill listener below always has a list
        // object in the map to append to.
        if (!BannerPreloader.biddingCache.containsKey(adSlot.getSlotId())) {
            BannerPreloader.biddingCache.put(adSlot.getSlotId(), new ArrayList<UnionBannerAd>());
        }
        if (BannerPreloader.biddingCache.containsKey(adSlot.getSlotId())) {
            final List<UnionBannerAd> list = BannerPreloader.biddingCache.get(adSlot.getSlotId());
            if (list != null && list.size() > 0) {
                ad = list.remove(0);
                BLogger.d("UAD_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + list.size());
            }
            // Threshold example: three cached ads, one taken, two left, so no refill. With one
            // left, a refill starts.
            if (list.size() < 2) {
                UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> ads) {
                        if (list != null) {
                            list.addAll(ads);
                            BLogger.e("UAD_LOG", "缓存banner广告成功 size = " + list.size());
                        }
                    }
                };
                if (adSlot == null) {
                    BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
                    listener.onError(-1, "Banner广告请求配置为空");
                } else {
                    adSlot.setWf_switch("0");
                    String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
                    BLogger.d("UAD_LOG", "choose source=" + source);
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
                    dispatchBannerSource(adSlot, source, listener, new BannerAdapter(adSlot, listener), true);
                }
            }
        }
        return ad;
    }

    /**
     * With waterfall tiers and a non-empty draw cache, the cached path serves the ad count set
     * below. Otherwise, or if that fails, a live request goes through DrawAdapter.
     */
    @Override
    public void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "draw广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "draw广告请求配置为空");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList =
                AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        boolean isWf = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中draw瀑布流isWf：" + isWf);
        if (isWf) {
            boolean canShow = false;
            if (AdCacheUtils.hasSlotBuff(adSlot) && listener != null) {
                BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + drawVideoCache.get(adSlot.getSlotId()).get(0).getCpm()
                        + "cacheTime=" + drawVideoCache.get(adSlot.getSlotId()).get(0).getCacheTime()
                        + "wfSort=" + drawVideoCache.get(adSlot.getSlotId()).get(0).getWfSort()
                        + "unitId=" + drawVideoCache.get(adSlot.getSlotId()).get(0).getAdInfo().unitId
                        + "unitId=" + drawVideoCache.get(adSlot.getSlotId()).get(0).getAdInfo().source);
                adSlot.setCache_time(drawVideoCache.get(adSlot.getSlotId()).get(0).getCacheTime());
                adSlot.setWf_switch("1");
                adSlot.setWf_sort(drawVideoCache.get(adSlot.getSlotId()).get(0).getWfSort());
                adSlot.setCpm(drawVideoCache.get(adSlot.getSlotId()).get(0).getCpm());
                // The ad count is set to 1 here, which overrides the caller's value, so exactly
                // one cached ad is taken per call.
                adSlot.setAdCount(1);
                BLogger.d("UAD_LOG", "ad_show_source=" + drawVideoCache.get(adSlot.getSlotId()).get(0).source());
                AdReporter.reportAdShow(drawVideoCache.get(adSlot.getSlotId()).get(0).getAdInfo());
                List<UnionDrawVideoAd> list = new ArrayList<>();
                // With more ads cached than requested, the first adCount ads are copied and then
                // removed from the front one at a time. Otherwise the whole list is taken and the
                // cache is cleared.
                if (adSlot.getAdCount() < drawVideoCache.get(adSlot.getSlotId()).size()) {
                    for (int i = 0; i < adSlot.getAdCount(); i++) {
                        list.add(drawVideoCache.get(adSlot.getSlotId()).get(i));
                    }
                    for (int i = 0; i < adSlot.getAdCount(); i++) {
                        drawVideoCache.get(adSlot.getSlotId()).remove(0);
                    }
                } else {
                    list.addAll(drawVideoCache.get(adSlot.getSlotId()));
                    drawVideoCache.get(adSlot.getSlotId()).clear();
                }
                if (list.size() >= adSlot.getAdCount()) {
                    canShow = true;
                    BLogger.d("UAD_LOG", "draw onLoad count=" + list.size());
                    listener.onLoad(list);
                } else {
                    BLogger.d("UAD_LOG", "draw 缓存个数=" + list.size() + "小于" + adSlot.getAdCount());
                }
            }
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载draw canShow： " + canShow);
            if (canShow) {
                return;
            }
        }
        // 请求广告入口
        adSlot.setWf_switch((isWf ? "1" : "0"));
        AdCallback callback = new DrawAdapter(adSlot, listener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
        dispatchDrawVideoSource(adSlot, source, listener, callback, false);
    }

    /**
     * Feed version of loadBannerAd: it returns the first cached waterfall feed ad, or null. When
     * fewer than two ads remain, it refills feedAdCache in the background.
     */
    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot adSlot) {
        if (adSlot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流广告请求配置为空 ");
            return null;
        }
        if (!feedAdCache.containsKey(adSlot.getSlotId())) {
            feedAdCache.put(adSlot.getSlotId(), new ArrayList<UnionFeedAd>());
        }
        if (feedAdCache.containsKey(adSlot.getSlotId())) {
            final List<UnionFeedAd> list = feedAdCache.get(adSlot.getSlotId());
            UnionFeedAd cachedFeedAd = null;
            if (list != null && list.size() > 0) {
                cachedFeedAd = list.remove(0);
                BLogger.d("UAD_FEED_LOG", "广告位 " + adSlot.getSlotId() + " 缓存剩余 " + list.size());
            }
            // The refill goes through dispatchFeedSource with isPre false, so unlike the banner
            // refill, this background request is reported as a slot request.
            if (list.size() < 2) {
                UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_FEED_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> ads) {
                        if (list != null) {
                            list.addAll(ads);
                            BLogger.e("UAD_FEED_LOG", "缓存信息流广告成功 size = " + list.size());
                        }
                    }
                };
                AdCallback callback = new FeedAdapter(adSlot, listener);
                String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
                BLogger.d("UAD_FEED_LOG", "loadFeedAd fetchFeedAd...");
                dispatchFeedSource(adSlot, source, listener, callback, false);
            }
            return cachedFeedAd;
        }
        return null;
    }

    /**
     * 加载信息流广告
     *
     * @param adSlot 广告位
     * @param listener 监听
     */
    @Override
    public void loadFeedAdAsync(UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener) {
        // Feed version of the cache-first pattern. When the selector returns an ad, it is
        // delivered on its own and the stale bidding feed ads are removed. Otherwise a live
        // request goes through FeedAdapter.
        if (adSlot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        // A touch report is sent for every non-null request, before the cache is checked.
        AdReporter.reportAdTouch(adSlot, false);
        List<AdSetting.Data.As.Wf.So> wfSoList =
                AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        boolean isWf = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_FEED_LOG", "命中feed瀑布流isWf：" + isWf);
        if (isWf) {
            boolean canShow = false;
            // Both branches call selectFeedAd. They differ only in the cache and listener check
            // made before it.
            if (AdCacheUtils.hasInsertBuff(adSlot.getSlotId()) && listener != null) {
                final UnionFeedAd ad = BiddingAdSelector.selectFeedAd(adSlot.getSlotId());
                if (ad != null) {
                    BLogger.d("UAD_FEED_LOG", "feedCache2最终展示feedWf" + " cpm:" + ad.getAdInfo().cpm + " source:" + ad.getAdInfo().source + " wfSort:" + ad.getWfSort() + " unitId:" + ad.getAdInfo().unitId + " wfSwitch:" + ad.getAdInfo().wfSwitch);
                    List<UnionFeedAd> list = new ArrayList<>();
                    list.add(ad);
                    AdReporter.reportAdShow(ad.getAdInfo());
                    listener.onLoad(list);
                    AdCacheCleaner.removeStaleBiddingFeedAd(adSlot.getSlotId());
                    canShow = true;
                }
            } else {
                // This branch also runs when the listener is null, and listener.onLoad is then
                // called without a null check.
                final UnionFeedAd feedBid = BiddingAdSelector.selectFeedAd(adSlot.getSlotId());
                if (feedBid != null) {
                    BLogger.e("UAD_FEED_LOG", "feedCache2 最终展示feedBid cpm= " + feedBid.getCpm() + " source=" + feedBid.getSource() + " wfSort=" + feedBid.getWfSort() + " wfSwitch=" + feedBid.getAdInfo().wfSwitch + " unitId=" + feedBid.getAdInfo().unitId);
                    AdReporter.reportAdShow(feedBid.getAdInfo());
                    List<UnionFeedAd> list = new ArrayList<>();
                    list.add(feedBid);
                    listener.onLoad(list);
                    AdCacheCleaner.removeStaleBiddingFeedAd(adSlot.getSlotId());
                    canShow = true;
                }
            }
            BLogger.d("UAD_FEED_LOG", "feed使用瀑布流缓存加载信息流" + "canShow： " + canShow);
            if (canShow) {
                return;
            }
        }
        // 请求广告入口
        adSlot.setWf_switch((isWf ? "1" : "0"));
        AdCallback callback = new FeedAdapter(adSlot, listener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), source));
        BLogger.d("UAD_FEED_LOG", "信息流loadFeedAdAsync fetchFeedAd chooseAdSource:" + source);
        dispatchFeedSource(adSlot, source, listener, callback, false);
    }

    /**
     * Interaction version of the cache-first pattern, using selectInteractionAd on both branches.
     * The live path uses the ADX-chosen AdTypeInfo and InteractionAdapter.
     */
    @Override
    public void loadInteractionExpressAdAsync(final UnionAdSlot adSlot,
            final UnionInteractionAd.UnionInteractionAdListener listener) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "插屏广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "插屏广告请求配置为空");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList =
                AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        boolean isWf = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
        BLogger.e("UAD_LOG", "命中信插屏瀑布流isWf：" + isWf);
        if (isWf) {
            boolean canShow = false;
            if (AdCacheUtils.hasInteractionBuff(adSlot.getSlotId()) && listener != null) {
                BLogger.e("UAD_LOG", "读取瀑布流缓存插屏内容 cpm= " + interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm()
                    + "cacheTime=" + interactionAdCache.get(adSlot.getSlotId()).get(0).getCacheTime()
                    + "wfSort=" + interactionAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
                // These slot fields come from index 0 of the waterfall interaction cache. The
                // selector on the next lines may return a different ad, such as a bidding ad.
                adSlot.setCache_time(interactionAdCache.get(adSlot.getSlotId()).get(0).getCacheTime());
                adSlot.setWf_switch("1");
                adSlot.setWf_sort(interactionAdCache.get(adSlot.getSlotId()).get(0).getWfSort());
                adSlot.setCpm(interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm());
                BLogger.d("UAD_LOG", "ad_show_source=" + interactionAdCache.get(adSlot.getSlotId()).get(0).source());
                UnionInteractionAd ad = BiddingAdSelector.selectInteractionAd(adSlot.getSlotId());
                if (ad != null) {
                    AdReporter.reportAdShow(ad.getAdInfo());
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(ad);
                    listener.onLoad(list);
                    canShow = true;
                }
            } else {
                UnionInteractionAd ad = BiddingAdSelector.selectInteractionAd(adSlot.getSlotId());
                if (ad != null) {
                    AdReporter.reportAdShow(ad.getAdInfo());
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(ad);
                    listener.onLoad(list);
                    canShow = true;
                }
            }
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载插屏" + "canShow： " + canShow);
            if (canShow) {
                return;
            }
        }
        // 请求广告入口
        adSlot.setWf_switch((isWf ? "1" : "0"));
        AdCallback callback = new InteractionAdapter(adSlot, listener);
        // Live path: the slot type and unit id come from the chosen AdTypeInfo, and the slot is
        // reported before dispatch.
        AdTypeInfo adTypeInfo = chooseAdType(adSlot.getSlotId());
        adSlot.setUnitId(adTypeInfo.getUnitId());
        adSlot.setSlotType(adTypeInfo.getSt());
        AdReporter.reportAdSlot(adSlot, adTypeInfo.getSource());
        dispatchInteractionSource(adSlot, adTypeInfo.getSource(), listener, callback, false);
    }

    /**
     * Always a live request: this method never reads the caches. Liquid-only slots go to AdLoader
     * with the adx source.
     */
    @Override
    public void loadRewardVideoAd(UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }
        if (adSlot.isUseLiquidOnly()) {
            AdLoader.loadRewardVideoAds(adSlot, "adx", listener, null, false);
            return;
        }
        AdTypeInfo adTypeInfo = chooseAdType(adSlot.getSlotId());
        adSlot.setWf_switch("0");
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        final String placementId = adTypeInfo.getPlacementId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setSlotType(adTypeInfo.getSt());
        adSlot.setScreenType(adTypeInfo.getScreenType());
        adSlot.setUnitId(unitId);
        adSlot.setPlacementId(placementId);
        AdReporter.reportAdSlot(adSlot, source);
        // The first AdInfo is only given to the RewardVideoAdapter constructor. The one dispatched
        // is built by AdInfo.create, which holds the listener and the adapter as its callback, and
        // it also stores the adapter in adData.
        AdInfo.AdInfoBuilder builder = new AdInfo.AdInfoBuilder();
        builder.rewardListener = listener;
        AdInfo adInfo = builder.build();
        RewardVideoAdapter callback = new RewardVideoAdapter(adSlot, adInfo, adTypeInfo.getSource());
        adInfo = AdInfo.create(false, listener, null, callback, null);
        adInfo.adData = callback;
        AdLoadDispatcher.loadRewardAd(adSlot, adInfo, adTypeInfo);
    }

    /**
     * 加载视频广告（激励视频和全屏视频，单广告位，两个监听）
     * @param adSlot   广告位
     * @param listener 激励视频监听
     * @param fullScreenVideoAdListener 全屏视频监听
     */
    @Override
    public void loadUnionVideoAd(UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
        final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener) {
        // Serves a cached reward ad, unless a cached full-screen ad from the full, feed or splash
        // bidding slots has a higher cpm, in which case that one goes to the full-screen listener.
        // With no cached reward, a cached full-screen ad of the same slot is tried. With neither,
        // a live request is made, guarded by rewardLoading and the 5 s timeout.
        AdReporter.reportAdTouch(adSlot, rewardLoading);
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "视频广告请求配置为空", true);
            if (listener != null) {
                listener.onError(-1, "视频广告请求配置为空");
            }
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(-1, "视频广告请求配置为空");
            }
            return;
        }
        // Resets the bidding manager's timeout counter for this request.
        BiddingAdManager.getInstance().timeoutCount = 0;
        boolean closeWfLog = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + closeWfLog);
        boolean isWf = false;
        if (closeWfLog) {
            // Cache path: the slot records its cache level, and checkSlotReady runs before the
            // selection.
            adSlot.setAd_online_staus(AdCacheUtils.getCacheLevel(adSlot.getSlotId()));
            AdCacheUtils.checkSlotReady(adSlot);
            boolean canShow = false;
            // winKey holds the reward to serve. lossKey holds the ad passed to the win
            // notification as the other party.
            Map<String, UnionRewardVideoAd> ads = BiddingAdSelector.selectRewardVideoAd(adSlot.getSlotId(), AdSelector.selectBestRewardVideoAd(adSlot.getSlotId()));
            if (ads.get(BiddingAdSelector.winKey) != null) {
                try {
                    UnionRewardVideoAd reward = ads.get(BiddingAdSelector.winKey);
                    UnionRewardVideoAd inputAd = ads.get(BiddingAdSelector.lossKey);
                    long fullSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
                    boolean fullShown = false;
                    // Mixing with full-screen ads only happens when a full bidding slot is
                    // configured (id > 0).
                    if (fullSlotId > 0) {
                        boolean feedShow = false;
                        boolean splashShow = false;
                        Map<String, UnionFullScreenVideoAd> ads1 = BiddingAdSelector.selectFullScreenVideoAd(fullSlotId, AdSelector.selectFullScreenAd(fullSlotId));
                        UnionFullScreenVideoAd full = ads1.get(BiddingAdSelector.winKey);
                        long feedSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
                        if (feedSlotId > 0) {
                            Map<String, UnionFullScreenVideoAd> feedMap = BiddingAdSelector.selectFullScreenVideoAd(feedSlotId, AdSelector.selectFullScreenAd(feedSlotId));
                            UnionFullScreenVideoAd feedFull = feedMap.get(BiddingAdSelector.winKey);
                            // The feed slot's full-screen ad replaces the candidate only when its
                            // cpm is strictly higher, or when there is no candidate. For example,
                            // feed 70 against full 60 picks the feed ad and sets feedShow.
                            if (feedFull != null && feedFull.getAdInfo() != null && full != null && full.getAdInfo() != null && Double.parseDouble(feedFull.getAdInfo().cpm) > Double.parseDouble(full.getAdInfo().cpm)) {
                                full = feedFull;
                                ads1 = feedMap;
                                feedShow = true;
                            }
                            if (full == null && feedFull != null) {
                                full = feedFull;
                                ads1 = feedMap;
                                feedShow = true;
                            }
                        }
                        long splashSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
                        if (splashSlotId > 0) {
                            Map<String, UnionFullScreenVideoAd> splashMap = BiddingAdSelector.selectFullScreenVideoAd(splashSlotId, AdSelector.selectFullScreenAd(splashSlotId));
                            UnionFullScreenVideoAd splashFull = splashMap.get(BiddingAdSelector.winKey);
                            // The splash slot's ad is compared the same way against whatever the
                            // feed step left. When it wins, feedShow is cleared, so only one
                            // origin flag stays true.
                            if (splashFull != null && splashFull.getAdInfo() != null && full != null && full.getAdInfo() != null && Double.parseDouble(splashFull.getAdInfo().cpm) > Double.parseDouble(full.getAdInfo().cpm)) {
                                full = splashFull;
                                ads1 = splashMap;
                                feedShow = false;
                                splashShow = true;
                            }
                            if (full == null && splashFull != null) {
                                full = splashFull;
                                ads1 = splashMap;
                                feedShow = false;
                                splashShow = true;
                            }
                        }
                        // The full-screen ad is served only when its cpm is strictly above the
                        // reward's cpm. A tie serves the reward.
                        if (full != null && reward != null && full.getAdInfo() != null && reward.getAdInfo() != null && Double.parseDouble(full.getAdInfo().cpm) > Double.parseDouble(reward.getAdInfo().cpm)) {
                            // lossCpm is the cpm gap. For example, full 80 against reward 60 gives
                            // 20. mixed and originSlotId record that a full-screen ad took the
                            // reward request of the original slot.
                            full.getAdInfo().lossCpm = Double.parseDouble(full.getAdInfo().cpm) - Double.parseDouble(reward.getAdInfo().cpm);
                            full.getAdInfo().mixed = true;
                            BLogger.d("UAD_FULL_LOG", "mix show full loss cpm=" + full.getAdInfo().lossCpm);
                            BLogger.d("UAD_FULL_LOG", "mix full cpm=" + full.getAdInfo().cpm + "mix reward cpm=" + reward.getAdInfo().cpm);
                            full.getAdInfo().originSlotId = adSlot.getSlotId();
                            // The slot id is changed to the winning ad's slot before
                            // handleFullScreenVideoLoaded, so that step works on the slot that
                            // holds the ad.
                            if (feedShow) {
                                adSlot.setSlotId(feedSlotId);
                            } else if (splashShow) {
                                adSlot.setSlotId(splashSlotId);
                            } else {
                                adSlot.setSlotId(fullSlotId);
                            }
                            AdSelector.handleFullScreenVideoLoaded(adSlot, ads1, fullScreenVideoAdListener);
                            fullShown = true;
                        }
                    }
                    if (!fullShown) {
                        // A win notice is sent for bidding ads, where wfSwitch is "2", and for
                        // waterfall ads from noah. It is sent for the reward that is actually
                        // served.
                        boolean isSendWin = "2".equals(reward.getAdInfo().wfSwitch) || ("1".equals(reward.getAdInfo().wfSwitch) && "noah".equalsIgnoreCase(reward.getAdInfo().source));
                        // The source string picks which helper sends the win notice. A source not
                        // listed sends nothing, and any exception is dropped.
                        if (isSendWin) {
                            long slotIdSend = adSlot.getSlotId();
                            try {
                                // The reward is flagged as the bid winner before the notice is
                                // sent.
                                reward.getAdInfo().flag = AdCacheUtils.BID_WIN_FLAG;
                                if ("gdt".equals(reward.getAdInfo().source)) {
                                    GdtAdHelper.sendWinNotification3(slotIdSend, reward, inputAd);
                                } else if ("tt".equals(reward.getAdInfo().source)) {
                                    TtAdLoader.sendWinNotification(slotIdSend, reward, inputAd);
                                } else if ("ks".equals(reward.getAdInfo().source)) {
                                    KsAdHelper.sendWinNotification(slotIdSend, reward, inputAd);
                                } else if ("ssp".equals(reward.getAdInfo().source)) {
                                    BaiduSspAdHelper.sendWinNotification(slotIdSend, reward, inputAd);
                                } else if ("op".equals(reward.getAdInfo().source)) {
                                    OppoAdHelper.reportWin(slotIdSend, reward, inputAd);
                                } else if ("noah".equals(reward.getAdInfo().source)) {
                                    NoahAdManager.sendWinNotification2(slotIdSend, reward, inputAd);
                                } else if ("smb".equals(reward.getAdInfo().source)) {
                                    SmbAdHandler.sendWinNotification(slotIdSend, reward, inputAd);
                                }
                            } catch (Exception exception) {
                            }
                        }
                        // The slot takes the served reward's cache time, switch, sort and cpm, and
                        // its count is set to 1, so reports describe this ad.
                        adSlot.setCache_time(reward.getCacheTime());
                        adSlot.setWf_switch(reward.getAdInfo().wfSwitch);
                        adSlot.setWf_sort(reward.getWfSort());
                        adSlot.setCpm(reward.getCpm());
                        adSlot.setAdCount(1);
                        BLogger.d("UAD_LOG", "ad_show_source=" + reward.source());
                        // The adx and ctest sources skip the force and watch-again settings, the
                        // cache count and the show report here.
                        if (!"adx".equals(reward.source()) && !"ctest".equals(reward.source())) {
                            if (reward.getAdInfo() != null) {
                                reward.getAdInfo().isForce = adSlot.isIs_force();
                                reward.getAdInfo().watchAgainType = adSlot.getAdWatchAgain();
                                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                                long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                                long otherADSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                                // Each later matching check overwrites adCacheNum. The value
                                // therefore comes from the last non-empty cache in this order:
                                // high slot, bidding slot, other-ad slot, own slot. For example,
                                // if the own slot holds 2, the result is 2.
                                if (rewardVideoHighCache.containsKey(highestSlotId) && rewardVideoHighCache.get(highestSlotId) != null && rewardVideoHighCache.get(highestSlotId).size() > 0) {
                                    reward.getAdInfo().adCacheNum = rewardVideoHighCache.get(highestSlotId).size();
                                }
                                if (rewardVideoCache.containsKey(biddingSlotId) && rewardVideoCache.get(biddingSlotId) != null && rewardVideoCache.get(biddingSlotId).size() > 0) {
                                    reward.getAdInfo().adCacheNum = rewardVideoCache.get(biddingSlotId).size();
                                }
                                if (rewardVideoCache.containsKey(otherADSlotId) && rewardVideoCache.get(otherADSlotId) != null && rewardVideoCache.get(otherADSlotId).size() > 0) {
                                    reward.getAdInfo().adCacheNum = rewardVideoCache.get(otherADSlotId).size();
                                }
                                if (rewardVideoCache.containsKey(adSlot.getSlotId()) && rewardVideoCache.get(adSlot.getSlotId()) != null && rewardVideoCache.get(adSlot.getSlotId()).size() > 0) {
                                    reward.getAdInfo().adCacheNum = rewardVideoCache.get(adSlot.getSlotId()).size();
                                }
                            }
                            AdReporter.reportAdShow((reward.getAdInfo()));
                        }
                        listener.onLoad(reward);
                        // The reward is consumed only after onLoad has returned.
                        AdCacheCleaner.consumeRewardAd(reward);
                    }
                } catch (Exception e) {
                    // canShow is set to true even after an exception, so a failure in the block
                    // above does not lead to the full-screen fallback or a live request.
                    AdReporter.reportWfError("onBackRewardWindAd" + e.getMessage());
                }
                canShow = true;
            } else {
                // No cached reward: a cached full-screen ad for the same slot goes to the
                // full-screen listener.
                Map<String, UnionFullScreenVideoAd> fullAds = BiddingAdSelector.selectFullScreenVideoAd(adSlot.getSlotId(), AdSelector.selectFullScreenAd(adSlot.getSlotId()));
                if (fullAds.get(BiddingAdSelector.winKey) != null) {
                    AdSelector.handleFullScreenVideoLoaded(adSlot, fullAds, fullScreenVideoAdListener);
                    canShow = true;
                }
            }
            // After any cache hit, the pending list is cleared and the feed dialog preload starts.
            if (canShow) {
                pendingRewardVideos.clear();
                BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                preloadFeedDialog();
                return;
            }
            // Reached only when the waterfall switch is on and no cached ad could be served. The
            // live request is then marked as waterfall.
            isWf = true;
        }
        // 防止重复请求
        if (rewardLoading) {
            // A second call while a live load is running returns here without calling either
            // listener.
            return;
        } else {
            rewardLoading = true;
        }
        // 请求广告
        AdTypeInfo adTypeInfo = chooseAdType(adSlot.getSlotId());
        adSlot.setWf_switch((isWf ? "1" : "0"));
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        final String placementId = adTypeInfo.getPlacementId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setSlotType(adTypeInfo.getSt());
        adSlot.setScreenType(adTypeInfo.getScreenType());
        adSlot.setUnitId(unitId);
        adSlot.setPlacementId(placementId);
        // A video type of "fs" sends the live request down the full-screen path, and every other
        // type down the reward path. Each wrapper listener clears rewardLoading and removes
        // timeoutRunnable before passing the result on.
        if ("fs".equalsIgnoreCase(adTypeInfo.getVideoAdType())) {
            adSlot.setIs_fs("1");
            AdReporter.reportAdSlot(adSlot, source);
            BLogger.e("UAD_FULL_LOG", "请求全屏视频 ");
            AdInfo adInfo = AdInfo.create(
                false,
                null,
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        rewardLoading = false;
                        // 移除超时Runnable，因为已经得到错误回调
                        if (mainHandler != null) {
                            mainHandler.removeCallbacks(timeoutRunnable);
                        }
                        if (fullScreenVideoAdListener != null) {
                            fullScreenVideoAdListener.onError(code, message);
                        }
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        rewardLoading = false;
                        // 移除超时Runnable，因为已经得到成功回调
                        if (mainHandler != null) {
                            mainHandler.removeCallbacks(timeoutRunnable);
                        }
                        if (fullScreenVideoAdListener != null) {
                            fullScreenVideoAdListener.onLoad(ad);
                        }
                    }
                },
                null,
                "");
            // As in loadFullScreenVideoAd, the adapter is stored in adData on the AdInfo that gets
            // dispatched.
            adInfo.adData = new FullScreenVideoAdapter(adSlot, adInfo, adTypeInfo.getSource());
            AdLoadDispatcher.loadFullScreenAd(adSlot, adInfo, adTypeInfo);
        } else {
            adSlot.setIs_fs("0");
            AdReporter.reportAdSlot(adSlot, source);
            BLogger.e("UAD_LOG", "请求激励视频 ");
            AdInfo adInfo =
                AdInfo.create(
                    false,
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            rewardLoading = false;
                            // 移除超时Runnable，因为已经得到错误回调
                            if (mainHandler != null) {
                                mainHandler.removeCallbacks(timeoutRunnable);
                            }
                            if (listener != null) {
                                listener.onError(code, message);
                            }
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            rewardLoading = false;
                            // 移除超时Runnable，因为已经得到成功回调
                            if (mainHandler != null) {
                                mainHandler.removeCallbacks(timeoutRunnable);
                            }
                            if (listener != null) {
                                listener.onLoad(ad);
                            }
                        }
                    },
                    null,
                    null,
                    null);
            adInfo.adData = new RewardVideoAdapter(adSlot, adInfo, adTypeInfo.getSource());
            AdLoadDispatcher.loadRewardAd(adSlot, adInfo, adTypeInfo);
        }

        // 添加5秒超时机制
        mainHandler.postDelayed(timeoutRunnable, 5000);
        // Runs after the timeout is posted on the live path as well, so the feed dialog preload
        // starts whether or not the cache served.
        preloadFeedDialog();
    }

    /**
     * 预加载激励视频(瀑布流)
     */
    @Override
    public void preLoadWfVideoAd(long delay, final List<Long> sidBuff, boolean isCenter) {
        // A negative delay is treated as 0. In manual preload mode, calls with isCenter true
        // return before any state is reset.
        delay = delay < 0 ? 0 : delay;
        // The steps below reset the round state and then post four preload jobs with the same
        // delay: reward bidding, new bidding, the other-ad chain, and the waterfall.
        if (AdUnionTool.getAdTool().isPreloadByManual() && isCenter) {
            return;
        }
        try {
            List<Long> buff = sidBuff;
            if (sidBuff == null || sidBuff.size() == 0) {
                buff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            }
            // Clearing these lets requestHighPrice and preloadRewardByOtherAd start fresh in this
            // round.
            highPriceRequested = false;
            isPreloadRewardByOtherAd = false;
            pendingRewardVideos.clear();
            if (buff != null && buff.size() > 0) {
                for (int i = 0; i < buff.size(); i++) {
                    // Buffered slots restart their retry counts at 0. The bidding and other-ad
                    // slots below restart at -1, so preloadRewardByOtherAd's first increment
                    // brings the other-ad slot to 0.
                    retryCounts.put(buff.get(i), 0);
                    retryRunning.put(buff.get(i), false);
                }
            }
            long newSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            retryCounts.put(newSlotId, -1);
            retryRunning.put(newSlotId, false);

            long otherADSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            retryCounts.put(otherADSlotId, -1);
            retryRunning.put(otherADSlotId, false);

            // 重置拉取状态
            MultiTargetAdFetcher.isFetching = false;

            // Creates the per-slot pools that loadRewardByOtherSource looks up by slot id, so this
            // has to happen before the waterfall job runs.
            ExecutorServiceFactory.createThreadPool(buff);
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "resetStatus error ：" + e.getMessage());
        }
        List<Long> rewardSlotId = sidBuff;
        if (sidBuff == null || sidBuff.size() == 0) {
            rewardSlotId = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        }
        if (rewardSlotId != null && rewardSlotId.size() != 0) {
            // BiddingLoadTask gets the same fallback to the slot buffer as schedulePreload.
            mainHandler.postDelayed(new BiddingLoadTask(this, rewardSlotId), delay);
        }

        // sidBuff is passed through unchanged, and schedulePreload applies its own fallback to the
        // slot buffer.
        schedulePreload(delay, sidBuff);

        // 其他广告位(06场景)预加载
        preloadRewardByOtherAd(delay, false);

        // 瀑布流预加载
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The waterfall switch is read when the posted job runs, not when it was posted.
                boolean closeWfLog = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                BLogger.d("UAD_WF_LOG", "isWaterfullEnable 瀑布流开关：" + closeWfLog);
                if (!closeWfLog) {
                    return;
                }
                List<Long> buffList = sidBuff;
                if (sidBuff == null || sidBuff.size() == 0) {
                    buffList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                }
                if (buffList != null && buffList.size() != 0) {
                    BLogger.d("UAD_WF_LOG", "sidBuff 需要缓存的大小：" + buffList.size() + " sidBuff：" + buffList.toString());
                    for (int i = 0; i < buffList.size(); i++) {
                        // One request chain per buffered slot, each with a fresh one-ad slot of
                        // the configured waterfall type.
                        final UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(buffList.get(i)).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(buffList.get(i))).setAdCount(1).build();
                        BLogger.d("UAD_WF_LOG", cacheLevel(adSlot) == 1 ? "继续缓存index" : "继续缓存index-1");
                        // The tiers come from AdCloseHandler.getSoList, and buildCacheList then
                        // turns them into the list of tiers to request.
                        final List<AdSetting.Data.As.Wf.So> wfList = AdCloseHandler.getSoList(adSlot.getSlotId());
                        boolean isWf = wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi());
                        if (isWf) {
                            final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> cacheList = AdCloseHandler.buildCacheList(adSlot.getSlotId(), wfList);
                            // The slot's retry index starts at 0 for this pass.
                            cacheRetryIndex.put(adSlot.getSlotId(), 0);
                            UnionRewardVideoAd.UnionRewardVideoAdListener listenerWf = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    AdReporter.reportRealSlotUnion(adSlot);
                                    BLogger.e("UAD_WF_LOG", adSlot.getSlotId() + ":缓存激励视频失败: " + message);
                                    // "-1" as the sort tells handleRewardRetry that the result was
                                    // a failure. scheduleNextPreload then posts BiddingRetryTask
                                    // with delay 0.
                                    handleRewardRetry(UnionAdManagerImpl.this, adSlot.getSlotId(), "-1");
                                    scheduleNextPreload(UnionAdManagerImpl.this);
                                }
                                @Override
                                public void onLoad(UnionRewardVideoAd ad) {
                                    try {
                                        AdReporter.reportRealSlotUnion(adSlot);
                                        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().unitId);
                                        BLogger.d("UAD_WF_LOG", "瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + rewardVideoCache.get(adSlot.getSlotId()).size());
                                        // On success, the ad's sort position decides whether to
                                        // retry. The ad's cpm is then checked for a high-price
                                        // request, with isRetry false.
                                        handleRewardRetry(UnionAdManagerImpl.this, adSlot.getSlotId(), ad.getWfSort());
                                        scheduleNextPreload(UnionAdManagerImpl.this);
                                        requestHighPrice(UnionAdManagerImpl.this, adSlot.getSlotId(), false, ad.getCpm());
                                    } catch (Exception e) {
                                        BLogger.e("UAD_WF_LOG", "激励视频缓存异常: " + e.getMessage());
                                    }
                                }
                            };
                            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listenerFull = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_FULL_LOG", "缓存全屏视频失败: " + message);
                                    AdReporter.reportRealSlotUnion(adSlot);
                                    // Full-screen failures also pass "-1" to handleRewardRetry.
                                    handleRewardRetry(UnionAdManagerImpl.this, adSlot.getSlotId(), "-1");
                                    // The full-screen bidding slot does not chain BiddingRetryTask.
                                    if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() != adSlot.getSlotId()) {
                                        scheduleNextPreload(UnionAdManagerImpl.this);
                                    }
                                }
                                @Override
                                public void onLoad(final UnionFullScreenVideoAd ad) {
                                    try {
                                        BLogger.e("UAD_FULL_LOG", "缓存全屏视频成功 cpm=" + ad.getCpm());
                                        AdReporter.reportRealSlotUnion(adSlot);
                                        // Same cache-and-sort step as in preloadRewardByOtherAd's
                                        // full-screen listener, for this slot.
                                        if (fullScreenVideoCache.containsKey(adSlot.getSlotId())) {
                                            fullScreenVideoCache.get(adSlot.getSlotId()).add(ad);
                                            Collections.sort(fullScreenVideoCache.get(adSlot.getSlotId()), new FullComparatorSort());
                                        } else {
                                            List<UnionFullScreenVideoAd> ads = new ArrayList<>();
                                            ads.add(ad);
                                            fullScreenVideoCache.put(adSlot.getSlotId(), ads);
                                        }
                                        BLogger.d("UAD_FULL_LOG", "瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + fullScreenVideoCache.get(adSlot.getSlotId()).size());
                                        BLogger.d("UAD_FULL_LOG", "wfSoList.size= " + wfList.size());
                                        handleRewardRetry(UnionAdManagerImpl.this, adSlot.getSlotId(), ad.getWfSort());
                                        if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() != adSlot.getSlotId()) {
                                            scheduleNextPreload(UnionAdManagerImpl.this);
                                        }
                                    } catch (Exception e) {
                                        BLogger.e("UAD_FULL_LOG", "全屏视频缓存异常: " + e.getMessage());
                                    }
                                }
                            };
                            // Starts the parallel fetch for this slot with the two listeners
                            // above.
                            loadRewardByOtherSource(UnionAdManagerImpl.this, cacheList, adSlot, listenerWf, listenerFull);
                        }
                    }
                }
            }
        }, delay);
    }

    /**
     * 返回1表示从顶部缓存到自身，返回2表示从顶部缓存到自身上一层
     * @return 缓存层级
     */
    static int cacheLevel(UnionAdSlot adSlot) {
        //获取瀑布流缓存数量
        int wfCacheCount = AdTool.getAdTool().getAdxManager().getCacheSize(adSlot.getSlotId());
        // Level 2 when any one of the reward, full-screen or interaction caches for the slot holds
        // more ads than the configured cache size. For example, cacheSize 2 with three cached
        // reward ads gives 2. A cache of exactly 2 gives 1.
        if ((rewardVideoCache.size() > 0 && rewardVideoCache.containsKey(adSlot.getSlotId())
            && rewardVideoCache.get(adSlot.getSlotId()) != null
            && rewardVideoCache.get(adSlot.getSlotId()).size() > wfCacheCount)
            || (fullScreenVideoCache.size() > 0 && fullScreenVideoCache.containsKey(adSlot.getSlotId())
            && fullScreenVideoCache.get(adSlot.getSlotId()) != null
            && fullScreenVideoCache.get(adSlot.getSlotId()).size() > wfCacheCount)
            || (interactionAdCache.size() > 0 && interactionAdCache.containsKey(adSlot.getSlotId())
            && interactionAdCache.get(adSlot.getSlotId()) != null
            && interactionAdCache.get(adSlot.getSlotId()).size() > wfCacheCount)) {
            return 2;
        }
        return 1;
    }

    /**
     * 开屏广告加载
     *
     * @param adSlot   广告位
     * @param listener 监听
     */
    @Override
    public void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener,
        long delay) {
        // Cached splash first, only when the waterfall switch is on and tiers exist. Next, slots
        // with bidding entries and an id divisible by 10 race every request through
        // loadSplashWaterfallAd. Every other slot gets one live request through SplashLoader.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        boolean isWf = false;
        boolean closeWfLog = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + closeWfLog);
        if (closeWfLog) {
            List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            isWf = wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi());
            if (isWf) {
                boolean canShow = false;
                // false is passed as the timeout flag, so no deadline state affects this direct
                // cache read.
                UnionSplashAd ad = BiddingAdSelector.selectSplashAd(adSlot.getSlotId(), false);
                if (ad != null) {
                    BLogger.d("UAD_LOG", "ad_show_source=" + ad.source());
                    listener.onLoad(ad);
                    canShow = true;
                }
                if (canShow) {
                    BLogger.e("UAD_LOG", "使用开屏瀑布流缓存加载成功 ");
                    return;
                }
            }
        }
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        // For example, slot 1230 with bidding entries takes the race path, while 1231 takes the
        // single live request. Any exception from the race setup is dropped and the method still
        // returns.
        if (bsoList != null && bsoList.size() > 0 && adSlot.getSlotId() % 10 == 0) {
            try {
                loadSplashWaterfallAd(adSlot, listener, delay);
            } catch (Exception e) {
            }
            return;
        }
        AdTypeInfo adTypeInfo = chooseAdType(adSlot.getSlotId());
        adSlot.setWf_switch((isWf ? "1" : "0"));
        final String source = adTypeInfo.getSource();
        final String unitId = adTypeInfo.getUnitId();
        adSlot.setCpm(adTypeInfo.getCpm());
        adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(adTypeInfo.getValid_time());
        adSlot.setSlotType(adTypeInfo.getSt());
        adSlot.setScreenType(adTypeInfo.getScreenType());
        adSlot.setUnitId(unitId);
        AdReporter.reportAdSlot(adSlot, source);
        // SplashLoader is given the delay, and dispatchSplashSource also passes it to the helpers
        // that accept it.
        AdCallback callback = new SplashLoader(adSlot, listener, delay);
        dispatchSplashSource(adSlot, adTypeInfo, listener, callback, false, delay);
    }

    /**
     * 预加载banner瀑布流
     */
    @Override
    public void preloadBannerWf(final UnionAdSlot adSlot) {
        // Sets the slot's retry count to -1 and its in-flight flag to false before BannerPreloader
        // starts the bidding preload and then the waterfall preload.
        if (adSlot == null) {
            BLogger.e("UAD_BANNER_LOG", "banner瀑布流缓存slot为空");
            return;
        }
        retryRunning.put(adSlot.getSlotId(), false);
        retryCounts.put(adSlot.getSlotId(), -1);
        BLogger.d("UAD_BANNER_LOG", "开始预加载banner瀑布流");
        BannerPreloader.preloadBidding(adSlot);
        BannerPreloader.preloadWaterfall(adSlot);
    }

    /**
     * Fills the draw cache with one waterfall chain, unless the cache already meets the slot's ad
     * count, or already holds at least one ad when the count is 0.
     */
    @Override
    public void preloadDrawAdWf(final UnionAdSlot adSlot) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "draw瀑布流缓存slot为空");
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        boolean isWfReq = wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi());
        if (isWfReq) {
            if (drawVideoCache.containsKey(adSlot.getSlotId())) {
                List<UnionDrawVideoAd> list = drawVideoCache.get(adSlot.getSlotId());
                if (list != null && adSlot.getAdCount() > 0 && list.size() >= adSlot.getAdCount()) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存1");
                    return;
                } else if (list != null && list.size() > 0 && adSlot.getAdCount() == 0) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存2");
                    return;
                }
            }
            BLogger.d("UAD_LOG", "开始预加载draw瀑布流");
            // A copy of the configured tiers, so removing the first entry below does not change
            // the configuration list.
            List<AdSetting.Data.As.Wf.So> wfSoList = new ArrayList<>();
            for (int i = 0; i < wfList.size(); i++) {
                wfSoList.add(wfList.get(i));
            }
            BLogger.d("UAD_LOG", "draw wfList.size=" + wfSoList.size());
            if (!drawVideoCache.containsKey(adSlot.getSlotId())) {
                drawVideoCache.put(adSlot.getSlotId(), new ArrayList<UnionDrawVideoAd>());
            }
            if (drawVideoCache.containsKey(adSlot.getSlotId())) {
                List<UnionDrawVideoAd> list = drawVideoCache.get(adSlot.getSlotId());
                // The same sufficiency check, repeated now that the list is known to exist. The
                // earlier check only runs when the slot already had an entry.
                if (list != null && ((adSlot.getAdCount() > 0 && list.size() >= adSlot.getAdCount())
                        || (adSlot.getAdCount() == 0 && list.size() > 0))) {
                    BLogger.d("UAD_LOG", "已存在draw瀑布流缓存3");
                    return;
                }
                UnionDrawVideoAd.UnionDrawVideoAdListener listener = new UnionDrawVideoAd.UnionDrawVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionDrawVideoAd> ads) {
                        if (drawVideoCache.get(adSlot.getSlotId()) != null) {
                            drawVideoCache.get(adSlot.getSlotId()).addAll(ads);
                            Collections.sort(drawVideoCache.get(adSlot.getSlotId()), new ComparatorSort());
                            BLogger.d("UAD_LOG", "缓存瀑布流draw广告成功 size = " + drawVideoCache.get(adSlot.getSlotId()).size());
                        }
                    }
                };
                // DrawVideoAdapter gets the same tier list that has its first entry removed below.
                AdCallback callback = new DrawVideoAdapter(adSlot, wfSoList, listener);
                AdTypeInfo adTypeInfo = buildAdTypeInfo(wfSoList);
                if (adTypeInfo == null) {
                    return;
                }
                // The first tier is dispatched now and removed from the list, leaving the
                // remaining tiers for the adapter.
                wfSoList.remove(0);
                adSlot.setWf_switch("1");
                String source = adTypeInfo.getSource();
                String unitId = adTypeInfo.getUnitId();
                adSlot.setCpm(adTypeInfo.getCpm());
                adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                adSlot.setValid_time(adTypeInfo.getValid_time());
                adSlot.setUnitId(unitId);
                dispatchDrawVideoSource(adSlot, source, listener, callback, true);
            }
        }
    }

    /**
     * 信息流瀑布流预加载
     */
    @Override
    public void preloadFeedWf(UnionAdSlot adSlot) {
        // The feed dialog slot and the feed bidding slot return here. preloadFeedDialog preloads
        // the dialog slot.
        if (adSlot == null) {
            BLogger.e("UAD_FEED_LOG", "信息流瀑布流缓存slot为空");
            return;
        }
        long dialogSlotId = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        long feedSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
        if (dialogSlotId == adSlot.getSlotId() || feedSlotId == adSlot.getSlotId()) {
            return;
        }
        // Resets all three gates for the slot, count -1 included, so the first request of the feed
        // waterfall chain is counted as 0.
        retryRunning.put(adSlot.getSlotId(), false);
        retryCounts.put(adSlot.getSlotId(), -1);
        feedRequestRunning.put(adSlot.getSlotId(), false);
        BLogger.d("UAD_FEED_LOG", "开始预加载信息流瀑布流");
        AdReporter.reportAdSlot(adSlot, "");
        preloadFeedWaterfall(adSlot);
        preloadFeedBidding(adSlot);
    }

    /**
     * Holds the instance, so it is created when getInstance first loads this class.
     */
    static final class SingletonHolder {
        private static UnionAdManagerImpl INSTANCE = new UnionAdManagerImpl();
    }

    /**
     * Marks the slot as bidding and copies the entry's unit id and valid time onto it. It
     * dispatches with a null callback and isPre false, so the result goes only to the listener.
     */
    private static void loadBiddingSplash(UnionAdSlot adSlot, AdSetting.Data.As.Wf.Bso bso, UnionSplashAd.UnionSplashAdListener listener,
        long delay) {
        String unitId = bso.getSi();
        adSlot.setWf_switch("2");// 2代表bidding
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(unitId);
        // The AdTypeInfo gets no cpm here, and dispatchSplashSource copies whatever getCpm returns
        // onto the slot.
        final AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(unitId);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());
        dispatchSplashSource(adSlot, adTypeInfo, listener, null, false, delay);

    }

    /**
     * Removes stale bidding feed ads, then sends one bidding request per entry on the slot's
     * two-thread pool. The results are sorted into feedBiddingCache.
     */
    private void preloadFeedBidding(final UnionAdSlot adSlot) {
        if (adSlot == null) {
            return;
        }

        List<AdSetting.Data.As.Wf.Bso> bsoList =
                AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
        if (bsoList != null && bsoList.size() > 0) {
            AdCacheCleaner.removeStaleBiddingFeedAd(adSlot.getSlotId());
        }

        if (bsoList == null || bsoList.size() <= 0) {
            return;
        }
        for (int i = 0; i < bsoList.size(); i++) {
            final int finalI = i;
            final List<AdSetting.Data.As.Wf.Bso> finalBsoList = bsoList;
            ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 2).submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each request clones the slot, so unit id, valid time and start time stay
                        // separate per bidding entry.
                        final UnionAdSlot slotBid = adSlot.clone();
                        UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                            @Override
                            public void onError(int code, String message) {
                                BLogger.d("UAD_FEED_LOG", "预加载缓存feed bid失败：" + code + " :" + message);
                            }

                            @Override
                            public void onLoad(List<UnionFeedAd> ads) {
                                try {
                                    if (feedBiddingCache.get(slotBid.getSlotId()) != null) {
                                        feedBiddingCache.get(slotBid.getSlotId()).addAll(ads);
                                    } else {
                                        feedBiddingCache.put(slotBid.getSlotId(), ads);
                                    }
                                    Collections.sort(feedBiddingCache.get(slotBid.getSlotId()), new ComparatorSort());
                                    BLogger.d("UAD_FEED_LOG", "预加载feed bidding缓存成功，队列大小：" + feedBiddingCache.get(slotBid.getSlotId()).size());
                                } catch (Exception e) {
                                }
                            }
                        };
                        // isPre true together with a null callback: the slot is not reported, and
                        // only the listener above sees the result.
                        slotBid.setWf_switch("2");// 2代表bidding
                        String source = finalBsoList.get(finalI).getId();
                        slotBid.setValid_time(finalBsoList.get(finalI).getVt());
                        slotBid.setUnitId(finalBsoList.get(finalI).getSi());
                        slotBid.setStartFetchTime(System.currentTimeMillis());
                        dispatchFeedSource(slotBid, source, listener, null, true);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Builds an AdTypeInfo from the first tier only, and returns null for a null or empty list.
     * Callers move to the next tier by removing index 0 after this call.
     */
    static AdTypeInfo buildAdTypeInfo(List<AdSetting.Data.As.Wf.So> wfList) {
        if (wfList == null || wfList.size() == 0) {
            return null;
        }
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setUnitId(wfList.get(0).getSi());
        adTypeInfo.setPlacementId(wfList.get(0).getPi());
        adTypeInfo.setSource(wfList.get(0).getId());
        adTypeInfo.setVideoAdType(wfList.get(0).getVat());
        adTypeInfo.setCpm(wfList.get(0).getCpm());
        adTypeInfo.setRpm(wfList.get(0).getRpm());
        adTypeInfo.setWf_sort(wfList.get(0).getPos());
        adTypeInfo.setValid_time(wfList.get(0).getVt());
        adTypeInfo.setSt(wfList.get(0).getSt());
        return adTypeInfo;
    }

    // 预加载信息流弹窗广告位
    private void preloadFeedDialog() {
        // Preloads the feed dialog slot only when it is configured (id >= 0), has not been shown,
        // and the daily counter still allows ads.
        long feedDialogSlotId = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        if (feedDialogSlotId >= 0L && !feedDialogShown && DailyCounter.getInstance().getCanShowAd()) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(feedDialogSlotId);
            // The express width is the screen width in dp minus 50, with height 0. For example, a
            // 360 dp screen gives 310 dp.
            float width = UIUtils.getScreenWidthDp(AdTool.getAdTool().getContext()) - 50.0F;
            if (wfSoList != null && wfSoList.size() != 0) {
                UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(feedDialogSlotId).setExpressViewSize(width, 0.0F)
                        .setAdCount(1).build();
                // The same gate reset as in preloadFeedWf, followed by the waterfall chain and
                // then the bidding requests.
                retryRunning.put(adSlot.getSlotId(), false);
                retryCounts.put(adSlot.getSlotId(), -1);
                feedRequestRunning.put(adSlot.getSlotId(), false);
                BLogger.d("UAD_FEED_LOG", "开始预加载信息流瀑布流");
                AdReporter.reportAdSlot(adSlot, "");
                preloadFeedWaterfall(adSlot);
                preloadFeedBidding(adSlot);
            }
        }
    }

    /**
     * 预加载插屏瀑布流及bidding缓存
     * @param  adSlot 广告位
     */
    @Override
    public void preloadInteractionAdWf(final UnionAdSlot adSlot) {
        // Stores the slot for getHCpmFromCacheInsert, resets its retry gates, prunes the
        // interaction bidding cache and starts new bidding requests. It then posts the waterfall
        // tier selection to the main looper, which sends the first tier from a pool.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "插屏瀑布流缓存slot为空");
            return;
        }
        interactionSlot = adSlot;
        final long dialogSlotId = adSlot.getSlotId();
        BLogger.d("UAD_CP_LOG", "关闭插屏广告后重置标记位状态...");
        // Resets the count to 0, and handleInteractionRetry moves it up by one per retry from
        // there.
        retryCounts.put(dialogSlotId, 0);
        retryRunning.put(dialogSlotId, false);// 标记位
        final List<AdSetting.Data.As.Wf.So> wfList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
        boolean isWfReq = wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi());
        if (isWfReq) {
            if (adSlot != null) {
                List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoList(adSlot.getSlotId());
                if (bsoList != null && bsoList.size() > 0) {
                    // 瀑布流缓存 bidding广告
                    if (bsoList != null && bsoList.size() > 0) {
                        long slotId = adSlot.getSlotId();
                        try {
                            if (interactionBidCache.containsKey(slotId)
                                    && interactionBidCache.get(slotId) != null
                                    && interactionBidCache.get(slotId).size() > 0) {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree bid size：" + interactionBidCache.get(slotId).size());
                                // Walks backwards, so removing entry i does not shift the entries
                                // still to be checked.
                                for (int i = interactionBidCache.get(slotId).size() - 1; i >= 0; i--) {
                                    // Keeps only entries flagged IN_CACHE_FLAG that are still
                                    // valid.
                                    if (AdCacheUtils.IN_CACHE_FLAG == interactionBidCache.get(slotId).get(i).getAdInfo().flag
                                            && interactionBidCache.get(slotId).get(i).isValid()) {// 判断该bidding广告是否是缓存状态
                                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 保留前N标记source：" + interactionBidCache.get(slotId).get(i).getAdInfo().source + " cpm:" + interactionBidCache.get(slotId).get(i).getAdInfo().cpm + " flag:" + interactionBidCache.get(slotId).get(i).getAdInfo().flag + " unitID:" + interactionBidCache.get(slotId).get(i).getAdInfo().unitId + " isValid:" + interactionBidCache.get(slotId).get(i).isValid());
                                    } else {
                                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 删除非标记source：" + interactionBidCache.get(slotId).get(i).getAdInfo().source + " cpm:" + interactionBidCache.get(slotId).get(i).getAdInfo().cpm + " unitID:" + interactionBidCache.get(slotId).get(i).getAdInfo().unitId + " isValid:" + interactionBidCache.get(slotId).get(i).isValid());
                                        interactionBidCache.get(slotId).remove(i);// 删除广告
                                    }
                                }
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 删掉未标记bidding广告位后,bid size=" + interactionBidCache.get(slotId).size());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_CP_LOG", "InteractionAdCacheThree removeNCacheBiddingRewardAd Exception:" + e.getMessage());
                        }
                        for (int i = 0; i < bsoList.size(); i++) {
                            final int finalI = i;
                            final List<AdSetting.Data.As.Wf.Bso> finalBsoList = bsoList;
                            // One BidPreloadTask per bidding entry, on the slot's four-thread
                            // pool.
                            ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 4).submit(new BidPreloadTask(this, adSlot, finalBsoList, finalI));
                        }
                    }
                }
            }
            BLogger.d("UAD_LOG", "开始预加载插屏瀑布流");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A non-negative offset keeps the first wfOffset + 1 tiers. For example,
                    // offset 2 with 5 tiers keeps 3. Offset 6 with 4 tiers keeps all 4, because
                    // only indexes below the list size pass the check. A negative offset keeps
                    // every tier.
                    int wfOffset = AdCloseHandler.getWfOffset(adSlot.getSlotId());
                    BLogger.d("UAD_LOG", "插屏wfOffset= " + wfOffset);
                    final List<AdSetting.Data.As.Wf.So> wfSoList = new ArrayList<>();
                    if (wfOffset >= 0) {
                        for (int i = 0; i < wfOffset + 1; i++) {
                            if (wfOffset + 1 <= wfList.size() || i < wfList.size()) {
                                wfSoList.add(wfList.get(i));
                            }
                        }
                    } else {
                        for (int i = 0; i < wfList.size(); i++) {
                            wfSoList.add(wfList.get(i));
                        }
                    }
                    BLogger.d("UAD_LOG", "插屏wfList.size=" + wfSoList.size());
                    // The list is created before any request, so the onLoad check below finds it.
                    if (!interactionAdCache.containsKey(adSlot.getSlotId())) {
                        interactionAdCache.put(adSlot.getSlotId(), new ArrayList<UnionInteractionAd>());
                    }
                    final UnionInteractionAd.UnionInteractionAdListener listener =
                            new UnionInteractionAd.UnionInteractionAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    BLogger.e("UAD_LOG", "缓存插屏广告失败 " + code + " : " + message);
                                    BLogger.d("UAD_CP_LOG", "插屏重试 预加载onError...");
                                    // A failure passes "-1", which always asks
                                    // handleInteractionRetry to retry.
                                    handleInteractionRetry(UnionAdManagerImpl.this, adSlot.getSlotId(), "-1");
                                }

                                @Override
                                public void onLoad(List<UnionInteractionAd> ads) {
                                    // Only a result whose first ad is non-null is cached and
                                    // passes its sort position on to handleInteractionRetry.
                                    if (ads != null && ads.get(0) != null &&
                                            interactionAdCache.get(adSlot.getSlotId()) != null) {
                                        for (int i = 0; i < ads.size(); i++) {
                                            interactionAdCache.get(adSlot.getSlotId()).add(ads.get(i));
                                        }
                                        Collections.sort(interactionAdCache.get(adSlot.getSlotId()),
                                                new ComparatorSort());
                                        BLogger.d("UAD_LOG",
                                                "缓存瀑布流插屏广告成功 size = " + interactionAdCache.get(adSlot.getSlotId()).size());
                                        BLogger.d("UAD_LOG",
                                                "缓存瀑布流插屏广告成功 当前cpm = " + interactionAdCache.get(adSlot.getSlotId()).get(0).getCpm());
                                        BLogger.d("UAD_CP_LOG", "插屏重试 预加载onLoad...");
                                        handleInteractionRetry(UnionAdManagerImpl.this, adSlot.getSlotId(), ads.get(0).getWfSort());
                                    }
                                }
                            };
                    // The first tier is sent from a six-thread pool on a clone of the slot. The
                    // remaining tiers go to WaterfallInteractionLoader.
                    ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UnionAdSlot adSlotWF = adSlot.clone();
                                AdTypeInfo adTypeInfo = buildAdTypeInfo(wfSoList);
                                if (adTypeInfo == null) {
                                    return;
                                }
                                wfSoList.remove(0);
                                adSlotWF.setWf_switch("1");
                                String source = adTypeInfo.getSource();
                                String unitId = adTypeInfo.getUnitId();
                                adSlotWF.setCpm(adTypeInfo.getCpm());
                                adSlotWF.setWf_sort(adTypeInfo.getWf_sort() + "");
                                adSlotWF.setValid_time(adTypeInfo.getValid_time());
                                adSlotWF.setUnitId(unitId);
                                adSlotWF.setSlotType(adTypeInfo.getSt());
                                AdReporter.reportAdSlot(adSlotWF, source);
                                WaterfallInteractionLoader callback = new WaterfallInteractionLoader(adSlotWF, wfSoList, listener);
                                dispatchInteractionSource(adSlotWF, source, listener, callback, true);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Waterfall splash preload for any slot except the splash bidding slot. Bidding requests for
     * the slot follow in every case through loadSplashBiddingAds.
     */
    @Override
    public void preloadSplashAdWf(UnionAdSlot adSlot, long delay) {
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "开屏瀑布流缓存slot为空");
            return;
        }
        AdReporter.reportAdSlot(adSlot, "");
        if (AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId() != adSlot.getSlotId()) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
            if (isWfReq) {
                BLogger.d("UAD_SPLASH_LOG", "开始预加载开屏瀑布流");
                // A copy of the tiers, so remove(0) does not change the configured list.
                List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>(wfSoList);
                BLogger.d("UAD_SPLASH_LOG", "开屏wfList.size=" + wfList.size());
                if (!splashWaterfallCache.containsKey(adSlot.getSlotId())) {
                    splashWaterfallCache.put(adSlot.getSlotId(), new ArrayList<UnionSplashAd>());
                }
                SplashPreloadListener listener = new SplashPreloadListener(this, adSlot);
                // SplashAdapter gets the list that loses its first tier below.
                // SplashPreloadListener receives the results.
                SplashAdapter callback = new SplashAdapter(adSlot, wfList, listener, delay);
                AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList);
                if (adTypeInfo != null) {
                    // The first tier is dispatched with isPre true, and the adapter keeps the
                    // remaining tiers.
                    wfList.remove(0);
                    adSlot.setWf_switch("1");
                    String unitId = adTypeInfo.getUnitId();
                    adSlot.setCpm(adTypeInfo.getCpm());
                    adSlot.setWf_sort(adTypeInfo.getWf_sort() + "");
                    adSlot.setValid_time(adTypeInfo.getValid_time());
                    adSlot.setUnitId(unitId);
                    dispatchSplashSource(adSlot, adTypeInfo, listener, callback, true, delay);
                }
            }
        }
        loadSplashBiddingAds(adSlot, delay);
    }

    /**
     * Passes the event and its parameters straight to ReportHandler.
     */
    @Override
    public void reportEventBySDK(String eventName, HashMap<String, String> params) {
        ReportHandler.onEvent(eventName, params);
    }

    /**
     * 信息流瀑布流缓存请求，失败或成功后继续重试直到达到下发的重试次数
     */
    public void preloadFeedWaterfall(UnionAdSlot adSlot) {
        // Each result calls this method again with the same cloned slot, so the chain runs until a
        // gate stops it. With a limit of 3 and a starting count of -1, requests run at counts 0,
        // 1, 2 and 3, and the fifth call returns.
        try {
            // Works on a clone, so the caller's slot keeps its own unit id and sort while the
            // chain changes these fields.
            final UnionAdSlot slotWf = adSlot.clone();
            final long slotId = slotWf.getSlotId();
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
            boolean isWfReq = wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi());
            // Used only in the log line below.
            int retryIndex;
            if (retryCounts.containsKey(slotId)) {
                retryIndex = retryCounts.get(slotId);
            } else {
                retryIndex = 0;
            }
            BLogger.d("UAD_FEED_LOG",
                    retryIndex >= 0
                    ? "预加载信息流瀑布流重试第" + (retryIndex + 1) + "次，isWfReq:" + isWfReq
                    : " 预加载信息流瀑布流isWfReq:" + isWfReq);
            if (!isWfReq) {
                return;
            }
            // AdCloseHandler filters the configured tiers for this slot before the first one is
            // picked.
            List<AdSetting.Data.As.Wf.So> wfList = AdCloseHandler.filterSoList(wfSoList, slotId);
            cacheRetryIndex.put(slotId, 0);
            if (!feedAdCache.containsKey(slotId)) {
                feedAdCache.put(slotId, new ArrayList<UnionFeedAd>());
            }
            int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);
            // Three gates in order: request in flight, attempt limit reached, feed request
            // running. Each one returns without touching the counts.
            if (retryRunning.containsKey(slotId) && retryRunning.get(slotId) != null && retryRunning.get(slotId)) {
                BLogger.d("UAD_FEED_LOG", "feedAd 请求正在执行，return");
                return;
            }
            if (retryCounts.containsKey(slotId) && retryCounts.get(slotId) != null && retryCounts.get(slotId) >= retryCount) {
                BLogger.d("UAD_FEED_LOG", slotId + "场景重试请求次数超过下发重试次数，return 下发重试次数：" + retryCount
                        + " 重试请求次数:" + String.valueOf(retryCounts.get(slotId)));
                return;
            }
            if (feedRequestRunning.containsKey(slotId) && feedRequestRunning.get(slotId) != null && feedRequestRunning.get(slotId)) {
                BLogger.d("UAD_FEED_LOG_DWF", slotId + " 信息流瀑布流请求正在执行，return");
                return;
            }
            retryRunning.put(slotId, true);
            feedRequestRunning.put(slotId, true);
            // The count is raised before the request, and the slot carries the new attempt number.
            retryCounts.put(slotId, retryCounts.containsKey(slotId) ? retryCounts.get(slotId) + 1 : -1);
            slotWf.setRty_cn(retryCounts.get(slotId));
            AdTypeInfo adTypeInfo = buildAdTypeInfo(wfList);
            // Returning here leaves retryRunning and feedRequestRunning set to true, so later
            // calls return early until preloadFeedWf or preloadFeedDialog resets them.
            if (adTypeInfo == null) {
                return;
            }
            // The first tier is requested now, and FeedWaterfallLoader gets the remaining tiers.
            wfList.remove(0);
            UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    retryRunning.put(slotId, false);
                    feedRequestRunning.put(slotId, false);
                    BLogger.e("UAD_FEED_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    // Both flags are cleared before the method calls itself, so the next call
                    // passes the in-flight gates.
                    preloadFeedWaterfall(slotWf);
                }

                @Override
                public void onLoad(List<UnionFeedAd> ads) {
                    try {
                        retryRunning.put(slotId, false);
                        feedRequestRunning.put(slotId, false);
                        // The chain continues only when the result holds a non-null first ad. An
                        // empty list makes get(0) throw, the catch logs it, and the chain stops
                        // with both flags already cleared.
                        if (ads != null && ads.get(0) != null) {
                            feedAdCache.get(slotId).addAll(ads);
                            Collections.sort(feedAdCache.get(slotId), new ComparatorSort());
                            BLogger.d("UAD_FEED_LOG", "缓存瀑布流cacheFeedAd信息流广告成功 size = " + feedAdCache.get(slotId).size());
                            preloadFeedWaterfall(slotWf);
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "缓存瀑布流信息流onLoad error:" + e.getMessage());
                    }
                }
            };
            // isPre true in the dispatch below, so this request is not reported as a slot request.
            FeedWaterfallLoader callback = new FeedWaterfallLoader(slotWf, wfList, listener);
            slotWf.setWf_switch("1");
            String source = adTypeInfo.getSource();
            String unitId = adTypeInfo.getUnitId();
            slotWf.setCpm(adTypeInfo.getCpm());
            slotWf.setWf_sort(adTypeInfo.getWf_sort() + "");
            slotWf.setValid_time(adTypeInfo.getValid_time());
            slotWf.setUnitId(unitId);
            BLogger.d("UAD_FEED_LOG", "信息流preloadFeedWf fetchFeedAd...");
            dispatchFeedSource(slotWf, source, listener, callback, true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
