// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.app.Activity;

/**
 * Showing calls show, play start, click, play end, closed and page dismiss, in that order; nothing
 * stays on screen.
 */
public class KsInterstitialAd extends StandInKsAd {
    private AdInteractionListener listener;

    KsInterstitialAd(KsScene scene, int index) {
        super(scene, index);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        AdInteractionListener l = listener;
        if (l != null) {
            post(l::onAdShow, l::onVideoPlayStart, l::onAdClicked, l::onVideoPlayEnd, l::onAdClosed, l::onPageDismiss);
        }
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayStart();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onSkippedAd();
    }
}
