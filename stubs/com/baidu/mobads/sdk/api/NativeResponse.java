// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

/** One self-rendered feed ad; loadFeedAd delivers XAdNativeResponse objects. */
public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    String getBaiduLogoUrl();

    List<String> getMultiPicUrls();

    /** 2 = app download, 1 = landing page. */
    int getAdActionType();

    void recordImpression(View view);

    void handleClick(View view);

    /** Price in cents, as an integer string. */
    String getECPMLevel();

    void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener);

    void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener);

    interface AdDislikeListener {
        void onDislikeClick();
    }
}
