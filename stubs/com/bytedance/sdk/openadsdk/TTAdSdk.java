// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import standin.Placements;

/**
 * Stand-in for the TT/CSJ ad SDK (an ad service, not rebuilt; no network): start answers on the
 * main thread, loads hand out stand-in ads built from the AdSlot. Tests may set a placement's
 * price or no-fill and read the win/loss notices the ads received.
 */
public class TTAdSdk {
    public static final int ERROR_NO_FILL = 20001;
    public static final int ERROR_NO_CODE_ID = 40004;
    public static final int ERROR_NOT_INITIALIZED = 40000;

    private static TTAdConfig config;
    /** The placements; without a set price, 100..9999 from the id. */
    static final Placements PLACEMENTS = new Placements(ERROR_NO_CODE_ID, ERROR_NO_FILL, id -> 100 + Math.floorMod(id.hashCode(), 9900));

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        // Only the config is kept; the context the real SDK needs at init is ignored.
        config = adConfig;
    }

    public static void start(Callback callback) {
        boolean initialized = config != null && !TextUtils.isEmpty(config.appId);
        post(() -> {
            if (!initialized) {
                callback.fail(ERROR_NOT_INITIALIZED, "init with an app id first");
            } else {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return StandInAdNative::new;
    }

    /** Test control: the price (cents) that ads of this placement report. */
    public static void setPrice(String placementId, int price) {
        PLACEMENTS.setPrice(placementId, price);
    }

    /** Test control: loads of this placement fail with ERROR_NO_FILL. */
    public static void setNoFill(String placementId, boolean noFill) {
        PLACEMENTS.setNoFill(placementId, noFill);
    }

    /** Test control: forgets prices, no-fill marks and notices. */
    public static void reset() {
        PLACEMENTS.reset();
    }

    /** The bidding notices the ads received, in order: "win|loss|price placementId price ...". */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
