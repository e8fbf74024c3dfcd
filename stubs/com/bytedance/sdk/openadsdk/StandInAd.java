// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the TT/CSJ ad SDK stand-in (no network): the ads a load hands out. Each has its own
 * request id and the price of its placement (TTAdSdk.setPrice, else one derived from the id);
 * win, loss and setPrice go to TTAdSdk.notices(). Videos "play" for VIDEO_MILLIS, a splash for
 * SPLASH_MILLIS; all callbacks run on the main thread.
 */
abstract class StandInAd implements TTBiddingAd {
    static final long VIDEO_MILLIS = 15000;
    static final long SPLASH_MILLIS = 5000;
    /** Stand-in ads open a page, except the download feed ads (TTAdConstant.INTERACTION_TYPE_DOWNLOAD). */
    private static final int INTERACTION_TYPE_PAGE = 3;

    final String codeId;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();

    StandInAd(AdSlot slot) {
        codeId = slot.codeId;
        mediaExtraInfo.put("request_id", UUID.randomUUID().toString());
        mediaExtraInfo.put("price", TTAdSdk.PLACEMENTS.price(codeId));
    }

    @Override
    public void win(Double price) {
        TTAdSdk.PLACEMENTS.notice("win " + codeId + " " + price);
    }

    @Override
    public void loss(Double price, String reason, String winBidder) {
        TTAdSdk.PLACEMENTS.notice("loss " + codeId + " " + price + " " + reason + " " + winBidder);
    }

    @Override
    public void setPrice(Double price) {
        TTAdSdk.PLACEMENTS.notice("price " + codeId + " " + price);
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_PAGE;
    }

    /** Not a download ad: there is no download to report. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /** A plain grey block of the asked size in pixels (0 fills the width or wraps the height). */
    static View newView(Context context, int width, int height, String text) {
        TextView view = new TextView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /** Runs the task once the view is on screen. */
    static void whenShown(View view, Runnable task) {
        if (view.isAttachedToWindow()) {
            TTAdSdk.post(task);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                TTAdSdk.post(task);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Shown through showRewardVideoAd: show, bar click, then at the video's end complete, reward, close. */
    static final class Reward extends StandInAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        Reward(AdSlot slot) {
            super(slot);
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            RewardAdInteractionListener l = listener;
            // The bar click fires on every show here, while the SDK reports it only when the user
            // taps the video's bar.
            TTAdSdk.post(() -> {
                l.onAdShow();
                l.onAdVideoBarClick();
            });
            // After VIDEO_MILLIS the reward always verifies here, unlike the SDK, which plays a
            // real video and rewards only a user who watched it.
            TTAdSdk.postDelayed(() -> {
                l.onVideoComplete();
                l.onRewardVerify(true, 0, "", 0, "");
                l.onRewardArrived(true, 0, new Bundle());
                l.onAdClose();
            }, VIDEO_MILLIS);
        }
    }

    /** Shown through showFullScreenVideoAd: show, bar click, then at the video's end complete, close. */
    static final class FullScreen extends StandInAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        FullScreen(AdSlot slot) {
            super(slot);
        }

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            FullScreenVideoAdInteractionListener l = listener;
            TTAdSdk.post(() -> {
                l.onAdShow();
                l.onAdVideoBarClick();
            });
            TTAdSdk.postDelayed(() -> {
                l.onVideoComplete();
                l.onAdClose();
            }, VIDEO_MILLIS);
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
            showFullScreenVideoAd(activity);
        }
    }

    /** Draws its own view (size in dp): render answers with its size, show comes when the view is on screen, click on a click. */
    static final class Express extends StandInAd implements TTNativeExpressAd {
        private final View view;
        private final float width;
        private final float height;
        private ExpressAdInteractionListener listener;

