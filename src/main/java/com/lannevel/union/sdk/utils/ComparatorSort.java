/*
 * Orders ads by their numeric cpm, highest first, for any of the ad classes that expose getCpm.
 * cpmOf also serves as the cpm parser for FullComparatorSort.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.Comparator;

/**
 * 按 cpm 从高到低排序缓存中的广告，排序后下标 0 是优先展示的广告
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        // The arguments are swapped to make the order descending, so cpm strings 12.5 and 3 put
        // the 12.5 ad first.
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    /** The ad's cpm as a number; an ad without a readable cpm sorts last. */
    public static double cpmOf(Object ad) {
        String cpm = null;
        // Only the first matching type is read; any other object leaves cpm null.
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            cpm = ((UnionFullScreenVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFeedAd) {
            cpm = ((UnionFeedAd) ad).getCpm();
        } else if (ad instanceof UnionSplashAd) {
            cpm = ((UnionSplashAd) ad).getCpm();
        } else if (ad instanceof UnionInteractionAd) {
            cpm = ((UnionInteractionAd) ad).getCpm();
        } else if (ad instanceof UnionBannerAd) {
            cpm = ((UnionBannerAd) ad).getCpm();
        } else if (ad instanceof UnionDrawVideoAd) {
            cpm = ((UnionDrawVideoAd) ad).getCpm();
        }
        try {
            return Double.parseDouble(cpm);
        } catch (NumberFormatException | NullPointerException e) {
            // A null or unparsable cpm becomes negative infinity, so such ads fall behind every
            // real value and tie with each other.
            return Double.NEGATIVE_INFINITY;
        }
    }
}
