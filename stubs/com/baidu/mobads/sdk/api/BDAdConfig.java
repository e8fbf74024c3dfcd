// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; it
// makes no network calls. BDAdConfig is its entry class: besides the SDK start it holds the test
// controls (setPrice, setNoFill, reset, notices) and the helpers the other Baidu stand-in classes share.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;

import standin.Placements;

public class BDAdConfig {
    /** Error code of a load whose placement id is empty. */
    public static final int ERROR_EMPTY_PLACEMENT = 1001;
    /** Error code of a load that a test marked as no-fill. */
    public static final int ERROR_NO_FILL = 1002;

    static final Placements PLACEMENTS = new Placements(ERROR_EMPTY_PLACEMENT, ERROR_NO_FILL);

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

    /** Win/loss notices received so far, oldest first: "win|loss adId params". */
    public static List<String> notices() {
        return PLACEMENTS.notices();
    }

    // ---- shared by the stand-in's ad classes ----

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static void postDelayed(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
