// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.comm.managers;

import android.content.Context;

import java.util.List;

import standin.Placements;

/**
 * Start of the stand-in SDK, and the test control that every ad-network stand-in shares
 * (/work/notes/adnet-stub-convention.md): a placement's price or no fill, and reset.
 */
public class GDTAdSdk {
    static final Placements PLACEMENTS = new Placements(StandInAd.EMPTY_PLACEMENT, StandInAd.NO_FILL);
    private static String appId;

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }

    public static void initWithoutStart(Context context, String appId) {
        StandInAd.context = context == null ? null : context.getApplicationContext();
        GDTAdSdk.appId = appId;
    }

    /** Answers on the main thread: success when initWithoutStart had an app id. */
    public static void start(OnStartListener listener) {
        String id = appId;
        StandInAd.post(() -> {
            if (id != null && !id.isEmpty()) {
                listener.onStartSuccess();
            } else {
                listener.onStartFailed(new IllegalStateException("GDT app id is empty"));
            }
        });
    }

    /** The price in cents that ads of this placement report from now on (tests only). */
    public static void setPrice(String placementId, int price) {
        PLACEMENTS.setPrice(placementId, price);
    }

    /** Loads of this placement fail with StandInAd.NO_FILL (tests only). */
    public static void setNoFill(String placementId, boolean noFill) {
        PLACEMENTS.setNoFill(placementId, noFill);
    }

    /** Win and loss notices the ads got, oldest first: "win|loss placementId price ...", as StandInAd.notice writes them. */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    public static void reset() {
        PLACEMENTS.reset();
    }
}
