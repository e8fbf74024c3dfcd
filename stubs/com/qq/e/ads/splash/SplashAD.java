// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.comm.managers.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * A fetch answers onADLoaded(expiry) or onNoAD on the main thread. Showing puts a plain ad view in
 * the container and calls present, exposure, click and dismissed, in that order.
 */
public class SplashAD {
    private final String posId;
    private final SplashADListener listener;
    private StandInAd ad;

    /**
     * fetchDelay is ignored here, whereas the real SDK uses it as the fetch timeout.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        fetch();
    }

    public void fetchFullScreenAdOnly() {
        fetch();
    }

    private void fetch() {
        AdError error = StandInAd.error(posId);
        if (error != null) {
            StandInAd.post(() -> listener.onNoAD(error));
            return;
        }
        StandInAd fill = StandInAd.fill(posId, 1).get(0);
        ad = fill;
        StandInAd.post(() -> listener.onADLoaded(fill.expireTimestamp));
    }

    public void showAd(ViewGroup container) {
        show(container);
    }

    public void showFullScreenAd(ViewGroup container) {
        show(container);
    }

    private void show(ViewGroup container) {
        if (ad == null) {
            return;
        }
        if (container != null) {
            container.addView(StandInAd.view(container.getContext(), ad.title, null, null, null), -1, -1);
        }
        // No countdown runs and onADTick is never called, unlike the real SDK, which ticks while
        // the splash is on screen.
        StandInAd.post(listener::onADPresent, listener::onADExposure, listener::onADClicked, listener::onADDismissed);
    }

    public boolean isValid() {
        return StandInAd.isValid(ad);
    }

    public int getECPM() {
        return StandInAd.price(ad);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public Map<String, Object> getExtraInfo() {
        return StandInAd.extraInfo(ad);
    }

    public void sendWinNotification(int price) {
        StandInAd.notice(ad, "win", price);
    }

    public void sendWinNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "win", terms);
    }

    public void sendLossNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "loss", terms);
    }
}
