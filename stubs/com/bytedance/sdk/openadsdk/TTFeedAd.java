// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): a self-drawn feed ad with a video.
 */
public interface TTFeedAd extends TTNativeAd {
    void setVideoAdListener(VideoAdListener listener);

    double getVideoDuration();

    TTImage getVideoCoverImage();

    View getAdView();

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
