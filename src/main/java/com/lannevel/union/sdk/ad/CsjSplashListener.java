/*
 * Bridges CSJ splash callbacks to the union layer for an ad shown through SplashAdImpl.render.
 * Each callback first reports the event with the splash ad's current AdInfo2 and then, if a
 * UnionSplashAd listener was given, forwards it with the CSJ splash view. A close of any type
 * becomes a time-over event.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdReporter;

class CsjSplashListener implements CSJSplashAd.SplashAdListener {
    final SplashAdImpl splashAd;
    final UnionSplashAd.InteractionListener interactionListener;

    CsjSplashListener(SplashAdImpl splashAd, UnionSplashAd.InteractionListener interactionListener) {
        this.splashAd = splashAd;
        this.interactionListener = interactionListener;
    }

    @Override
    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
        AdReporter.reportAdImpress(splashAd.getAdInfo());
        if (interactionListener != null) {
            interactionListener.onAdShow(csjSplashAd.getSplashView());
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
        AdReporter.reportAdClick(splashAd.getAdInfo());
        if (interactionListener != null) {
            interactionListener.onAdClick(csjSplashAd.getSplashView());
        }
    }

    /**
     * closetype is ignored, so a close of any kind is reported and forwarded as time over.
     */
    @Override
    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closetype) {
        AdReporter.reportTimeOver(splashAd.getAdInfo());
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    }
}
