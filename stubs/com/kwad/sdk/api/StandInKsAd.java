// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

import standin.AdViews;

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
    static Context context;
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
        id = KsAdSDK.PLACEMENTS.nextId(posId);
        price = KsAdSDK.PLACEMENTS.price(posId);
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
        KsAdSDK.PLACEMENTS.notice(notice);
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
        View view = AdViews.tile(given != null ? given : context, Color.rgb(255, 224, 204), title, onShow, onClick, onClose);
        view.setLayoutParams(new ViewGroup.LayoutParams(scene.width > 0 ? scene.width : -1, scene.height > 0 ? scene.height : -2));
        return view;
    }
}
