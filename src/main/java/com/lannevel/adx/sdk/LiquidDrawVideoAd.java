package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (in-feed, full screen) video ad of the ADX server: render() builds its view, startVideo()
 * plays it.
 */
public interface LiquidDrawVideoAd {
    String getId();

    String getTitle();

    /** Video length in seconds. */
    double getDuration();

    void startVideo();

    View getView();

    void setInteractionListener(InteractionListener listener);

    void render();

    void destroy();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    /**
     * onLoad gets one ad per bid of the answer. An answer without bids ends in onError with
     * AdLoader.NO_AD.
     */
    interface DrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        /**
         * The argument order here is msg then code, the reverse of onError(code, msg).
         */
        void onRenderFail(View view, String msg, int code);
    }
}
