// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.StandInAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import standin.AdViews;

/**
 * Splash of one placement. show(container) puts a plain ad view into the container and answers
 * onSplashAdShow; a tap on it is onSplashAdClick, its "skip" corner onSplashAdSkip, the end of a
 * COUNTDOWN_MS countdown onSplashAdClose. Unless auto-hide is disabled the view leaves the
 * container then; destroy() removes it in any case.
 */
public class WindSplashAD extends StandInAd {
    public static final long COUNTDOWN_MS = 5000L;

    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private View view;
    private boolean finished;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.request = request;
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onSplashAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        listener.onSplashAdLoadFail(error, placementId);
    }

    public void show(final ViewGroup container) {
        if (!ready || container == null) {
            final WindAdError error = notReady();
            WindAds.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdShowError(error, placementId);
                }
            });
            return;
        }
        ready = false;
        view = AdViews.adView(container.getContext(), "Ad " + adId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClick(placementId);
            }
        }, "skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finish()) {
                    listener.onSplashAdSkip(placementId);
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShow(placementId);
            }
        });
        WindAds.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finish()) {
                    listener.onSplashAdClose(placementId);
                }
            }
        }, COUNTDOWN_MS);
    }

    /** Ends the show once; false if it had already ended. */
    private boolean finish() {
        if (finished) {
            return false;
        }
        finished = true;
        if (!request.disableAutoHideAd) {
            removeView();
        }
        return true;
    }

    private void removeView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroy() {
        finished = true;
        ready = false;
        removeView();
    }
}
