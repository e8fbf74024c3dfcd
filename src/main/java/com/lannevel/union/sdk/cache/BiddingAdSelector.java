/*
 * Chooses which cached ad to serve for each ad format by merging a per-request bid list and
 * waterfall list, ranking them with ComparatorSort and treating the first entry as the winner. The
 * lists are static maps owned by UnionAdManagerImpl and BannerPreloader, and the selectors change
 * them as they go. Chosen waterfall entries are removed from the head of their list, the splash
 * bid list is cleared, reward bids are merged into the waterfall list, and full-screen and reward
 * winners get wfSwitch "2". After choosing, outcomes go out per bid index through BiddingNotifier
 * or, for splash, straight to the network helper matched by the source string. Except for splash,
 * a bid with no rival ad must beat the platform average cpm from AdTool, and an average of zero or
 * less makes every bid lose.
 */
package com.lannevel.union.sdk.cache;

import static com.lannevel.union.sdk.banner.BannerPreloader.biddingCache;
import static com.lannevel.union.sdk.banner.BannerPreloader.biddingResults;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.feedAdCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.feedBiddingCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.fullScreenBidCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.interactionAdCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.interactionBidCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.rewardVideoBiddingCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.rewardVideoWaterfallCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.splashBiddingCache;
import static com.lannevel.union.sdk.cache.UnionAdManagerImpl.splashWaterfallCache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state lives in the imported static maps. The class keeps nothing of its own besides the two
 * key strings, so every call works directly on lists that other selectors and loaders also read
 * and write.
 */
public final class BiddingAdSelector {

    /**
     * Map key for the chosen ad in selectRewardVideoAd's result. selectFullScreenVideoAd writes
     * the literal "win" and "loss" instead. These fields are public and not final, so reassigning
     * them changes only the reward keys.
     */
    public static String winKey = "win";
    /**
     * Map key for the ad reported as the loser in selectRewardVideoAd's result. It is absent from
     * the map when the passed-in ad is kept.
     */
    public static String lossKey = "loss";

