// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; no network.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.noah.replace.ISplashRewardListener;

import java.util.Map;

import standin.AdViews;

/**
 * A splash of one slot. getAd answers onAdLoaded(ad) or onAdError. showSplashAd(container) puts a
 * plain ad view into the container and answers onAdShown; a tap on it is onAdClicked, its "skip"
 * corner onAdSkip, the end of a COUNTDOWN_MS countdown onAdTimeOver. The view stays in the container.
 */
public class SplashAd {
    public static final long COUNTDOWN_MS = 5000L;

    private final String slotKey;
    private final String adId;
    private final int price;
    private final AdListener listener;
    private boolean shown;
    private boolean finished;

    private SplashAd(String slotKey, AdListener listener) {
        this.slotKey = slotKey;
        this.adId = NoahSdk.PLACEMENTS.nextId(slotKey);
        this.price = NoahSdk.PLACEMENTS.price(slotKey);
        this.listener = listener;
    }

    /** activity: where the splash will show, may be null. */
    public static void getAd(Context context, Activity activity, String slotKey, final AdListener listener) {
        NoahSdk.load(slotKey, () -> new SplashAd(slotKey, listener), listener::onAdError, ad -> listener.onAdLoaded(ad));
    }

    /** Price in cents. */
    public double getPrice() {
        return price;
    }

    public boolean isValid() {
        return !shown;
    }

    public String getAdId() {
        return adId;
    }

    public String getOriginData() {
        return "{slot=" + slotKey + ", id=" + adId + ", price=" + price + "}";
    }

    public void showSplashAd(ViewGroup container) {
        if (shown || container == null) {
            return;
        }
        shown = true;
        container.addView(AdViews.adView(container.getContext(), "Ad " + adId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(SplashAd.this);
            }
        }, "skip", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished) {
                    finished = true;
                    listener.onAdSkip(SplashAd.this);
                }
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(SplashAd.this);
            }
        });
        NoahSdk.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    listener.onAdTimeOver(SplashAd.this);
                }
            }
        }, COUNTDOWN_MS);
    }

    public void sendNotification(boolean win, int ownPrice, int reason, BiddingInfoList infos) {
        NoahSdk.PLACEMENTS.notice((win ? "win " : "loss ") + adId + " " + ownPrice + " " + reason + " " + infos);
    }

    public interface AdListener {
        void onAdError(AdError error);

        void onAdExtraStat(int type, String key, Map<String, String> data);

        void onAdLoaded(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdReward(ISplashRewardListener rewardListener);

        void onAdShown(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onInterceptClick(int type, Map<String, String> data);

        void onSplashLpShow(boolean shown);
    }
}
