/*
 * Picks a cached splash ad for one slot and hands it once to the listener. It uses
 * UnionAdManagerImpl's splashTimeout flag and timeoutHandler to mark the request as finished.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;

final class SplashLoadTask
        implements Runnable
{

    SplashLoadTask(UnionAdManagerImpl unionadmanagerimpl, long l, com.lannevel.union.sdk.UnionSplashAd.UnionSplashAdListener unionsplashadlistener)
    {
        manager = unionadmanagerimpl;
        slotId = l;
        listener = unionsplashadlistener;
    }

    public final void run()
    {
        try
        {
            UnionSplashAd unionsplashad = BiddingAdSelector.selectSplashAd(slotId, manager.splashTimeout);
            // Delivery needs a listener, a selected ad and splashTimeout still false; otherwise
            // the run ends without a callback.
            if(listener != null && unionsplashad != null && !manager.splashTimeout)
            {
                // Pending timeout callbacks are removed and the flag is set before onLoad, so a
                // queued timeout does not run and a later check sees the request as done.
                manager.timeoutHandler.removeCallbacksAndMessages(null);
                manager.splashTimeout = true;
                BLogger.d("UAD_LOG", "\u5F00\u5C4F\u52A0\u8F7D\u6210\u529F\u8FD4\u56DE");
                listener.onLoad(unionsplashad);
            }
            return;
        }
        catch(Exception exception)
        {
            // Any exception is swallowed, so the listener gets no callback from this run.
            return;
        }
    }

    final UnionAdManagerImpl manager;
    final com.lannevel.union.sdk.UnionSplashAd.UnionSplashAdListener listener;
    final long slotId;
}
