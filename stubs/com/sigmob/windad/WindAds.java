// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; it makes
// no network calls. WindAds is its entry class: besides the SDK start it holds the test controls
// (setPrice, setNoFill, reset, notices) and the helpers the other stand-in classes share.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WindAds {
    /** Error code of a load whose placement id is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;
    /** Error code of a show without a loaded ad. */
    public static final int ERROR_NOT_READY = 1003;

    private static final WindAds INSTANCE = new WindAds();
    private static final Map<String, Integer> PRICES = new HashMap<>();
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final List<String> NOTICES = new ArrayList<>();
    private static int sequence;

    private boolean started;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    /** The stand-in reads no sensors. */
    public void setSensorStatus(boolean enabled) {
    }

    /**
     * Accepts options with an app id and app key: onInitializationSuccess(), else
     * onInitializationFail(message), on the main thread. Returns whether they were accepted.
     */
    public boolean init(Context context, WindAdOptions options, final OnInitializationListener listener) {
        final boolean ok = options != null && !TextUtils.isEmpty(options.appId) && !TextUtils.isEmpty(options.appKey);
        started = ok;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onInitializationSuccess();
                } else {
                    listener.onInitializationFail("app id or app key is empty");
                }
            }
        });
        return ok;
    }

    /** Succeeds after an init with valid keys (the callers start right after init). */
    public void start(final OnStartListener listener) {
        final boolean ok = started;
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onStartSuccess();
                } else {
                    listener.onStartFail("init was not called with an app id and app key");
                }
            }
        });
    }

    // ---- test controls (see notes/adnet-stub-convention.md) ----

    /** Price in cents that ads of this placement report. */
    public static synchronized void setPrice(String placementId, int price) {
        PRICES.put(placementId, price);
    }

    /** Loads of this placement fail with ERROR_NO_FILL. */
    public static synchronized void setNoFill(String placementId, boolean noFill) {
        if (noFill) {
            NO_FILL.add(placementId);
        } else {
            NO_FILL.remove(placementId);
        }
    }

    /** Forgets all prices, no-fill marks and recorded win/loss notices. */
    public static synchronized void reset() {
        PRICES.clear();
        NO_FILL.clear();
        NOTICES.clear();
    }

    /** Win/loss notices received so far, oldest first: "win|loss adId info". */
    public static synchronized List<String> notices() {
        return new ArrayList<>(NOTICES);
    }

    // ---- shared by the stand-in's ad classes (not part of the SDK surface) ----

    public static synchronized int price(String placementId) {
        Integer set = PRICES.get(placementId);
        return set != null ? set : 100 + (placementId.hashCode() & 0x7fffffff) % 900;
    }

    /** null when the placement fills, else the load's error. */
    public static synchronized WindAdError loadError(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return new WindAdError(ERROR_EMPTY_PLACEMENT, "placement id is empty");
        }
        return NO_FILL.contains(placementId) ? new WindAdError(ERROR_NO_FILL, "no ad for placement " + placementId) : null;
    }

    public static synchronized String nextId(String placementId) {
        return placementId + "-" + (++sequence);
    }

    public static synchronized void notice(boolean win, String adId, Map<String, Object> info) {
        NOTICES.add((win ? "win " : "loss ") + adId + " " + info);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    /** A plain ad view showing the label; a click on it is the ad click, the corner label its own action. */
    public static FrameLayout adView(Context context, String label, View.OnClickListener click,
            String cornerLabel, View.OnClickListener corner) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(label);
        body.setGravity(Gravity.CENTER);
        view.setOnClickListener(click);
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView cornerView = new TextView(context);
        cornerView.setText(cornerLabel);
        cornerView.setOnClickListener(corner);
        view.addView(cornerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }
}
