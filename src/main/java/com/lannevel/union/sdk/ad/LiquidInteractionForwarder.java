/*
 * Passes the four adx splash callbacks (click, skip, show, time over) straight to the
 * UnionSplashAd listener, doing nothing when that listener is null. Unlike the CSJ bridge it sends
 * no reports. The listener is fixed when the forwarder is built in render.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;

class LiquidInteractionForwarder implements LiquidSplashAd.InteractionListener {
    final UnionSplashAd.InteractionListener interactionListener;
    final SplashAdImpl splashAd;

    LiquidInteractionForwarder(SplashAdImpl splashAd, UnionSplashAd.InteractionListener interactionListener) {
        this.splashAd = splashAd;
        this.interactionListener = interactionListener;
    }

    @Override
    public void onAdClick(View view) {
        if (interactionListener != null) {
            interactionListener.onAdClick(view);
        }
    }

    @Override
    public void onAdSkip() {
        if (interactionListener != null) {
            interactionListener.onAdSkip();
        }
    }

    @Override
    public void onAdShow(View view) {
        if (interactionListener != null) {
            interactionListener.onAdShow(view);
        }
    }

    @Override
    public void onAdTimeOver() {
        if (interactionListener != null) {
            interactionListener.onAdTimeOver();
        }
    }
}
