/*
 * Declares the ad API that the host calls. Each ad form (splash, reward and full-screen video,
 * interstitial, feed, banner, draw) has a load call and a waterfall preload call. The load call
 * answers through a listener or returns the ad, and the preload call takes no listener. Cache
 * queries take a slot id and give the highest cached cpm or whether an ad is ready.
 * reportEventBySDK passes a named event with string params.
 */
package com.lannevel.union.sdk;

import java.util.HashMap;
import java.util.List;

/**
 * 聚合 SDK 给宿主的广告接口（实现：cache.UnionAdManagerImpl.getInstance()）
 */
public interface UnionAdManager {

    void loadSplashAd(UnionAdSlot adSlot, UnionSplashAd.UnionSplashAdListener listener, long delay);

    void preloadSplashAdWf(UnionAdSlot adSlot, long delay);

    void loadRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener);

    void loadFullScreenVideoAd(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener);

    void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                          UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener);

    void preLoadWfVideoAd(long delay, List<Long> slotIds, boolean isCenter);

    double getHCpmFromCacheReward(long slotId);

    double getHCpmFromCacheInsert(long slotId);

    boolean isReady(long slotId);

    void loadInteractionExpressAdAsync(UnionAdSlot adSlot, UnionInteractionAd.UnionInteractionAdListener listener);

    void preloadInteractionAdWf(UnionAdSlot adSlot);

    /**
     * Returns the ad directly instead of through a listener; loadFeedAdAsync is the listener form.
     */
    UnionFeedAd loadFeedAd(UnionAdSlot adSlot);

    void loadFeedAdAsync(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener);

    void preloadFeedWf(UnionAdSlot adSlot);

    /**
     * Returns the banner directly; fetchBannerAd is the listener form of the same request.
     */
    UnionBannerAd loadBannerAd(UnionAdSlot adSlot);

    void fetchBannerAd(UnionAdSlot adSlot, UnionBannerAd.UnionBannerAdListener listener);

    void preloadBannerWf(UnionAdSlot adSlot);

    void loadDrawVideoAd(UnionAdSlot adSlot, UnionDrawVideoAd.UnionDrawVideoAdListener listener);

    void preloadDrawAdWf(UnionAdSlot adSlot);

    void reportEventBySDK(String eventName, HashMap<String, String> params);
}
