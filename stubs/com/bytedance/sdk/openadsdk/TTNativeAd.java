// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): a loaded ad whose views the app draws.
 */
public interface TTNativeAd {
    String getTitle();

    String getDescription();

    String getButtonText();

    List<TTImage> getImageList();

    int getImageMode();

    Bitmap getAdLogo();

    TTImage getIcon();

    int getInteractionType();

    void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews, AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    void destroy();

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
