/*
 * Prunes per-slot ad lists held in static maps on UnionAdManagerImpl and BannerPreloader, and
 * removes a reward ad from its store once it has been used. Five near-identical cleaners each look
 * up the list for one slot and walk it from the last index down to 0. Each removes every entry
 * that fails a keep test of flag plus isValid(). The newer reward cleaner keeps BID_WIN_FLAG ads,
 * while the other four keep IN_CACHE_FLAG ads. consumeRewardAd routes a used reward ad by its
 * wfSwitch and slot either to a cleaner or to removing the head of a list. Every method catches
 * its own exceptions and at most logs them, so callers never see a failure.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerPreloader;

/**
 * 广告消耗后缓存清理工具类。
 *
 * <p>各竞价缓存按广告位 ID 存放广告列表；清理时从列表尾部向前遍历，
 * 保留带有指定标记且仍然有效的广告，其余广告从缓存中移除。
 */
public final class AdCacheCleaner {

    /**
     * 移除无效或未标记的竞价激励视频广告。
     *
     * <p>仅保留标记为 {@link AdCacheUtils#IN_CACHE_FLAG} 且仍然有效的广告。
     *
     * @param slotId 广告位 ID
     */
    public static void removeStaleBiddingRewardAd(long slotId) {
        // The whole body is inside a try, so any exception raised while reading or changing the
        // shared list is logged under this tag and dropped, and the caller gets a normal return.
        try {
            // All three checks must pass: the key is present, the list is non-null and the list is
            // non-empty. Otherwise nothing is removed and nothing is logged.
            if (UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0) {
                BLogger.d("UAD_BIDDING_CACHE_LOG",
                        "启动bidding请求,cacheBiddingVideoAd.size="
                        + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size()
                        + "删掉没有标记的bidding广告位");
                // Going from size-1 down to 0 keeps index-based removal correct, because removing
                // index i only shifts entries that were already visited. Example: for [A, B, C]
                // where B fails the test, i=2 keeps C, i=1 removes B leaving [A, C], and i=0 keeps
                // A. A forward loop would skip whichever entry slid into the removed index.
                for (int i = UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() - 1; i >= 0; i--) {
                    // An ad is kept only when its AdInfo flag equals IN_CACHE_FLAG and isValid()
                    // is true as well. A marked but expired ad is removed, and so is a valid ad
                    // that is unmarked.
                    if (AdCacheUtils.IN_CACHE_FLAG == UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().flag
                            && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_BIDDING_CACHE_LOG",
                                "保留bidding缓存:cpm="
                                + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().cpm + " unitId="
                                + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().bidding);
                    } else {
                        BLogger.d("UAD_BIDDING_CACHE_LOG",
                                "比价结束，清除bidding缓存:cpm="
                                + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().cpm + " unitId="
                                + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getAdInfo().bidding);
                        // The argument is a primitive int, so List.remove removes by position, not
                        // by object equality.
                        UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).remove(i);
                    }
                }
                // The size logged here is the count of marked, still-valid ads left for this slot.
                BLogger.d("UAD_BIDDING_CACHE_LOG",
                        "删掉没有标记的bidding广告位后,cacheBiddingVideoAd.size="
                        + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeNCacheBiddingRewardAd Exception:" + e.getMessage());
        }
    }

