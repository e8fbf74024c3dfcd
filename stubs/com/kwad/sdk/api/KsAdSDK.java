// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.List;

import standin.Placements;

/**
 * Start of the stand-in SDK, and the test control that every ad-network stand-in shares
 * (/work/notes/adnet-stub-convention.md): a placement's price or no fill, and reset. A placement
 * id is the scene's posId as a decimal string.
 */
public class KsAdSDK {
    static final Placements PLACEMENTS = new Placements(StandInKsAd.EMPTY_PLACEMENT, StandInKsAd.NO_FILL);
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig config) {
        StandInKsAd.context = context.getApplicationContext();
        KsAdSDK.config = config;
        loadManager = new StandInLoadManager();
        return true;
    }

    /** Answers the start callback on the main thread: success when the config has an app id. */
    public static void start() {
        SdkConfig started = config;
        if (started == null || started.startCallback == null) {
            return;
        }
        StandInKsAd.post(() -> {
            if (started.appId != null && !started.appId.isEmpty()) {
                started.startCallback.onSuccess();
            } else {
                started.startCallback.onFail(StandInKsAd.EMPTY_PLACEMENT, "Kuaishou app id is empty");
            }
        });
    }

    /** Null before init. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** The price in cents that ads of this placement report from now on (tests only). */
    public static void setPrice(String placementId, int price) {
        PLACEMENTS.setPrice(placementId, price);
    }

    /** Loads of this placement fail with a no-fill error (tests only). */
    public static void setNoFill(String placementId, boolean noFill) {
        PLACEMENTS.setNoFill(placementId, noFill);
    }

    /**
     * Notices the ads got, oldest first: "win placementId ecpm bidEcpm" (setBidEcpm), "loss
     * placementId winEcpm status" (reportAdExposureFailed).
     */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    public static void reset() {
        PLACEMENTS.reset();
    }
}