        Express(Context context, AdSlot slot) {
            super(slot);
            width = slot.expressWidth;
            height = slot.expressHeight;
            float density = context.getResources().getDisplayMetrics().density;
            view = newView(context, (int) (width * density), (int) (height * density), "Ad " + codeId);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, getInteractionType());
                }
            });
            whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, getInteractionType());
                }
            });
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void render() {
            ExpressAdInteractionListener l = listener;
            // Rendering never fails here; the SDK may call onRenderFail instead of
            // onRenderSuccess.
            TTAdSdk.post(() -> l.onRenderSuccess(view, width, height));
        }

        @Override
        public void destroy() {
            listener = null;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        /** The stand-in offers no "not interested" choice. */
        @Override
        public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        }

        /** The stand-in view is still: no video to report. */
        @Override
        public void setVideoAdListener(ExpressVideoAdListener listener) {
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }

        /** As an interstitial: show, then dismiss after VIDEO_MILLIS. */
        @Override
        public void showInteractionExpressAd(Activity activity) {
            ExpressAdInteractionListener l = listener;
            TTAdSdk.post(() -> l.onAdShow(view, getInteractionType()));
            if (l instanceof AdInteractionListener) {
                TTAdSdk.postDelayed(((AdInteractionListener) l)::onAdDismiss, VIDEO_MILLIS);
            }
        }
    }

    /**
     * Drawn by the app: show when the registered container is on screen, clicks from the registered
     * views. A download ad's click "downloads" its app: the download listener hears it start and finish.
     */
    static final class Feed extends StandInAd implements TTDrawFeedAd {
        private final View adView;
        private final boolean download;
        private TTAppDownloadListener downloadListener;

        Feed(Context context, AdSlot slot, boolean download) {
            super(slot);
            this.download = download;
            adView = newView(context, slot.imageWidth, slot.imageHeight, getTitle());
        }

        @Override
        public int getInteractionType() {
            return download ? TTAdConstant.INTERACTION_TYPE_DOWNLOAD : super.getInteractionType();
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            downloadListener = listener;
        }

        private void clicked() {
            TTAppDownloadListener l = downloadListener;
            if (download && l != null) {
                TTAdSdk.post(() -> {
                    l.onDownloadActive(100, 0, codeId + ".apk", getTitle());
                    l.onDownloadFinished(100, codeId + ".apk", getTitle());
                });
            }
        }

        @Override
        public String getTitle() {
            return "Ad " + codeId;
        }

        @Override
        public String getDescription() {
            return "Stand-in ad for placement " + codeId;
        }

        @Override
        public String getButtonText() {
            return "Open";
        }

        /** Three images, enough for any image mode. */
        @Override
        public List<TTImage> getImageList() {
            return Arrays.asList(new TTImage(), new TTImage(), new TTImage());
        }

        /** Large image. */
        @Override
        public int getImageMode() {
            return 3;
        }

        @Override
        public Bitmap getAdLogo() {
            return null;
        }

        @Override
        public TTImage getIcon() {
            return null;
        }

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> creativeViews, List<View> clickViews, AdInteractionListener listener) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> {
                    listener.onAdCreativeClick(v, this);
                    clicked();
                });
            }
            for (View view : clickViews) {
                view.setOnClickListener(v -> {
                    listener.onAdClicked(v, this);
                    clicked();
                });
            }
            whenShown(container, () -> listener.onAdShow(this));
        }

        @Override
        public void destroy() {
        }

        /** The stand-in view is still: no video to report. */
        @Override
        public void setVideoAdListener(VideoAdListener listener) {
        }

        @Override
        public double getVideoDuration() {
            return VIDEO_MILLIS / 1000.0;
        }

        @Override
        public TTImage getVideoCoverImage() {
            return null;
        }

        @Override
        public View getAdView() {
            return adView;
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
        }
    }

    /** Show when its view is on screen, click on a click, close after SPLASH_MILLIS. */
    static final class Splash extends StandInAd implements CSJSplashAd {
        /** Closed when its time ran out. */
        private static final int CLOSE_TIME_OVER = 1;
        private final View view;
        private SplashAdListener listener;

        Splash(Context context, AdSlot slot) {
            super(slot);
            view = newView(context, slot.imageWidth, slot.imageHeight, "Ad " + codeId);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSplashAdClick(this);
                }
            });
            whenShown(view, () -> {
                SplashAdListener l = listener;
                if (l != null) {
                    l.onSplashAdShow(this);
                    TTAdSdk.postDelayed(() -> l.onSplashAdClose(this, CLOSE_TIME_OVER), SPLASH_MILLIS);
                }
            });
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashAdListener(SplashAdListener listener) {
            this.listener = listener;
        }
    }
}
