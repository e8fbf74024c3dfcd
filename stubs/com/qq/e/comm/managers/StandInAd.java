// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdViews;

/**
 * One fill of a placement, shared by the GDT stand-ins, with the helpers they use. The price comes
 * from the placement id unless a test set it through {@link GDTAdSdk}; an ad stays valid for 30
 * minutes after its fill, showing it or not.
 */
public final class StandInAd {
    /** Error codes of the stand-in: an empty placement id, and a placement a test set to no fill. */
    public static final int EMPTY_PLACEMENT = 4001;
    public static final int NO_FILL = 4002;
    static final long VALID_MS = 30 * 60 * 1000L;
    static final String[] MAP_TERMS = {"winPrice", "expectCostPrice", "highestLossPrice", "lossReason", "adnId"};
    static Context context;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String posId;
    public final String requestId;
    /** In cents. */
    public final int price;
    public final long expireTimestamp;
    public final String title;

    private StandInAd(String posId, int index) {
        this.posId = posId;
        requestId = GDTAdSdk.PLACEMENTS.nextId(posId);
        price = GDTAdSdk.PLACEMENTS.price(posId);
        expireTimestamp = System.currentTimeMillis() + VALID_MS;
        title = posId + "#" + index;
    }

    /** The error that a load of posId answers with, or null when it fills. */
    public static AdError error(String posId) {
        int code = GDTAdSdk.PLACEMENTS.failCode(posId);
        if (code == 0) {
            return null;
        }
        return new AdError(code, code == EMPTY_PLACEMENT ? "placement id is empty" : "no fill for placement " + posId);
    }

    /** max(1, count) fills of posId, each with its own request id. */
    public static List<StandInAd> fill(String posId, int count) {
        List<StandInAd> fills = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            fills.add(new StandInAd(posId, i));
        }
        return fills;
    }

    public static boolean isValid(StandInAd ad) {
        return ad != null && System.currentTimeMillis() < ad.expireTimestamp;
    }

    public static int price(StandInAd ad) {
        return ad == null ? -1 : ad.price;
    }

    public static Map<String, Object> extraInfo(StandInAd ad) {
        Map<String, Object> info = new HashMap<>();
        if (ad != null) {
            info.put("request_id", ad.requestId);
        }
        return info;
    }

    /**
     * Records a win or loss notice for GDTAdSdk.notices(): "win|loss placementId terms..."; a map
     * of terms gives its values in the order of MAP_TERMS.
     */
    public static void notice(StandInAd ad, String kind, Object... terms) {
        StringBuilder notice = new StringBuilder(kind).append(' ').append(ad == null ? "-" : ad.posId);
        for (Object term : terms) {
            if (term instanceof Map) {
                for (String key : MAP_TERMS) {
                    if (((Map<?, ?>) term).containsKey(key)) {
                        notice.append(' ').append(((Map<?, ?>) term).get(key));
                    }
                }
            } else {
                notice.append(' ').append(term);
            }
        }
        GDTAdSdk.PLACEMENTS.notice(notice.toString());
        Log.d("GDTStandIn", notice.toString());
    }

    /** Posts each step to the main thread, in order. */
    public static void post(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.post(step);
        }
    }

    /** The given Context, or the one handed to GDTAdSdk.initWithoutStart when the code has none. */
    public static Context context(Context given) {
        return given != null ? given : context;
    }

    /**
     * A plain ad view: the title, a tap calls onClick, a "×" control onClose, and the first time it
     * is on screen onShow is posted (each may be null).
     */
    public static FrameLayout view(Context context, String title, Runnable onShow, Runnable onClick, Runnable onClose) {
        return AdViews.tile(context(context), Color.rgb(255, 243, 205), title, onShow, onClick, onClose);
    }
}
