// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; it makes
// no network calls. WindAds is its entry class: besides the SDK start it holds the test controls
// (setPrice, setNoFill, reset, notices) and the helpers the other stand-in classes share.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import standin.Placements;

public class WindAds {
    /** Error code of a load whose placement id is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;
    /** Error code of a show without a loaded ad. */
    public static final int ERROR_NOT_READY = 1003;

    private static final WindAds INSTANCE = new WindAds();
    static final Placements PLACEMENTS = new Placements(ERROR_EMPTY_PLACEMENT, ERROR_NO_FILL);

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
    public static void setPrice(String placementId, int price) {
        PLACEMENTS.setPrice(placementId, price);
    }

    /** Loads of this placement fail with ERROR_NO_FILL. */
    public static void setNoFill(String placementId, boolean noFill) {
        PLACEMENTS.setNoFill(placementId, noFill);
    }

    /** Forgets all prices, no-fill marks and recorded win/loss notices. */
    public static void reset() {
        PLACEMENTS.reset();
    }

    /** Win/loss notices received so far, oldest first: "win|loss adId info". */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    // ---- shared by the stand-in's ad classes (not part of the SDK surface) ----

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
