package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
    private static final Map<String, Integer> PRICES = new HashMap<>();
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final List<String> NOTICES = new ArrayList<>();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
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
    public static synchronized void setPrice(String placementId, int price) {
        PRICES.put(placementId, price);
    }

    /** Test control: loads of this placement fail with ERROR_NO_FILL. */
    public static synchronized void setNoFill(String placementId, boolean noFill) {
        if (noFill) {
            NO_FILL.add(placementId);
        } else {
            NO_FILL.remove(placementId);
        }
    }

    /** Test control: forgets prices, no-fill marks and notices. */
    public static synchronized void reset() {
        PRICES.clear();
        NO_FILL.clear();
        NOTICES.clear();
    }

    /** The bidding notices the ads received, in order: "win|loss|price placementId price ...". */
    public static synchronized List<String> notices() {
        return new ArrayList<>(NOTICES);
    }

    static synchronized int price(String placementId) {
        Integer price = PRICES.get(placementId);
        return price != null ? price : 100 + Math.floorMod(placementId.hashCode(), 9900);
    }

    static synchronized boolean noFill(String placementId) {
        return NO_FILL.contains(placementId);
    }

    static synchronized void notice(String notice) {
        NOTICES.add(notice);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void postDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
