/*
 * Issues one bidding interstitial request for the entry at position index of bsoList. run clones
 * the slot and fills the copy from that entry: unit id from getSi, valid time from getVt and
 * wf_switch "2". It then passes the copy, with the entry's getId as type, to
 * UnionAdManagerImpl.dispatchInteractionSource together with a BidPreloadListener. That listener
 * later merges the loaded ads into interactionBidCache.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.report.AdReporter;

import java.util.List;

final class BidPreloadTask implements Runnable {
    final UnionAdSlot slot;
    final List bsoList;
    final int index;
    final UnionAdManagerImpl manager;
    BidPreloadTask(UnionAdManagerImpl manager, UnionAdSlot slot, List bsoList, int index) {
        this.manager = manager;
        this.slot = slot;
        this.bsoList = bsoList;
        this.index = index;
    }
    @Override
    public void run() {
        try {
            // Working on a clone keeps the shared slot unchanged while several tasks with
            // different indexes fill in their own unit ids and valid times.
            final UnionAdSlot clone = slot.clone();
            BLogger.d("UAD_LOG", "发起第三方bidding插屏竞价请求:unitId=" + ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getSi());
            final UnionInteractionAd.UnionInteractionAdListener listener = new BidPreloadListener(this, clone);
            clone.setWf_switch("2");
            String adnType = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getId();
            String unitId = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getSi();
            int valid_time = ((AdSetting.Data.As.Wf.Bso) bsoList.get(index)).getVt();
            clone.setValid_time(valid_time);
            clone.setUnitId(unitId);
            List<UnionInteractionAd> unionAdList = UnionAdManagerImpl.interactionAdCache.get(clone.getSlotId());
            // The slot is reported only when interactionAdCache already holds at least one ad for
            // this slot id.
            if (unionAdList != null && unionAdList.size() > 0) {
                AdReporter.reportAdSlot(clone, adnType);
            }
            UnionAdManagerImpl.dispatchInteractionSource(clone, adnType, listener, null, true);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
