// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.StandInAd;

import java.util.Arrays;
import java.util.List;

/**
 * A native ad: one large picture (pattern type 1), no app, no picture address (nothing to fetch).
 * Bound to a container, it adds its "AD" mark there: once on screen it posts onADExposed, and a
 * tap on the mark or on a click view calls onADClicked.
 */
public class NativeUnifiedADData {
    private static final int VIDEO_DURATION_MS = 15000;
    private final StandInAd ad;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;

    NativeUnifiedADData(StandInAd ad) {
        this.ad = ad;
    }

    public int getAdPatternType() {
        return 1;
    }

    public String getTitle() {
        return ad.title;
    }

    public String getDesc() {
        return "Stand-in ad " + ad.requestId;
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return Arrays.asList("", "", "");
    }

    public String getIconUrl() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public boolean isValid() {
        return StandInAd.isValid(ad);
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews) {
        bindAdToView(context, container, params, clickViews, null);
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickViews,
                             List<View> customClickViews) {
        View mark = StandInAd.view(container.getContext(), "", () -> {
            if (eventListener != null) {
                eventListener.onADExposed();
            }
        }, this::clicked, null);
        container.addView(mark, params != null ? params : new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.END));
        for (List<View> views : Arrays.asList(clickViews, customClickViews)) {
            if (views != null) {
                for (View view : views) {
                    view.setOnClickListener(v -> clicked());
                }
            }
        }
    }

    private void clicked() {
        if (eventListener != null) {
            eventListener.onADClicked();
        }
    }

    /** Posts onVideoInit, onVideoLoaded and onVideoReady; startVideo then plays it to the end. */
    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        StandInAd.post(listener::onVideoInit, () -> listener.onVideoLoaded(VIDEO_DURATION_MS), listener::onVideoReady);
    }

    public void startVideo() {
        NativeADMediaListener listener = mediaListener;
        if (listener != null) {
            // Completion is posted right after the start, with no playback; the GDT SDK calls
            // onVideoCompleted when the video ends.
            StandInAd.post(listener::onVideoStart, listener::onVideoCompleted);
        }
    }

    public void resume() {
    }

    public void destroy() {
        eventListener = null;
        mediaListener = null;
    }
}
