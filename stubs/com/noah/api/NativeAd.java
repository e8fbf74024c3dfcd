// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; no network.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

import standin.AdViews;

/**
 * A feed ad of one slot. getAd answers through the single-ad onAdLoaded(NativeAd), or onAdError.
 * getView gives one plain view per ad: its first attach to a window is onAdShown, a tap
 * onAdClicked and the corner "x" onAdClosed.
 */
public class NativeAd {
    private final Context context;
    private final String adId;
    private final int price;
    private final AdListener listener;
    private View view;
    private boolean shown;

    private NativeAd(Context context, String slotKey, AdListener listener) {
        this.context = context;
        this.adId = NoahSdk.PLACEMENTS.nextId(slotKey);
        this.price = NoahSdk.PLACEMENTS.price(slotKey);
        this.listener = listener;
    }

    public static void getAd(Context context, String slotKey, final AdListener listener) {
        NoahSdk.load(slotKey, () -> new NativeAd(context, slotKey, listener), listener::onAdError, ad -> listener.onAdLoaded(ad));
    }

    /** Price in cents. */
    public double getPrice() {
        return price;
    }

    public boolean isValid() {
        return true;
    }

    /** The ad's view, built on the activity, or on the loading context when there is none. */
    public View getView(Activity activity) {
        if (view == null) {
            view = AdViews.adView(activity != null ? activity : context, "Ad " + adId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            }, "x", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClosed(NativeAd.this);
                }
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        listener.onAdShown(NativeAd.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void sendWinNotification(int price) {
        NoahSdk.PLACEMENTS.notice("win " + adId + " " + price);
    }

    public void sendLossNotification(int price, int reason) {
        NoahSdk.PLACEMENTS.notice("loss " + adId + " " + price + " " + reason);
    }

    public interface AdListener {
        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdError(AdError error);

        void onAdEvent(NativeAd ad, int event, Object data);

        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdShown(NativeAd ad);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }
}
