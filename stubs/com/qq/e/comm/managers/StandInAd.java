// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.comm.managers;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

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
    static final Map<String, Integer> PRICES = Collections.synchronizedMap(new HashMap<>());
    static final Set<String> NO_FILLS = Collections.synchronizedSet(new HashSet<>());
    static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<>());
    static final String[] MAP_TERMS = {"winPrice", "expectCostPrice", "highestLossPrice", "lossReason", "adnId"};
    static Context context;
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final String posId;
    public final String requestId;
    /** In cents. */
    public final int price;
    public final long expireTimestamp;
    public final String title;

    private StandInAd(String posId, int index) {
        this.posId = posId;
        requestId = posId + "-" + SEQ.incrementAndGet();
        Integer set = PRICES.get(posId);
        price = set != null ? set : 100 + (posId.hashCode() & 0x7fffffff) % 900;
        expireTimestamp = System.currentTimeMillis() + VALID_MS;
        title = posId + "#" + index;
    }

    /** The error that a load of posId answers with, or null when it fills. */
    public static AdError error(String posId) {
        if (posId == null || posId.isEmpty()) {
            return new AdError(EMPTY_PLACEMENT, "placement id is empty");
        }
        return NO_FILLS.contains(posId) ? new AdError(NO_FILL, "no fill for placement " + posId) : null;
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
        NOTICES.add(notice.toString());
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
        FrameLayout view = new FrameLayout(context(context));
        view.setBackgroundColor(Color.rgb(255, 243, 205));
        TextView text = new TextView(view.getContext());
        text.setText("AD " + title);
        text.setTextColor(Color.BLACK);
        view.addView(text);
        if (onClick != null) {
            view.setOnClickListener(v -> onClick.run());
        }
        if (onClose != null) {
            TextView close = new TextView(view.getContext());
            close.setText("×");
            close.setTextColor(Color.BLACK);
            close.setOnClickListener(v -> onClose.run());
            view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        }
        if (onShow != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                boolean shown;

                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!shown) {
                        shown = true;
                        post(onShow);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }
}
