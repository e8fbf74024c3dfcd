/*
 * Checks, prunes, ranks and marks the loaded-ad caches that live as static maps on
 * UnionAdManagerImpl and BannerPreloader, most keyed by slot id and holding a list of ads. Most
 * has... checks walk one list from its end, report every entry whose isValid() is false through
 * AdReporter.reportCacheTimeout and remove it, so a check also prunes the shared list and leaves
 * only entries that just passed isValid(). The cpm getters build on those checks: they collect the
 * head of each relevant list, sort the heads with ComparatorSort and read the first, several of
 * them returning -1.0 for nothing usable and some returning -2 when only expired entries were
 * found. The handle...BiddingCache methods write IN_CACHE_FLAG, BID_WIN_FLAG or NOT_IN_CACHE_FLAG
 * into each ad's AdInfo2 by its position against a size limit from the adx manager. Most methods
 * catch every exception and fall back to false, -1.0, null or an empty string.
 */
package com.lannevel.union.sdk.cache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state: the only data declared here are the three flag values below, and every
 * method reads or changes lists owned by UnionAdManagerImpl and BannerPreloader, so a purge done
 * by one method is seen at once by all the others.
 */
public final class AdCacheUtils {
    /**
     * Values written into AdInfo2.flag by the handle...BiddingCache methods; handleBiddingCache
     * tests for BID_WIN_FLAG before overwriting the flag with IN_CACHE_FLAG, so the three values
     * must stay distinct for that test to mean anything.
     */
    public static int IN_CACHE_FLAG = 1;
    public static int BID_WIN_FLAG = 2;
    public static int NOT_IN_CACHE_FLAG = 0;

