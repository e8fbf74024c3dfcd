package com.lannevel.adx.sdk;

import android.view.View;

/**
 * A feed ad interaction listener for callers that only need to know that the ad was shown or
 * clicked.
 */
public abstract class AdxActionCallback implements LiquidFeedAd.InteractionListener {
    public abstract void onAdClick();

    public abstract void onAdShow();

    /**
     * Both overrides drop their view and ad arguments and forward to the no-argument forms.
     */
    @Override
    public void onAdShow(LiquidFeedAd ad) {
        onAdShow();
    }

    @Override
    public void onAdClick(View view, LiquidFeedAd ad) {
        onAdClick();
    }
}
