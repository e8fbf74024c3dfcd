/*
 * Issues third-party bidding requests for a list of slot ids, one request per bidding entry that
 * the adx manager returns for each slot. Before requesting, it drops stale reward and full-screen
 * bidding ads for the slot. Each request gets a BiddingRewardCacheListener and a
 * BiddingFullScreenCacheListener, which store the loaded ad in the shared caches.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;

final class BiddingLoadTask
        implements Runnable
{

    BiddingLoadTask(UnionAdManagerImpl unionadmanagerimpl, List list)
    {
        retry = false;
        manager = unionadmanagerimpl;
        slotIds = list;
    }

    public final void run()
    {
        for(int i = 0; i < slotIds.size(); i++)
        {
            List list = AdTool.getAdTool().getAdxManager().getBsoList((Long)slotIds.get(i));
            // Stale entries are removed before the emptiness check, so a slot's caches are cleaned
            // even when it has no bidding entries.
            AdCacheCleaner.removeStaleBiddingRewardAd(((Long)slotIds.get(i)).longValue());
            AdCacheCleaner.removeStaleBiddingFullAd((Long)slotIds.get(i));
            if(list != null && list.size() > 0)
            {
                for(int j = 0; j < list.size(); j++)
                {
                    // Each entry gets a new slot object, so every listener pair has its own slot,
                    // and a retry mark set on it stays with that one request.
                    UnionAdSlot unionadslot = (new UnionAdSlot.Builder()).setSlotId((Long)slotIds.get(i)).setAdCount(1).build();
                    StringBuilder stringbuilder;
                    if(retry)
                        stringbuilder = new StringBuilder("\u53D1\u8D77\u7B2C\u4E09\u65B9bidding\u7ADE\u4EF7\u91CD\u8BD5\u8BF7\u6C42:slot_id=");
                    else
                        stringbuilder = new StringBuilder("\u53D1\u8D77\u7B2C\u4E09\u65B9bidding\u7ADE\u4EF7\u8BF7\u6C42:slot_id=");
                    BLogger.d("UAD_BIDDING_LOG", stringbuilder.append(slotIds.get(i)).toString());
                    // Retry requests are tagged with rty_cn 1 on the slot before they are sent.
                    if(retry)
                        unionadslot.setRty_cn(1);
                    BiddingAdManager.getInstance();
                    BiddingAdManager.requestBidding(unionadslot, (AdSetting.Data.As.Wf.Bso)list.get(j), new BiddingRewardCacheListener(this, unionadslot), new BiddingFullScreenCacheListener(this, unionadslot));
                }

            }
        }

    }

    final UnionAdManagerImpl manager;
    /**
     * Set in the constructor. The reward listener reads it to choose its log text and to decide
     * whether to call requestHighPrice.
     */
    final boolean retry;
    final List slotIds;
}
