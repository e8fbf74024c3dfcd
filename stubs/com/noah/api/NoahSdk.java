// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; it makes no
// network calls. NoahSdk is its entry class: besides the SDK start it holds the test controls
// (setPrice, setNoFill, reset, notices) and the helpers the other stand-in classes share.
package com.noah.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoahSdk {
    /** Error code of a load whose slot key is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;

    private static final Map<String, Integer> PRICES = new HashMap<>();
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final List<String> NOTICES = new ArrayList<>();
    private static int sequence;

    /** Starts the SDK; it has no callback: a config without an app key throws. */
    public static void init(Application application, NoahSdkConfig config, GlobalConfig globalConfig) {
        if (TextUtils.isEmpty(config.appKey)) {
            throw new IllegalArgumentException("app key is empty");
        }
    }

    // ---- test controls (see notes/adnet-stub-convention.md) ----

    /** Price in cents that ads of this slot key report. */
    public static synchronized void setPrice(String placementId, int price) {
        PRICES.put(placementId, price);
    }

    /** Loads of this slot key fail with ERROR_NO_FILL. */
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

    /** Win/loss notices received so far, oldest first: "win|loss adId ...". */
    public static synchronized List<String> notices() {
        return new ArrayList<>(NOTICES);
    }

    // ---- shared by the stand-in's ad classes ----

    static synchronized int price(String placementId) {
        Integer set = PRICES.get(placementId);
        return set != null ? set : 100 + (placementId.hashCode() & 0x7fffffff) % 900;
    }

    /** null when the slot fills, else the load's error. */
    static synchronized AdError loadError(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return new AdError(ERROR_EMPTY_PLACEMENT, "slot key is empty");
        }
        return NO_FILL.contains(placementId) ? new AdError(ERROR_NO_FILL, "no ad for slot " + placementId) : null;
    }

    static synchronized String nextId(String placementId) {
        return placementId + "-" + (++sequence);
    }

    static synchronized void notice(String text) {
        NOTICES.add(text);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }

    /** A plain ad view showing the label; a click on it is the ad click, the corner label its own action. */
    static FrameLayout adView(Context context, String label, View.OnClickListener click,
            String cornerLabel, View.OnClickListener corner) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(label);
        body.setGravity(Gravity.CENTER);
        view.setOnClickListener(click);
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView cornerView = new TextView(context);
        cornerView.setText(cornerLabel);
        cornerView.setOnClickListener(corner);
        view.addView(cornerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }
}
