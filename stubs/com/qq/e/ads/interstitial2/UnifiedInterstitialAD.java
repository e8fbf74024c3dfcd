// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * A load answers onADReceive, onRenderSuccess and onVideoCached, or onNoAD, on the main thread.
 * Showing calls opened, exposure, click and closed, in that order; nothing stays on screen.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private StandInAd ad;
    private int patternType;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The options are ignored in this stub, unlike GDT, which applies them to video interstitials.
     */
    public void setVideoOption(VideoOption option) {
    }

    /** A picture ad (pattern type 1). */
    public void loadAD() {
        load(1);
    }

    /** A video ad (pattern type 2). */
    public void loadFullScreenAD() {
        load(2);
    }

    private void load(int patternType) {
        AdError error = StandInAd.error(posId);
        if (error != null) {
            StandInAd.post(() -> listener.onNoAD(error));
            return;
        }
        ad = StandInAd.fill(posId, 1).get(0);
        this.patternType = patternType;
        StandInAd.post(listener::onADReceive, listener::onRenderSuccess, listener::onVideoCached);
    }

    public void show(Activity activity) {
        show();
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    private void show() {
        if (ad != null) {
            StandInAd.post(listener::onADOpened, listener::onADExposure, listener::onADClicked, listener::onADClosed);
        }
    }

    public boolean isValid() {
        return StandInAd.isValid(ad);
    }

    /** Nothing stays on screen to close or free. */
    public void close() {
    }

    /**
     * Empty in this stub, unlike GDT, where destroy releases the ad's resources.
     */
    public void destroy() {
    }

    public int getAdPatternType() {
        return patternType;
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

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAd.notice(ad, "loss", price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "loss", terms);
    }
}
