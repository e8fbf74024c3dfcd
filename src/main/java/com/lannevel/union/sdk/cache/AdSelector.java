/*
 * Chooses which cached reward-video or fullscreen ad to show for a slot, and keeps the shared
 * static pools in UnionAdManagerImpl in step with that choice. selectBestRewardVideoAd and
 * selectFullScreenAd take the head of several pools, pick a winner by CPM and flag winners that
 * came from another slot. handleFullScreenVideoLoaded may send a third-party win notice, hands the
 * waterfall winner to the listener, and then removes it from its pool. hasCachedFullScreenAd and
 * hasCachedRewardAd reject a newly loaded network ad whose request id is already cached, and
 * isRewardTimeReached decides when playback earns the reward. Several methods swallow exceptions
 * and fall back to a default result.
 */
package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.Collections;
import java.util.Map;

/**
 * Ad selection logic for reward videos and fullscreen ads.
 *
 * Handles bidding vs non-bidding ad comparison, WF (waterfall) ad selection,
 * reward time logic, and duplicate ad detection.
 */
public final class AdSelector {

    /**
     * Collects the head of each eligible pool into pendingRewardVideos, sorts them with
     * ComparatorSort, and returns the element at index 0 as the winner. If no pool contributed,
     * get(0) throws and the catch returns ad, which is then null. If the slot's own cache had an
     * entry, a throw while adding any later candidate still returns that entry.
     */
    public static UnionRewardVideoAd selectBestRewardVideoAd(long slot_id) {
        UnionRewardVideoAd ad = null;
        try {
            // pendingRewardVideos is shared static state; it is cleared at the start of each
            // call so only this call's candidates compete in the sort.
            UnionAdManagerImpl.pendingRewardVideos.clear();
            // Only this pool is checked for presence and size here. The pools below are read with
            // get(0) once the matching AdCacheUtils check passes.
            if (UnionAdManagerImpl.rewardVideoCache.containsKey(slot_id) && UnionAdManagerImpl.rewardVideoCache.get(slot_id).size() > 0) {
                // 本场景缓存的广告
                ad = UnionAdManagerImpl.rewardVideoCache.get(slot_id).get(0);
                UnionAdManagerImpl.pendingRewardVideos.add(ad);
            }

            // The bidding candidate is read from rewardVideoCache under the bidding slot id, not
            // from a separate bidding map.
            if (AdCacheUtils.hasBiddingRewardBuff()) {
                // 竞价
                UnionAdManagerImpl.pendingRewardVideos.add(UnionAdManagerImpl.rewardVideoCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0));
            }

            if (AdCacheUtils.hasHighRewardBuff()) {
                // 放入高场景中的广告
                long high_rewardvideo_slot_id = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                // The high candidate comes from rewardVideoHighCache, a different map from the one
                // used for the own, bidding and other slots.
                UnionAdManagerImpl.pendingRewardVideos.add(UnionAdManagerImpl.rewardVideoHighCache.get(high_rewardvideo_slot_id).get(0));
            }

            if (AdCacheUtils.hasOtherSlotRewardBuff()) {
                // 放入另一个场景中的广告
                long other_rewardvideo_slot_id = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
                UnionAdManagerImpl.pendingRewardVideos.add(UnionAdManagerImpl.rewardVideoCache.get(other_rewardvideo_slot_id).get(0));
            }

            // 添加多层buff广告
            if (AdCacheUtils.hasMultiTargetPriceBuff()) {
                int first_length = 0;
                // first_length is always 0, so this adds the first element of rewardVideoBuffer,
                // which is a list rather than a per-slot map.
                UnionAdManagerImpl.pendingRewardVideos.add(UnionAdManagerImpl.rewardVideoBuffer.get(first_length));
            }

            // 按照cpm排序
            Collections.sort(UnionAdManagerImpl.pendingRewardVideos, new ComparatorSort());
            for (int i = 0; i < UnionAdManagerImpl.pendingRewardVideos.size(); i++) {
                BLogger.d("UAD_LOG", UnionAdManagerImpl.pendingRewardVideos.get(i).getAdInfo().slotId + " 场景cpm最高缓存信息 source=" + UnionAdManagerImpl.pendingRewardVideos.get(i).getAdInfo().source + " cpm=" + UnionAdManagerImpl.pendingRewardVideos.get(i).getAdInfo().cpm + " unitId=" + UnionAdManagerImpl.pendingRewardVideos.get(i).getAdInfo().unitId + " wf_switch=" + UnionAdManagerImpl.pendingRewardVideos.get(i).getAdInfo().wfSwitch);
            }

            // The winner's slotId decides which flag it gets. A win by the bidding slot sets
            // biddingWin, a win by the other slot sets otherSlotWin, and either case records the
            // requesting slot_id in winSlotId. For example, with slot_id 101, bidding slot 900 and
            // a winner whose slotId is 900, biddingWin becomes true and winSlotId becomes 101. A
            // winner whose slotId matches neither id keeps its flags unchanged.
            long current_slot_id = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long other_rewardvideo_slot_id = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            if (UnionAdManagerImpl.pendingRewardVideos.get(0).getAdInfo().slotId == current_slot_id) {
                // 最高的是竞价场景的广告
                UnionAdManagerImpl.pendingRewardVideos.get(0).getAdInfo().biddingWin = true;
                UnionAdManagerImpl.pendingRewardVideos.get(0).getAdInfo().winSlotId = slot_id;
                BLogger.e("UAD_LOG", current_slot_id + " 场景自有竞价成功，继续和bidding比价");
            } else if (UnionAdManagerImpl.pendingRewardVideos.get(0).getAdInfo().slotId == other_rewardvideo_slot_id) {
                // 最高的是另一个场景的广告
                UnionAdManagerImpl.pendingRewardVideos.get(0).getAdInfo().otherSlotWin = true;
                UnionAdManagerImpl.pendingRewardVideos.get(0).getAdInfo().winSlotId = slot_id;
                BLogger.e("UAD_LOG", other_rewardvideo_slot_id + " 场景自有竞价成功，继续和bidding比价");
            } else {
                BLogger.d("UAD_LOG", slot_id + " 场景自有竞价成功，继续和bidding比价");
            }

            // The flagged object is returned and stays in pendingRewardVideos until the next call
            // clears it.
            return UnionAdManagerImpl.pendingRewardVideos.get(0);
        } catch (Exception ignored) {
            return ad;
        }
    }

    /**
     * Finishes a fullscreen load. The map holds the waterfall winner under
     * BiddingAdSelector.winKey and the bidding ad under lossKey. The steps run in a fixed order:
     * an optional win notice, copying the winner's values onto adSlot, the show report, the
     * listener callback, then removal of the winner from its pool. ad_waterfall must be present,
     * because it is dereferenced outside any try block.
     */
    public static void handleFullScreenVideoLoaded(UnionAdSlot adSlot, Map<String, UnionFullScreenVideoAd> fullScreenVideoAdMap, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener mListener) {
        UnionFullScreenVideoAd ad_waterfall = fullScreenVideoAdMap.get(BiddingAdSelector.winKey);
        UnionFullScreenVideoAd ad_bidding = fullScreenVideoAdMap.get(BiddingAdSelector.lossKey);

        // When the winner has no AdInfo, wfSwitch stays "1" and source stays empty, so such an ad
        // never meets the notice condition below.
        String wfSwitch = "1";
        String source = "";
        if (ad_waterfall.getAdInfo() != null) {
            wfSwitch = ad_waterfall.getAdInfo().wfSwitch;
            source = ad_waterfall.getAdInfo().source;
        }

        // A third-party notification is sent when wfSwitch is "2", or when it is "1" and the
        // source is noah (case-insensitive). The head of fullScreenBidCache is marked
        // BID_WIN_FLAG before its network is notified with ad_bidding.
        if ("2".equals(wfSwitch) || ("1".equals(wfSwitch) && "noah".equalsIgnoreCase(source))) {
            // The notice uses the slot id of adSlot, while the removal further down uses the
            // slotId stored in the winner's AdInfo.
            final long uadSlotId = adSlot.getSlotId();
            try {
                // 第三方bidding
                UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0).getAdInfo().flag = AdCacheUtils.BID_WIN_FLAG;
                // The network is chosen by the source of the bid-cache head. A source other than
                // gdt, tt, ks, ssp or smb is flagged but not notified. Any exception here is
                // swallowed, so the load still completes.
                if ("gdt".equals(UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0).getAdInfo().source)) {
                    GdtAdHelper.sendWinNotification3(uadSlotId, UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0), ad_bidding);
                } else if ("tt".equals(UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0).getAdInfo().source)) {
                    TtAdLoader.sendWinNotification(uadSlotId, UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0), ad_bidding);
                } else if ("ks".equals(UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0).getAdInfo().source)) {
                    KsAdHelper.sendWinNotification(uadSlotId, UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0), ad_bidding);
                } else if ("ssp".equals(UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0).getAdInfo().source)) {
                    BaiduSspAdHelper.sendWinNotification(uadSlotId, UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0), ad_bidding);
                } else if ("smb".equals(UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0).getAdInfo().source)) {
                    SmbAdHandler.sendWinNotification(uadSlotId, UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(0), ad_bidding);
                }
            } catch (Exception ignored) {
            }
        }

        // adCount is set to 1, matching the single ad passed to onLoad.
        adSlot.setCache_time(ad_waterfall.getCacheTime());
        adSlot.setWf_switch(wfSwitch);
        adSlot.setWf_sort(ad_waterfall.getWfSort());
        adSlot.setCpm(ad_waterfall.getCpm());
        adSlot.setAdCount(1);
        if (ad_waterfall.getAdInfo() != null) {
            // 记录广告位是否强制
            ad_waterfall.getAdInfo().isForce = adSlot.isIs_force();
            // adCacheNum is written only when the slot's cache is non-empty; otherwise the AdInfo
            // keeps whatever value it already held.
            if (UnionAdManagerImpl.fullScreenVideoCache.containsKey(adSlot.getSlotId()) && UnionAdManagerImpl.fullScreenVideoCache.get(adSlot.getSlotId()) != null && UnionAdManagerImpl.fullScreenVideoCache.get(adSlot.getSlotId()).size() > 0) {
                // 当前该adx广告位的缓存池个数
                ad_waterfall.getAdInfo().adCacheNum = UnionAdManagerImpl.fullScreenVideoCache.get(adSlot.getSlotId()).size();
            }
        }

        // The show is reported before onLoad runs, and the winner is removed from its pool only
        // after onLoad returns.
        AdReporter.reportAdShow(ad_waterfall.getAdInfo());
        mListener.onLoad(ad_waterfall);

        // 只加载一条，并且删除
        try {
            long uadSlotId = ad_waterfall.getAdInfo().slotId;
            // The pool to shrink follows the winner's wfSwitch. With "2", AdCacheCleaner drops an
            // entry from the bid cache. With "3", the head of fullScreenVideoBuffer is removed.
            // Any other value removes the head of fullScreenVideoCache for that slot. Exceptions
            // here are swallowed after onLoad has already run.
            if ("2".equals(ad_waterfall.getAdInfo().wfSwitch)) {
                for (int i = 0; i < UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).size(); i++) {
                    BLogger.e("UAD_FULL_LOG", uadSlotId + "->第三方bidding列表的 cpm=" + UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(i).getCpm() + " cacheTime=" + UnionAdManagerImpl.fullScreenBidCache.get(uadSlotId).get(i).getCacheTime());
                }

                AdCacheCleaner.removeStaleBiddingFullAd(uadSlotId);
            } else if ("3".equals(ad_waterfall.getAdInfo().wfSwitch)) {
                // i is an int, so remove(int) deletes by index rather than by object equality.
                int i = 0;
                UnionAdManagerImpl.fullScreenVideoBuffer.remove(i);
            } else {
                for (int i = 0; i < UnionAdManagerImpl.fullScreenVideoCache.get(uadSlotId).size(); i++) {
                    BLogger.e("UAD_FULL_LOG", "竞价列表排序后列表的 cpm=" + UnionAdManagerImpl.fullScreenVideoCache.get(uadSlotId).get(i).getCpm() + " cacheTime=" + UnionAdManagerImpl.fullScreenVideoCache.get(uadSlotId).get(i).getCacheTime());
                }

                UnionAdManagerImpl.fullScreenVideoCache.get(uadSlotId).remove(0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true when the network ad's request id already appears in this slot's
     * fullScreenVideoCache or fullScreenBidCache. The id is read from the network's extra-info map
     * under request_id, or under llsid for Kuaishou. An ad of any other type keeps rid empty and
     * is never treated as a duplicate.
     */
    public static boolean hasCachedFullScreenAd(long slot_id, Object ad) {
        try {
            String rid = "";
            if (ad instanceof TTFullScreenVideoAd) {
                Map<String, Object> objectMap = ((TTFullScreenVideoAd) ad).getMediaExtraInfo();
                rid = (String) objectMap.get("request_id");
            } else if (ad instanceof TTNativeExpressAd) {
                Map<String, Object> objectMap = ((TTNativeExpressAd) ad).getMediaExtraInfo();
                rid = (String) objectMap.get("request_id");
            } else if (ad instanceof CSJSplashAd) {
                Map<String, Object> objectMap = ((CSJSplashAd) ad).getMediaExtraInfo();
                rid = (String) objectMap.get("request_id");
            } else if (ad instanceof KsFullScreenVideoAd) {
                // String concatenation turns a missing llsid into the text "null", which is not
                // empty, so the cache comparison still runs for it.
                rid = ((KsFullScreenVideoAd) ad).getMediaExtraInfo().get("llsid") + "";
            } else if (ad instanceof UnifiedInterstitialAD) {
                Map<String, Object> objectMap = ((UnifiedInterstitialAD) ad).getExtraInfo();
                rid = (String) objectMap.get("request_id");
            } else if (ad instanceof NativeExpressADView) {
                Map<String, Object> map = ((NativeExpressADView) ad).getExtraInfo();
                rid = (String) map.get("request_id");
            } else if (ad instanceof SplashAD) {
                Map<String, Object> map = ((SplashAD) ad).getExtraInfo();
                rid = (String) map.get("request_id");
            }

            if (TextUtils.isEmpty(rid)) {
                // 第三方广告没有返回 request_id 字段
                return false;
            }
            // 竞价缓存池和老缓存池，一起去重【全屏】
            if (UnionAdManagerImpl.fullScreenVideoCache != null && UnionAdManagerImpl.fullScreenVideoCache.size() > 0 && UnionAdManagerImpl.fullScreenVideoCache.containsKey(slot_id) && UnionAdManagerImpl.fullScreenVideoCache.get(slot_id) != null && UnionAdManagerImpl.fullScreenVideoCache.get(slot_id).size() > 0) {
                // Both pools are scanned from the front, and the first matching requestId ends the
                // search; nothing is removed here.
                for (int i = 0; i < UnionAdManagerImpl.fullScreenVideoCache.get(slot_id).size(); i++) {
                    if (rid.equals(UnionAdManagerImpl.fullScreenVideoCache.get(slot_id).get(i).getAdInfo().requestId)) {
                        // 重复广告
                        return true;
                    }
                }
            }

            if (UnionAdManagerImpl.fullScreenBidCache != null && UnionAdManagerImpl.fullScreenBidCache.size() > 0 && UnionAdManagerImpl.fullScreenBidCache.containsKey(slot_id) && UnionAdManagerImpl.fullScreenBidCache.get(slot_id) != null && UnionAdManagerImpl.fullScreenBidCache.get(slot_id).size() > 0) {
                for (int i = 0; i < UnionAdManagerImpl.fullScreenBidCache.get(slot_id).size(); i++) {
                    if (rid.equals(UnionAdManagerImpl.fullScreenBidCache.get(slot_id).get(i).getAdInfo().requestId)) {
                        // 重复广告
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Exceptions, such as a request_id value that is not a String or a null extra-info map,
        // end up here and report not-duplicate.
        return false;
    }

    /**
     * 判断激励视频广告是否已达到奖励时间
     */
    public static boolean isRewardTimeReached(AdInfo2 adInfo, long currentAdPlayTime) {
        // A null adInfo counts as reached.
        boolean rewardCallback = true;
        long adRewardTime = AdTool.getAdTool().getAdxManager().getFullAdRewardTime();
        if (adInfo != null) {
            // When rewardTime is positive, the threshold is the smaller of adInfo.rewardTime and
            // the ADX full-ad reward time; otherwise it is 5000. For example, rewardTime 8000 with
            // an ADX value of 15000 gives 8000, so a play time of 7000 returns false. rewardTime
            // 20000 gives 15000, and rewardTime 0 gives 5000 whatever the ADX value.
            rewardCallback = currentAdPlayTime >= (adInfo.rewardTime > 0 ? (adInfo.rewardTime >= adRewardTime ? adRewardTime : adInfo.rewardTime) : 5000);
        }
        return rewardCallback;
    }

    /**
     * Starts from the head of this slot's fullScreenVideoCache. Only when the bidding buff exists
     * and wfIsBd allows bidding for the slot is it compared with the head of the bidding slot's
     * cache. A missing slot entry throws before any comparison, and the method then returns null.
     */
    public static UnionFullScreenVideoAd selectFullScreenAd(long slotId) {
        UnionFullScreenVideoAd ad_notbidding = null;
        try {
            ad_notbidding = UnionAdManagerImpl.fullScreenVideoCache.get(slotId).get(0);
            boolean openBidding = AdTool.getAdTool().getAdxManager().wfIsBd(slotId);
            if (AdCacheUtils.hasBiddingFullScreenBuff() && openBidding) {
                UnionFullScreenVideoAd ad_bidding = UnionAdManagerImpl.fullScreenVideoCache.get(AdTool.getAdTool().getAdxManager().getBiddingSlotId()).get(0);
                if (ad_notbidding == null && ad_bidding != null) {
                    // 本场景没有广告，但是竞价有广告，展示竞价广告
                    if (ad_bidding.getAdInfo() != null) {
                        ad_bidding.getAdInfo().biddingWin = true;
                        ad_bidding.getAdInfo().winSlotId = slotId;
                    }
                    return ad_bidding;
                } else if (ad_bidding != null && Double.parseDouble(ad_bidding.getCpm()) > Double.parseDouble(ad_notbidding.getCpm())) {
                    // 竞价ecpm更高，用竞价广告填充
                    BLogger.d("UAD_LOG", "全屏视频竞价成功，展示竞价广告");
                    if (ad_bidding.getAdInfo() != null) {
                        ad_bidding.getAdInfo().biddingWin = true;
                        ad_bidding.getAdInfo().winSlotId = slotId;
                    }
                    return ad_bidding;
                } else {
                    BLogger.d("UAD_LOG", "全屏视频竞价失败，展示非竞价广告");
                    if (ad_bidding != null) {
                        BLogger.d("UAD_LOG", "竞价CPM=" + ad_bidding.getCpm() + " 非竞价CPM=" + ad_notbidding.getCpm());
                    }
                }
                return ad_notbidding;
            } else {
                // 本场景有广告，并且不需要竞价，直接返回广告
                return ad_notbidding;
            }
        } catch (Exception ignored) {
        }
        return ad_notbidding;
    }

    /**
     * 激励视频广告缓存：
     * 判断是否是去重的场景，排除相同rid
     */
    public static boolean hasCachedRewardAd(long slot_id, Object ad) {
        // Returns true when the reward ad's request id is held by a still-valid entry in
        // rewardVideoCache. Unless isNotRemoveDuplicates is set, a match with any entry in
        // rewardVideoWaterfallCache or rewardVideoBiddingCache also counts.
        try {
            String rid = "";
            if (ad instanceof TTRewardVideoAd) {
                Map<String, Object> objectMap = ((TTRewardVideoAd) ad).getMediaExtraInfo();
                rid = (String) objectMap.get("request_id");
            } else if (ad instanceof KsRewardVideoAd) {
                rid = ((KsRewardVideoAd) ad).getMediaExtraInfo().get("llsid") + "";
            } else if (ad instanceof RewardVideoAD) {
                Map<String, Object> objectMap = ((RewardVideoAD) ad).getExtraInfo();
                rid = (String) objectMap.get("request_id");
            }

            if (TextUtils.isEmpty(rid)) {
                // 第三方广告没有返回 request_id 字段
                return false;
            }
            // 竞价缓存池和老缓存池，一起去重【激励】
            if (UnionAdManagerImpl.rewardVideoCache != null && UnionAdManagerImpl.rewardVideoCache.size() > 0 && UnionAdManagerImpl.rewardVideoCache.containsKey(slot_id) && UnionAdManagerImpl.rewardVideoCache.get(slot_id) != null && UnionAdManagerImpl.rewardVideoCache.get(slot_id).size() > 0) {
                // The scan runs backwards, so remove(i) on a stale match only shifts entries
                // already checked. Expired matches met along the way are reported and removed, and
                // the first valid match returns true.
                for (int i = UnionAdManagerImpl.rewardVideoCache.get(slot_id).size() - 1; i >= 0; i--) {
                    if (rid.equals(UnionAdManagerImpl.rewardVideoCache.get(slot_id).get(i).getAdInfo().requestId)) {
                        // 缓存中的重复广告仍有效则判定重复，否则上报并移除该缓存
                        if (UnionAdManagerImpl.rewardVideoCache.get(slot_id).get(i).isValid()) {
                            return true;
                        } else {
                            AdReporter.reportCacheTimeout(UnionAdManagerImpl.rewardVideoCache.get(slot_id).get(i));
                            UnionAdManagerImpl.rewardVideoCache.get(slot_id).remove(i);
                        }
                    }
                }
            }

            // When isNotRemoveDuplicates returns true, both pools below are skipped and only the
            // check above applies.
            if (!AdTool.getAdTool().getAdxManager().isNotRemoveDuplicates()) {
                if (UnionAdManagerImpl.rewardVideoWaterfallCache != null && UnionAdManagerImpl.rewardVideoWaterfallCache.size() > 0 && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slot_id) && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slot_id) != null && UnionAdManagerImpl.rewardVideoWaterfallCache.get(slot_id).size() > 0) {
                    // A match in these pools counts as a duplicate without an isValid check.
                    for (int i = 0; i < UnionAdManagerImpl.rewardVideoWaterfallCache.get(slot_id).size(); i++) {
                        if (rid.equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(slot_id).get(i).getAdInfo().requestId)) {
                            // 重复广告
                            return true;
                        }
                    }
                }

                if (UnionAdManagerImpl.rewardVideoBiddingCache != null && UnionAdManagerImpl.rewardVideoBiddingCache.size() > 0 && UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slot_id) && UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id) != null && UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).size() > 0) {
                    for (int i = 0; i < UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).size(); i++) {
                        if (rid.equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().requestId)) {
                            // 重复广告
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Reached when no pool matched or an exception was swallowed.
        return false;
    }
}
