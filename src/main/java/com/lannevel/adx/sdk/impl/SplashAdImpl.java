/*
 * Builds the splash ad view for one bid and drives its countdown, clicks and skips. getView
 * inflates the layout, records fill and show, loads the image with Glide, starts a timer that
 * rewrites the skip button each tick, and wires the image and the skip button. The stored
 * interaction listener receives onAdShow, onAdClick and onAdSkip. It is read when each event
 * happens, but onAdShow fires only if the listener was set before getView.
 */
package com.lannevel.adx.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.AdCountDownTimer;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd
{
    private Bid bid;

    public SplashAdImpl(Bid bid)
    {
        this.bid = bid;
    }

    /**
     * Returns null without a bid; otherwise each call inflates a new view, records fill and show
     * again and starts a new countdown.
     */
    @Override
    public final View getView()
    {
        if (bid == null) {
            return null;
        }

        final long waitTime = bid.getSlotWaitTime();
        View view = LayoutInflater.from(AdTool.getAdTool().getContext())
                .inflate(R.layout.ad_view_type_splash, null);
        final ImageView imageView = view.findViewById(R.id.splash_image);
        final TextView jumpButton = view.findViewById(R.id.splash_jump_button);

        final String jumpText = AdTool.getAdTool().getContext().getResources()
                .getString(R.string.splash_ad_jump);
        // The initial label shows the full wait time truncated to seconds, e.g. 5,500 ms shows 5;
        // a missing template gives an empty label.
        jumpButton.setText(Html.fromHtml(TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText,
                TimeUnit.MILLISECONDS.toSeconds(waitTime))));


        //填充成功埋点
        LiquidAdTracker.fill(bid);

        LiquidAdTracker.show(bid);

        // Uses the first native asset only when hasNativeAssets confirms one exists.
        final boolean hasAssets = AdUtils.hasNativeAssets(bid);
        // Tries img, then img2; with neither, the default background is set directly instead of a
        // Glide load.
        Bid.Admnative.Assets.Img img = hasAssets ? bid.getAdmnative().getAssets().get(0).getImg() : null;
        if (img == null && hasAssets) {
            img = bid.getAdmnative().getAssets().get(0).getImg2();
        }
        if (img != null) {
            Glide.with(imageView.getContext()).load(img.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)
                    .error(R.drawable.ad_splash_default_bg).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.ad_splash_default_bg);
        }

        final View splashView = view;
        // 倒计时实现
        final AdCountDownTimer countDownTimer = new AdCountDownTimer(waitTime - 1000, 1000)
        {
            @Override
            public final void onTick(long millisUntilFinished)
            {
                // Adding one makes the label count down to 1 rather than 0: 4,000 ms left shows 5,
                // and 2,600 ms rounds to 3 and shows 4.
                int second = (int) Math.round(millisUntilFinished / 1000.0) + 1;
                new StringBuilder("waitTime:").append(waitTime).append(" Second=")
                        .append(second).append("millisUntilFinished:").append(millisUntilFinished);

                String jumpStr = !TextUtils.isEmpty(jumpText) ? String.format(jumpText, second) : "";
                jumpButton.setText(Html.fromHtml(jumpStr));
            }

            @Override
            public final void onFinish()
            {
                new StringBuilder("waitTime:").append(waitTime).append("Second=1")
                        .append("CountDownTimer onFinish");
                jumpButton.setText(Html.fromHtml(String.format(jumpText, 1)));
                //超时埋点
                LiquidAdTracker.timeover(bid);

                // 延时一秒跳过
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                }, 1000);
            }
        };
        countDownTimer.start();


        // 点击查看详情
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // Cancelling first keeps the countdown from later reaching onFinish and reporting
                // a timeout and skip after the click.
                countDownTimer.cancel();

                if (interactionListener != null) {
                    interactionListener.onAdClick(splashView);
                }
                AdUtils.handleClick(imageView, bid, 0, downloadListener);
            }
        });

        // 点击跳过
        jumpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                // Records the skip and stops the countdown before notifying, so a manual skip is
                // not followed by the timeout path.
                LiquidAdTracker.skip(bid);
                countDownTimer.cancel();

                // 回调
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });

        // 回调
        if (interactionListener != null) {
            // Called last, after the click handlers are attached and the timer has started.
            interactionListener.onAdShow(view);
        }
        new StringBuilder("Show ADX splash ad").append("(slotId=").append(bid.getSlotId()).append(")");

        return view;
    }

    @Override
    public final int getType()
    {
        if (bid != null && AdUtils.hasNativeAssets(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public final String getUuid()
    {
        if (AdUtils.isValid(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public final String getExtraInfo()
    {
        if (AdUtils.isValid(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    private InteractionListener interactionListener;

    @Override
    public final void setInteractionListener(InteractionListener listener)
    {
        this.interactionListener = listener;
    }

    private LiquidAdDownloadListener downloadListener;

    @Override
    public final void setDownloadListener(LiquidAdDownloadListener downloadListener)
    {
        this.downloadListener = downloadListener;
    }

}