    /**
     * 移除无效或未标记的竞价 Banner 广告。
     *
     * <p>仅保留标记为 {@link AdCacheUtils#IN_CACHE_FLAG} 且仍然有效的广告。
     *
     * @param slotId 广告位 ID
     */
    public static void removeStaleBiddingBannerAd(long slotId) {
        try {
            // This uses the same three-part guard, keep test and back-to-front pass as the reward
            // cleaner, applied to BannerPreloader.biddingResults.
            if (BannerPreloader.biddingResults.containsKey(slotId)
                    && BannerPreloader.biddingResults.get(slotId) != null
                    && BannerPreloader.biddingResults.get(slotId).size() > 0) {
                BLogger.d("UAD_BANNER_LOG",
                        "banner bid size：" + BannerPreloader.biddingResults.get(slotId).size());
                // Descending indices matter here too, since an ad is removed at i and the loop
                // then reads i-1.
                for (int i = BannerPreloader.biddingResults.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheUtils.IN_CACHE_FLAG == BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().flag
                            && BannerPreloader.biddingResults.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_BANNER_LOG",
                                "bannerAdCacheThree 保留前N标记source："
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().source
                                + " cpm:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().cpm
                                + " flag:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().flag
                                + " unitID:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().bidding
                                + " isValid:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).isValid());
                    } else {
                        BLogger.d("UAD_BANNER_LOG",
                                "bannerAdCacheThree 删除非标记source："
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().source
                                + " cpm:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().cpm
                                + " unitID:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).getAdInfo().bidding
                                + " isValid:"
                                + BannerPreloader.biddingResults.get(slotId).get(i).isValid());
                        // Removal by index, in the same way as in the reward cleaner.
                        BannerPreloader.biddingResults.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_BANNER_LOG",
                        "bannerAdCacheThree 删掉未标记bidding广告位后,bid size="
                        + BannerPreloader.biddingResults.get(slotId).size());
            }
        } catch (Exception e) {
            // An exception stops the pass part way, so entries at lower indices may be left
            // unchecked for this call.
            BLogger.e("UAD_BANNER_LOG", "bannerAdCacheThree removeNCacheBiddingBannerAd Exception:" + e.getMessage());
        }
    }

