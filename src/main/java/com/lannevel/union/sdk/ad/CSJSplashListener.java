/*
 * Relays the callbacks of a CSJSplashAd shown as a full-screen ad to the reporting layer and to
 * the app's full-screen listener. Every report uses the adInfo of the FullScreenVideoAdImpl that
 * owns the ad. A show reports an impression and forwards onAdShow, and a click reports a click and
 * forwards onAdVideoBarClick. A close ends the flow: it reports the close, notifies the listener
 * and the render listener, then preloads the next waterfall video ad.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class CSJSplashListener implements CSJSplashAd.SplashAdListener {


    final  FullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public CSJSplashListener(FullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener,
                             FeedDialogUtils.AdRenderListener renderListener) {
        this.adImpl = adImpl;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        AdReporter.reportAdImpress(adImpl.adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        AdReporter.reportAdClick(adImpl.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        AdReporter.reportAdClose(adImpl.adInfo);
        if (listener != null) {
            listener.onAdClose();
            // A splash close always grants the reward as true with amount 0, whatever closeType or
            // display time, and only after onAdClose.
            listener.onRewardVerify(true,0,"");
        }
        if (renderListener != null) {
            // The close is signalled as a render failure carrying this tag, so the render listener
            // ends its wait on the ad.
            renderListener.onRenderFail("tt onSplashAdClose");
        }
        BLogger.d("UAD_SPLASH_LOG","tt preLoadWfVideoAd slotId:"+adImpl.adInfo.adSlot);
        AdLoadDispatcher.preLoadWfVideoAd(adImpl.adInfo);
    }
}
