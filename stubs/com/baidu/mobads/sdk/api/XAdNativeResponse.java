// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.util.Log;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * A stand-in feed ad built from the placement id: text only, no creatives (image urls are empty),
 * landing-page type. Impressions and clicks are logged; there is no tracking server to tell.
 */
public class XAdNativeResponse extends StandInBaiduAd implements NativeResponse {
    AdDislikeListener dislikeListener;

    XAdNativeResponse(String placementId) {
        fill(placementId);
    }

    public void setAdDislikeListener(AdDislikeListener listener) {
        this.dislikeListener = listener;
    }

    @Override
    public String getTitle() {
        return "Ad " + adId;
    }

    @Override
    public String getDesc() {
        return "Stand-in ad " + adId;
    }

    @Override
    public String getImageUrl() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getBaiduLogoUrl() {
        return "";
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    @Override
    public int getAdActionType() {
        return 1;
    }

    @Override
    public void recordImpression(View view) {
        Log.d("BaiduStandIn", "impression " + adId);
    }

    @Override
    public void handleClick(View view) {
        Log.d("BaiduStandIn", "click " + adId);
    }
}
