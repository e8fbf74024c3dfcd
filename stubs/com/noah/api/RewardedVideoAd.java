// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; no network.
package com.noah.api;

import android.content.Context;

/**
 * A reward video of one slot. getAd answers onAdLoaded(ad) or onAdError; each load has its own
 * session id. show() plays a valid (loaded, not yet shown) ad once: onAdShown, onVideoStart,
 * onAdClicked, onVideoEnd, onRewarded, onAdClosed.
 */
public class RewardedVideoAd {
    private final String sessionId;
    private final int price;
    private final AdListener listener;
    private boolean shown;

    private RewardedVideoAd(String slotKey, AdListener listener) {
        this.sessionId = NoahSdk.PLACEMENTS.nextId(slotKey);
        this.price = NoahSdk.PLACEMENTS.price(slotKey);
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, final AdListener listener) {
        NoahSdk.load(slotKey, () -> new RewardedVideoAd(slotKey, listener), listener::onAdError, ad -> listener.onAdLoaded(ad));
    }

    /** Price in cents. */
    public double getPrice() {
        return price;
    }

    public boolean isValid() {
        return !shown;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(RewardedVideoAd.this);
                listener.onVideoStart(RewardedVideoAd.this);
                listener.onAdClicked(RewardedVideoAd.this);
                listener.onVideoEnd(RewardedVideoAd.this);
                listener.onRewarded(RewardedVideoAd.this);
                listener.onAdClosed(RewardedVideoAd.this);
            }
        });
    }

    public void sendNotification(boolean win, int ownPrice, int reason, BiddingInfoList infos) {
        NoahSdk.PLACEMENTS.notice((win ? "win " : "loss ") + sessionId + " " + ownPrice + " " + reason + " " + infos);
    }

    public interface AdListener {
        void onAdError(AdError error);

        void onAdClicked(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onAdLoaded(RewardedVideoAd ad);

        void onAdShown(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);
    }
}
