/*
 * Handles a reward video ad loaded through the older bidding path that BiddingLoadTask starts. The
 * loaded ad is logged, flagged as cached and added to UnionAdManagerImpl.rewardVideoWaterfallCache
 * under its slot id, sorted with ComparatorSort. For non-retry loads a requestHighPrice call with
 * the ad's cpm follows. Failures are caught and only logged.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingRewardCacheListener
        implements UnionRewardVideoAd.UnionRewardVideoAdListener
{

    BiddingRewardCacheListener(BiddingLoadTask biddingloadtask, UnionAdSlot unionadslot)
    {
        loadTask = biddingloadtask;
        slot = unionadslot;
    }

    public final void onError(int i, String s)
    {
        // The cache is left unchanged on error; only the slot id and message are logged.
        BLogger.e("UAD_BIDDING_LOG", (new StringBuilder()).append(slot.getSlotId()).append(":bidding\u7F13\u5B58\u6FC0\u52B1\u89C6\u9891\u5931\u8D25: ").append(s).toString());
    }

    public final void onLoad(UnionRewardVideoAd unionrewardvideoad)
    {
        try
        {
            StringBuilder stringbuilder;
            // Both log branches read getAdInfo().unitId directly. An ad without ad info therefore
            // throws here, before the null check below, and is not cached.
            if(loadTask.retry)
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append(Thread.currentThread().getName()).append(" slotId=").append(slot.getSlotId()).append(" \u91CD\u8BD5\u7F13\u5B58bidding\u6FC0\u52B1\u89C6\u9891\u6210\u529F cpm=").append(unionrewardvideoad.getCpm()).append(" unitId=").append(unionrewardvideoad.getAdInfo().unitId);
                BLogger.e("UAD_BIDDING_LOG", stringbuilder.toString());
            } else
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append(Thread.currentThread().getName()).append(" slotId=").append(slot.getSlotId()).append(" \u7F13\u5B58bidding\u6FC0\u52B1\u89C6\u9891\u6210\u529F cpm=").append(unionrewardvideoad.getCpm()).append(" unitId=").append(unionrewardvideoad.getAdInfo().unitId);
                BLogger.e("UAD_BIDDING_LOG", stringbuilder.toString());
            }
            // The flag is set before the ad enters the list.
            if(unionrewardvideoad.getAdInfo() != null)
                unionrewardvideoad.getAdInfo().cached = true;
            // An existing list gets the ad appended and re-sorted. The first ad for a slot starts
            // a new single-element list.
            if(UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slot.getSlotId()))
            {
                ((List)UnionAdManagerImpl.rewardVideoWaterfallCache.get(slot.getSlotId())).add(unionrewardvideoad);
                Collections.sort((List)UnionAdManagerImpl.rewardVideoWaterfallCache.get(Long.valueOf(slot.getSlotId())), new ComparatorSort());
            } else
            {
                ArrayList arraylist = new ArrayList();
                arraylist.add(unionrewardvideoad);
                UnionAdManagerImpl.rewardVideoWaterfallCache.put(slot.getSlotId(), arraylist);
            }
            // Only non-retry loads call requestHighPrice, and only once this ad is stored. A cpm
            // of 200 is passed through unchanged.
            if(!loadTask.retry)
                UnionAdManagerImpl.requestHighPrice(loadTask.manager, slot.getSlotId(), false, unionrewardvideoad.getCpm());
            // The retry and normal branches differ only in log text. The size is taken after the
            // insert.
            if(loadTask.retry)
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append("bidding\u91CD\u8BD5\u6FC0\u52B1\u89C6\u9891\u7F13\u5B58\u5E7F\u544A\u4F4D ").append(slot.getSlotId()).append(" \u7F13\u5B58\u5927\u5C0F ").append(((List)UnionAdManagerImpl.rewardVideoWaterfallCache.get(Long.valueOf(slot.getSlotId()))).size());
                BLogger.d("UAD_BIDDING_LOG", stringbuilder.toString());
            } else
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append("bidding\u6FC0\u52B1\u89C6\u9891\u7F13\u5B58\u5E7F\u544A\u4F4D ").append(slot.getSlotId()).append(" \u7F13\u5B58\u5927\u5C0F ").append(((List)UnionAdManagerImpl.rewardVideoWaterfallCache.get(Long.valueOf(slot.getSlotId()))).size());
                BLogger.d("UAD_BIDDING_LOG", stringbuilder.toString());
            }
            return;
        }
        catch(Exception exception)
        {
            // An exception from requestHighPrice also lands here, after the ad was already added
            // to the cache.
            BLogger.e("UAD_BIDDING_LOG", (new StringBuilder("bidding\u6FC0\u52B1\u89C6\u9891\u7F13\u5B58\u5F02\u5E38: ")).append(exception.getMessage()).toString());
        }
    }

    /**
     * Provides the retry flag and the manager passed to requestHighPrice.
     */
    final BiddingLoadTask loadTask;
    final UnionAdSlot slot;
}
