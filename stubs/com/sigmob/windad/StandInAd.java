// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad;

import java.util.Map;
import java.util.function.Consumer;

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
        final int code = WindAds.PLACEMENTS.failCode(placementId);
        if (code == 0) {
            adId = WindAds.PLACEMENTS.nextId(placementId);
            price = WindAds.PLACEMENTS.price(placementId);
        }
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    onLoadFailed(new WindAdError(code, WindAds.PLACEMENTS.failMessage(code, placementId)));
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

    /** Shows a loaded ad once: its steps on the main thread; without one, showError(not ready) there. */
    protected void play(final Consumer<WindAdError> showError, final Runnable steps) {
        final WindAdError error = ready ? null : notReady();
        ready = false;
        WindAds.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    showError.accept(error);
                } else {
                    steps.run();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public String getEcpm() {
        return String.valueOf(price);
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        WindAds.PLACEMENTS.notice("win " + adId + " " + info);
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        WindAds.PLACEMENTS.notice("loss " + adId + " " + info);
    }
}
