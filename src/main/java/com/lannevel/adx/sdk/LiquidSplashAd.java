package com.lannevel.adx.sdk;

import android.view.View;

/**
 * A splash ad of the ADX server; its view shows the image with a countdown and a skip button.
 */
public interface LiquidSplashAd {
    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    interface SplashAdListener {
        void onError(int code, String msg);

        /**
         * The ad is built from the first bid of the answer, which carries the splash wait time.
         */
        void onLoad(LiquidSplashAd ad);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdSkip();

        void onAdShow(View view);

        void onAdTimeOver();
    }
}
