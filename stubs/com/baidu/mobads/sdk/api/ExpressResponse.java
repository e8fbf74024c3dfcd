// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;

/** One template (express) feed ad, rendered by the SDK into getExpressAdView(). */
public interface ExpressResponse {
    View getExpressAdView();

    boolean isAdAvailable();

    void render();

    void setInteractionListener(ExpressInteractionListener listener);

    void setAdCloseListener(ExpressCloseListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void setAdPrivacyListener(ExpressAdDownloadWindowListener listener);

    /** Price in cents, as an integer string. */
    String getECPMLevel();

    void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener);

    interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String message, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }

    interface ExpressAdDownloadWindowListener {
        void adDownloadWindowShow();

        void adDownloadWindowClose();

        void onADPermissionShow();

        void onADPermissionClose();

        void onADPrivacyClick();

        void onADFunctionClick();
    }
}