    //缓存是否是有效广告
    public static boolean hasCachedValidAd(long slotId) {
        // Reports whether the splash waterfall list for slotId holds at least one entry whose
        // isValid() is true. The loop does not stop at the first valid entry: it visits every
        // position so each invalid one is reported and removed, leaving only valid entries behind.
        // A missing key, a null list or an empty list skips the loop and returns false.
        boolean hasValidAd = false;
        try {
            // The size, containsKey, null and empty tests let get(slotId) be called repeatedly
            // inside the loop without further null checks; most checks below repeat this guard in
            // the same shape.
            if (UnionAdManagerImpl.splashWaterfallCache.size() > 0 && UnionAdManagerImpl.splashWaterfallCache.containsKey(slotId)
                    && UnionAdManagerImpl.splashWaterfallCache.get(slotId) != null && UnionAdManagerImpl.splashWaterfallCache.get(slotId).size() > 0) {
                // Walking backwards keeps removal from skipping entries, because remove(i) shifts
                // only elements after i, which were already visited. Example with [A valid, B
                // expired, C expired]: i=2 removes C, i=1 removes B, i=0 finds A valid, leaving
                // [A] and returning true. A forward walk would never test the element that slides
                // into a removed position.
                for (int i = UnionAdManagerImpl.splashWaterfallCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.splashWaterfallCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        // Reporting comes before removal because after remove(i) the same index
                        // names a different entry, or none at all.
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.splashWaterfallCache.get(slotId).get(i));
                        UnionAdManagerImpl.splashWaterfallCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Exceptions in the scan are swallowed, so the result is whatever hasValidAd held when one
        // was thrown; a valid entry seen before the failure still yields true.
        return hasValidAd;
    }

    //处理bidding 缓存
    public static void handleBiddingCache(long slotId) {
        try {
            // Marks the reward waterfall list for slotId by position: the first biddingCacheSize
            // entries get IN_CACHE_FLAG and the rest NOT_IN_CACHE_FLAG. Example with a limit of 2
            // and four ads: positions 0 and 1 become 1, positions 2 and 3 become 0. The list order
            // is taken as given, so whoever fills the list decides which ads fall inside the
            // limit.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            // The log reads the list size, so a slot with no list throws here, inside the try, and
            // ends in the error log below before any flag is changed.
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理bidding缓存，" + "服务器配置bidding缓存大小=" + biddingCacheSize + " 实际bidding缓存大小=" + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size());
            // A limit of zero or less returns before the loop and leaves every existing flag as it
            // was rather than clearing them.
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    // An entry still carrying BID_WIN_FLAG is reported as an ad_bid_time_win event
                    // before its flag is overwritten by the assignment below; doing the report
                    // afterwards would never see BID_WIN_FLAG. The inner try keeps a reporting
                    // failure from stopping the marking of the remaining positions.
                    if (UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().flag == BID_WIN_FLAG) {
                        AdInfo2 adInfo = UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo();
                        try {
                            BLogger.d("UAD_BIDDING_CACHE_LOG", "biddingTimeWin：cpm=" + adInfo.cpm);
                            ReportHandler.onEvent("ad_bid_time_win", AdReporter.buildAdParams(adInfo));
                        } catch (Exception e) {
                        }
                    }
                    UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().flag = IN_CACHE_FLAG;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().cpm
                            + " unitId=" + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().unitId
                            + " source:" + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().source);
                } else {
                    // Entries past the limit are reset explicitly, so an ad marked on an earlier
                    // pass loses its mark once it sits at or beyond the limit.
                    UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().flag = NOT_IN_CACHE_FLAG;
                }
            }
        } catch (Exception e) {
            // An exception ends the pass; positions already visited keep their new flags and later
            // ones keep their old ones.
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleBiddingCache error:" + e.getMessage());
        }
    }

    //处理bidding 缓存
    public static void handleNewBiddingCache(long slotId) {
        try {
            // Same positional marking as handleBiddingCache, but over rewardVideoBiddingCache with
            // its own limit from getNewBiddingCacheSize, and entries inside the limit get
            // BID_WIN_FLAG instead of IN_CACHE_FLAG. No event is reported here; BID_WIN_FLAG is
            // the value handleBiddingCache tests for before it overwrites a flag.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getNewBiddingCacheSize();
            BLogger.d("UAD_BIDDING_CACHE_LOG", "处理定时bidding缓存，" + "服务器配置bidding缓存大小=" + biddingCacheSize + " 实际定时bidding缓存大小=" + UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size());
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).getAdInfo().flag = BID_WIN_FLAG;
                    BLogger.d("UAD_BIDDING_CACHE_LOG", "标记缓存位置pos=" + i + " cpm=" + UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).getAdInfo().cpm
                            + " unitId=" + UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).getAdInfo().unitId);
                } else {
                    UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).getAdInfo().flag = NOT_IN_CACHE_FLAG;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "handleNewBiddingCache error:" + e.getMessage());
        }
    }

    public static void handleInterBiddingCache(long slotId) {
        try {
            // Positional marking of interactionBidCache for slotId with the limit from
            // getInterBiddingCacheSize: the first N entries get IN_CACHE_FLAG, later ones
            // NOT_IN_CACHE_FLAG. Unlike the reward versions, both branches log the entry, and each
            // log prints the flag after it has been written.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getInterBiddingCacheSize();
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne 处理bidding缓存，" + "服务器配置bidding缓存大小=" + biddingCacheSize + " 实际插屏bidding缓存大小：" + UnionAdManagerImpl.interactionBidCache.get(slotId).size());
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < UnionAdManagerImpl.interactionBidCache.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().flag = IN_CACHE_FLAG;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：标记插屏bidding缓存位置pos:" + i + " cpm:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().cpm
                            + " source:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().source + " unitId:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().flag);
                } else {
                    UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().flag = NOT_IN_CACHE_FLAG;
                    BLogger.d("UAD_CP_LOG", "InteractionAdCacheOne：非标记插屏bidding缓存位置pos:" + i + " cpm:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().cpm
                            + " source:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().source + " unitId:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_CP_LOG", "handleInterBiddingCache error:" + e.getMessage());

        }

    }

    //处理banner bidding 缓存
    public static void handleBannerBiddingCache(long slotId) {
        try {
            // Same marking over BannerPreloader.biddingResults, the banner list that hasBannerBuff
            // also prunes, limited by getBannerBiddingCacheSize.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBannerBiddingCacheSize();
            BLogger.d("UAD_BANNER_LOG", "处理banner bidding缓存，" + "服务器配置banner bidding缓存大小=" + biddingCacheSize + " 实际Banner bidding缓存大小：" + BannerPreloader.biddingResults.get(slotId).size());
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < BannerPreloader.biddingResults.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().flag = IN_CACHE_FLAG;
                    BLogger.d("UAD_BANNER_LOG", "标记banner bidding缓存位置pos:" + i + " cpm:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().cpm
                            + " source:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().flag);
                } else {
                    BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().flag = NOT_IN_CACHE_FLAG;
                    BLogger.d("UAD_BANNER_LOG", "非标记banner bidding缓存位置pos:" + i + " cpm:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().cpm
                            + " source:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().source + " unitId:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().unitId + " Wf_switch:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().wfSwitch + " flag:" + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "handleBannerBiddingCache error:" + e.getMessage());
        }

    }

    //处理feed bidding 缓存
    public static void handleFeedBiddingCache(long slotId) {
        try {
            int feedBiddingCacheSize = AdTool.getAdTool().getAdxManager().getFeedBiddingCacheSize();
            // The list size is read once before the loop, so the bound stays fixed for this pass;
            // the same lookup throws when slotId has no list, which lands in the catch before
            // anything is logged or marked.
            int onceRequestFeedBidNum = UnionAdManagerImpl.feedBiddingCache.get(slotId).size();

            BLogger.d("UAD_FEED_LOG", "feedCache1 处理feed bid缓存，服务器下发bid缓存大小：" + feedBiddingCacheSize + " 实际bid大小：" + onceRequestFeedBidNum);
            if (feedBiddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < onceRequestFeedBidNum; i++) {
                if (i < feedBiddingCacheSize) {
                    UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag = IN_CACHE_FLAG;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记前N缓存位置：" + i + " cpm:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().unitId + " flag:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag);
                } else {
                    UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag = NOT_IN_CACHE_FLAG;
                    BLogger.d("UAD_FEED_LOG", "feedCache1 标记非缓存位置：" + i + " cpm:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " source:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().source + " unitId:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().unitId + " flag:" + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag);
                }
            }
        } catch (Exception e) {
            // Failures here go to the debug log, not the error log the other handle methods use.
            BLogger.d("UAD_FEED_LOG", "feedCache1 handleFeedBiddingCache error:" + e.getMessage());
        }

    }


    //处理全屏bidding 缓存
    public static void handleFullBiddingCache(long slotId) {
        try {
            // Marks fullScreenBidCache by position using getBiddingCacheSize, the same limit
            // handleBiddingCache reads for the reward waterfall list, so one manager value governs
            // both.
            int biddingCacheSize = AdTool.getAdTool().getAdxManager().getBiddingCacheSize();
            BLogger.d("UAD_FULL_LOG", "处理bidding缓存，" + "服务器配置bidding缓存大小=" + biddingCacheSize + " 实际bidding缓存大小=" + UnionAdManagerImpl.fullScreenBidCache.get(slotId).size());
            if (biddingCacheSize <= 0) {
                return;
            }
            for (int i = 0; i < UnionAdManagerImpl.fullScreenBidCache.get(slotId).size(); i++) {
                if (i < biddingCacheSize) {
                    UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().flag = IN_CACHE_FLAG;
                    BLogger.d("UAD_FULL_LOG", "标记缓存位置pos=" + i + " cpm=" + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().cpm
                            + " unitId=" + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().unitId);
                } else {
                    UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().flag = NOT_IN_CACHE_FLAG;
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "handleFullBiddingCache error:" + e.getMessage());
        }
    }


    /**
     * Purges expired entries from several caches in one pass and returns nothing: rewardVideoCache
     * under the slot's own id and the other, bidding and highest slot ids; the reward waterfall
     * and reward bidding lists under the slot's own id; and the full-screen bid and video caches
     * under the slot's own id plus any positive full, feed, draw and splash bidding slot ids. Each
     * removed entry is reported through AdReporter.reportCacheTimeout. One exception ends the
     * whole pass, so later caches stay unpurged.
     */
    public static void checkSlotReady(UnionAdSlot adSlot) {
        try {
            //检验激励视频缓存逻辑
            List<Long> slotIdList = new ArrayList<>();
            // The slot's own id goes first, then other, bidding and highest; these ids are added
            // even when negative, and such an id only matters if the map happens to hold that key.
            slotIdList.add(adSlot.getSlotId());
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long highestCpmSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();

            slotIdList.add(otherSlotId);
            slotIdList.add(biddingSlotId);
            slotIdList.add(highestCpmSlotId);
            // A duplicate id just repeats the purge; the second visit finds nothing left to
            // remove.
            for (int n = 0; n < slotIdList.size(); n++) {
                if (UnionAdManagerImpl.rewardVideoCache.size() > 0 && UnionAdManagerImpl.rewardVideoCache.containsKey(slotIdList.get(n))
                        && UnionAdManagerImpl.rewardVideoCache.get(slotIdList.get(n)) != null && UnionAdManagerImpl.rewardVideoCache.get(slotIdList.get(n)).size() > 0) {
                    for (int i = UnionAdManagerImpl.rewardVideoCache.get(slotIdList.get(n)).size() - 1; i >= 0; i--) {
                        if (!UnionAdManagerImpl.rewardVideoCache.get(slotIdList.get(n)).get(i).isValid()) {
                            AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoCache.get(slotIdList.get(n)).get(i));
                            UnionAdManagerImpl.rewardVideoCache.get(slotIdList.get(n)).remove(i);
                        }
                    }
                }
            }
            // The reward waterfall and reward bidding lists are purged only under the slot's own
            // id, not under the extra ids gathered above.
            if (UnionAdManagerImpl.rewardVideoWaterfallCache.size() > 0 && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(adSlot.getSlotId())
                    && UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlot.getSlotId()) != null && UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlot.getSlotId()).size() > 0) {
                for (int i = UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlot.getSlotId()).get(i).isValid()) {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlot.getSlotId()).get(i));
                        UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlot.getSlotId()).remove(i);
                    }
                }
            }
            if (UnionAdManagerImpl.rewardVideoBiddingCache.size() > 0 && UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(adSlot.getSlotId())
                    && UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlot.getSlotId()) != null && UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlot.getSlotId()).size() > 0) {
                for (int i = UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (!UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlot.getSlotId()).get(i).isValid()) {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlot.getSlotId()).get(i));
                        UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlot.getSlotId()).remove(i);
                    }
                }
            }


            //检验全屏和开屏和feed缓存逻辑
            List<Long> slotIdListFullScreen = new ArrayList<>();
            slotIdListFullScreen.add(adSlot.getSlotId());
            long biddingFullSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            // Extra ids join only when positive, so a zero or negative id from the manager leaves
            // that kind of slot out of the full-screen purge.
            if (biddingFullSlotId > 0) {
                slotIdListFullScreen.add(biddingFullSlotId);
            }
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            if (feedBiddingSlotId > 0) {
                slotIdListFullScreen.add(feedBiddingSlotId);
            }

            long drawBiddingSlotId = AdTool.getAdTool().getAdxManager().getDrawBiddingSlotId();
            if (drawBiddingSlotId > 0) {
                slotIdListFullScreen.add(drawBiddingSlotId);
            }
            long biddingSplashSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();
            if (biddingSplashSlotId>0){
                slotIdListFullScreen.add(biddingSplashSlotId);
            }
            // Both full-screen maps are purged for every id in the list, the bid cache first and
            // then the video cache.
            for (int n = 0; n < slotIdListFullScreen.size(); n++) {
                if (UnionAdManagerImpl.fullScreenBidCache.size() > 0 && UnionAdManagerImpl.fullScreenBidCache.containsKey(slotIdListFullScreen.get(n))
                        && UnionAdManagerImpl.fullScreenBidCache.get(slotIdListFullScreen.get(n)) != null && UnionAdManagerImpl.fullScreenBidCache.get(slotIdListFullScreen.get(n)).size() > 0) {
                    for (int i = UnionAdManagerImpl.fullScreenBidCache.get(slotIdListFullScreen.get(n)).size() - 1; i >= 0; i--) {
                        if (!UnionAdManagerImpl.fullScreenBidCache.get(slotIdListFullScreen.get(n)).get(i).isValid()) {
                            AdReporter.reportCacheTimeout(UnionAdManagerImpl.fullScreenBidCache.get(slotIdListFullScreen.get(n)).get(i));
                            UnionAdManagerImpl.fullScreenBidCache.get(slotIdListFullScreen.get(n)).remove(i);
                        }
                    }
                }
                if (UnionAdManagerImpl.fullScreenVideoCache.size() > 0 && UnionAdManagerImpl.fullScreenVideoCache.containsKey(slotIdListFullScreen.get(n))
                        && UnionAdManagerImpl.fullScreenVideoCache.get(slotIdListFullScreen.get(n)) != null && UnionAdManagerImpl.fullScreenVideoCache.get(slotIdListFullScreen.get(n)).size() > 0) {
                    for (int i = UnionAdManagerImpl.fullScreenVideoCache.get(slotIdListFullScreen.get(n)).size() - 1; i >= 0; i--) {
                        if (!UnionAdManagerImpl.fullScreenVideoCache.get(slotIdListFullScreen.get(n)).get(i).isValid()) {
                            AdReporter.reportCacheTimeout(UnionAdManagerImpl.fullScreenVideoCache.get(slotIdListFullScreen.get(n)).get(i));
                            UnionAdManagerImpl.fullScreenVideoCache.get(slotIdListFullScreen.get(n)).remove(i);
                        }
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "checkIsReady error:" + e.getMessage());
        }
    }

    //是否已经有对应供应商的广告缓存
    public static boolean hasAdUnitCached(String unitId) {
        // Searches every slot's list in rewardVideoCache for an ad whose unitId equals the
        // argument and whose own slotId passes wfIsBf. Entries are neither validity-checked nor
        // removed, so an expired ad still counts. A null unitId throws on the first comparison
        // reached; the catch logs it and the result stays false.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.rewardVideoCache.size() > 0) {
                for (Map.Entry<Long, List<UnionRewardVideoAd>> stringListEntry : UnionAdManagerImpl.rewardVideoCache
                        .entrySet()) {
                    if (stringListEntry.getValue() != null && stringListEntry.getValue()
                            .size() > 0) {
                        for (int i = 0; i < stringListEntry.getValue().size(); i++) {
                            // Calling equals on the argument rather than on the stored value
                            // tolerates a null unitId inside an AdInfo2.
                            if (unitId.equals(stringListEntry.getValue()
                                    .get(i).getAdInfo().unitId)
                                    && AdTool.getAdTool().getAdxManager().wfIsBf(stringListEntry.getValue()
                                    .get(i).getAdInfo().slotId)) {
                                hasValidAd = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        if (hasValidAd) {
            BLogger.d("UAD_LOG", unitId + "广告位已经存在缓存");
        }
        return hasValidAd;
    }

    //是否有有效缓存
    public static boolean hasRewardBuff(long slotId) {
        // Purges the rewardVideoCache list for slotId and returns true when any entry survives
        // isValid(); when every entry was expired it also calls AdReporter.reportShowTimeout once.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.rewardVideoCache.size() > 0 && UnionAdManagerImpl.rewardVideoCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoCache.get(slotId)
                    != null && UnionAdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                // The head is captured before the purge so the show-timeout report still has an ad
                // to describe after all entries are removed. Example: [A expired, B expired]
                // removes B then A, leaves an empty list, and reports the show timeout with A. An
                // empty or missing list never reaches this point, so no show timeout is reported
                // for it.
                Object validBl = UnionAdManagerImpl.rewardVideoCache.get(slotId).get(0);
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i));
                        UnionAdManagerImpl.rewardVideoCache.get(slotId).remove(i);
                    }
                }
                //没有有效缓存广告，上报展示超时
                if (!hasValidAd) {
                    AdReporter.reportShowTimeout(validBl);
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasBuff error:" + e.getMessage());
        }
        return hasValidAd;
    }

    //检测bidding流激励广告缓存
    public static boolean hasBiddingRewardBuff() {
        boolean hasValidAd = false;
        try {
            // Same purge and show-timeout logic as hasRewardBuff, applied to rewardVideoCache
            // under the id from getBiddingSlotId. A negative id returns false at once; zero is
            // still looked up.
            long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (slotId < 0) {
                return false;
            }
            if (UnionAdManagerImpl.rewardVideoCache.size() > 0 && UnionAdManagerImpl.rewardVideoCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                Object validBl = UnionAdManagerImpl.rewardVideoCache.get(slotId).get(0);
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i));
                        UnionAdManagerImpl.rewardVideoCache.get(slotId).remove(i);
                    }
                }
                //没有有效缓存广告，上报展示超时
                if (!hasValidAd) {
                    AdReporter.reportShowTimeout(validBl);
                }
            }
        } catch (Exception e) {
        }
        // The debug line sits after the catch, so a failure mid-scan that had already found a
        // valid ad still logs and returns true.
        if (hasValidAd) {
            BLogger.d("UAD_LOG", "竞价瀑布流存在缓存激励视频");
        }
        return hasValidAd;
    }

    //检测06流激励广告缓存
    public static boolean hasOtherSlotRewardBuff() {
        boolean hasValidAd = false;
        try {
            // Same as hasBiddingRewardBuff, keyed by getOtherAdSlotId instead.
            long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (slotId < 0) {
                return false;
            }
            if (UnionAdManagerImpl.rewardVideoCache.size() > 0 && UnionAdManagerImpl.rewardVideoCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                Object validBl = UnionAdManagerImpl.rewardVideoCache.get(slotId).get(0);
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i));
                        UnionAdManagerImpl.rewardVideoCache.get(slotId).remove(i);
                    }
                }
                //没有有效缓存广告，上报展示超时
                if (!hasValidAd) {
                    AdReporter.reportShowTimeout(validBl);
                }
            }
        } catch (Exception e) {
        }
        if (hasValidAd) {
            BLogger.d("UAD_LOG", "06场景瀑布流存在缓存激励视频");
        }
        return hasValidAd;
    }

    //检测多阶目标价瀑布流激励广告缓存
    public static boolean hasMultiTargetPriceBuff() {
        boolean hasValidAd = false;
        try {
            // The other-slot id only gates the check; the list examined is rewardVideoBuffer, a
            // single list not keyed by slot, purged and reported the same way as the per-slot
            // lists.
            if (AdTool.getAdTool().getAdxManager().getOtherAdSlotId() < 0) {
                return false;
            }
            // An empty buffer skips both the purge and the show-timeout report and returns false.
            if (UnionAdManagerImpl.rewardVideoBuffer.size() > 0) {
                Object validBl = UnionAdManagerImpl.rewardVideoBuffer.get(0);
                for (int i = UnionAdManagerImpl.rewardVideoBuffer.size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoBuffer.get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoBuffer.get(i));
                        UnionAdManagerImpl.rewardVideoBuffer.remove(i);
                    }
                }
                //没有有效缓存广告，上报展示超时
                if (!hasValidAd) {
                    AdReporter.reportShowTimeout(validBl);
                }
            }
            if (hasValidAd) {
                BLogger.d("UAD_LOG", "vivo多阶目标价瀑布流缓存");
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    /**
     * Purge-and-report check of rewardVideoHighCache under getHighestSlotId, with the same
     * show-timeout report when nothing valid is left. getTopRewardAdInfo and getTopRewardCpm call
     * it before reading that list's head, so the head they read has just passed isValid().
     */
    public static boolean hasHighRewardBuff() {
        boolean hasValidAd = false;
        try {
            long slotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (slotId < 0) {
                return false;
            }
            if (UnionAdManagerImpl.rewardVideoHighCache.size() > 0 && UnionAdManagerImpl.rewardVideoHighCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoHighCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoHighCache.get(slotId).size() > 0) {
                Object validBl = UnionAdManagerImpl.rewardVideoHighCache.get(slotId).get(0);
                for (int i = UnionAdManagerImpl.rewardVideoHighCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoHighCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoHighCache.get(slotId).get(i));
                        UnionAdManagerImpl.rewardVideoHighCache.get(slotId).remove(i);
                    }
                }
                //没有有效缓存广告，上报展示超时
                if (!hasValidAd) {
                    AdReporter.reportShowTimeout(validBl);
                }
            }
            if (hasValidAd) {
                BLogger.d("UAD_LOG", "高价瀑布流存在缓存激励视频");
            }
        } catch (Exception e) {
            Log.e("UAD", "hasHighRewardBuff error:" + e.getMessage());
        }
        return hasValidAd;
    }

    //檢测全屏广告缓存
    public static boolean hasFullScreenCache(long slotId) {
        // Purge-and-report check over fullScreenVideoCache for slotId; getFullScreenCpm calls it
        // so that index 0 holds a valid ad when read.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.fullScreenVideoCache.size() > 0 && UnionAdManagerImpl.fullScreenVideoCache.containsKey(slotId)
                    && UnionAdManagerImpl.fullScreenVideoCache.get(slotId) != null
                    && UnionAdManagerImpl.fullScreenVideoCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.fullScreenVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.fullScreenVideoCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.fullScreenVideoCache.get(slotId).get(i));
                        UnionAdManagerImpl.fullScreenVideoCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    /**
     * Keeps cpmList as a window of the most recent getShowCount() shown cpm values, with
     * maxCacheCount counting every call. Example with a showCount of 3: calls 1 to 3 append, and
     * call 4 sees a count of 4, drops index 0 and appends, so the list holds the values of calls 2
     * to 4. The counter is raised before the showCount check, so calls made while showCount is
     * zero or less still advance it.
     */
    public static void recordShowCpm(String cpm) {
        try {
            //每次记录展示cpm，count递增1
            //只保留最近showCount次的展示cpm
            UnionAdManagerImpl.maxCacheCount++;
            int cacheCount = AdTool.getAdTool().getAdxManager().getShowCount();
            if (cacheCount <= 0) {
                return;
            }
            if (UnionAdManagerImpl.maxCacheCount <= cacheCount) {
                // A cpm that does not parse as a double throws here; the counter has already
                // advanced but nothing is added.
                UnionAdManagerImpl.cpmList.add(Double.parseDouble(cpm));
                BLogger.d("UAD_MOVE_LOG", "handleShowCpmList showCpmList:" + UnionAdManagerImpl.cpmList.toString());
            } else if (UnionAdManagerImpl.maxCacheCount > cacheCount) {
                //用新值替换旧值
                UnionAdManagerImpl.cpmList.remove(0);
                // The else branch is always taken once the first test fails. remove(0) drops the
                // oldest value before the new one is appended; on an empty list remove(0) throws,
                // the catch logs it and the new value is not added.
                UnionAdManagerImpl.cpmList.add(Double.parseDouble(cpm));
                BLogger.d("UAD_MOVE_LOG", "handleShowCpmList showCpmListN+1次后:" + UnionAdManagerImpl.cpmList.toString());
            }
        } catch (Exception e) {
            BLogger.e("UAD_MOVE_LOG", "handleShowCpmList showCpmList error:" + e.getMessage());
        }
    }

    /**
     * Returns the index of the first entry in list whose cpm is at or below a reference cpm, or
     * list.size() when no entry qualifies or no high cache exists. The reference is the head of
     * rewardVideoHighCache for slotId, raised to the head of a reward bidding list when that bid
     * is higher; failing that, the head of fullScreenHighCache is used with no bid adjustment. A
     * null list throws before the try and reaches the caller.
     */
    public static int getHighOffset(long slotId, List<AdSetting.Data.As.Wf.So> list) {
        int highOffset = list.size();
        try {
            if (UnionAdManagerImpl.rewardVideoHighCache.size() > 0 &&
                    UnionAdManagerImpl.rewardVideoHighCache.containsKey(slotId) &&
                    UnionAdManagerImpl.rewardVideoHighCache.get(slotId) != null &&
                    UnionAdManagerImpl.rewardVideoHighCache.get(slotId).size() > 0) {
                // Only the head is read, with no isValid() check, so the order of the high cache
                // decides which ad sets the reference.
                double highCpm = Double.parseDouble(UnionAdManagerImpl.rewardVideoHighCache.get(slotId).get(0).getCpm());
                //这里还要核验是否满足竞价流，如果竞价流有广告且大于高价位,竞价offset取得是最优offset
                try {
                    double bidOffset = 0;
                    // The bid side is consulted only when isBiddingJD is on and hasBiddingAd finds
                    // a non-empty list; the reward waterfall head is preferred, then the reward
                    // bidding head. Example: high cpm 25 and waterfall head 40 give a reference of
                    // 40. The inner try means an unparseable bid cpm just leaves the reference at
                    // the high cache value.
                    if (AdTool.getAdTool().getAdxManager().isBiddingJD() && hasBiddingAd(slotId)) {
                        if (hasBiddingCache(slotId)) {
                            UnionRewardVideoAd bidRewardVideoAd = UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(0);
                            bidOffset = Double.parseDouble(bidRewardVideoAd.getCpm());
                        } else if (hasNewBiddingCache(slotId)) {
                            UnionRewardVideoAd newBidRewardVideoAd = UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(0);
                            bidOffset = Double.parseDouble(newBidRewardVideoAd.getCpm());
                        }
                    }
                    if (bidOffset > highCpm) {
                        highCpm = bidOffset;
                    }
                } catch (Exception e) {
                }
                // The scan takes the first match and stops. Example: list cpms [50, 30, 20, 10]
                // with reference 25 give 2; with reference 40 they give 1; with reference 5 the
                // result stays at the default 4.
                for (int n = 0; n < list.size(); n++) {
                    if (Double.parseDouble(list.get(n).getCpm()) <= highCpm) {
                        // This logs the value before the assignment below, so it shows the default
                        // list.size().
                        BLogger.d("UAD_LOG", "highOffset=" + highOffset);
                        highOffset = n;
                        break;
                    }
                }
            } else if (UnionAdManagerImpl.fullScreenHighCache.size() > 0 &&
                    UnionAdManagerImpl.fullScreenHighCache.containsKey(slotId) &&
                    UnionAdManagerImpl.fullScreenHighCache.get(slotId) != null &&
                    UnionAdManagerImpl.fullScreenHighCache.get(slotId).size() > 0) {
                // Fallback used when the reward high cache has nothing for slotId; the full-screen
                // high cache head is parsed again on each iteration and compared the same way.
                for (int n = 0; n < list.size(); n++) {
                    if (Double.parseDouble(list.get(n).getCpm()) <= Double.parseDouble(UnionAdManagerImpl.fullScreenHighCache.get(slotId).get(0).getCpm())) {
                        highOffset = n;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // On a parse failure highOffset is still the default list.size(), since its only
            // assignment is followed directly by a break.
            BLogger.e("UAD_LOG", "getHighOffset error:" + e.getMessage());
        }
        BLogger.d("UAD_LOG", "highOffset -->" + highOffset);
        return highOffset;
    }

    //是否有缓存
    public static boolean hasInterBidCache(long slotId) {
        // Purge-and-report check over interactionBidCache for slotId, returning true when any
        // entry stays valid.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.interactionBidCache.size() > 0 && UnionAdManagerImpl.interactionBidCache.containsKey(slotId)
                    && UnionAdManagerImpl.interactionBidCache.get(slotId) != null
                    && UnionAdManagerImpl.interactionBidCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.interactionBidCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.interactionBidCache.get(slotId).get(i));
                        UnionAdManagerImpl.interactionBidCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //檢测banner广告缓存
    public static boolean hasBannerBuff(long slotId) {
        // Same check over BannerPreloader.biddingResults, the list handleBannerBiddingCache marks.
        boolean hasValidAd = false;
        try {
            if (BannerPreloader.biddingResults.size() > 0 && BannerPreloader.biddingResults.containsKey(slotId) &&
                    BannerPreloader.biddingResults.get(slotId) != null && BannerPreloader.biddingResults.get(slotId).size() > 0) {
                for (int i = BannerPreloader.biddingResults.get(slotId).size() - 1; i >= 0; i--) {
                    if (BannerPreloader.biddingResults.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(BannerPreloader.biddingResults.get(slotId).get(i));
                        BannerPreloader.biddingResults.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //檢测banner广告缓存
    public static boolean hasBannerInteractionBuff(long slotId) {
        // Same check over BannerPreloader.biddingCache, a separate map from biddingResults.
        boolean hasValidAd = false;
        try {
            if (BannerPreloader.biddingCache.size() > 0 && BannerPreloader.biddingCache.containsKey(slotId) &&
                    BannerPreloader.biddingCache.get(slotId) != null && BannerPreloader.biddingCache.get(slotId).size() > 0) {
                for (int i = BannerPreloader.biddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (BannerPreloader.biddingCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(BannerPreloader.biddingCache.get(slotId).get(i));
                        BannerPreloader.biddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //是否有有效缓存
    public static boolean hasInsertBuff(long slotId) {
        // Same check over feedAdCache; getMaxBiddingCpm calls it before reading that list's head.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.feedAdCache.size() > 0 && UnionAdManagerImpl.feedAdCache.containsKey(slotId)
                    && UnionAdManagerImpl.feedAdCache.get(slotId) != null && UnionAdManagerImpl.feedAdCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.feedAdCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.feedAdCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.feedAdCache.get(slotId).get(i));
                        UnionAdManagerImpl.feedAdCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //检测feed bidding缓存
    public static boolean hasInterBidBuff(long slotId) {
        // Same check over feedBiddingCache, the list handleFeedBiddingCache marks;
        // getMaxBiddingCpm calls it before reading that list's head.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.feedBiddingCache.size() > 0 && UnionAdManagerImpl.feedBiddingCache.containsKey(slotId)
                    && UnionAdManagerImpl.feedBiddingCache.get(slotId) != null && UnionAdManagerImpl.feedBiddingCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.feedBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i));
                        UnionAdManagerImpl.feedBiddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //是否有缓存
    public static boolean hasInteractionBuff(long slotId) {
        // Same check over interactionAdCache for slotId; getInteractionHighCpm repeats this loop
        // inline to also learn whether anything was removed.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.interactionAdCache.size() > 0 && UnionAdManagerImpl.interactionAdCache.containsKey(slotId)
                    && UnionAdManagerImpl.interactionAdCache.get(slotId) != null && UnionAdManagerImpl.interactionAdCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.interactionAdCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.interactionAdCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.interactionAdCache.get(slotId).get(i));
                        UnionAdManagerImpl.interactionAdCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    /**
     * Presence only: true when the reward waterfall list for slotId is non-empty, with no validity
     * check and no removal; getHighOffset uses it to decide which bidding head to read.
     */
    private static boolean hasBiddingCache(long slotId) {
        try {
            if (UnionAdManagerImpl.rewardVideoWaterfallCache.size() > 0 && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Presence-only counterpart for rewardVideoBiddingCache, consulted by getHighOffset when the
     * waterfall list is empty.
     */
    private static boolean hasNewBiddingCache(long slotId) {
        try {
            if (UnionAdManagerImpl.rewardVideoBiddingCache.size() > 0 && UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Looks at the first non-empty rewardVideoCache list among the slot's own id, then the
     * highest, other and bidding slot ids, and returns true only if no entry in that one list is
     * valid. Later ids are not consulted once a list is chosen, and nothing is removed or
     * reported. Returns false when all four lists are missing or empty, or on any exception.
     * Example: own list empty and highest list [expired] give true.
     */
    private static boolean allRewardInvalid(long slotId) {
        try {
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherAdSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (UnionAdManagerImpl.rewardVideoCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                boolean isFailed = true;
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(slotId).get(i).isValid()) {
                        isFailed = false;
                    }
                }
                return isFailed;
            } else if (UnionAdManagerImpl.rewardVideoCache.containsKey(highestSlotId) && UnionAdManagerImpl.rewardVideoCache.get(highestSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(highestSlotId).size() > 0) {
                boolean isFailed = true;
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(highestSlotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(highestSlotId).get(i).isValid()) {
                        isFailed = false;
                    }
                }
                return isFailed;
            } else if (UnionAdManagerImpl.rewardVideoCache.containsKey(otherAdSlotId) && UnionAdManagerImpl.rewardVideoCache.get(otherAdSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(otherAdSlotId).size() > 0) {
                boolean isFailed = true;
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(otherAdSlotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(otherAdSlotId).get(i).isValid()) {
                        isFailed = false;
                    }
                }
                return isFailed;
            } else if (UnionAdManagerImpl.rewardVideoCache.containsKey(biddingSlotId) && UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).size() > 0) {
                boolean isFailed = true;
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).get(i).isValid()) {
                        isFailed = false;
                    }
                }
                return isFailed;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Picks one list by the same rule as hasBiddingAd: the reward waterfall list when
     * getBsoListNew gives nothing, otherwise the reward bidding list. Returns true only when that
     * list is non-empty and every entry fails isValid(); an empty chosen list or an exception
     * gives false. Nothing is removed or reported.
     */
    private static boolean allBiddingInvalid(long slotId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(slotId);
            if (bsoList == null || bsoList.size() == 0) {
                //竞价瀑布流为空，检测瀑布流bidding缓存
                if (UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0) {
                    boolean isFailed = true;
                    for (int i = UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() - 1; i >= 0; i--) {
                        if (UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).isValid()) {
                            isFailed = false;
                        }
                    }
                    return isFailed;
                }
            } else {
                if (UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0) {
                    boolean isFailed = true;
                    for (int i = UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                        if (UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).isValid()) {
                            isFailed = false;
                        }
                    }
                    return isFailed;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    //是否有全屏bidding缓存
    public static boolean hasFullScreenBidBuff(long slotId) {
        // Purge-and-report check over fullScreenBidCache for slotId; getFullScreenCpm calls it
        // before reading that list's head.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.fullScreenBidCache.size() > 0 && UnionAdManagerImpl.fullScreenBidCache.containsKey(slotId)
                    && UnionAdManagerImpl.fullScreenBidCache.get(slotId) != null && UnionAdManagerImpl.fullScreenBidCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.fullScreenBidCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i));
                        UnionAdManagerImpl.fullScreenBidCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //檢测广告缓存
    public static boolean hasCacheBuff(long slotId) {
        // Same check over splashBiddingCache for slotId.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.splashBiddingCache.size() > 0 && UnionAdManagerImpl.splashBiddingCache.containsKey(slotId) &&
                    UnionAdManagerImpl.splashBiddingCache.get(slotId) != null && UnionAdManagerImpl.splashBiddingCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.splashBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.splashBiddingCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.splashBiddingCache.get(slotId).get(i));
                        UnionAdManagerImpl.splashBiddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //是否有draw缓存
    public static boolean hasSlotBuff(UnionAdSlot slot) {
        // Same check over drawVideoCache keyed by slot.getSlotId(); a null slot throws inside the
        // try and gives false.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.drawVideoCache.size() > 0 && UnionAdManagerImpl.drawVideoCache.containsKey(slot.getSlotId()) &&
                    UnionAdManagerImpl.drawVideoCache.get(slot.getSlotId()) != null && UnionAdManagerImpl.drawVideoCache.get(slot.getSlotId()).size() > 0) {
                for (int i = UnionAdManagerImpl.drawVideoCache.get(slot.getSlotId()).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.drawVideoCache.get(slot.getSlotId()).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.drawVideoCache.get(slot.getSlotId()).get(i));
                        UnionAdManagerImpl.drawVideoCache.get(slot.getSlotId()).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //檢测全屏广告缓存
    public static boolean hasBiddingFullScreenBuff() {
        boolean hasValidAd = false;
        // Reads fullScreenVideoCache under getBiddingSlotId rather than an id from the caller. The
        // id lookup sits outside the try, so a failure there reaches the caller; a negative id
        // returns false. The debug line is written once per valid entry, not once per call.
        long slotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        if (slotId < 0) {
            return false;
        }
        try {
            if (UnionAdManagerImpl.fullScreenVideoCache.size() > 0 && UnionAdManagerImpl.fullScreenVideoCache.containsKey(slotId)
                    && UnionAdManagerImpl.fullScreenVideoCache.get(slotId) != null && UnionAdManagerImpl.fullScreenVideoCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.fullScreenVideoCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.fullScreenVideoCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                        BLogger.d("UAD_LOG", "竞价瀑布流存在缓存全屏视频");
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.fullScreenVideoCache.get(slotId).get(i));
                        UnionAdManagerImpl.fullScreenVideoCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
        }
        return hasValidAd;
    }

    //判断是否高价值用户，以及是否还需要进行高价请求
    public static boolean checkHighValueUser(String cpm) {
        // Decides whether another request on the highest slot is wanted. A shown cpm at or above
        // getHmpc() sets the stored isHUser preference, which this method never clears, so one
        // qualifying show marks the device for later calls too. UnionAdManagerImpl.initialized is
        // then reloaded from that preference. Returns true only for a marked device whose high
        // reward and high full-screen lists for the highest slot each hold at most one entry.
        long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
        if (highestSlotId < 0) {
            return false;
        }
        long hmpc = AdTool.getAdTool().getAdxManager().getHmpc();
        // parseDouble runs outside any try, so a null or non-numeric cpm throws to the caller
        // before the preference is touched. Example: cpm 12.5 with hmpc 10 sets the flag; 9.9
        // leaves the stored value as it was.
        double streamHmpc = Double.parseDouble(cpm);
        //判断是否满足高value用户条件的条件
        //展示的cpm不小于高价策略流的hmpc，则此设备标记为高value用户
        if (streamHmpc >= hmpc) {
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putBoolean("isHUser", true);
        }
        // The field is overwritten from storage on every call, so it reflects a flag set by any
        // earlier call, not only this one.
        UnionAdManagerImpl.initialized = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getBoolean("isHUser", false);

        BLogger.d("UAD_FIVE", "该设备是否是高价值设置 isHUser -->" + UnionAdManagerImpl.initialized);
        if (!UnionAdManagerImpl.initialized) {
            return false;
        }
        // The threshold is size() > 1, so one cached high ad still allows a request and two stop
        // it; entries are counted with no validity check.
        if (UnionAdManagerImpl.rewardVideoHighCache.containsKey(
                highestSlotId) && UnionAdManagerImpl
                .rewardVideoHighCache.get(highestSlotId) != null
                && UnionAdManagerImpl.rewardVideoHighCache
                .get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        } else if (UnionAdManagerImpl.fullScreenHighCache.containsKey(
                highestSlotId) && UnionAdManagerImpl
                .fullScreenHighCache.get(highestSlotId) != null
                && UnionAdManagerImpl.fullScreenHighCache
                .get(highestSlotId).size() > 1) {
            BLogger.d("UAD_FIVE", "高价瀑布流缓存size>1,不再进行高价请求");
            return false;
        }
        return true;
    }

    //获取最高的全屏价格
    public static double getFullScreenCpm(long slotId) {
        // Returns the cpm of whichever ad ComparatorSort puts first among the heads of the
        // full-screen video and full-screen bid lists for slotId, or -1.0 when neither holds a
        // valid ad or anything throws. Both has... calls purge expired entries first, so each head
        // read here has just passed isValid().
        List<UnionFullScreenVideoAd> cacheList = new ArrayList<>();
        try {
            if (hasFullScreenCache(slotId)) {
                cacheList.add(UnionAdManagerImpl.fullScreenVideoCache.get(slotId).get(0));
            }
            if (hasFullScreenBidBuff(slotId)) {
                cacheList.add(UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(0));
            }
            if (cacheList.size() > 0) {
                // The ordering comes entirely from ComparatorSort; the method returns whatever it
                // places at index 0.
                Collections.sort(cacheList, new ComparatorSort());
                BLogger.d("UAD_LOG", cacheList.get(0).getAdInfo().slotId + " 场景cpm最高缓存信息" + " source=" + cacheList.get(0).getAdInfo().source + " cpm=" + cacheList.get(0).getAdInfo().cpm + " unitId=" + cacheList.get(0).getAdInfo().unitId);
                // A cpm that fails to parse lands in the catch and gives -1.0, the same value as
                // an empty cache.
                return Double.parseDouble(cacheList.get(0).getAdInfo().cpm);
            }
        } catch (Exception e) {
            return -1.0;
        }
        return -1.0;
    }

    //获取feed缓存中最高的cpm
    public static double getMaxBiddingCpm(long slotId) {
        // Takes the larger cpm of the heads of feedAdCache and feedBiddingCache for slotId, each
        // read only after the matching purge check reports a valid ad. The start value is 0, so
        // the result is 0 when neither list has a valid ad, and a negative cpm never wins. There
        // is no try here, so an unparseable cpm throws to the caller. Example: feed head 3.2 and
        // bid head 4.5 give 4.5.
        double maxCpm = 0;
        if (hasInsertBuff(slotId)) {
            // This guard repeats the list checks after the purge and also requires a non-null
            // AdInfo2 before parsing its cpm.
            if (UnionAdManagerImpl.feedAdCache.size() > 0 &&
                    UnionAdManagerImpl.feedAdCache.containsKey(slotId) &&
                    UnionAdManagerImpl.feedAdCache.get(slotId) != null &&
                    UnionAdManagerImpl.feedAdCache.get(slotId).size() > 0
                    && UnionAdManagerImpl.feedAdCache.get(slotId).get(0).getAdInfo() != null) {
                maxCpm = Double.parseDouble(UnionAdManagerImpl.feedAdCache.get(slotId).get(0).getAdInfo().cpm);
            }
        }
        if (hasInterBidBuff(slotId)) {
            if (UnionAdManagerImpl.feedBiddingCache.size() > 0 &&
                    UnionAdManagerImpl.feedBiddingCache.containsKey(slotId) &&
                    UnionAdManagerImpl.feedBiddingCache.get(slotId) != null &&
                    UnionAdManagerImpl.feedBiddingCache.get(slotId).size() > 0
                    && UnionAdManagerImpl.feedBiddingCache.get(slotId).get(0).getAdInfo() != null) {
                double cpm = Double.parseDouble(UnionAdManagerImpl.feedBiddingCache.get(slotId).get(0).getAdInfo().cpm);
                if (cpm > maxCpm) {
                    maxCpm = cpm;
                }
            }
        }

        return maxCpm;
    }

    //获取插屏缓存最高cpm，只有失效缓存时返回-2
    public static double getInteractionHighCpm(long slotId) {
        try {
            // Returns -1.0 when isGetHighCpmInsert is off. Otherwise both interaction lists are
            // purged inline, their heads compared with ComparatorSort and the first one's cpm
            // returned; -2 means no head was usable but at least one expired entry was removed
            // during this call, and -1.0 means nothing was cached or something threw.
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmInsert()) {
                return -1.0;
            }
            List<UnionInteractionAd> insertlist = new ArrayList<>();
            boolean hasWaterFallBuff = false;
            // Set by either loop whenever an expired entry is removed, so it records removals from
            // both the waterfall and bid lists. Example: waterfall [expired] and an empty bid list
            // give no candidates and return -2; a second call right after returns -1.0, since the
            // expired entry is already gone.
            boolean hasWaterFallInvilad = false;
            if (UnionAdManagerImpl.interactionAdCache.size() > 0 && UnionAdManagerImpl.interactionAdCache.containsKey(slotId)
                    && UnionAdManagerImpl.interactionAdCache.get(slotId) != null && UnionAdManagerImpl.interactionAdCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.interactionAdCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.interactionAdCache.get(slotId).get(i).isValid()) {
                        hasWaterFallBuff = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.interactionAdCache.get(slotId).get(i));
                        UnionAdManagerImpl.interactionAdCache.get(slotId).remove(i);
                        hasWaterFallInvilad = true;
                    }
                }
            }
            // After the purge every remaining entry passed isValid(), so index 0 holds a valid ad
            // once one was seen.
            if (hasWaterFallBuff) {
                insertlist.add(UnionAdManagerImpl.interactionAdCache.get(slotId).get(0));
            }
            boolean hasBidBuff = false;
            if (UnionAdManagerImpl.interactionBidCache.size() > 0 && UnionAdManagerImpl.interactionBidCache.containsKey(slotId)
                    && UnionAdManagerImpl.interactionBidCache.get(slotId) != null && UnionAdManagerImpl.interactionBidCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.interactionBidCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.interactionBidCache.get(slotId).get(i).isValid()) {
                        hasBidBuff = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.interactionBidCache.get(slotId).get(i));
                        UnionAdManagerImpl.interactionBidCache.get(slotId).remove(i);
                        hasWaterFallInvilad = true;
                    }
                }
            }
            if (hasBidBuff) {
                insertlist.add(UnionAdManagerImpl.interactionBidCache.get(slotId).get(0));
            }
            if (insertlist.size() > 0) {
                Collections.sort(insertlist, new ComparatorSort());
                BLogger.d("UAD_LOG", insertlist.get(0).getAdInfo().slotId + " 场景cpm最高缓存信息" + " source=" + insertlist.get(0).getAdInfo().source + " cpm=" + insertlist.get(0).getAdInfo().cpm + " unitId=" + insertlist.get(0).getAdInfo().unitId);
                return Double.parseDouble(insertlist.get(0).getAdInfo().cpm);
            } else if (hasWaterFallInvilad) {
                return -2;
            }
        } catch (Exception e) {
        }
        return -1.0;
    }

    //获取cpm最高的激励缓存广告信息
    public static AdInfo2 getTopRewardAdInfo(long slotId) {
        // Gathers candidate heads from the reward caches and returns the AdInfo2 of whichever one
        // ComparatorSort puts first, or null when none is found or anything throws. The slot's own
        // rewardVideoCache head is added with no validity check; the highest, bidding and other
        // slot heads come only after their purge checks succeed, and the reward bidding and
        // waterfall heads only when the head itself passes isValid().
        List<UnionRewardVideoAd> rewardList = new ArrayList<>();
        try {
            // get is called without containsKey; a missing key gives null and simply skips the
            // add.
            if (UnionAdManagerImpl.rewardVideoCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                rewardList.add(UnionAdManagerImpl.rewardVideoCache.get(slotId).get(0));
            }
            // The purge checks also run their timeout and show-timeout reports as a side effect of
            // building this list.
            if (hasHighRewardBuff()) {
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                rewardList.add(UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).get(0));
            }
            if (hasBiddingRewardBuff()) {
                rewardList.add(UnionAdManagerImpl.rewardVideoCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }
            if (hasOtherSlotRewardBuff()) {
                long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                rewardList.add(UnionAdManagerImpl.rewardVideoCache.get(otherSlotId).get(0));
            }
            // Only the head of each of these two lists is tested; later entries are not examined.
            if (UnionAdManagerImpl.rewardVideoBiddingCache.size() > 0 && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0
                    && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(0).isValid()) {
                rewardList.add(UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(0));
            }
            if (UnionAdManagerImpl.rewardVideoWaterfallCache.size() > 0 && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0
                    && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(0).isValid()) {
                rewardList.add(UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(0));
            }
            if (rewardList.size() > 0) {
                Collections.sort(rewardList, new ComparatorSort());
                BLogger.d("UAD_LOG", rewardList.get(0).getAdInfo().slotId + " 场景cpm最高缓存信息" + " source=" + rewardList.get(0).getAdInfo().source + " cpm=" + rewardList.get(0).getAdInfo().cpm + " unitId=" + rewardList.get(0).getAdInfo().unitId);
                return rewardList.get(0).getAdInfo();
            }
        } catch (Exception e) {
        }
        return null;
    }

    //获取激励缓存最高cpm，只有失效缓存时返回-2
    public static double getTopRewardCpm(long slotId) {
        // Like getTopRewardAdInfo, but every candidate comes through a purge check and the cpm of
        // the first sorted candidate is returned. The result is -2 when some cache held entries
        // before purging yet none survived, and -1.0 when the caches were empty or something
        // threw. Example: only the slot's own list holds [A expired]; hasBuff is true,
        // hasRewardBuff removes A, no candidate remains, and -2 is returned.
        List<UnionRewardVideoAd> rewardHighList = new ArrayList<>();
        try {
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            // Computed before any purge, so expired entries count here. The rewardVideoHighCache
            // term tests the whole map, so it is true whenever that map has any key at all. A key
            // that maps to a null list throws in a size() call, which the catch turns into -1.0.
            boolean hasBuff = UnionAdManagerImpl.rewardVideoCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoCache.get(
                    slotId).size() > 0 ||
                    UnionAdManagerImpl.rewardVideoHighCache.size() > 0 ||
                    UnionAdManagerImpl.rewardVideoCache.containsKey(bidSlotId) && UnionAdManagerImpl.rewardVideoCache.get(
                            bidSlotId).size() > 0 ||
                    UnionAdManagerImpl.rewardVideoCache.containsKey(otherSlotId) && UnionAdManagerImpl.rewardVideoCache.get(
                            otherSlotId).size() > 0 ||
                    UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoBiddingCache.get(
                    slotId).size() > 0 || UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoWaterfallCache.get(
                    slotId).size() > 0;
            if (hasRewardBuff(slotId)) {
                rewardHighList.add(UnionAdManagerImpl.rewardVideoCache.get(slotId).get(0));
            }
            if (hasHighRewardBuff()) {
                rewardHighList.add(UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).get(0));
            }
            if (hasBiddingRewardBuff()) {
                rewardHighList.add(UnionAdManagerImpl.rewardVideoCache.get(bidSlotId).get(0));
            }
            if (hasOtherSlotRewardBuff()) {
                rewardHighList.add(UnionAdManagerImpl.rewardVideoCache.get(otherSlotId).get(0));
            }
            //有有效的竞价缓存时，取定时bidding流和瀑布流bidding的首个广告
            if (hasThirdBiddingRewardBuff(slotId)) {
                // hasThirdBiddingRewardBuff has just purged both lists, so any head read here
                // passed isValid(); each list is still checked on its own because only one of them
                // may hold entries.
                if (UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0) {
                    rewardHighList.add(UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(0));
                }
                if (UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId) && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0) {
                    rewardHighList.add(UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(0));
                }

            }

            if (rewardHighList.size() > 0) {
                Collections.sort(rewardHighList, new ComparatorSort());
                BLogger.d("UAD_LOG", rewardHighList.get(0).getAdInfo().slotId + " 场景cpm最高缓存信息" + " source=" + rewardHighList.get(0).getAdInfo().source + " cpm=" + rewardHighList.get(0).getAdInfo().cpm + " unitId=" + rewardHighList.get(0).getAdInfo().unitId);
                return Double.parseDouble(rewardHighList.get(0).getAdInfo().cpm);
            } else if (hasBuff) {
                return -2;
            }
        } catch (Exception e) {
        }
        return -1.0;

    }

    //先取全屏最高cpm，没有时取激励最高cpm
    public static double getRewardHighCpm(long slotId) {
        // Returns -1.0 when isGetHighCpmReward is off. The full-screen cpm wins whenever it is
        // zero or more; only a negative result, which getFullScreenCpm gives as -1.0 when nothing
        // is cached, falls through to getTopRewardCpm, whose -2 can therefore reach the caller.
        double highCpm = -1.0;
        try {
            if (!AdTool.getAdTool().getAdxManager().isGetHighCpmReward()) {
                return -1.0;
            }
            highCpm = getFullScreenCpm(slotId);
            if (highCpm < 0.0) {
                highCpm = getTopRewardCpm(slotId);
            }
        } catch (Exception e) {
        }
        return highCpm;
    }

    //检测瀑布流bidding和定时bidding激励缓存
    public static boolean hasThirdBiddingRewardBuff(long slotId) {
        // Purges both the reward waterfall list and the reward bidding list for slotId and returns
        // true if either keeps a valid entry. The second loop runs even when the first already
        // found one, so both lists are pruned on every call that does not throw.
        boolean hasValidAd = false;
        try {
            if (UnionAdManagerImpl.rewardVideoWaterfallCache.size() > 0 && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i));
                        UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).remove(i);
                    }
                }
            }
            if (UnionAdManagerImpl.rewardVideoBiddingCache.size() > 0 && UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId) != null && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).isValid()) {
                        hasValidAd = true;
                    } else {
                        AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i));
                        UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).remove(i);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("UAD", "hasThridBiddingRewardBuff error:" + e.getMessage());
        }
        return hasValidAd;
    }

    public static double getMaxCpmAcrossSlots() {
        // Returns the largest getTopRewardCpm over the ids from getSlotIdBuff, starting from -1. A
        // -2 from a slot with only expired ads never beats -1, so the result is -1 when no slot
        // has a usable ad. Example: slot results -2, 3.5 and 1.0 give 3.5. Each call purges that
        // slot's caches and the shared special-slot caches again. A null id list throws to the
        // caller, since there is no try.
        List<Long> slotIdBuffList = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
        double maxCpm = -1;
        for (int i = 0; i < slotIdBuffList.size(); i++) {
            //跨slot取最高的cpm
            double score = AdCacheUtils.getTopRewardCpm(slotIdBuffList.get(i));
            if (score > maxCpm) {
                maxCpm = score;
            }
        }
        return maxCpm;
    }

    //最高价广告位(05场景)只发一个请求
    public static boolean isSingleRequestSlot(long slotId) {
        return slotId == AdTool.getAdTool().getAdxManager().getHighestSlotId();
    }

    //bidding广告位(04场景)只发一个请求
    public static boolean isSingleRequestBidSlot(long slotId) {
        return slotId == AdTool.getAdTool().getAdxManager().getBiddingSlotId();
    }

    /**
     * Classifies the reward cache state for a slot as a string: 1 when neither a bidding list nor
     * a reward cache holds anything, 2 when both exist but the bidding list chosen by
     * allBiddingInvalid and the reward list chosen by allRewardInvalid are wholly expired, 3 when
     * only bidding ads are cached, bsoList is empty and the waterfall head's cpm is at or below a
     * positive getAvgCpm, and an empty string otherwise or on any exception.
     */
    public static String getCacheLevel(long adSlotId) {
        try {
            // hasBiddingAd and hasAnyRewardCache are presence checks, so expired entries still
            // count toward reaching the branches below.
            if (hasBiddingAd(adSlotId) || hasAnyRewardCache(adSlotId)) {
                if (allBiddingInvalid(adSlotId) && allRewardInvalid(adSlotId)) {
                    //有缓存请求，缓存失败
                    return "2";
                } else {
                    // These nested checks repeat the presence tests, so level 3 needs bidding ads
                    // with no reward cache under any of the four ids.
                    if (hasBiddingAd(adSlotId)) {
                        if (!hasAnyRewardCache(adSlotId)) {
                            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(adSlotId);
                            if (bsoList == null || bsoList.size() == 0) {
                                //竞价瀑布流为空，判断平均价格等级
                                double performanceScore = AdTool.getAdTool().getAdxManager().getAvgCpm(adSlotId);
                                // hasBiddingAd returned true with an empty bsoList, which means
                                // the waterfall list is non-empty, so get(0) finds an element
                                // here. Example: average 8.0 and head 6.5 give 3; a head of 9.0,
                                // or an average of 0, falls through to the empty string.
                                double startScore = Double.parseDouble(UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlotId).get(0).getCpm());
                                if (startScore<=performanceScore&&performanceScore>0){
                                    //命中平均价格
                                    return "3";
                                }
                            }
                        }

                    }
                }
            } else {
                // Reached only when neither hasBiddingAd nor hasAnyRewardCache finds a non-empty
                // list.
                return "1";
            }
        } catch (Exception e) {
        }
        return "";


    }


    /**
     * Presence only, with no validity check: when getBsoListNew gives nothing the reward waterfall
     * list decides, otherwise the reward bidding list does. getCacheLevel and getHighOffset call
     * it, and allBiddingInvalid chooses its list by the same rule.
     */
    public static boolean hasBiddingAd(long adSlotId) {
        try {
            List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getBsoListNew(adSlotId);
            if (bsoList == null || bsoList.size() == 0) {
                //竞价瀑布流为空，检测瀑布流bidding缓存
                if (UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(adSlotId) && UnionAdManagerImpl.rewardVideoWaterfallCache.get     (adSlotId) != null && UnionAdManagerImpl.rewardVideoWaterfallCache.get(adSlotId).size() > 0) {
                    return true;
                }
            } else {
                if (UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(adSlotId) && UnionAdManagerImpl.rewardVideoBiddingCache.get     (adSlotId) != null && UnionAdManagerImpl.rewardVideoBiddingCache.get(adSlotId).size() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
     /**
      * True when rewardVideoCache holds a non-empty list under the slot's own id or the highest,
      * other or bidding slot id, expired entries included; it checks the same four ids, in the
      * same order, as allRewardInvalid, and any exception gives false.
      */
     private static boolean hasAnyRewardCache(long adSlotId){
         try {
             long highSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
             long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
             long bidSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
             if (UnionAdManagerImpl.rewardVideoCache.containsKey(adSlotId)
                     && UnionAdManagerImpl.rewardVideoCache.get(adSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(adSlotId).size() > 0){
                 return true;
             }else if (UnionAdManagerImpl.rewardVideoCache.containsKey(highSlotId) && UnionAdManagerImpl.rewardVideoCache.get(highSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(highSlotId).size() > 0){
                 return true;
             }else if (UnionAdManagerImpl.rewardVideoCache.containsKey(otherSlotId) && UnionAdManagerImpl.rewardVideoCache.get(otherSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(otherSlotId).size() > 0){
                 return true;
             }else if (UnionAdManagerImpl.rewardVideoCache.containsKey(bidSlotId) && UnionAdManagerImpl.rewardVideoCache.get(bidSlotId) != null && UnionAdManagerImpl.rewardVideoCache.get(bidSlotId).size() > 0){
                 return true;
             }
         }catch (Exception e){

         }
        return false;
     }
}
