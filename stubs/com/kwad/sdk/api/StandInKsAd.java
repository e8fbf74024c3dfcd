// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One loaded ad of a scene, the base of the stand-in's ad types, with the helpers they share. The
 * price comes from the placement id unless a test set it through {@link KsAdSDK}; an ad stays
 * valid for 30 minutes after its load, shown or not.
 */
abstract class StandInKsAd {
    /** Error codes of the stand-in: no placement id (0 or less), and a placement a test set to no fill. */
    static final int EMPTY_PLACEMENT = 4001;
    static final int NO_FILL = 4002;
    static final long VALID_MS = 30 * 60 * 1000L;
    static final Map<String, Integer> PRICES = Collections.synchronizedMap(new HashMap<>());
    static final Set<String> NO_FILLS = Collections.synchronizedSet(new HashSet<>());
    static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<>());
    static Context context;
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final KsScene scene;
    final String posId;
    final String id;
    final int price;
    final long expireTimestamp;
    final String title;

    StandInKsAd(KsScene scene, int index) {
        this.scene = scene;
        posId = String.valueOf(scene.getPosId());
        id = posId + "-" + SEQ.incrementAndGet();
        Integer set = PRICES.get(posId);
        price = set != null ? set : 100 + (posId.hashCode() & 0x7fffffff) % 900;
        expireTimestamp = System.currentTimeMillis() + VALID_MS;
        title = posId + "#" + index;
    }

    /** In cents. */
    public int getECPM() {
        return price;
    }

    public void setBidEcpm(long ecpm, long bidEcpm) {
        notice("win " + posId + " " + ecpm + " " + bidEcpm);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        notice("loss " + posId + " " + (reason == null ? "-" : reason.winEcpm) + " " + status);
    }

    private static void notice(String notice) {
        NOTICES.add(notice);
        Log.d("KsStandIn", notice);
    }

    boolean valid() {
        return System.currentTimeMillis() < expireTimestamp;
    }

    Map<String, Object> extraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("llsid", id);
        return info;
    }

    /** Posts each step to the main thread, in order. */
    static void post(Runnable... steps) {
        for (Runnable step : steps) {
            MAIN.post(step);
        }
    }

    /**
     * A plain ad view of the scene's size: the title, a tap calls onClick, a "×" control onClose,
     * and the first time it is on screen onShow is posted (each may be null).
     */
    View view(Context given, Runnable onShow, Runnable onClick, Runnable onClose) {
        FrameLayout view = new FrameLayout(given != null ? given : context);
        view.setLayoutParams(new ViewGroup.LayoutParams(scene.width > 0 ? scene.width : -1, scene.height > 0 ? scene.height : -2));
        view.setBackgroundColor(Color.rgb(255, 224, 204));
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
