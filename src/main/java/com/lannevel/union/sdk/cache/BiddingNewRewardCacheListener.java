/*
 * Handles a reward video ad loaded through the newer bidding path. It logs the load, marks the ad
 * info as cached and inserts the ad into UnionAdManagerImpl.rewardVideoBiddingCache, keyed by slot
 * id and kept sorted with ComparatorSort. For non-retry loads it then asks the manager for a
 * higher price based on this ad's cpm. The owning BiddingNewLoadTask supplies the retry flag and
 * the manager. Exceptions during caching are caught and logged.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingNewRewardCacheListener
        implements UnionRewardVideoAd.UnionRewardVideoAdListener
{

    BiddingNewRewardCacheListener(BiddingNewLoadTask newbiddingloadtask, UnionAdSlot unionadslot)
    {
        loadTask = newbiddingloadtask;
        slot = unionadslot;
    }

    public final void onError(int i, String s)
    {
        BLogger.e("UAD_BIDDING_NEW_LOG", (new StringBuilder()).append(slot.getSlotId()).append(":bidding\u7F13\u5B58\u6FC0\u52B1\u89C6\u9891\u5931\u8D25: ").append(s).toString());
    }

    public final void onLoad(UnionRewardVideoAd unionrewardvideoad)
    {
        try
        {
            StringBuilder stringbuilder;
            // The task's retry flag only changes the log text here. Both branches log the thread
            // name, slot id, cpm and unit id.
            if(loadTask.retry)
            {
                stringbuilder = new StringBuilder();
                // getAdInfo() may be null here; the unitId is logged only when the ad info is
                // present.
                stringbuilder.append(Thread.currentThread().getName()).append(" slotId=").append(slot.getSlotId()).append(" \u91CD\u8BD5\u7F13\u5B58bidding\u6FC0\u52B1\u89C6\u9891\u6210\u529F cpm=").append(unionrewardvideoad.getCpm()).append(" unitId=").append(unionrewardvideoad.getAdInfo() != null ? unionrewardvideoad.getAdInfo().unitId : null);
                BLogger.e("UAD_BIDDING_NEW_LOG", stringbuilder.toString());
            } else
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append(Thread.currentThread().getName()).append(" slotId=").append(slot.getSlotId()).append(" \u7F13\u5B58bidding\u6FC0\u52B1\u89C6\u9891\u6210\u529F cpm=").append(unionrewardvideoad.getCpm()).append(" unitId=").append(unionrewardvideoad.getAdInfo() != null ? unionrewardvideoad.getAdInfo().unitId : null);
                BLogger.e("UAD_BIDDING_NEW_LOG", stringbuilder.toString());
            }
            // The flag is set before the ad is inserted, so the list never holds an unflagged ad
            // that has ad info. An ad without ad info is still cached, just unflagged.
            if(unionrewardvideoad.getAdInfo() != null)
                unionrewardvideoad.getAdInfo().cached = true;
            // Appending to an existing list re-sorts it with ComparatorSort. The first ad for a
            // slot starts a new list that needs no sort.
            if(UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slot.getSlotId()))
            {
                ((List)UnionAdManagerImpl.rewardVideoBiddingCache.get(slot.getSlotId())).add(unionrewardvideoad);
                Collections.sort((List)UnionAdManagerImpl.rewardVideoBiddingCache.get(Long.valueOf(slot.getSlotId())), new ComparatorSort());
            } else
            {
                ArrayList arraylist = new ArrayList();
                arraylist.add(unionrewardvideoad);
                UnionAdManagerImpl.rewardVideoBiddingCache.put(slot.getSlotId(), arraylist);
            }
            // Runs only for first-pass loads and only after the ad is stored. For a cpm of 150 it
            // calls requestHighPrice(manager, slotId, false, 150).
            if(!loadTask.retry)
                UnionAdManagerImpl.requestHighPrice(loadTask.manager, slot.getSlotId(), false, unionrewardvideoad.getCpm());
            // Both branches log the same text. The cache size is read after the insert.
            if(loadTask.retry)
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append("bidding\u65B0\u961F\u5217\u6FC0\u52B1\u89C6\u9891\u7F13\u5B58\u5E7F\u544A\u4F4D ").append(slot.getSlotId()).append(" \u7F13\u5B58\u5927\u5C0F ").append(((List)UnionAdManagerImpl.rewardVideoBiddingCache.get(Long.valueOf(slot.getSlotId()))).size());
                BLogger.d("UAD_BIDDING_NEW_LOG", stringbuilder.toString());
            } else
            {
                stringbuilder = new StringBuilder();
                stringbuilder.append("bidding\u65B0\u961F\u5217\u6FC0\u52B1\u89C6\u9891\u7F13\u5B58\u5E7F\u544A\u4F4D ").append(slot.getSlotId()).append(" \u7F13\u5B58\u5927\u5C0F ").append(((List)UnionAdManagerImpl.rewardVideoBiddingCache.get(Long.valueOf(slot.getSlotId()))).size());
                BLogger.d("UAD_BIDDING_NEW_LOG", stringbuilder.toString());
            }
            return;
        }
        catch(Exception exception)
        {
            // An exception from anywhere above, including requestHighPrice, ends here, so the ad
            // may already be in the cache.
            BLogger.e("UAD_BIDDING_NEW_LOG", (new StringBuilder("bidding\u65B0\u961F\u5217\u6FC0\u52B1\u89C6\u9891\u7F13\u5B58\u5F02\u5E38: ")).append(exception.getMessage()).toString());
        }
    }

    /**
     * Provides the retry flag and the manager passed to requestHighPrice.
     */
    final BiddingNewLoadTask loadTask;
    final UnionAdSlot slot;
}
