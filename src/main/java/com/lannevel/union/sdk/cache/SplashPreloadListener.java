/*
 * Caches preloaded splash ads per slot id in UnionAdManagerImpl.splashWaterfallCache. onLoad
 * starts a new list for a slot id seen for the first time, or appends to the existing list, then
 * sorts the whole list with ComparatorSort. onError and onTimeout only log and leave the cache as
 * it was.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SplashPreloadListener implements UnionSplashAd.UnionSplashAdListener {

    final UnionAdSlot slot;
    final UnionAdManagerImpl manager;
    SplashPreloadListener(UnionAdManagerImpl manager, UnionAdSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public void onLoad(UnionSplashAd unionSplashAd) {
        if (!UnionAdManagerImpl.splashWaterfallCache.containsKey(slot.getSlotId())) {
            List<UnionSplashAd> unionList = new ArrayList<UnionSplashAd>();
            unionList.add(unionSplashAd);
            UnionAdManagerImpl.splashWaterfallCache.put(slot.getSlotId(), unionList);
        } else {
            UnionAdManagerImpl.splashWaterfallCache.get(slot.getSlotId()).add(unionSplashAd);
        }
        // The sort runs after every load, including the first. With a single cached ad it leaves
        // the list unchanged.
        Collections.sort(UnionAdManagerImpl.splashWaterfallCache.get(slot.getSlotId()), new ComparatorSort());
        BLogger.d("UAD_SPLASH_LOG", "缓存开屏瀑布流广告成功 size = " + UnionAdManagerImpl.splashWaterfallCache.get(slot.getSlotId()).size());
    }

    @Override
    public void onError(int i, String s) {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告失败 " + i + " : " + s);
    }

    @Override
    public void onTimeout() {
        BLogger.e("UAD_SPLASH_LOG", "缓存开屏瀑布流广告超时");
    }

    @Override
    public boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public void onZoomOut() {
    }
}
