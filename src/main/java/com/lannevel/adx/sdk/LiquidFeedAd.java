package com.lannevel.adx.sdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A native feed ad of the ADX server: its texts, images and logo, shown by the app's own views.
 */
public interface LiquidFeedAd {
    /** Creative type of the first asset (1 = large image, 5 = group image), -1 when unknown. */
    int getMode();

    /** Bid action, 5 = app download. */
    int getType();

    String getTitle();

    /**
     * getDescreption and getimageUrl2 are spelled exactly as implementers must override them.
     */
    String getDescreption();

    String getImageUrl();

    String getimageUrl2();

    String getImageUrl3();

    int getImageScaleType();

    Bitmap getLogo();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    /** Reports the show and makes clickView open the ad. */
    void registerInteraction(ViewGroup container, View clickView, InteractionListener interactionListener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    /**
     * onLoad gets one ad per bid, in the server's order. An answer without bids ends in onError
     * with AdLoader.NO_AD.
     */
    interface FeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<LiquidFeedAd> ads);
    }

    interface InteractionListener {
        void onAdShow(LiquidFeedAd ad);

        void onAdClick(View view, LiquidFeedAd ad);
    }
}
