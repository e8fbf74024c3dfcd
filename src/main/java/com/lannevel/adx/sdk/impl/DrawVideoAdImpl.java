/*
 * Shows one bid as a draw video ad. render() first checks for a first asset with a video. It then
 * builds a black FrameLayout holding a VideoView and a bottom title, and reports the view to the
 * listener. startVideo() plays the video and reports the show only on its first call. The call
 * order that works is setInteractionListener, then render, then startVideo. destroy() stops
 * playback and drops the views.
 */
package com.lannevel.adx.sdk.impl;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * Draw video ad backed by one bid: render() builds a full-screen view of the video with the title,
 * startVideo() plays it and reports the show, a click on it opens the ad.
 */
public final class DrawVideoAdImpl implements LiquidDrawVideoAd {
    private final Bid bid;
    private InteractionListener interactionListener;
    private FrameLayout view;
    private VideoView videoView;
    private boolean shown;

    public DrawVideoAdImpl(Bid bid) {
        this.bid = bid;
    }

    /**
     * Only the first asset is used; this gives null when the bid has no native assets.
     */
    private Bid.Admnative.Assets asset() {
        return AdUtils.hasNativeAssets(bid) ? bid.getAdmnative().getAssets().get(0) : null;
    }

    @Override
    public String getId() {
        return AdUtils.hasNativeAssets(bid) ? bid.getAdmnative().getAdId() : "";
    }

    @Override
    public String getTitle() {
        return asset() == null ? "" : asset().getTitle();
    }

    @Override
    public double getDuration() {
        // Gives 0 when there is no asset or the asset has no video, the same case in which render
        // fails.
        return asset() == null || asset().getVideo() == null ? 0 : asset().getVideo().getDuration();
    }

    @Override
    public void render() {
        // On failure no view is built, so getView stays null and startVideo does nothing.
        if (asset() == null || asset().getVideo() == null) {
            if (interactionListener != null) {
                interactionListener.onRenderFail(null, "no video in the ad", -1);
            }
            return;
        }
        Context context = AdTool.getAdTool().getContext();
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setVideoURI(Uri.parse(asset().getVideo().getUrl()));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the video fills the frame and the title
        // spans its width at the bottom.
        view.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        TextView title = new TextView(context);
        title.setText(getTitle());
        title.setTextColor(Color.WHITE);
        view.addView(title, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        // The listener sits on the whole frame, so a tap anywhere, including on the title, opens
        // the ad.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                AdUtils.handleClick(clicked, bid, 0, null);
                if (interactionListener != null) {
                    interactionListener.onAdClicked(view, bid.getAction());
                }
            }
        });
        // A listener set after render never hears the result; the size reported is the full
        // display, not a measured view size.
        if (interactionListener != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            interactionListener.onRenderSuccess(view, metrics.widthPixels, metrics.heightPixels);
        }
    }

    @Override
    public void startVideo() {
        // Calling this before a successful render, or after destroy, is a no-op.
        if (videoView == null) {
            return;
        }
        videoView.start();
        // shown is never reset, so show and impress are reported once per instance even when
        // playback is restarted, for example after a pause.
        if (!shown) {
            shown = true;
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
            if (interactionListener != null) {
                interactionListener.onAdShow(view, bid.getAction());
            }
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Clearing both fields makes getView return null and stops startVideo from touching a
        // released player.
        videoView = null;
        view = null;
    }

    @Override
    public String getPayload() {
        // Gives null, not an empty string, when AdUtils rejects the bid.
        return AdUtils.isValid(bid) ? bid.getAdSystem() : null;
    }

    @Override
    public String getUuid() {
        return AdUtils.isValid(bid) ? bid.getUuid() : null;
    }

    @Override
    public String getExtraInfo() {
        return AdUtils.isValid(bid) ? bid.getExtraInfo() : null;
    }
}
