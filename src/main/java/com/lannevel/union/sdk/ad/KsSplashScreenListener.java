/*
 * Handles the callbacks of a "ks" splash ad shown full-screen. Each event is reported for the
 * wrapper's adInfo and forwarded to the wrapper's current interactionListener, not one captured at
 * construction. Show end, skip and dismissal of the download-tips dialog each call the render
 * listener's onRenderFail with a tag naming the event. Show end and skip also grant the reward as
 * true and preload the next waterfall ad.
 */
package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsSplashScreenListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    final  FullScreenVideoAdImpl adImpl;
    final  FeedDialogUtils.AdRenderListener listener;
    /**
     * A local start time, kept separate from the wrapper's showStartTime. onAdShowStart sets it
     * and onAdShowEnd uses it for the exposure duration.
     */
    private long showStartTime;

    public KsSplashScreenListener(FullScreenVideoAdImpl adImpl, FeedDialogUtils.AdRenderListener listener) {

        this.adImpl = adImpl;
        this.listener = listener;
        showStartTime = 0;
    }

    @Override
    public void onAdShowError(int code, String msg) {
        // A show error reaches the app as onVideoError after the slot error is reported with the
        // network's code and message.
        AdReporter.reportSlotError(adImpl.adInfo.adSlot, "ks", code, msg);

        if (adImpl.interactionListener != null) {
            adImpl.interactionListener.onVideoError();
        }
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportAdClick(adImpl.adInfo);
        if (adImpl.interactionListener != null) {
            adImpl.interactionListener.onAdVideoBarClick();
        }
    }

    @Override
    public void onAdShowEnd() {
        AdReporter.reportAdClose(adImpl.adInfo);
        // Shown at 5000 ms and ended at 8000 ms gives an exposure of 3000 ms.
        AdReporter.reportAdExposure(adImpl.adInfo, System.currentTimeMillis() - showStartTime);
        if (adImpl.interactionListener != null) {
            adImpl.interactionListener.onAdClose();
            // Splash display always counts as rewarded, with amount 0 and an empty name, sent
            // after onAdClose.
            adImpl.interactionListener.onRewardVerify(true, 0, "");
        }
        BLogger.d("UAD_SPLASH_LOG","ks onAdShowEnd preLoadWfVideoAd slotId:"+adImpl.adInfo.adSlot);
        AdLoadDispatcher.preLoadWfVideoAd(adImpl.adInfo);
        if(listener != null){
            listener.onRenderFail("ks onAdShowEnd");
        }
    }

    @Override
    public void onAdShowStart() {
        AdReporter.reportAdImpress(adImpl.adInfo);
        showStartTime=System.currentTimeMillis();
        if (adImpl.interactionListener != null) {
            adImpl.interactionListener.onAdShow();
        }
    }

    @Override
    public void onSkippedAd() {
        AdReporter.reportAdSkip(adImpl.adInfo);
        if (adImpl.interactionListener != null) {
            adImpl.interactionListener.onSkippedVideo();
            // A skip is treated like a finished show for the reward, but it reports a skip instead
            // of a close and an exposure.
            adImpl.interactionListener.onRewardVerify(true, 0, "");
        }
        BLogger.d("UAD_SPLASH_LOG","ks onSkippedAd preLoadWfVideoAd slotId:"+adImpl.adInfo.adSlot);
        AdLoadDispatcher.preLoadWfVideoAd(adImpl.adInfo);
        if(listener != null){
            listener.onRenderFail("ks onSkippedAd");
        }
    }

    @Override
    public void onDownloadTipsDialogShow() {

    }

    @Override
    public void onDownloadTipsDialogCancel() {

    }

    @Override
    public void onDownloadTipsDialogDismiss() {
        BLogger.d("UAD_SPLASH_LOG","ks onDownloadTipsDialogDismiss");
        if(listener != null){
            listener.onRenderFail("ks onDownloadTipsDialogDismiss");
        }
    }
}
