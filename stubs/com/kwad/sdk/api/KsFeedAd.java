// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/** A feed ad as one view: on screen it posts onAdShow, a tap calls onAdClicked, its "×" onDislikeClicked. */
public class KsFeedAd extends StandInKsAd {
    private AdInteractionListener listener;
    private View view;

    KsFeedAd(KsScene scene, int index) {
        super(scene, index);
    }

    public View getFeedView(Context context) {
        if (view == null) {
            view = view(context, () -> {
                if (listener != null) {
                    listener.onAdShow();
                }
            }, () -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }, () -> {
                if (listener != null) {
                    listener.onDislikeClicked();
                }
            });
        }
        return view;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    /** Taken by no call of the stand-in. */
    public interface AdRenderListener {
        void onAdRenderFailed(int code, String msg);

        void onAdRenderSuccess(View view);
    }
}
