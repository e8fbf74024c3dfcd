/*
 * Sends bidding-loss notices for one slot's reward-video bidding pool once a winner has been
 * chosen. notifyBiddingLoss walks UnionAdManagerImpl.rewardVideoBiddingCache for the slot in index
 * order. It forwards each entry that lacks the win flag, together with the winning ad, to the
 * network helper that matches the entry's source string.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;

/**
 * Handles notifying third-party bidding networks when they lose a bidding round.
 */
public final class BiddingLossNotifier {

    /**
     * 对竞价缓存中未被标记的广告发送竞价失败通知
     */
    public static void notifyBiddingLoss(long slot_id, UnionRewardVideoAd ad) {
        // Every bidding-cache entry is marked lossMarked. Only entries whose flag is not
        // BID_WIN_FLAG are reported, each to the network named by its source, with ad passed in as
        // the winning ad. Entries with a source not listed here are marked but not reported.
        try {
            // The slot's list is looked up again on every access. If the slot has no list, the
            // first lookup throws and only the catch log runs.
            for (int i = 0; i < UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).size(); i++) {
                if (UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo() != null) {
                    UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().lossMarked = true;
                }
                // The log text is chosen by the same BID_WIN_FLAG test as the branch below.
                BLogger.e("UAD_BIDDING_NEW_LOG", "第" + i + "个cacheBiddingVideoAdNew缓存" + (UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().flag != AdCacheUtils.BID_WIN_FLAG ? "没有标记，正常竞价上报" : "被标记，不做上报"));
                if (UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().flag != AdCacheUtils.BID_WIN_FLAG) {
                    if ("gdt".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        // The winning ad is passed before the losing cache entry, the reverse of
                        // the argument order used for win notices in AdSelector.
                        GdtAdHelper.sendLossNotification3(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    } else if ("tt".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        TtAdLoader.sendLossNotification(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    } else if ("ks".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        KsAdHelper.sendLossNotification(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    } else if ("ssp".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        BaiduSspAdHelper.sendLossNotification(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    } else if ("op".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        OppoAdHelper.reportLoss(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    } else if ("noah".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        NoahAdManager.sendLossNotification(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    } else if ("smb".equals(UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i).getAdInfo().source)) {
                        SmbAdHandler.sendLossNotification(slot_id, ad, UnionAdManagerImpl.rewardVideoBiddingCache.get(slot_id).get(i));
                    }
                }
            }
            // Logged only when the loop finishes without an exception.
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager sendLossNotification");
        } catch (Exception e) {
            // An exception stops the loop, so entries after the failing index are neither marked
            // nor reported.
            BLogger.e("UAD_BIDDING_NEW_LOG", "ThridNewBiddingManager error:" + e.getMessage());
        }
    }
}
