/*
 * Declares one rewarded video ad. Like the full-screen form it offers record, pricing, validity,
 * app and close state and showing on an Activity. It adds a type and an index, and its reward
 * callback also tells in which step the reward came.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdInfo2;

/**
 * 激励视频广告：包装一个广告网络的激励视频及其 AdInfo2
 */
public interface UnionRewardVideoAd {

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String getId();

    String source();

    boolean isValid();

    boolean isApp();

    boolean isClose();

    int getProType();

    /**
     * An index that comes with the ad; nothing in this interface defines its range.
     */
    int getAdIndex();

    void showRewardVideoAd(Activity activity);

    UnionRewardAdInteractionListener getAdInteractionListener();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    interface UnionRewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * @param step 2 when the feed dialog was shown after the video, else 1
         */
        void onRewardVerify(boolean verify, int step, int amount, String name);
    }
}
