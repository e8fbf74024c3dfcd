/*
 * Receives the result of one full-screen video bidding request for one slot and files a loaded ad
 * into the shared static UnionAdManagerImpl.fullScreenBidCache, keyed by slot id. BiddingLoadTask
 * creates one instance per bidding entry and passes itself and a slot built with an ad count of
 * one. An error only produces a log entry. An exception while caching is caught and logged rather
 * than thrown to the caller of onLoad.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingFullScreenCacheListener
        implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener
{

    BiddingFullScreenCacheListener(BiddingLoadTask biddingloadtask, UnionAdSlot unionadslot)
    {
        loadTask = biddingloadtask;
        slot = unionadslot;
    }

    public final void onError(int i, String s)
    {
        BLogger.e("UAD_FULL_LOG", (new StringBuilder()).append(slot.getSlotId()).append("\u7F13\u5B58bidding\u5168\u5C4F\u89C6\u9891\u5931\u8D25: ").append(s).toString());
    }

    /**
     * The ad's cpm and getAdInfo() are read for the log before the cache is touched. An exception
     * there, for example from a null ad info, skips caching and goes to the catch block.
     */
    public final void onLoad(UnionFullScreenVideoAd unionfullscreenvideoad)
    {
        try
        {
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(slot.getSlotId()).append("\u7F13\u5B58bidding\u5168\u5C4F\u89C6\u9891\u6210\u529F cpm=").append(unionfullscreenvideoad.getCpm()).append(" unitId:").append(unionfullscreenvideoad.getAdInfo().unitId).append(" source:").append(unionfullscreenvideoad.getAdInfo().source);
            BLogger.d("UAD_FULL_LOG", stringbuilder.toString());
            // A slot with an existing list gets the ad appended and the list re-sorted with
            // FullComparatorSort, so the order holds after every insert. A slot seen for the first
            // time gets a one-element list, which needs no sort.
            if(UnionAdManagerImpl.fullScreenBidCache.containsKey(slot.getSlotId()))
            {
                ((List)UnionAdManagerImpl.fullScreenBidCache.get(slot.getSlotId())).add(unionfullscreenvideoad);
                Collections.sort((List)UnionAdManagerImpl.fullScreenBidCache.get(Long.valueOf(slot.getSlotId())), new FullComparatorSort());
            } else
            {
                ArrayList arraylist = new ArrayList();
                arraylist.add(unionfullscreenvideoad);
                UnionAdManagerImpl.fullScreenBidCache.put(slot.getSlotId(), arraylist);
            }
            stringbuilder = new StringBuilder();
            // The size is read after the insert, so the first ad for a slot reports 1.
            stringbuilder.append("bidding\u5168\u5C4F\u89C6\u9891\u7F13\u5B58\u5E7F\u544A\u4F4D ").append(slot.getSlotId()).append(" \u7F13\u5B58\u5927\u5C0F ").append(((List)UnionAdManagerImpl.fullScreenBidCache.get(Long.valueOf(slot.getSlotId()))).size());
            BLogger.d("UAD_FULL_LOG", stringbuilder.toString());
            return;
        }
        catch(Exception exception)
        {
            BLogger.e("UAD_FULL_LOG", (new StringBuilder()).append(slot.getSlotId()).append("bidding\u5168\u5C4F\u89C6\u9891\u7F13\u5B58\u5F02\u5E38: ").append(exception.getMessage()).toString());
        }
    }

    final BiddingLoadTask loadTask;
    /**
     * Built by the task for a single bidding entry; its slot id is the cache key.
     */
    final UnionAdSlot slot;
}
