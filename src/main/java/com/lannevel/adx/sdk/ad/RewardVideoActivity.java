/*
 * Builds a full-screen player in code for the reward video ad whose uuid the intent carries,
 * taking the ad from AdDispatcher; without such an ad the activity finishes at once. The video is
 * the bid's first native asset, and the show is tracked and reported as soon as playback starts.
 * Taps on the video go through AdUtils.handleClick and are then reported to the listener. The end
 * of the video reports completion and reward and reveals the close button, and onDestroy reports
 * the close.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.impl.RewardVideoAdImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * The reward video player: plays the ad's video full screen, reports show, click, completion,
 * reward and close to the ad's interaction listener, and offers the close button once the video has
 * played to its end.
 */
public class RewardVideoActivity extends Activity {
    private RewardVideoAdImpl ad;
    private LiquidRewardVideoAd.InteractionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no ad comes back, the activity ends before the listener is set, and onDestroy then
        // reports no close because ad is null.
        ad = AdDispatcher.take(getIntent().getStringExtra("uuid"));
        if (ad == null) {
            finish();
            return;
        }
        setRequestedOrientation(getIntent().getBooleanExtra("landScape", false)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        listener = ad.getInteractionListener();
        final Bid bid = ad.bid;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the video fills the black root and the
        // close button sits in the top end corner.
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        final Button close = new Button(this);
        close.setText(R.string.adx_close);
        close.setVisibility(View.GONE);
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdUtils.handleClick(view, bid, 0, ad.getDownloadListener());
                if (listener != null) {
                    listener.onAdClick(ad.getType());
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Completion reports the end of the video before the reward, and both only when a
                // listener is set; the button is shown either way.
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify();
                }
                close.setVisibility(View.VISIBLE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Expects the bid to carry at least one asset that has a video; its URL is parsed exactly
        // as given.
        video.setVideoURI(Uri.parse(bid.getAdmnative().getAssets().get(0).getVideo().getUrl()));
        video.start();
        LiquidAdTracker.show(bid);
        // Show and impression are tracked together right after start, and the listener hears
        // onAdShow last.
        LiquidAdTracker.impress(bid);
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && listener != null) {
            listener.onAdClose();
        }
    }
}
