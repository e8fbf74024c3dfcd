/*
 * Declares one full-screen video ad: record and pricing access, validity, whether it is an app
 * download and whether it was closed, and showing on a given Activity. Its interaction listener
 * reports show, bar click, close, completion, skip, error and reward verification. The load
 * listener returns one ad or an error.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.ad.AdInfo2;

/**
 * 全屏视频广告：包装一个广告网络的全屏视频（或全屏展示的信息流、开屏）及其 AdInfo2
 */
public interface UnionFullScreenVideoAd {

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

    void showFullScreenVideoAd(Activity activity);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String msg);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);
    }
}
