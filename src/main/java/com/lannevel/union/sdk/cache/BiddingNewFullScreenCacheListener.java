/*
 * Stores a full-screen video ad loaded through the newer bidding path in the same shared
 * UnionAdManagerImpl.fullScreenBidCache that the older path uses, keyed by slot id.
 * BiddingNewLoadTask creates one per bidding entry, together with a reward listener for the same
 * slot. Failures are logged under the new-bidding tag and not rethrown.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class BiddingNewFullScreenCacheListener
        implements UnionFullScreenVideoAd.UnionFullScreenVideoAdListener
{

    BiddingNewFullScreenCacheListener(BiddingNewLoadTask newbiddingloadtask, UnionAdSlot unionadslot)
    {
        loadTask = newbiddingloadtask;
        slot = unionadslot;
    }

    public final void onError(int i, String s)
    {
        // The failure log carries only the message, not the slot id or the error code.
        BLogger.e("UAD_BIDDING_NEW_LOG", (new StringBuilder("\u7F13\u5B58bidding\u5168\u5C4F\u89C6\u9891\u5931\u8D25: ")).append(s).toString());
    }

    public final void onLoad(UnionFullScreenVideoAd unionfullscreenvideoad)
    {
        try
        {
            // Only the cpm is logged, so this path does not call getAdInfo() before caching.
            BLogger.e("UAD_BIDDING_NEW_LOG", (new StringBuilder("\u7F13\u5B58bidding\u5168\u5C4F\u89C6\u9891\u6210\u529F cpm=")).append(unionfullscreenvideoad.getCpm()).toString());
            // Appending to an existing list re-sorts it with FullComparatorSort. The first ad for
            // a slot creates a single-element list instead.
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
            StringBuilder stringbuilder = new StringBuilder();
            // The size is logged after the insert, so it reads 3 once the third ad for the slot
            // has been cached.
            stringbuilder.append("bidding\u5168\u5C4F\u89C6\u9891\u7F13\u5B58\u5E7F\u544A\u4F4D ").append(slot.getSlotId()).append(" \u7F13\u5B58\u5927\u5C0F ").append(((List)UnionAdManagerImpl.fullScreenBidCache.get(Long.valueOf(slot.getSlotId()))).size());
            BLogger.d("UAD_BIDDING_NEW_LOG", stringbuilder.toString());
            return;
        }
        catch(Exception exception)
        {
            BLogger.e("UAD_BIDDING_NEW_LOG", (new StringBuilder("bidding\u5168\u5C4F\u89C6\u9891\u7F13\u5B58\u5F02\u5E38: ")).append(exception.getMessage()).toString());
        }
    }

    final BiddingNewLoadTask loadTask;
    final UnionAdSlot slot;
}
