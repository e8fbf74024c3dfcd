// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/** Every callback gets the placement id. */
public interface WindSplashADListener {
    void onSplashAdSkip(String placementId);

    void onSplashAdShow(String placementId);

    void onSplashAdShowError(WindAdError error, String placementId);

    void onSplashAdLoadSuccess(String placementId);

    void onSplashAdLoadFail(WindAdError error, String placementId);

    void onSplashAdClose(String placementId);

    void onSplashAdClick(String placementId);
}
