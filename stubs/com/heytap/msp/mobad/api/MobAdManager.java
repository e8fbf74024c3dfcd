// Stand-in for the Oppo (HeyTap) ad SDK (com.heytap.msp.mobad.api), written from this project's
// callers; it makes no network calls. MobAdManager is its entry class: besides the SDK start it holds
// the test controls (setPrice, setNoFill, reset, notices) and the helpers the other stand-in classes share.
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobAdManager {
    /** Error code of a load whose placement id is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;

    private static final MobAdManager INSTANCE = new MobAdManager();
    private static final Map<String, Integer> PRICES = new HashMap<>();
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final List<String> NOTICES = new ArrayList<>();
    private static int sequence;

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

    /** Win/loss notices received so far, oldest first: "win adId price" / "loss adId reason winner price". */
    public static synchronized List<String> notices() {
        return new ArrayList<>(NOTICES);
    }

    // ---- shared by the stand-in's ad classes (not part of the SDK surface) ----

    public static synchronized int price(String placementId) {
        Integer set = PRICES.get(placementId);
        return set != null ? set : 100 + (placementId.hashCode() & 0x7fffffff) % 900;
    }

    /** 0 when the placement fills, else the error code of the load. */
    public static synchronized int failCode(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return ERROR_EMPTY_PLACEMENT;
        }
        return NO_FILL.contains(placementId) ? ERROR_NO_FILL : 0;
    }

    public static String failMessage(int code, String placementId) {
        return code == ERROR_EMPTY_PLACEMENT ? "placement id is empty" : "no ad for placement " + placementId;
    }

    public static synchronized String nextId(String placementId) {
        return placementId + "-" + (++sequence);
    }

    public static synchronized void notice(String text) {
        NOTICES.add(text);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
