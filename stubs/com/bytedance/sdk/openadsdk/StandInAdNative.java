// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

/**
 * Part of the TT/CSJ ad SDK stand-in (no network): answers each load on the main thread with new
 * stand-in ads for the slot's placement id, or with an error for an empty id or a no-fill
 * placement (TTAdSdk.setNoFill).
 */
final class StandInAdNative implements TTAdNative {
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context != null ? context : TTAppContextHolder.getContext();
    }

    @Override
    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, () -> listener.onFeedAdLoad(ads(slot, i -> new StandInAd.Feed(context, slot, i % 2 == 1))), listener::onError);
    }

    @Override
    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        answer(slot, () -> listener.onDrawFeedAdLoad(ads(slot, i -> new StandInAd.Feed(context, slot, i % 2 == 1))), listener::onError);
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, () -> listener.onNativeExpressAdLoad(ads(slot, i -> new StandInAd.Express(context, slot))), listener::onError);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, () -> {
            TTFullScreenVideoAd ad = new StandInAd.FullScreen(slot);
            listener.onFullScreenVideoAdLoad(ad);
            // Both cached callbacks fire with the load here; the real SDK waits for the video
            // download.
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, listener::onError);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, () -> {
            TTRewardVideoAd ad = new StandInAd.Reward(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        }, listener::onError);
    }

    /** Answers at once; the timeout has nothing to wait for. */
    @Override
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMillis) {
        answer(slot, () -> {
            CSJSplashAd ad = new StandInAd.Splash(context, slot);
            listener.onSplashLoadSuccess(ad);
            // Rendering never fails here.
            listener.onSplashRenderSuccess(ad);
        }, (code, msg) -> listener.onSplashLoadFail(new CSJAdError(code, msg)));
    }

    /**
     * Answers through a main-thread post, without the real SDK's network round trip.
     */
    private static void answer(AdSlot slot, Runnable fill, BiConsumer<Integer, String> fail) {
        TTAdSdk.post(() -> {
            if (TextUtils.isEmpty(slot.codeId)) {
                fail.accept(TTAdSdk.ERROR_NO_CODE_ID, "empty placement id");
            } else if (TTAdSdk.PLACEMENTS.noFill(slot.codeId)) {
                fail.accept(TTAdSdk.ERROR_NO_FILL, "no ad for " + slot.codeId);
            } else {
                fill.run();
            }
        });
    }

    /** The ads of one load; of feed and draw ads every second one downloads an app. */
    private static <T> List<T> ads(AdSlot slot, IntFunction<T> make) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, slot.adCount); i++) {
            ads.add(make.apply(i));
        }
        return ads;
    }
}
