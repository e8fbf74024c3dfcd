/*
 * Sorts full screen video ads highest cpm first, using the same parsing as ComparatorSort, so ads
 * without a readable cpm sort last.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * 全屏视频缓存的排序：按 cpm 从高到低
 */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd a, UnionFullScreenVideoAd b) {
        return Double.compare(ComparatorSort.cpmOf(b), ComparatorSort.cpmOf(a));
    }
}
