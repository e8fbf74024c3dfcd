// Stand-in for the Kuaishou ad SDK, written from this project's callers; no network calls.
package com.kwad.sdk.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * What KsAdSDK.getLoadManager() hands out after init. Feed, draw and interstitial loads give
 * max(1, adNum) ads, the others one; a placement id of 0 or less, or one a test set to no fill,
 * gets onError instead.
 */
final class StandInLoadManager implements KsLoadManager {
    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        if (!failed(scene, listener::onError)) {
            List<KsFeedAd> ads = ads(scene.adNum, index -> new KsFeedAd(scene, index));
            StandInKsAd.post(() -> listener.onFeedAdLoad(ads));
        }
    }

    @Override
    public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
        if (!failed(scene, listener::onError)) {
            List<KsInterstitialAd> ads = ads(scene.adNum, index -> new KsInterstitialAd(scene, index));
            StandInKsAd.post(() -> listener.onRequestResult(ads.size()), () -> listener.onInterstitialAdLoad(ads));
        }
    }

    @Override
    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        if (!failed(scene, listener::onError)) {
            KsSplashScreenAd ad = new KsSplashScreenAd(scene, 0);
            StandInKsAd.post(() -> listener.onRequestResult(1), () -> listener.onSplashScreenAdLoad(ad));
        }
    }

    @Override
    public void loadDrawAd(KsScene scene, DrawAdListener listener) {
        if (!failed(scene, listener::onError)) {
            List<KsDrawAd> ads = ads(scene.adNum, index -> new KsDrawAd(scene, index));
            StandInKsAd.post(() -> listener.onDrawAdLoad(ads));
        }
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        if (!failed(scene, listener::onError)) {
            List<KsFullScreenVideoAd> ads = ads(1, index -> new KsFullScreenVideoAd(scene, index));
            StandInKsAd.post(() -> listener.onFullScreenVideoResult(ads), () -> listener.onFullScreenVideoAdLoad(ads));
        }
    }

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        if (!failed(scene, listener::onError)) {
            List<KsRewardVideoAd> ads = ads(1, index -> new KsRewardVideoAd(scene, index));
            StandInKsAd.post(() -> listener.onRewardVideoResult(ads), () -> listener.onRewardVideoAdLoad(ads));
        }
    }

    /** Posts the error of a load that fails, and tells whether it does. */
    private static boolean failed(KsScene scene, BiConsumer<Integer, String> onError) {
        if (scene.getPosId() <= 0) {
            StandInKsAd.post(() -> onError.accept(StandInKsAd.EMPTY_PLACEMENT, "placement id is empty"));
            return true;
        }
        if (KsAdSDK.PLACEMENTS.noFill(String.valueOf(scene.getPosId()))) {
            StandInKsAd.post(() -> onError.accept(StandInKsAd.NO_FILL, "no fill for placement " + scene.getPosId()));
            return true;
        }
        return false;
    }

    private static <T> List<T> ads(int count, Function<Integer, T> create) {
        List<T> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(create.apply(i));
        }
        return ads;
    }
}
