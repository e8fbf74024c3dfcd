// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Showing calls play start, click, play end, reward (both forms; the map holds the scene's reward
 * extra data) and page dismiss, in that order; nothing stays on screen and the ad stays enabled.
 */
public class KsRewardVideoAd extends StandInKsAd {
    private RewardAdInteractionListener listener;

    KsRewardVideoAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        Map<String, Object> reward = new HashMap<>();
        if (scene.getRewardCallbackExtraData() != null) {
            reward.putAll(scene.getRewardCallbackExtraData());
        }
        post(l::onVideoPlayStart, l::onAdClicked, l::onVideoPlayEnd, l::onRewardVerify, () -> l.onRewardVerify(reward),
                l::onPageDismiss);
    }

    public boolean isAdEnable() {
        return valid();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return extraInfo();
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardVerify(Map<String, Object> extra);

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onExtraRewardVerify(int extraRewardType);
    }
}
