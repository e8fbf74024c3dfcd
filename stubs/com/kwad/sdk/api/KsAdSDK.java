// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the stand-in SDK, and the test control that every ad-network stand-in shares
 * (/work/notes/adnet-stub-convention.md): a placement's price or no fill, and reset. A placement
 * id is the scene's posId as a decimal string.
 */
public class KsAdSDK {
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
        StandInKsAd.PRICES.put(placementId, price);
    }

    /** Loads of this placement fail with a no-fill error (tests only). */
    public static void setNoFill(String placementId, boolean noFill) {
        if (noFill) {
            StandInKsAd.NO_FILLS.add(placementId);
        } else {
            StandInKsAd.NO_FILLS.remove(placementId);
        }
    }

    /**
     * Notices the ads got, oldest first: "win placementId ecpm bidEcpm" (setBidEcpm), "loss
     * placementId winEcpm status" (reportAdExposureFailed).
     */
    public static List<String> notices() {
        synchronized (StandInKsAd.NOTICES) {
            return new ArrayList<>(StandInKsAd.NOTICES);
        }
    }

    public static void reset() {
        StandInKsAd.PRICES.clear();
        StandInKsAd.NO_FILLS.clear();
        StandInKsAd.NOTICES.clear();
    }
}