    /**
     * 移除无效或未标记的竞价 Feed 广告。
     *
     * <p>仅保留标记为 {@link AdCacheUtils#IN_CACHE_FLAG} 且仍然有效的广告。
     *
     * @param slotId 广告位 ID
     */
    public static void removeStaleBiddingFeedAd(long slotId) {
        try {
            // Same guard and keep test, applied to UnionAdManagerImpl.feedBiddingCache. Unlike the
            // reward and banner cleaners, nothing is logged before the loop, so an absent or empty
            // list leaves no trace.
            if (UnionAdManagerImpl.feedBiddingCache.containsKey(slotId)
                    && UnionAdManagerImpl.feedBiddingCache.get(slotId) != null
                    && UnionAdManagerImpl.feedBiddingCache.get(slotId).size() > 0) {
                for (int i = UnionAdManagerImpl.feedBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheUtils.IN_CACHE_FLAG == UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag
                            && UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_FEED_LOG",
                                "feedCache3 保留前N标记source："
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().source + " cpm:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " flag:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag + " unitId:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().bidding + " isValid:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).isValid());
                    } else {
                        BLogger.d("UAD_FEED_LOG",
                                "feedCache3 删除非缓存标记source:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().source + " cpm:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().cpm + " flag:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().flag + " unitId:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).getAdInfo().bidding + " isValid:"
                                + UnionAdManagerImpl.feedBiddingCache.get(slotId).get(i).isValid());
                        // Removing at i shifts only higher, already-checked indices, so the next
                        // iteration at i-1 still sees an unchecked entry.
                        UnionAdManagerImpl.feedBiddingCache.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_FEED_LOG",
                        "feedCache3 删除非缓存标记后bid队列大小:"
                        + UnionAdManagerImpl.feedBiddingCache.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "feedCache3 removeNCacheBiddingFeedAd error:" + e.getMessage());
        }
    }

    /**
     * 移除无效或未标记的竞价全屏视频广告。
     *
     * <p>仅保留标记为 {@link AdCacheUtils#IN_CACHE_FLAG} 且仍然有效的广告。
     *
     * @param slotId 广告位 ID
     */
    public static void removeStaleBiddingFullAd(long slotId) {
        try {
            // Same guard and keep test, applied to UnionAdManagerImpl.fullScreenBidCache.
            if (UnionAdManagerImpl.fullScreenBidCache.containsKey(slotId)
                    && UnionAdManagerImpl.fullScreenBidCache.get(slotId) != null
                    && UnionAdManagerImpl.fullScreenBidCache.get(slotId).size() > 0) {
                BLogger.d("UAD_FULL_LOG", "FullThree bid size：" + UnionAdManagerImpl.fullScreenBidCache.get(slotId).size());
                for (int i = UnionAdManagerImpl.fullScreenBidCache.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheUtils.IN_CACHE_FLAG == UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().flag
                            && UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_FULL_LOG",
                                "FullThree 保留前N标记source："
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().source + " cpm:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().cpm + " flag:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().flag + " unitID:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().bidding + " isValid:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).isValid());
                    } else {
                        BLogger.d("UAD_FULL_LOG",
                                "FullThree 删除非标记source："
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().source + " cpm:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().cpm + " unitID:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).getAdInfo().bidding + " isValid:"
                                + UnionAdManagerImpl.fullScreenBidCache.get(slotId).get(i).isValid());
                        // Removal by index, as in the other cleaners.
                        UnionAdManagerImpl.fullScreenBidCache.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_FULL_LOG",
                        "FullThree 删掉未标记bidding广告位后,bid size="
                        + UnionAdManagerImpl.fullScreenBidCache.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "FullThree removeNCacheBiddingFullAd Exception:" + e.getMessage());
        }
    }

    /**
     * 移除无效或未标记的新版竞价激励视频广告。
     *
     * <p>针对 {@link UnionAdManagerImpl#rewardVideoBiddingCache}，仅保留标记为
     * {@link AdCacheUtils#BID_WIN_FLAG} 且仍然有效的广告。
     *
     * @param slotId 广告位 ID
     */
    public static void removeStaleNewBiddingRewardAd(long slotId) {
        try {
            // This cleaner works on rewardVideoBiddingCache, a different map from the one
            // removeStaleBiddingRewardAd prunes.
            if (UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId)
                    && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId) != null
                    && UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0) {
                BLogger.d("UAD_BIDDING_CACHE_LOG",
                        "启动bidding定时请求,cacheBiddingVideoAdNew.size="
                        + UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size()
                        + " 删掉没有标记的bidding广告位");
                for (int i = UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() - 1; i >= 0; i--) {
                    // This is the negation of a keep test: an ad is removed if its flag is not
                    // BID_WIN_FLAG or it is no longer valid. Because the marker kept here is
                    // BID_WIN_FLAG rather than IN_CACHE_FLAG, ads that carry only the cache mark
                    // are dropped from this list. Per-ad logging is left out here.
                    if (AdCacheUtils.BID_WIN_FLAG != UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).getAdInfo().flag
                            || !UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).get(i).isValid()) {
                        UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).remove(i);
                    }
                }
                // Only the remaining size is logged, with no per-ad detail of what was dropped.
                BLogger.d("UAD_BIDDING_CACHE_LOG",
                        "启动bidding定时请求,cacheBiddingVideoAdNew.size="
                        + UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeCacheNewBiddingRewardAd Exception:" + e.getMessage());
        }
    }

    /**
     * 消耗指定的激励视频广告，并从对应缓存中移除。
     *
     * <p>根据广告的 wfSwitch 分发：
     * <ul>
     *   <li>"2"（第三方竞价）：调用 {@link #removeStaleBiddingRewardAd} 清理竞价缓存</li>
     *   <li>"3"（多阶目标）：移除 {@link UnionAdManagerImpl#rewardVideoBuffer} 中的首个广告</li>
     *   <li>最高价广告位：移除 {@link UnionAdManagerImpl#highPriceRewardCache} 中的首个广告</li>
     *   <li>其他：移除 {@link UnionAdManagerImpl#rewardVideoCache} 中该广告位的首个广告</li>
     * </ul>
     * 异常会被忽略。
     *
     * @param ad 需要消耗的激励视频广告
     */
    public static void consumeRewardAd(UnionRewardVideoAd ad) {
        try {
            // The slot id is read once here, but later lines also re-read ad.getAdInfo().slotId.
            // Both give the same value.
            long slotId = ad.getAdInfo().slotId;
            // A wfSwitch of "2" means the ad came from the waterfall bidding list. For that type,
            // consuming it only runs the mark-and-validity cleanup, so the ad itself is removed
            // only if it is unmarked or expired.
            boolean isBidding = "2".equals(ad.getAdInfo().wfSwitch);
            // i is declared before the loop but is only used as that loop's counter.
            int i = 0;
            if (isBidding) {
                // This loop only logs each entry's cpm and cache time. It reads the list without a
                // containsKey check, so a slot with no list throws into the catch below, and the
                // cleanup after it is then skipped.
                for (; i < UnionAdManagerImpl.rewardVideoWaterfallCache.get(ad.getAdInfo().slotId).size(); i++) {
                    BLogger.e("UAD_LOG",
                            ad.getAdInfo().slotId + "->第三方bidding列表的 cpm="
                            + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getCpm() + " cacheTime="
                            + UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).get(i).getCacheTime());
                }
                // Removal of the consumed ad is left to the flag-and-validity pass, as the comment
                // above explains. The early return keeps the later branches from also taking an ad
                // off another list.
                removeStaleBiddingRewardAd(ad.getAdInfo().slotId);
                return;
            }
            // wfSwitch "3" ads come from the multi-target buffer, which the fetcher keeps sorted with
            // ComparatorSort. Consuming one therefore always drops the head of that order, not
            // necessarily the ad that was passed in.
            if ("3".equals(ad.getAdInfo().wfSwitch)) {
                UnionAdManagerImpl.rewardVideoBuffer.remove(0);
                return;
            }
            // This block only logs the ordinary list for the ad's slot and does not change it.
            if (UnionAdManagerImpl.rewardVideoCache.containsKey(ad.getAdInfo().slotId)) {
                for (int j = 0; j < UnionAdManagerImpl.rewardVideoCache.get(ad.getAdInfo().slotId).size(); j++) {
                    BLogger.e("UAD_LOG",
                            ad.getAdInfo().slotId + "->瀑布流列表的 cpm="
                            + UnionAdManagerImpl.rewardVideoCache.get(slotId).get(j).getCpm() + " cacheTime="
                            + UnionAdManagerImpl.rewardVideoCache.get(slotId).get(j).getCacheTime());
                }
            }
            // The high-price branch is taken only when the ad's slot equals the ADX manager's
            // highest slot id and that slot's list in rewardVideoHighCache is present and
            // non-empty. In that case its head is removed, the method returns, and
            // rewardVideoCache is left unchanged.
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            if (UnionAdManagerImpl.rewardVideoHighCache.containsKey(highestSlotId)
                    && UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).size() > 0
                    && ad.getAdInfo().slotId == highestSlotId) {
                for (int j = 0; j < UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).size(); j++) {
                    BLogger.e("UAD_LOG",
                            "高价列表排序后列表的 cpm="
                            + UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).get(j).getCpm() + " cacheTime="
                            + UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).get(j).getCacheTime());
                }
                // remove(0) drops whatever is first in the list's current order, which need not be
                // the ad that was passed in.
                UnionAdManagerImpl.rewardVideoHighCache.get(highestSlotId).remove(0);
                return;
            }
            // The bidding slot's list is only logged here and is not changed.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            if (UnionAdManagerImpl.rewardVideoCache.containsKey(biddingSlotId)
                    && UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).size() > 0) {
                for (int j = 0; j < UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).size(); j++) {
                    BLogger.e("UAD_LOG",
                            "竞价列表排序后列表的 cpm="
                            + UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).get(j).getCpm() + " cacheTime="
                            + UnionAdManagerImpl.rewardVideoCache.get(biddingSlotId).get(j).getCacheTime());
                }
            }
            // When no earlier branch applies, the head of the ordinary list for the ad's slot is
            // removed. If that list is missing or empty, the call throws, and the catch below
            // discards the exception, so nothing is removed.
            UnionAdManagerImpl.rewardVideoCache.get(ad.getAdInfo().slotId).remove(0);
        } catch (Exception e) {
            // 广告消耗异常
        }
    }

}
