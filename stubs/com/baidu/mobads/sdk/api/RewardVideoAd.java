// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;

/**
 * Reward video of one placement. load() answers onAdLoaded then onVideoDownloadSuccess (ready), or
 * onAdFailed("code:message"). show() plays a loaded ad once: onAdShow, onAdClick, playCompletion,
 * onRewardVerify(true), onAdClose(1.0f).
 */
public class RewardVideoAd extends StandInBaiduAd {
    private final String placementId;
    private final RewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener,
            boolean useSurfaceView) {
        this.placementId = adPlaceId;
        this.listener = listener;
    }

    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    /** The stand-in never asks before a skip; it has no skip either. */
    public void setShowDialogOnSkip(boolean show) {
    }

    public void load() {
        final int code = fill(placementId);
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onAdFailed(code + ":" + BDAdConfig.PLACEMENTS.failMessage(code, placementId));
                } else {
                    ready = true;
                    listener.onAdLoaded();
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                // All of these fire at once without any user action, unlike the real SDK, which
                // reports each as the user watches and taps.
                listener.onAdShow();
                listener.onAdClick();
                listener.playCompletion();
                listener.onRewardVerify(true);
                listener.onAdClose(1.0f);
            }
        });
    }

    public interface RewardVideoAdListener {
        void onAdLoaded();

        void onAdFailed(String message);

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdSkip(float playScale);

        void onRewardVerify(boolean valid);

        void playCompletion();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
