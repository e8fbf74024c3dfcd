// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;

import java.util.Map;

/**
 * Interstitial of one placement. show(options) plays a loaded ad once: onInterstitialAdShow,
 * onInterstitialAdClicked, onInterstitialAdClosed; without one it answers onInterstitialAdShowError.
 */
public class WindNewInterstitialAd extends StandInAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        listener.onInterstitialAdLoadError(error, placementId);
    }

    public void show(Map<String, String> options) {
        play(error -> listener.onInterstitialAdShowError(error, placementId), () -> {
            listener.onInterstitialAdShow(placementId);
            listener.onInterstitialAdClicked(placementId);
            listener.onInterstitialAdClosed(placementId);
        });
    }
}
