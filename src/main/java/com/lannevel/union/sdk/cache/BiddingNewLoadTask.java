/*
 * Bidding task for the newer path. It first resets the singleton BiddingAdManager's retry
 * countdown, then requests bids for every slot id using the entries from getBsoListNew. The
 * countdown is a BiddingRetryTimer whose delay comes from the bidding request control values and
 * which reports to the manager's biddingTimeoutCallback. Each request gets a
 * BiddingNewRewardCacheListener and a BiddingNewFullScreenCacheListener, which file loaded ads
 * into the shared caches.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.List;
import java.util.Random;

final class BiddingNewLoadTask
        implements Runnable
{


    BiddingNewLoadTask(UnionAdManagerImpl unionadmanagerimpl, List list)
    {
        retry = false;
        manager = unionadmanagerimpl;
        slotIds = list;
    }

    public final void run()
    {
        BiddingAdManager biddingadmanager = BiddingAdManager.getInstance();
        BiddingAdManager.TimeoutListener timeoutlistener = manager.biddingTimeoutCallback;
        // The previous countdown is cancelled first, so at most the timer created below stays
        // active. When control data is missing or the limit is reached, the old timer is still
        // cancelled and no replacement starts.
        if(biddingadmanager.countDownTimer != null)
            biddingadmanager.countDownTimer.cancel();
        AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if(brc != null)
        {
            int bbt = brc.getBbt();
            int bst = brc.getBst();
            int brt = brc.getBrt();
            int bmc = brc.getBmc();
            // A new countdown starts only while timeoutCount is below bmc. With bmc=3, a timer
            // starts at timeoutCount 0, 1 and 2 but not at 3.
            if(biddingadmanager.timeoutCount < bmc)
            {
                // random countdown in seconds between bst and bbt, shifted back by brt
                Random random = new Random();
                // The random part is drawn only when bbt is greater than bst, otherwise it is zero.
                // Example: bst=10, bbt=30, brt=5 gives a delay between 5 and 24 seconds.
                int delaySeconds = -brt + (bst + (bbt > bst ? random.nextInt(bbt - bst) : 0));
                BLogger.e("UAD_BIDDING_NEW_LOG", (new StringBuilder("\u968F\u673A\u5012\u8BA1\u65F6 \u65F6\u95F4:")).append(delaySeconds).toString());
                // The timer takes milliseconds, so a 12-second delay becomes 12000.
                biddingadmanager.countDownTimer = new BiddingRetryTimer(biddingadmanager, 1000 * delaySeconds, timeoutlistener);
                biddingadmanager.countDownTimer.start();
            }
        }
        for(int i = 0; i < slotIds.size(); i++)
        {
            List list = AdTool.getAdTool().getAdxManager().getBsoListNew((Long)slotIds.get(i));
            // Only stale reward ads are removed on this path, and before the emptiness check, so
            // the cleanup runs even for slots without entries.
            AdCacheCleaner.removeStaleNewBiddingRewardAd((Long)slotIds.get(i));
            if(list != null && list.size() > 0)
            {
                for(int j = 0; j < list.size(); j++)
                {
                    // Each entry gets its own single-ad slot, so the retry mark and the listeners'
                    // slot apply to one request only.
                    UnionAdSlot unionadslot = (new UnionAdSlot.Builder()).setSlotId((Long)slotIds.get(i)).setAdCount(1).build();
                    StringBuilder stringbuilder;
                    if(retry)
                        stringbuilder = new StringBuilder("\u53D1\u8D77\u7B2C\u4E09\u65B9new bidding\u7ADE\u4EF7\u91CD\u8BD5\u8BF7\u6C42:slot_id=");
                    else
                        stringbuilder = new StringBuilder("\u53D1\u8D77\u7B2C\u4E09\u65B9new bidding\u7ADE\u4EF7\u8BF7\u6C42:slot_id=");
                    BLogger.d("UAD_BIDDING_NEW_LOG", stringbuilder.append(slotIds.get(i)).toString());
                    if(retry)
                        unionadslot.setRty_cn(1);
                    BiddingAdManager.getInstance();
                    BiddingAdManager.requestBidding(unionadslot, (AdSetting.Data.As.Wf.Bso)list.get(j), new BiddingNewRewardCacheListener(this, unionadslot), new BiddingNewFullScreenCacheListener(this, unionadslot));
                }

            }
        }

    }

    final UnionAdManagerImpl manager;
    /**
     * Set in the constructor and read by BiddingNewRewardCacheListener.
     */
    final boolean retry;
    final List slotIds;
}
