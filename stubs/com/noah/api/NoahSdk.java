// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; it makes no
// network calls. NoahSdk is its entry class: besides the SDK start it holds the test controls
// (setPrice, setNoFill, reset, notices) and the helpers the other stand-in classes share.
package com.noah.api;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import standin.Placements;

public class NoahSdk {
    /** Error code of a load whose slot key is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;

    static final Placements PLACEMENTS = new Placements(ERROR_EMPTY_PLACEMENT, ERROR_NO_FILL);

    /** Starts the SDK; it has no callback: a config without an app key throws. */
    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        if (TextUtils.isEmpty(config.appKey)) {
            throw new IllegalArgumentException("app key is empty");
        }
    }

    // ---- test controls (see notes/adnet-stub-convention.md) ----

    /** Price in cents that ads of this slot key report. */
    public static void setPrice(String placementId, int price) {
        PLACEMENTS.setPrice(placementId, price);
    }

    /** Loads of this slot key fail with ERROR_NO_FILL. */
    public static void setNoFill(String placementId, boolean noFill) {
        PLACEMENTS.setNoFill(placementId, noFill);
    }

    /** Forgets all prices, no-fill marks and recorded win/loss notices. */
    public static void reset() {
        PLACEMENTS.reset();
    }

    /** Win/loss notices received so far, oldest first: "win|loss adId ...". */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    // ---- shared by the stand-in's ad classes ----

    /** Builds the ad at once when the slot fills; onLoaded(ad), else onError(the load's error), follows on the main thread. */
    static <T> void load(String slotKey, Supplier<T> ad, final Consumer<AdError> onError, final Consumer<T> onLoaded) {
        int code = PLACEMENTS.failCode(slotKey);
        if (code != 0) {
            final AdError error = new AdError(code, code == ERROR_EMPTY_PLACEMENT ? "slot key is empty" : "no ad for slot " + slotKey);
            post(() -> onError.accept(error));
        } else {
            final T loaded = ad.get();
            post(() -> onLoaded.accept(loaded));
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
