// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;

/**
 * Interstitial of one placement. load() answers onADLoaded then onAdCacheSuccess (ready), or
 * onAdFailed (empty placement id) / onNoAd (no-fill). show() plays exposure, click and close.
 */
public class ExpressInterstitialAd extends StandInBaiduAd {
    private final String placementId;
    private ExpressInterstitialListener listener;
    private boolean ready;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.placementId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        final int code = fill(placementId);
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (code == BDAdConfig.ERROR_EMPTY_PLACEMENT) {
                    listener.onAdFailed(code, BDAdConfig.PLACEMENTS.failMessage(code, placementId));
                } else if (code != 0) {
                    listener.onNoAd(code, BDAdConfig.PLACEMENTS.failMessage(code, placementId));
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

    /** A loaded ad shows once: exposure, click, close. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Click and close fire at once without taps, unlike the real SDK, which
                    // reports them on user action.
                    listener.onADExposed();
                    listener.onAdClick();
                    listener.onAdClose();
                }
            }
        });
    }
}
