// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** getView gives the ad's view and calls show start, click and show end, in that order. */
public class KsSplashScreenAd extends StandInKsAd {
    KsSplashScreenAd(KsScene scene, int index) {
        super(scene, index);
    }

    public View getView(Context context, SplashScreenAdInteractionListener listener) {
        post(listener::onAdShowStart, listener::onAdClicked, listener::onAdShowEnd);
        return view(context, null, null, null);
    }

    public boolean isAdEnable() {
        return valid();
    }

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
