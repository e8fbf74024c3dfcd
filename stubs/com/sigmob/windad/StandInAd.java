// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad;

import java.util.Map;

/**
 * What the stand-in's splash, interstitial and reward ads share: a load that answers on the main
 * thread, a price in cents (as an integer string) from the placement, readiness until shown, and
 * recorded win/loss notices.
 */
public abstract class StandInAd {
    protected final String placementId;
    protected String adId;
    private int price;
    protected boolean ready;

    protected StandInAd(WindAdRequest request) {
        this.placementId = request.getPlacementId();
    }

    /** Starts a load: onLoaded() or onLoadFailed(error) follows on the main thread. */
    public void loadAd() {
        final WindAdError error = WindAds.loadError(placementId);
        if (error == null) {
            adId = WindAds.nextId(placementId);
            price = WindAds.price(placementId);
        }
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    onLoadFailed(error);
                } else {
                    ready = true;
                    onLoaded();
                }
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(WindAdError error);

    protected WindAdError notReady() {
        return new WindAdError(WindAds.ERROR_NOT_READY, "no loaded ad to show for placement " + placementId);
    }

    public boolean isReady() {
        return ready;
    }

    public String getEcpm() {
        return String.valueOf(price);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        WindAds.notice(true, adId, info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        WindAds.notice(false, adId, info);
    }
}
