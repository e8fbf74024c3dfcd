/*
 * Carries the bookkeeping for one ad: atomic click and show counters, a priority, the reward and
 * full-screen video listeners, the callback data, the ad id and a bidding flag. The usual way in
 * is create(), which fills an AdInfoBuilder, gives it fresh counters starting at zero and calls
 * build() to copy everything into a new AdInfo. create() never sets priority, so its results keep
 * the builder default of 1. An AdInfo made with the bare constructor instead has null counters and
 * priority 0 until its public fields are assigned.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.waterfall.AdCallback;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 广告信息
 */
public final class AdInfo {

    /**
     * 点击次数
     */
    public AtomicInteger clickCount;

    /**
     * 展示次数
     */
    public AtomicInteger showCount;

    /**
     * 广告排序
     */
    public int priority;

    /**
     * 广告监听器
     */
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;

    /**
     * 广告监听器
     */
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    /**
     * 广告数据
     */
    public AdCallback adData;
    /**
     * 广告id
     */
    public String adId;
    /**
     * 是否参与竞价
     */
    public boolean bidding;

    /**
     * Leaves clickCount and showCount null and priority 0, so callers must fill the public fields
     * before using the counters.
     */
    public AdInfo() {
    }

    public static final class AdInfoBuilder {

        public AtomicInteger clickCount;
        public AtomicInteger showCount;
        /**
         * Default of 1, which create() keeps because it never sets priority.
         */
        public int priority = 1;
        public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
        public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
        public AdCallback adData;
        public boolean bidding;
        public String adId;

        public AdInfoBuilder() {
        }

        /**
         * Copies each field by reference, so the built AdInfo and the builder share the same
         * AtomicInteger counter objects.
         */
        public final AdInfo build() {
            AdInfo adInfo = new AdInfo();
            adInfo.clickCount = this.clickCount;
            adInfo.showCount = this.showCount;
            adInfo.priority = this.priority;
            adInfo.rewardListener = this.rewardListener;
            adInfo.adData = this.adData;
            adInfo.adId = this.adId;
            adInfo.bidding = this.bidding;
            adInfo.fullScreenListener = this.fullScreenListener;
            return adInfo;
        }
    }

    public static AdInfo create(boolean bidding, UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener, AdCallback adData, String adId) {
        AdInfo.AdInfoBuilder builder = new AdInfo.AdInfoBuilder();

        // Fresh counters here give every AdInfo from create() its own show and click counts,
        // starting at 0.
        builder.clickCount = new AtomicInteger(0);
        builder.showCount = new AtomicInteger(0);

        builder.rewardListener = rewardListener;
        builder.fullScreenListener = fullScreenListener;
        builder.bidding = bidding;
        builder.adData = adData;
        builder.adId = adId;
        return builder.build();
    }
}