    /**
     * Returns the top-ranked interstitial ad from the merged bid and waterfall lists, or null.
     * When bids exist it also sends one win notice or only loss notices. It returns null when a
     * bid-only slot fails against the platform average. It removes the waterfall head only when
     * the served ad has wfSwitch "1".
     */
    public static UnionInteractionAd selectInteractionAd(long requestId) {
        List<UnionInteractionAd> objs = new ArrayList<>();
        try {
            objs.clear();
            // handleInterBiddingCache runs on the bid list before it is copied, so whatever that
            // call leaves in the list is what gets ranked and later indexed by the loss notices.
            if (AdCacheUtils.hasInterBidCache(requestId)) {
                AdCacheUtils.handleInterBiddingCache(requestId);
                objs.addAll(interactionBidCache.get(requestId));
                BLogger.e("UAD_BIDDING_LOG", "插屏bidding缓存 size:" + interactionBidCache.get(requestId).size());
            }
            if (AdCacheUtils.hasInteractionBuff(requestId)) {
                objs.addAll(interactionAdCache.get(requestId));
                BLogger.e("UAD_BIDDING_LOG", "插屏瀑布流缓存 size:" + interactionAdCache.get(requestId).size());

            }
            // Every later step takes index 0 as the winner, so ComparatorSort alone decides which
            // ad is served and which index gets the win notice.
            Collections.sort(objs, new ComparatorSort());
            BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存size=" + objs.size());
            for (int i = 0; i < objs.size(); i++) {
                BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存" +
                        " source:" + objs.get(i).getAdInfo().source +
                        " unitId:" + objs.get(i).getAdInfo().unitId +
                        " cpm:" + objs.get(i).getAdInfo().cpm +
                        " wf_switch:" + objs.get(i).getAdInfo().wfSwitch +
                        " flag:" + objs.get(i).getAdInfo().flag +
                        " isValid:" + objs.get(i).isValid());
            }
        } catch (Exception e) {
        }
        // Selection is in its own try, so ads collected before a failure in the gathering or
        // logging block above are still considered here.
        try {
            if (objs.size() > 0) {
                // ua is only the value handed to the win notice. The ad that is returned is always
                // objs.get(0).
                UnionInteractionAd ua = objs.get(0);
                //有两个以上时取第二个
                if (objs.size() >= 2) {
                    // For example, if objs comes out as [bid cpm 30, waterfall cpm 25, bid cpm
                    // 20], ua is the cpm 25 entry. With a single entry, ua is the winner itself.
                    ua = objs.get(1);
                }
                // Notices are sent only when the bid list has entries. A waterfall-only slot skips
                // this block and is served by the fallback below without any report.
                if (interactionBidCache.containsKey(requestId) && interactionBidCache.get(requestId) != null && interactionBidCache.get(requestId).size() > 0) {
                    //没有瀑布流广告时与线上avg cpm比价
                    if (interactionAdCache.get(requestId).size() == 0) {
                        // This path is reached only when the waterfall list exists but is empty.
                        // If it is absent, the size call throws, the handler logs the error, and
                        // the fallback serves the top ad with no notices.
                        double platAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(requestId);
                        // Both checks must hold. With bids [30, 20] and an average of 28, bid 0
                        // wins. With an average of 0 or less, or 30 or more, every bid loses. The
                        // bid's price is parsed, so a non-numeric cpm also ends in the handler.
                        if (Double.parseDouble(interactionBidCache.get(requestId).get(0).getCpm()) > platAvgCpm && platAvgCpm > 0) {
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:" + interactionBidCache.get(requestId).get(0).getAdInfo().cpm + " Source:" + interactionBidCache.get(requestId).get(0).getAdInfo().source + " unitId:" + interactionBidCache.get(requestId).get(0).getAdInfo().unitId+" avgCpm："+platAvgCpm);
                            for (int i = 0; i < interactionBidCache.get(requestId).size(); i++) {
                                if (i == 0) {
                                    // The win notice goes out once, for index 0, and carries ua
                                    // rather than the index or the winning bid.
                                    BiddingNotifier.sendInteractionWin(requestId, ua);
                                } else {
                                    // Each losing index is reported against bid 0, the top bid,
                                    // because no waterfall ad exists in this branch.
                                    BiddingNotifier.sendInteractionLoss(requestId, i, interactionBidCache.get(requestId).get(0));
                                }
                            }
                        } else {
                            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价失败:" + interactionBidCache.get(requestId).get(0).getAdInfo().cpm + " Source:" + interactionBidCache.get(requestId).get(0).getAdInfo().source + " unitId:" + interactionBidCache.get(requestId).get(0).getAdInfo().unitId+" avgCpm："+platAvgCpm);
                            //线上avg大,则bid都竞败上报
                            for (int i = 0; i < interactionBidCache.get(requestId).size(); i++) {
                                BiddingNotifier.sendInteractionLoss(requestId, i, interactionBidCache.get(requestId).get(0));
                            }
                            // The request gets no ad even though bids are cached. Nothing is
                            // removed from either list, so the same bids remain for a later call.
                            return null;
                        }
                    } else {
                        //如果有瀑布流广告，则比价的是bid0和瀑布流0谁大谁赢
                        for (int i = 0; i < interactionBidCache.get(requestId).size(); i++) {
                            // The win branch needs the top ad to be marked wfSwitch "2". If a
                            // waterfall ad with wfSwitch "1" ranks first, every bid, index 0
                            // included, receives a loss notice naming that waterfall ad.
                            if (i == 0 && "2".equals(objs.get(0).getAdInfo().wfSwitch)) {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0竞胜...");
                                BiddingNotifier.sendInteractionWin(requestId, ua);
                            } else {
                                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0最大，其他bid竞败上报或wf0最大，其他bid竞败上报...");
                                BiddingNotifier.sendInteractionLoss(requestId, i, objs.get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_CP_LOG",
                            "InteractionAdCacheTwo getThridBidding 插屏最高cpm:" + objs.get(0).getAdInfo().cpm + " Source:" + objs.get(0).getAdInfo().source);
                    //消耗掉缓存
                    if ("1".equals(objs.get(0).getAdInfo().wfSwitch) && interactionAdCache.containsKey(requestId) && interactionAdCache.get(requestId) != null && interactionAdCache.get(requestId).size() > 0) {
                        // Removes the head of the waterfall list rather than the specific object,
                        // so this relies on that list's first entry being the ad just chosen. A
                        // bid winner leaves both lists as they were.
                        interactionAdCache.get(requestId).remove(0);
                    }
                    return objs.get(0);
                }
            }
        } catch (Exception e) {
            // After this is logged, control continues to the fallback, which may still remove a
            // waterfall head and return the top ad.
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingInteractionAd error:" + e.getMessage());
        }

        //消耗掉缓存
        if (objs.size() > 0 && "1".equals(objs.get(0).getAdInfo().wfSwitch) && interactionAdCache.containsKey(requestId) && interactionAdCache.get(requestId) != null
                && interactionAdCache.get(requestId).size() > 0) {
            // The fallback runs when no bids were cached or when selection threw. It applies the
            // same wfSwitch "1" consumption rule before serving.
            interactionAdCache.get(requestId).remove(0);
        }
        // The top-ranked ad is served here without any win or loss notice.
        if (objs.size() > 0) {
            //缓存中最大的返回给前端
            return objs.get(0);
        }
        return null;
    }


    /**
     * Returns the top splash ad, or null, and reports to each bid's network by its source string.
     * When isSwitch2Normal is true it only sends loss notices and always returns null. Otherwise
     * it sends the win and loss notices, clears the bid list entirely, and removes the waterfall
     * head when the served ad has wfSwitch "1".
     */
    public static UnionSplashAd selectSplashAd(long requestId, boolean isSwitch2Normal) {
        List<UnionSplashAd> objs = new ArrayList<>();
        try {
            // hasCacheBuff gates the bid list and hasCachedValidAd gates the waterfall list.
            // Either list can be left out, and both lists feed the same ranking.
            if (AdCacheUtils.hasCacheBuff(requestId)) {
                objs.addAll(splashBiddingCache.get(requestId));
            }
            if (AdCacheUtils.hasCachedValidAd(requestId)) {
                objs.addAll(splashWaterfallCache.get(requestId));
            }
            // The top entry after this sort is the ad served and the one named as the winner in
            // every loss notice.
            Collections.sort(objs, new ComparatorSort());
            BLogger.e("UAD_SPLASH_LOG", "遍历开屏缓存size=" + objs.size());
            for (int i = 0; i < objs.size(); i++) {
                BLogger.e("UAD_SPLASH_LOG", "遍历开屏缓存" +
                        " source:" + objs.get(i).getAdInfo().source +
                        " unitId:" + objs.get(i).getAdInfo().unitId +
                        " cpm:" + objs.get(i).getAdInfo().cpm +
                        " wf_switch:" + objs.get(i).getAdInfo().wfSwitch);
            }
        } catch (Exception e) {
        }
        try {
            // This mode reports every cached bid as lost against the top ad, leaves both lists
            // unchanged, and serves nothing.
            if (isSwitch2Normal) {
                //只进行竞败上报,不返回广告
                if (objs.size() > 0) {
                    UnionSplashAd ua = objs.get(0);
                    // The original string is kept so the temporary markup below can be undone in
                    // the finally block.
                    String origCpm = ua.getAdInfo().cpm;
                    // When only one ad is cached, losers are told a 1.3 times higher winning
                    // price. A cpm of "20" is written back as the string form of the product,
                    // roughly 26. With a single bid entry, that bid is reported as losing to
                    // itself.
                    if (objs.size() == 1) {
                        //只有一个缓存时cpm上浮1.3倍
                        ua.getAdInfo().cpm = "" + Double.parseDouble(ua.getAdInfo().cpm) * 1.3;
                    }
                    // The finally block restores the cpm even if a notice throws, so the cached ad
                    // keeps its real price for later selections.
                    try {
                    // Each network is matched by an exact source string. A bid whose source is
                    // none of these seven gets no notice. The loss call receives the winner first
                    // and the losing bid second.
                    for (int i = 0; i < splashBiddingCache.get(requestId).size(); i++) {
                        if ("gdt".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            GdtAdHelper.sendLossNotification3(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        } else if ("tt".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            TtAdLoader.sendLossNotification(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        } else if ("ks".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            KsAdHelper.sendLossNotification(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        } else if ("ssp".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            BaiduSspAdHelper.sendLossNotification(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        } else if ("op".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            OppoAdHelper.reportLoss(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        } else if ("noah".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            NoahAdManager.sendLossNotification(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        } else if ("smb".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                            SmbAdHandler.sendLossNotification(requestId, ua, splashBiddingCache.get(requestId).get(i));
                        }
                    }
                    } finally {
                        ua.getAdInfo().cpm = origCpm;
                    }
                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + objs.get(0).getAdInfo().cpm + " Source:" + objs.get(0).getAdInfo().source + " isCallbackSplash:" + isSwitch2Normal);
                } else {
                    BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + objs.get(0).getAdInfo().cpm + " Source:" + objs.get(0).getAdInfo().source + " isCallbackSplash:" + isSwitch2Normal);
                }
                // This mode always ends with null. The fallback below also refuses to serve while
                // isSwitch2Normal is true.
                return null;
            } else {
                if (objs.size() > 0) {
                    UnionSplashAd ua = objs.get(0);
                    //有两个以上时取第二个
                    if (objs.size() >= 2) {
                        // ua is passed to the network win notices, while objs.get(0) is named as
                        // the winner in the loss notices.
                        ua = objs.get(1);
                    }
                    // A waterfall-only slot has no bid list: the notices are skipped, and the served
                    // waterfall ad still leaves the cache below.
                    for (int i = 0; splashBiddingCache.get(requestId) != null && i < splashBiddingCache.get(requestId).size(); i++) {
                        // Only index 0 of the bid list can win, and only when the top-ranked ad
                        // carries wfSwitch "2". Otherwise every bid, index 0 included, is reported
                        // lost to the top ad.
                        if (i == 0 && "2".equals(objs.get(0).getAdInfo().wfSwitch)) {
                            if ("gdt".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                // Win notices take the bid first and ua second, the reverse of the
                                // loss notices below.
                                GdtAdHelper.sendWinNotification3(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            } else if ("tt".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                TtAdLoader.sendWinNotification(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            } else if ("ks".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                KsAdHelper.sendWinNotification(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            } else if ("ssp".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                BaiduSspAdHelper.sendWinNotification(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            } else if ("op".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                OppoAdHelper.reportWin(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            } else if ("noah".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                NoahAdManager.sendWinNotification2(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            } else if ("smb".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                SmbAdHandler.sendWinNotification(requestId, splashBiddingCache.get(requestId).get(i), ua);
                            }
                        } else {
                            //其他进行竞败上报,传赢的
                            if ("gdt".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                // Loss notices pass the top-ranked ad as the winner and the
                                // current bid as the loser.
                                GdtAdHelper.sendLossNotification3(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            } else if ("tt".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                TtAdLoader.sendLossNotification(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            } else if ("ks".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                KsAdHelper.sendLossNotification(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            } else if ("ssp".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                BaiduSspAdHelper.sendLossNotification(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            } else if ("op".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                OppoAdHelper.reportLoss(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            } else if ("noah".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                NoahAdManager.sendLossNotification(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            } else if ("smb".equals(splashBiddingCache.get(requestId).get(i).getAdInfo().source)) {
                                SmbAdHandler.sendLossNotification(requestId, objs.get(0), splashBiddingCache.get(requestId).get(i));
                            }
                        }
                    }
                    BLogger.d("UAD_SPLASH_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + objs.get(0).getAdInfo().cpm + " Source:" + objs.get(0).getAdInfo().source);
                    //清空bidding缓存
                    if (splashBiddingCache.containsKey(requestId)) {
                        // The whole bid list is emptied, the served bid included. The chosen ad is
                        // still held in objs, so it can be returned.
                        splashBiddingCache.get(requestId).clear();
                    }
                    //消耗掉缓存的瀑布流
                    if ("1".equals(objs.get(0).getAdInfo().wfSwitch) && splashWaterfallCache.containsKey(requestId) && splashWaterfallCache.get(requestId) != null && splashWaterfallCache.get(requestId).size() > 0) {
                        // The waterfall head is removed only when a waterfall ad won. A bid winner
                        // has already left through the clear above.
                        splashWaterfallCache.get(requestId).remove(0);
                    }
                    // The ad is served with its cached cpm, because the 1.3 markup applies only to
                    // the isSwitch2Normal path.
                    return objs.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_SPLASH_LOG", "getThridBiddingSplashAd error:" + e.getMessage());
        }
        // The fallback serves the top ad after an error only in normal mode. It neither sends
        // notices nor removes anything.
        if (objs.size() > 0 && !isSwitch2Normal) {
            //缓存中最大的返回给前端
            return objs.get(0);
        }
        return null;
    }


    /**
     * Compares the best cached full-screen bid with the waterfall ad passed in, or, when that is
     * null, with the platform average cpm. The result map always holds "win". On a bid win it also
     * holds "loss", the runner-up price. Losing bids get loss notices here, but no win notice is
     * sent, and the winning bid stays in its list with only its wfSwitch changed.
     */
    public static Map<String, UnionFullScreenVideoAd> selectFullScreenVideoAd(long requestId, UnionFullScreenVideoAd ua) {
        Map<String, UnionFullScreenVideoAd> data = new HashMap<>();
        try {
            // handleFullBiddingCache runs first, so the list it leaves decides what index 0 and
            // index 1 are below.
            if (AdCacheUtils.hasFullScreenBidBuff(requestId)) {
                //bidding缓存竞价
                AdCacheUtils.handleFullBiddingCache(requestId);
                // Both cpm strings are parsed as doubles. The bid must be strictly higher, so a
                // tie keeps the passed-in ad.
                if (ua != null && fullScreenBidCache.get(requestId).get(0) != null && Double.parseDouble(fullScreenBidCache.get(requestId).get(0).getAdInfo().cpm) > Double.parseDouble(ua.getAdInfo().cpm)) {
                    //如果比其他的成功了,则代表缓存的bid即可返回
                    BLogger.d("UAD_FULL_LOG", "与传的瀑布流首位进行比价,对bid缓存队列标记后进行比价，队列第一个数据cpm:" + fullScreenBidCache.get(requestId).get(0).getAdInfo().cpm + " wf:" + ua.getAdInfo().cpm);
                    // The loser reported with the win is the higher of ua and bid 1. With bids
                    // [50, 40] and ua at 30, bid 1 (40) beats 30 and becomes the loss entry. With
                    // ua at 45, ua stays the loss entry.
                    double winAdEcpm = Double.parseDouble(ua.getAdInfo().cpm);
                    UnionFullScreenVideoAd loseAd = ua;
                    if (fullScreenBidCache.get(requestId).size() >= 2 && winAdEcpm < Double.parseDouble(fullScreenBidCache.get(requestId).get(1).getAdInfo().cpm)) {
                        loseAd = fullScreenBidCache.get(requestId).get(1);
                    }
                    if (fullScreenBidCache.get(requestId).get(0).getAdInfo() != null) {
                        //其他bid进行竞败上报
                        for (int i = 0; i < fullScreenBidCache.get(requestId).size(); i++) {
                            if (i != 0) {
                                BLogger.d("UAD_FULL_LOG", "bidding 竞败");
                                // Only indexes from 1 up are reported lost, each against bid 0.
                                // Index 0 gets no notice in this method.
                                BiddingNotifier.sendFullScreenVideoLoss(requestId, i, fullScreenBidCache.get(requestId).get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_FULL_LOG", "与传的瀑布流首位进行比价,竞胜的是："
                            + fullScreenBidCache.get(requestId).get(0).getAdInfo().source + " unitId:"
                            + fullScreenBidCache.get(requestId).get(0).getAdInfo().unitId + " cpm:"
                            + fullScreenBidCache.get(requestId).get(0).getAdInfo().cpm
                            + " Wf_switch:" + fullScreenBidCache.get(requestId).get(0).getAdInfo().wfSwitch);
                    // wfSwitch "2" marks the returned ad as the bid winner for whatever reads it
                    // next.
                    fullScreenBidCache.get(requestId).get(0).getAdInfo().wfSwitch = "2";
                    data.put("win", fullScreenBidCache.get(requestId).get(0));
                    data.put("loss", loseAd);
                    return data;
                }
                // This is reached either when no ad was passed in or when the passed-in ad matched
                // or beat bid 0. The average is fetched in both cases, but only the first case can
                // win on it.
                double platAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(requestId);
                BLogger.d("UAD_FULL_LOG", "bidding与线上avgCpm进行比价,avgCpm:" + platAvgCpm + " bidCpm:" + fullScreenBidCache.get(requestId).get(0).getAdInfo().cpm);

                // A bid can beat the average only when no waterfall ad was given. With an average
                // of 0 or less, every bid goes to the loss loop below.
                if (ua == null && fullScreenBidCache.get(requestId).get(0) != null &&
                        Double.parseDouble(fullScreenBidCache.get(requestId).get(0).getAdInfo().cpm) > platAvgCpm &&
                        platAvgCpm > 0) {
                    // The loss entry starts as null and becomes bid 1 only when bid 1 is above the
                    // average. For bids [50, 40] and an average of 30, it is bid 1.
                    UnionFullScreenVideoAd loseAd = ua;
                    if (fullScreenBidCache.get(requestId).size() >= 2 && platAvgCpm < Double.parseDouble(fullScreenBidCache.get(requestId).get(1).getAdInfo().cpm)) {
                        loseAd = fullScreenBidCache.get(requestId).get(1);
                    }
                    for (int i = 0; i < fullScreenBidCache.get(requestId).size(); i++) {
                        if (i != 0) {
                            BLogger.d("UAD_FULL_LOG", "bidding与avg比价，竞败");
                            //其他的全部竞败上报
                            BiddingNotifier.sendFullScreenVideoLoss(requestId, i, fullScreenBidCache.get(requestId).get(0));
                        }
                    }
                    BLogger.d("UAD_FULL_LOG", "bidding与线上avgCpm进行比价,竞胜的是："
                            + fullScreenBidCache.get(requestId).get(0).getAdInfo().source + " unitId:"
                            + fullScreenBidCache.get(requestId).get(0).getAdInfo().unitId + " cpm:"
                            + fullScreenBidCache.get(requestId).get(0).getAdInfo().cpm
                            + " Wf_switch:" + fullScreenBidCache.get(requestId).get(0).getAdInfo().wfSwitch);
                    fullScreenBidCache.get(requestId).get(0).getAdInfo().wfSwitch = "2";
                    data.put("win", fullScreenBidCache.get(requestId).get(0));
                    data.put("loss", loseAd);
                    return data;
                }
                BLogger.d("UAD_FULL_LOG", ua == null ? "biddingFullScreenVideoAd为空，与线上通跑广告竞价失败" : "与瀑布流竞价失败:" + ua.getAdInfo().cpm);

                //如果没有领先的, 则输的都进行竞败上报
                for (int i = 0; i < fullScreenBidCache.get(requestId).size(); i++) {
                    BLogger.d("UAD_FULL_LOG", "比价都失败了，直接进行竞败上报处理");
                    // Every bid, index 0 included, is reported lost with ua as the winner, even
                    // when ua is null because it lost to the average.
                    BiddingNotifier.sendFullScreenVideoLoss(requestId, i, ua);
                }

            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "getThirdBiddingFullAd error:" + e.getMessage());
        }

        //即使经过缓存比价,如果失败,则返回原广告
        data.put("win", ua);
        // The passed-in ad, possibly null, is returned under "win" with no "loss" entry. Callers
        // get this same shape after an exception too.
        return data;
    }


    /**
     * Returns a map whose winKey entry is the ad to show. When a cached entry wins, the lossKey
     * entry holds the runner-up price. Pending bids are first merged into the waterfall list and
     * the bid list is emptied, so later steps and notice indexes refer to one combined sorted
     * list. The winner is marked but not removed from that list.
     */
    public static Map<String, UnionRewardVideoAd> selectRewardVideoAd(long requestId, UnionRewardVideoAd ua) {
        Map<String, UnionRewardVideoAd> data = new HashMap<>();
        try {
            if (AdCacheUtils.hasRewardBuff(requestId)) {
                // Merging only happens while the bid list has entries, so a repeat call with no
                // new bids reuses the already merged and sorted list.
                if (rewardVideoBiddingCache.containsKey(requestId) && rewardVideoBiddingCache.get(requestId) != null && rewardVideoBiddingCache.get(requestId).size() > 0) {
                    BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideoAdNew.size:" + rewardVideoBiddingCache.get(requestId).size());
                    ArrayList<UnionRewardVideoAd> list = new ArrayList<>(rewardVideoBiddingCache.get(requestId));
                    if (rewardVideoWaterfallCache.containsKey(requestId) && rewardVideoWaterfallCache.get(requestId) != null) {
                        // A copy is appended, so clearing the bid list afterwards does not empty
                        // the merged entries.
                        rewardVideoWaterfallCache.get(requestId).addAll(list);
                    } else {
                        rewardVideoWaterfallCache.put(requestId, list);
                    }
                    // The combined list is re-sorted in place, so index 0 is the best entry across
                    // bids and waterfall ads alike.
                    Collections.sort(rewardVideoWaterfallCache.get(requestId), new ComparatorSort());
                    BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideo.size:" + rewardVideoWaterfallCache.get(requestId).size());
                    rewardVideoBiddingCache.get(requestId).clear();
                }
                // handleBiddingCache runs after the merge, so it sees and may reshape the combined
                // list that the comparisons below read.
                AdCacheUtils.handleBiddingCache(requestId);

                //如果比其他的成功了,则代表缓存的bid即可返回
                if (ua != null && rewardVideoWaterfallCache.get(requestId).get(0) != null && Double.parseDouble(rewardVideoWaterfallCache.get(requestId).get(0).getCpm()) > Double.parseDouble(ua.getAdInfo().cpm)) {
                    // winAdEcpm is the price that loseAd is measured against. It starts as the
                    // passed-in ad's cpm and may be replaced by the platform floor below.
                    double winAdEcpm = Double.parseDouble(ua.getAdInfo().cpm);
                    boolean isAdxShowAd = false;
                    // A passed-in ad priced "1" is compared against the platform's lowest cpm
                    // instead. For example, with head cpm 15 and a floor of 10, the head wins and
                    // winAdEcpm becomes 10. A floor of 1 or less always loses.
                    if ("1".equals(ua.getCpm())) {
                        //与平台最低cpm比价
                        int platBasePriceCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(requestId);
                        if (platBasePriceCpm > 1 && Double.parseDouble(rewardVideoWaterfallCache.get(requestId).get(0).getCpm()) > platBasePriceCpm) {
                            winAdEcpm = platBasePriceCpm;
                            isAdxShowAd = true;
                            BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，竞胜无底价cpm:" + platBasePriceCpm);
                        } else {
                            isAdxShowAd = false;
                            BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + platBasePriceCpm);
                        }
                    } else {
                        // Any passed-in ad not priced "1" has already been beaten by the head, so
                        // the head wins outright.
                        isAdxShowAd = true;
                    }
                    UnionRewardVideoAd loseAd = ua;
                    // Entry 1 replaces ua as the loser only when it is priced above winAdEcpm. In
                    // the example above, an entry 1 at cpm 12 would be reported.
                    if (rewardVideoWaterfallCache.get(requestId).size() >= 2 && winAdEcpm < Double.parseDouble(rewardVideoWaterfallCache.get(requestId).get(1).getAdInfo().cpm)) {
                        loseAd = rewardVideoWaterfallCache.get(requestId).get(1);
                    }
                    if (isAdxShowAd) {
                        //标记第三方竞胜,其他bid竞败上报
                        if (rewardVideoWaterfallCache.get(requestId).get(0).getAdInfo() != null) {
                            // biddingWin and biddingId record on the winning ad's info that it won
                            // for this request id.
                            rewardVideoWaterfallCache.get(requestId).get(0).getAdInfo().biddingWin = true;
                            rewardVideoWaterfallCache.get(requestId).get(0).getAdInfo().biddingId = requestId;
                            for (int i = 0; i < rewardVideoWaterfallCache.get(requestId).size(); i++) {
                                if (i != 0) {
                                    // Index i counts positions in the merged list, so waterfall
                                    // entries below the head are reported lost as well as bids.
                                    BiddingNotifier.sendRewardVideoLoss(requestId, i, rewardVideoWaterfallCache.get(requestId).get(0));
                                }
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + rewardVideoWaterfallCache.get(requestId).get(0).getCpm() + " 非竞价CPM=" + ua.getCpm());
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，展示第三方竞价广告");
                        // The head is marked with wfSwitch "2" and returned, but it remains in the
                        // merged list for later calls.
                        rewardVideoWaterfallCache.get(requestId).get(0).getAdInfo().wfSwitch = "2";
                        data.put(winKey, rewardVideoWaterfallCache.get(requestId).get(0));
                        data.put(lossKey, loseAd);
                        return data;
                    } else {
                        BLogger.e("UAD_BIDDING_LOG", "第三方SDK与缓存瀑布流竞价失败,展示缓存瀑布流");
                        //全部竞败上报
                        for (int i = 0; i < rewardVideoWaterfallCache.get(requestId).size(); i++) {
                            // The platform floor beat the head, so every entry, head included, is
                            // reported lost to the passed-in ad, which is then returned by the
                            // fallback.
                            BiddingNotifier.sendRewardVideoLoss(requestId, i, ua);
                        }
                    }
                } else {
                    // This is reached when no ad was passed in or when the head did not strictly
                    // beat it. Only the no-ad case can still win against the average.
                    double platAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(requestId);
                    // With no ad passed in, the head must beat a positive platform average. An
                    // average of 0 or less sends every entry to the loss loop.
                    if (ua == null && rewardVideoWaterfallCache.get(requestId).get(0) != null && Double.parseDouble(rewardVideoWaterfallCache.get(requestId).get(0).getCpm()) > platAvgCpm && platAvgCpm > 0) {
                        BLogger.d("UAD_BIDDING_LOG", "与线上竞价，线上平均cpm=" + platAvgCpm);
                        for (int i = 0; i < rewardVideoWaterfallCache.get(requestId).size(); i++) {
                            if (i != 0) {
                                //其他的全部竞败上报
                                BiddingNotifier.sendRewardVideoLoss(requestId, i, rewardVideoWaterfallCache.get(requestId).get(0));
                            }
                        }
                        BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + rewardVideoWaterfallCache.get(requestId).get(0).getCpm() + " 线上平均cpm=" + platAvgCpm);
                        rewardVideoWaterfallCache.get(requestId).get(0).getAdInfo().wfSwitch = "2";
                        data.put(winKey, rewardVideoWaterfallCache.get(requestId).get(0));
                        data.put(lossKey, ua);
                        return data;
                    } else {
                        BLogger.d("UAD_BIDDING_LOG", ua == null ? "与线上通跑广告竞价失败" : "与瀑布流竞价失败");
                        //全部竞败上报
                        for (int i = 0; i < rewardVideoWaterfallCache.get(requestId).size(); i++) {
                            // ua may be null here, and each merged entry is still reported lost
                            // with it as the winner.
                            BiddingNotifier.sendRewardVideoLoss(requestId, i, ua);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "getThridBiddingRewardAd error:" + e.getMessage());
        }
        //即使经过缓存比价,如果失败,则返回原广告
        data.put(winKey, ua);
        // The passed-in ad is returned under winKey with no lossKey entry, also after any
        // exception.
        return data;
    }


    /**
     * Returns the top feed ad from the merged bid and waterfall lists, or null. It follows the
     * interstitial flow: win and loss notices go out only when bids exist, a bid-only slot must
     * beat a positive platform average, and the waterfall head is removed when a wfSwitch "1" ad
     * is served.
     */
    public static UnionFeedAd selectFeedAd(long requestId) {
        List<UnionFeedAd> objs = new ArrayList<>();
        try {
            objs.clear();
            // handleFeedBiddingCache runs on the bid list before the copy, so the ranking and the
            // notice indexes use the list it leaves.
            if (AdCacheUtils.hasInterBidBuff(requestId)) {
                AdCacheUtils.handleFeedBiddingCache(requestId);
                objs.addAll(feedBiddingCache.get(requestId));
            }
            if (AdCacheUtils.hasInsertBuff(requestId)) {
                objs.addAll(feedAdCache.get(requestId));
            }
            Collections.sort(objs, new ComparatorSort());
            // This log reads both lists without null checks. Because selection shares this try, a
            // missing list for either key skips every notice, and the fallback below serves the
            // top ad.
            BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存size：" + objs.size() + " feedBid size:" + feedBiddingCache.get(requestId).size() + " feedWf size:" + feedAdCache.get(requestId).size());
            for (int i = 0; i < objs.size(); i++) {
                BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存" +
                        "source:" + objs.get(i).getAdInfo().source +
                        " cpm:" + objs.get(i).getAdInfo().cpm +
                        " unitId:" + objs.get(i).getAdInfo().unitId +
                        " Wf_switch:" + objs.get(i).getAdInfo().wfSwitch +
                        " flag:" + objs.get(i).getAdInfo().flag +
                        " isValid:" + objs.get(i).isValid());
            }
            if (objs.size() > 0) {
                UnionFeedAd ua = objs.get(0);
                //有两个以上时取第二个
                if (objs.size() >= 2) {
                    ua = objs.get(1);
                }
                if (feedBiddingCache.containsKey(requestId) && feedBiddingCache.get(requestId) != null && feedBiddingCache.get(requestId).size() > 0) {
                    // A waterfall list with entries means the winner is whichever of bid 0 and
                    // waterfall 0 ranks first, with no average check.
                    if (feedAdCache.get(requestId).size() != 0) {
                        for (int i = 0; i < feedBiddingCache.get(requestId).size(); i++) {
                            // && binds tighter than ||, so when the top ad's source is "noah",
                            // every bid index takes the win branch and sendFeedWin is called once
                            // per bid.
                            if (i == 0 && "2".equals(objs.get(0).getAdInfo().wfSwitch) || "noah".equals(objs.get(0).getAdInfo().source)) {
                                //有wf,bid0最大,bid0竞胜上报
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，bid0竞胜上报");
                                // The win notice carries ua, the second-ranked ad when there are
                                // two or more, and no index.
                                BiddingNotifier.sendFeedWin(requestId, ua);
                            } else {
                                //有wf,bid0最大，其他bid竞败上报---wf0最大，其他bid竞败上报
                                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，其他bid竞败上报  wf0最大，其他bid竞败上报");
                                BiddingNotifier.sendFeedLoss(requestId, i, objs.get(0));
                            }
                        }
                    } else {
                        double platAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(requestId);
                        // As with interstitials, bids [30, 20] against an average of 28 win for
                        // index 0. An average of 0 or less, or 30 or more, reports every bid lost
                        // and serves nothing.
                        if (Double.parseDouble(feedBiddingCache.get(requestId).get(0).getCpm()) > platAvgCpm && platAvgCpm > 0) {
                            //bid0竞胜上报,其他bid竞败上报
                            for (int i = 0; i < feedBiddingCache.get(requestId).size(); i++) {
                                if (i == 0) {
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，bid0竞胜上报");
                                    BiddingNotifier.sendFeedWin(requestId, ua);
                                } else {
                                    BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，其他bid竞败上报");
                                    BiddingNotifier.sendFeedLoss(requestId, i, feedBiddingCache.get(requestId).get(0));
                                }
                            }
                        } else {
                            //avg大，都竞败上报
                            BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，avg赢");
                            for (int i = 0; i < feedBiddingCache.get(requestId).size(); i++) {
                                //进行竞败上报
                                BiddingNotifier.sendFeedLoss(requestId, i, feedBiddingCache.get(requestId).get(0));
                            }
                            // Neither list is changed on this path, so the bids remain cached.
                            return null;
                        }
                    }
                    //消耗掉缓存
                    if ("1".equals(objs.get(0).getAdInfo().wfSwitch) && feedAdCache.containsKey(requestId) && feedAdCache.get(requestId) != null && feedAdCache.get(requestId).size() > 0) {
                        // Only a wfSwitch "1" winner removes the waterfall head. A bid winner
                        // leaves both lists untouched.
                        feedAdCache.get(requestId).remove(0);
                    }
                    return objs.get(0);
                }
            }
        } catch (Exception e) {
        }
        //消耗掉缓存
        if (objs.size() > 0 && "1".equals(objs.get(0).getAdInfo().wfSwitch) && feedAdCache.containsKey(requestId) && feedAdCache.get(requestId) != null && feedAdCache.get(requestId).size() > 0) {
            // The fallback handles an empty bid list or a failure above, consuming a wfSwitch "1"
            // head and serving the top ad without notices.
            feedAdCache.get(requestId).remove(0);
        }
        if (objs.size() > 0) {
            return objs.get(0);
        }
        return null;
    }

    /**
     * Rebuilds the same ranked list as selectFeedAd and reports every bid index as lost to the
     * top-ranked ad, including index 0 when that ad is itself bid 0. It serves nothing and leaves
     * both lists in place. Any exception is swallowed, which can leave some notices unsent.
     */
    public static void notifyBiddingFeedLoss(long requestId) {
        List<UnionFeedAd> objs = new ArrayList<>();
        try {
            objs.clear();
            if (AdCacheUtils.hasInterBidBuff(requestId)) {
                // handleFeedBiddingCache runs again here, so the list it leaves is the one whose
                // indexes are reported.
                AdCacheUtils.handleFeedBiddingCache(requestId);
                objs.addAll(feedBiddingCache.get(requestId));
            }
            if (AdCacheUtils.hasInsertBuff(requestId)) {
                objs.addAll(feedAdCache.get(requestId));
            }
            Collections.sort(objs, new ComparatorSort());
            if (objs.size() > 0) {
                if (feedBiddingCache.containsKey(requestId) && feedBiddingCache.get(requestId) != null && feedBiddingCache.get(requestId).size() > 0) {
                    for (int i = 0; i < feedBiddingCache.get(requestId).size(); i++) {
                        BLogger.d("UAD_FEED_LOG", requestId + " getBiddingFeedAdLossNotification:" + objs.get(0).getAdInfo().unitId + " cpm:" + objs.get(0).getAdInfo().cpm);
                        // Each index is reported against objs.get(0) regardless of whether a bid
                        // or a waterfall ad ranks first.
                        BiddingNotifier.sendFeedLoss(requestId, i, objs.get(0));
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Banner counterpart of selectInteractionAd. Here biddingResults plays the bid-list role: it
     * is prepared by handleBannerBiddingCache and drives the win and loss reports. biddingCache
     * plays the waterfall role and is consumed when a wfSwitch "1" ad is chosen.
     */
    public static UnionBannerAd selectBannerAd(long requestId) {
        // The ranking follows selectInteractionAd. handleBannerBiddingCache must run before
        // biddingResults is copied so the copied list matches what the notices later index.
        List<UnionBannerAd> objs = new ArrayList<>();
        try {
            objs.clear();
            if (AdCacheUtils.hasBannerBuff(requestId)) {
                AdCacheUtils.handleBannerBiddingCache(requestId);
                objs.addAll(biddingResults.get(requestId));
                BLogger.e("UAD_BANNER_LOG", "banner bidding缓存 size:" + biddingResults.get(requestId).size());
            }
            // hasBannerInteractionBuff gates the waterfall entries, and both sources feed a single
            // ranking.
            if (AdCacheUtils.hasBannerInteractionBuff(requestId)) {
                objs.addAll(biddingCache.get(requestId));
                BLogger.e("UAD_BANNER_LOG", "banner 瀑布流缓存 size:" + biddingCache.get(requestId).size());
            }
            Collections.sort(objs, new ComparatorSort());
            BLogger.e("UAD_BANNER_LOG", "遍历banner缓存size=" + objs.size());
            for (int i = 0; i < objs.size(); i++) {
                BLogger.e("UAD_BANNER_LOG", "遍历banner缓存" +
                        " source:" + objs.get(i).getAdInfo().source +
                        " unitId:" + objs.get(i).getAdInfo().unitId +
                        " cpm:" + objs.get(i).getAdInfo().cpm +
                        " wf_switch:" + objs.get(i).getAdInfo().wfSwitch +
                        " flag:" + objs.get(i).getAdInfo().flag +
                        " isValid:" + objs.get(i).isValid());
            }
        } catch (Exception e) {
        }
        try {
            if (objs.size() > 0) {
                UnionBannerAd ua = objs.get(0);
                //有两个以上时取第二个
                if (objs.size() >= 2) {
                    // ua goes only to sendBannerWin. The returned ad is always objs.get(0).
                    ua = objs.get(1);
                }
                // With no bid results, this block is skipped and the fallback serves the top
                // waterfall ad with no notices.
                if (biddingResults.containsKey(requestId) && biddingResults.get(requestId) != null && biddingResults.get(requestId).size() > 0) {
                    //没有瀑布流广告时与线上avg cpm比价
                    if (biddingCache.get(requestId).size() == 0) {
                        // Reached only when biddingCache exists but is empty. For example, bids
                        // [30, 20] with an average of 28 send a win for index 0 and a loss for
                        // index 1. An average of 0 or less makes all bids lose.
                        double platAvgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(requestId);
                        if (Double.parseDouble(biddingResults.get(requestId).get(0).getCpm()) > platAvgCpm && platAvgCpm > 0) {
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:" + biddingResults.get(requestId).get(0).getAdInfo().cpm + " Source:" + biddingResults.get(requestId).get(0).getAdInfo().source + " unitId:" + biddingResults.get(requestId).get(0).getAdInfo().unitId+" avgCpm："+platAvgCpm);
                            for (int i = 0; i < biddingResults.get(requestId).size(); i++) {
                                if (i == 0) {
                                    BiddingNotifier.sendBannerWin(requestId, ua);
                                } else {
                                    BiddingNotifier.sendBannerLoss(requestId, i, biddingResults.get(requestId).get(0));
                                }
                            }
                        } else {
                            //线上avg大,则bid都竞败上报
                            BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价失败:" + biddingResults.get(requestId).get(0).getAdInfo().cpm + " Source:" + biddingResults.get(requestId).get(0).getAdInfo().source + " unitId:" + biddingResults.get(requestId).get(0).getAdInfo().unitId+" avgCpm："+platAvgCpm);
                            for (int i = 0; i < biddingResults.get(requestId).size(); i++) {
                                BiddingNotifier.sendBannerLoss(requestId, i, biddingResults.get(requestId).get(0));
                            }
                            // No ad is served and neither list is changed, so the bids stay
                            // cached.
                            return null;
                        }
                    } else {
                        //如果有瀑布流广告，则比价的是bid0和瀑布流0谁大谁赢
                        for (int i = 0; i < biddingResults.get(requestId).size(); i++) {
                            // Bid 0 wins only when the top-ranked ad has wfSwitch "2". Otherwise
                            // every bid is reported lost to the top waterfall ad.
                            if (i == 0 && "2".equals(objs.get(0).getAdInfo().wfSwitch)) {
                                BiddingNotifier.sendBannerWin(requestId, ua);
                            } else {
                                //其他bid竞败上报
                                BiddingNotifier.sendBannerLoss(requestId, i, objs.get(0));
                            }
                        }
                    }
                    BLogger.d("UAD_BANNER_LOG",
                            "getThridBidding banner最高cpm:" + objs.get(0).getAdInfo().cpm + " Source:" + objs.get(0).getAdInfo().source);
                    //消耗掉缓存
                    if ("1".equals(objs.get(0).getAdInfo().wfSwitch) && biddingCache.containsKey(requestId) && biddingCache.get(requestId) != null && biddingCache.get(requestId).size() > 0) {
                        // Removes the head of biddingCache on the assumption that it is the ad
                        // being returned. A bid winner leaves both lists as they were.
                        biddingCache.get(requestId).remove(0);
                    }
                    return objs.get(0);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "getThridBiddingBannerAd error:" + e.getMessage());
        }

        //消耗掉缓存
        if (objs.size() > 0 && "1".equals(objs.get(0).getAdInfo().wfSwitch) && biddingCache.containsKey(requestId) && biddingCache.get(requestId) != null && biddingCache.get(requestId).size() > 0) {
            // The fallback runs when no bids exist or selection threw, removing a wfSwitch "1"
            // head before the top ad is served without notices.
            biddingCache.get(requestId).remove(0);
        }
        if (objs.size() > 0) {
            //缓存中最大的返回给前端
            return objs.get(0);
        }
        return null;
    }
}
