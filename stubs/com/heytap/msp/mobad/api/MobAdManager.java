// Stand-in for the Oppo (HeyTap) ad SDK (com.heytap.msp.mobad.api), written from this project's
// callers; it makes no network calls. MobAdManager is its entry class: besides the SDK start it holds
// the test controls (setPrice, setNoFill, reset, notices) and the helpers the other stand-in classes share.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.List;

import standin.Placements;

public class MobAdManager {
    /** Error code of a load whose placement id is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;

    private static final MobAdManager INSTANCE = new MobAdManager();
    /** The placement table, shared by the stand-in's ad classes (not part of the SDK surface). */
    public static final Placements PLACEMENTS = new Placements(ERROR_EMPTY_PLACEMENT, ERROR_NO_FILL);

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess() when an app id is given, else onFailed(message), on the main thread. */
    public void init(Context context, String appId, InitParams params, final IInitListener listener) {
        final boolean ok = !TextUtils.isEmpty(appId);
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFailed("app id is empty");
                }
            }
        });
    }

    /** The stand-in holds no resources to release on exit. */
    public void exit(Context context) {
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

    /** Win/loss notices received so far, oldest first: "win adId price" / "loss adId reason winner price". */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    // ---- shared by the stand-in's ad classes (not part of the SDK surface) ----

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
