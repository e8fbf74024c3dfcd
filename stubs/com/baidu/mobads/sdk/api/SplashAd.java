// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdViews;

/**
 * Splash of one placement. load() answers onADLoaded then onAdCacheSuccess, or onAdFailed.
 * show(container) puts a plain ad view into the container and answers onAdPresent, onAdExposed; a
 * tap on it is onAdClick, its "skip" corner onAdSkip, and the end of a COUNTDOWN_MS countdown
 * onAdDismissed. The view stays in the container.
 */
public class SplashAd extends StandInBaiduAd {
    public static final long COUNTDOWN_MS = 5000L;

    private final String placementId;
    private final SplashInteractionListener listener;
    private boolean ready;
    private boolean finished;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters,
            SplashInteractionListener listener) {
        this.placementId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        final int code = fill(placementId);
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onAdFailed(code + ":" + BDAdConfig.PLACEMENTS.failMessage(code, placementId));
                } else {
                    ready = true;
                    listener.onADLoaded();
                    listener.onAdCacheSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show(ViewGroup container) {
        if (!ready || container == null) {
            return;
        }
        ready = false;
        container.addView(AdViews.adView(container.getContext(), "Ad " + adId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, "skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished) {
                    finished = true;
                    listener.onAdSkip();
                }
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
                listener.onAdExposed();
            }
        });
        BDAdConfig.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    listener.onAdDismissed();
                }
            }
        }, COUNTDOWN_MS);
    }
}
