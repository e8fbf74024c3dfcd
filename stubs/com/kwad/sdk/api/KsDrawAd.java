// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A draw (vertical video) ad as one view: the first time on screen it posts onAdShow,
 * onVideoPlayStart and onVideoPlayEnd; a tap calls onAdClicked.
 */
public class KsDrawAd extends StandInKsAd {
    private AdInteractionListener listener;
    private View view;

    KsDrawAd(KsScene scene, int index) {
        super(scene, index);
    }

    public View getDrawView(Context context) {
        if (view == null) {
            view = view(context, () -> {
                AdInteractionListener shown = listener;
                if (shown != null) {
                    post(shown::onAdShow, shown::onVideoPlayStart, shown::onVideoPlayEnd);
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, null);
        }
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
