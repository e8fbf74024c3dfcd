// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.Map;

/**
 * Reward video of one placement. show(options) plays a loaded ad once: onRewardAdPlayStart,
 * onRewardAdClicked, onRewardAdPlayEnd, onRewardAdRewarded(reward), onRewardAdClosed; without one
 * it answers onRewardAdPlayError.
 */
public class WindRewardVideoAd extends StandInAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onRewardAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        listener.onRewardAdLoadError(error, placementId);
    }

    public void show(Map<String, String> options) {
        play(error -> listener.onRewardAdPlayError(error, placementId), () -> {
            listener.onRewardAdPlayStart(placementId);
            listener.onRewardAdClicked(placementId);
            listener.onRewardAdPlayEnd(placementId);
            listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
            listener.onRewardAdClosed(placementId);
        });
    }
}
