// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;

/** Every callback gets the placement id. */
public interface WindRewardVideoAdListener {
    void onRewardAdLoadSuccess(String placementId);

    void onRewardAdLoadError(WindAdError error, String placementId);

    void onRewardAdPreLoadSuccess(String placementId);

    void onRewardAdPreLoadFail(String placementId);

    void onRewardAdPlayStart(String placementId);

    void onRewardAdPlayEnd(String placementId);

    void onRewardAdRewarded(WindRewardInfo info, String placementId);

    void onRewardAdPlayError(WindAdError error, String placementId);

    void onRewardAdClosed(String placementId);

    void onRewardAdClicked(String placementId);
}
