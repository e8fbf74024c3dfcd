package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 瀑布流的层级列表：哪些层仍值得请求（从顶层到已缓存的最好广告所在层），以及加载失败与关闭的处理
 */
public final class AdCloseHandler {

    /** The slot's waterfall layers from the ADX config, or null. */
    public static List<AdSetting.Data.As.Wf.So> getSoList(long slotId) {
        return AdTool.getAdTool().getAdxManager().getWfSoList(slotId);
    }

    /**
     * The reward/full-screen layers still worth requesting: from the top down to the layer of the
     * best cached ad; one above it when the slot's cache is already over its size (cache level 2).
     */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> buildCacheList(long slotId, List<AdSetting.Data.As.Wf.So> soList) {
        // The best price across both caches sets the cutoff, so a good cached full-screen ad also
        // trims the reward layers.
        double best = Math.max(bestCpm(UnionAdManagerImpl.rewardVideoCache, slotId),
                bestCpm(UnionAdManagerImpl.fullScreenVideoCache, slotId));
        List<AdSetting.Data.As.Wf.So> layers = keepFrom(soList, best);
        // A slot built with only the id is used to ask for the cache level. At level 2 the last
        // kept layer is dropped, which is the layer at the cutoff price.
        if (UnionAdManagerImpl.cacheLevel(new UnionAdSlot.Builder().setSlotId(slotId).build()) == 2 && !layers.isEmpty()) {
            layers.remove(layers.size() - 1);
        }
        return new CopyOnWriteArrayList<>(layers);
    }

    /** A copy that the caller may take layers from. */
    public static CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> toCopyOnWriteList(List<AdSetting.Data.As.Wf.So> soList) {
        // A null list gives an empty copy, never null.
        return soList == null ? new CopyOnWriteArrayList<>() : new CopyOnWriteArrayList<>(soList);
    }

    /** The feed layers from the top down to the layer of the best cached feed ad, as a copy. */
    public static List<AdSetting.Data.As.Wf.So> filterSoList(List<AdSetting.Data.As.Wf.So> soList, long slotId) {
        return keepFrom(soList, bestCpm(UnionAdManagerImpl.feedAdCache, slotId));
    }

    /** The banner layers from the top down to the layer of the best cached banner, as a copy. */
    public static Vector<AdSetting.Data.As.Wf.So> buildSourceQueue(List<AdSetting.Data.As.Wf.So> soList, long slotId) {
        return new Vector<>(keepFrom(soList, bestCpm(BannerPreloader.biddingCache, slotId)));
    }

    /** How many top interstitial layers to preload after the first; below 0 means all of them. */
    public static int getWfOffset(long slotId) {
        return AdTool.getAdTool().getAdxManager().getPreAdIndex(slotId);
    }

    public static void handleLoadError(UnionAdSlot slot, int code, String msg, String source) {
        AdReporter.reportAdDrop(slot, source, code, msg);
    }

    /** A scene-3 ad closed: its keyboard watch ends with it. */
    public static void onClose() {
        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
    }

    private static double bestCpm(Map<Long, ? extends List<?>> cache, long slotId) {
        List<?> ads = cache.get(slotId);
        // When nothing is cached the result is negative infinity, so keepFrom keeps every layer,
        // including those with an unreadable price.
        double best = Double.NEGATIVE_INFINITY;
        if (ads != null) {
            // This iterates over a copy rather than the live cache list.
            for (Object ad : new ArrayList<>(ads)) {
                best = Math.max(best, ComparatorSort.cpmOf(ad));
            }
        }
        return best;
    }

    /** The layers whose cpm is at least the given one; all layers when nothing is cached. */
    private static List<AdSetting.Data.As.Wf.So> keepFrom(List<AdSetting.Data.As.Wf.So> soList, double cpm) {
        // The config order is kept. For example, layers 50, 30 and 10 with 30 cached keep 50 and
        // 30, because a tie is kept.
        List<AdSetting.Data.As.Wf.So> layers = new ArrayList<>();
        if (soList == null) {
            return layers;
        }
        for (AdSetting.Data.As.Wf.So so : soList) {
            double layerCpm;
            try {
                layerCpm = Double.parseDouble(so.getCpm());
            } catch (NumberFormatException | NullPointerException e) {
                // An unreadable or missing layer price ranks lowest, so the layer is kept only
                // when nothing is cached.
                layerCpm = Double.NEGATIVE_INFINITY;
            }
            if (layerCpm >= cpm) {
                layers.add(so);
            }
        }
        return layers;
    }
}
