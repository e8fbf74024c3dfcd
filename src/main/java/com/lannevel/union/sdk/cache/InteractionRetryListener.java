/*
 * Handles the outcome of one interstitial retry load and drives the next step of the retry chain.
 * Both callbacks first clear retryRunning so that another retry may start, then report the slot
 * through AdReporter. Each then calls UnionAdManagerImpl.handleInteractionRetry: onError passes
 * "-1" in place of a wfSort. onLoad first merges the ads into interactionAdCache, then passes the
 * wfSort of the first loaded ad.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class InteractionRetryListener implements UnionInteractionAd.UnionInteractionAdListener {
    final UnionAdSlot slot;
    final long slotId;
    final UnionAdManagerImpl manager;
    InteractionRetryListener(UnionAdManagerImpl manager, UnionAdSlot slot, long slotId) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
    }

    @Override
    public void onError(int code, String msg) {
        UnionAdManagerImpl.retryRunning.put(slot.getSlotId(), false);
        BLogger.e("UAD_CP_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slot.getSlotId()) + "次重试缓存插屏广告失败 " + code + " : " + msg);
        AdReporter.reportRealSlotUnion(slot);
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onError...");
        UnionAdManagerImpl.handleInteractionRetry(manager, slot.getSlotId(), "-1");
    }
    @Override
    public void onLoad(List<UnionInteractionAd> unionInteractionAds) {
        UnionAdManagerImpl.retryRunning.put(slotId, false);
        AdReporter.reportRealSlotUnion(slot);
        BLogger.d("UAD_CP_LOG", "插屏重试缓存插屏广告成功unitId:" + slot.getUnitId() + " cpm:" + slot.getCpm() + " wfSort:" + slot.getWf_sort());
        // A null list ends here without calling handleInteractionRetry, so the chain is not
        // continued.
        if (unionInteractionAds == null) {
            return;
        }
        // Appending into the existing list and re-sorting keeps the cache ordered by
        // ComparatorSort. A first batch for the slot is stored as the cache list itself, without a
        // sort.
        if (UnionAdManagerImpl.interactionAdCache.get(slot.getSlotId()) != null) {
            for (int i = 0; i < unionInteractionAds.size(); i++) {
                UnionAdManagerImpl.interactionAdCache.get(slot.getSlotId()).add(unionInteractionAds.get(i));
            }
            Collections.sort(UnionAdManagerImpl.interactionAdCache.get(slot.getSlotId()), new ComparatorSort());
            BLogger.d("UAD_CP_LOG", "插屏重试重试缓存瀑布流插屏广告成功 size = " + UnionAdManagerImpl.interactionAdCache.get(slot.getSlotId()).size());
        } else {
            UnionAdManagerImpl.interactionAdCache.put(slot.getSlotId(), unionInteractionAds);
        }
        BLogger.d("UAD_CP_LOG", "插屏重试 重试onLoad...");
        // Takes the wfSort of the first ad in the batch, in the order the loader delivered it.
        // This needs at least one loaded ad in the list.
        UnionAdManagerImpl.handleInteractionRetry(manager, slot.getSlotId(), unionInteractionAds.get(0).getWfSort());
    }
}
