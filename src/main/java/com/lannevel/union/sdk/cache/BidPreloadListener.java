/*
 * Merges the result of one bidding interstitial request into
 * UnionAdManagerImpl.interactionBidCache under the slot's id, then re-sorts the combined list with
 * ComparatorSort. Errors are only logged and leave the cache unchanged.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

final class BidPreloadListener implements UnionInteractionAd.UnionInteractionAdListener {
    final BidPreloadTask outer;
    final UnionAdSlot slot;
    BidPreloadListener(BidPreloadTask o, UnionAdSlot slot) {
        this.outer = o;
        this.slot = slot;
    }
    @Override
    public void onError(int i, String msg) {
        BLogger.e("UAD_LOG", "缓存bidding插屏广告失败 " + i + " : " + msg);
    }
    @Override
    public void onLoad(List<UnionInteractionAd> unionInteractionAds) {
        // The first list for a slot id is stored as given. Later batches are appended into that
        // same list object, and the sort below then orders old and new ads together.
        if (UnionAdManagerImpl.interactionBidCache.get(slot.getSlotId()) != null) {
            UnionAdManagerImpl.interactionBidCache.get(slot.getSlotId()).addAll(unionInteractionAds);
        } else {
            UnionAdManagerImpl.interactionBidCache.put(slot.getSlotId(), unionInteractionAds);
        }
        Collections.sort(UnionAdManagerImpl.interactionBidCache.get(slot.getSlotId()), new ComparatorSort());;
        BLogger.d("UAD_LOG", "缓存bidding插屏广告成功 size = " + UnionAdManagerImpl.interactionBidCache.get(slot.getSlotId()).size());
    }
}
