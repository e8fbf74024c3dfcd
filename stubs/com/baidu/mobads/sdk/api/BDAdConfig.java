// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; it
// makes no network calls. BDAdConfig is its entry class: besides the SDK start it holds the test
// controls (setPrice, setNoFill, reset, notices) and the helpers the other Baidu stand-in classes share.
package com.baidu.mobads.sdk.api;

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

public class BDAdConfig {
    /** Error code of a load whose placement id is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;

    private static final Map<String, Integer> PRICES = new HashMap<>();
    private static final Set<String> NO_FILL = new HashSet<>();
    private static final List<String> NOTICES = new ArrayList<>();
    private static int sequence;

    private final String appsid;
    private final BDAdInitListener initListener;

    private BDAdConfig(Builder builder) {
        this.appsid = builder.appsid;
        this.initListener = builder.initListener;
    }

    /** Starts the SDK: success() when an appsid was given, else fail(), on the main thread. */
    public void init() {
        if (initListener == null) {
            return;
        }
        final boolean ok = !TextUtils.isEmpty(appsid);
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    initListener.success();
                } else {
                    initListener.fail();
                }
            }
        });
    }

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    /** Only the appsid and the init listener change what the stand-in does; the rest is accepted. */
    public static class Builder {
        private String appsid;
        private BDAdInitListener initListener;

        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder putExtraParam(String key, String value) {
            return this;
        }

        public Builder setDialogParams(BDDialogParams params) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.initListener = listener;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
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

    /** Win/loss notices received so far, oldest first: "win|loss adId params". */
    public static synchronized List<String> notices() {
        return new ArrayList<>(NOTICES);
    }

    // ---- shared by the stand-in's ad classes ----

    static synchronized int price(String placementId) {
        Integer set = PRICES.get(placementId);
        return set != null ? set : 100 + (placementId.hashCode() & 0x7fffffff) % 900;
    }

    /** 0 when the placement fills, else the error code of the load. */
    static synchronized int failCode(String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return ERROR_EMPTY_PLACEMENT;
        }
        return NO_FILL.contains(placementId) ? ERROR_NO_FILL : 0;
    }

    static String failMessage(int code, String placementId) {
        return code == ERROR_EMPTY_PLACEMENT ? "placement id is empty" : "no ad for placement " + placementId;
    }

    static synchronized String nextId(String placementId) {
        return placementId + "-" + (++sequence);
    }

    static synchronized void notice(boolean win, String adId, Map<String, Object> params, final BiddingListener listener) {
        NOTICES.add((win ? "win " : "loss ") + adId + " " + params);
        if (listener != null) {
            final boolean success = win;
            final HashMap<String, Object> copy = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onBiddingResult(success, "", copy);
                }
            });
        }
    }

    /**
     * A plain ad view showing the label; a click on it is the ad click, and the optional corner
     * label (skip or close) has its own action.
     */
    static FrameLayout adView(Context context, String label, View.OnClickListener click,
            String cornerLabel, View.OnClickListener corner) {
        FrameLayout view = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setText(label);
        body.setGravity(Gravity.CENTER);
        view.setOnClickListener(click);
        view.addView(body, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (cornerLabel != null) {
            TextView cornerView = new TextView(context);
            cornerView.setText(cornerLabel);
            cornerView.setOnClickListener(corner);
            view.addView(cornerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
