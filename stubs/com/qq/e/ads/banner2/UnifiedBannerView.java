// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.StandInAd;
import com.qq.e.comm.util.AdError;

/**
 * A load answers onADReceive or onNoAD on the main thread and shows a plain ad inside this view:
 * on screen calls onADExposure, a tap onADClicked, its "×" onADClosed. It never refreshes.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private StandInAd ad;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(StandInAd.context(activity));
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The interval is ignored in this stub, unlike the GDT banner, which rotates ads at the
     * interval set here.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        AdError error = StandInAd.error(posId);
        if (error != null) {
            StandInAd.post(() -> listener.onNoAD(error));
            return;
        }
        ad = StandInAd.fill(posId, 1).get(0);
        removeAllViews();
        addView(StandInAd.view(getContext(), ad.title, listener::onADExposure, listener::onADClicked, listener::onADClosed));
        StandInAd.post(listener::onADReceive);
    }

    public int getECPM() {
        return StandInAd.price(ad);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public void sendWinNotification(int price) {
        StandInAd.notice(ad, "win", price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAd.notice(ad, "loss", price, reason, adnId);
    }
}
