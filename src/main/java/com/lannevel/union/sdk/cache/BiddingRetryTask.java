/*
 * Starts one bidding load for the slot that getBiddingSlotId returns, and only when that slot's
 * waterfall list is non-empty and its first entry has a non-empty si. Before loading, it checks
 * two static maps on UnionAdManagerImpl: retryRunning turns the run away while an earlier load is
 * still outstanding, and retryCounts turns it away once the slot's configured retry limit is
 * reached. The whole waterfall goes to loadRewardByOtherSource with a reward listener and a
 * full-screen listener. Each listener clears the running flag and, on the normal path, calls
 * scheduleNextPreload to keep the preload cycle going. A full-screen success is also added to
 * fullScreenVideoCache.
 */
package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UnionAdManagerImpl 的任务，用于启动04竞价请求
 */
final class BiddingRetryTask implements Runnable {
    /**
     * The same manager is both the object whose load and schedule methods are called and the
     * argument passed back into them.
     */
    final UnionAdManagerImpl manager;

    BiddingRetryTask(UnionAdManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        long mSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
        // The slot is built before the waterfall check, with one ad and the slot type that
        // getWfSlotType reports for the same id.
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(mSlotId).setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(mSlotId)).setAdCount(1).build();
        List<AdSetting.Data.As.Wf.So> wfList = AdCloseHandler.getSoList(mSlotId);

        // When this is false, run returns before any retry map is read or written, so such a slot
        // never counts as running or retried.
        boolean isWfReq = wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi());
        if (!isWfReq) {
            // 不是瀑布流请求，return
            return;
        }

        final long slotId = mSlotId;

        int retryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);

        // A missing or null entry counts as not running. Because the flag is set to true below and
        // only the listeners set it back to false, a second run during an outstanding load returns
        // here.
        if (UnionAdManagerImpl.retryRunning.containsKey(slotId) && UnionAdManagerImpl.retryRunning.get(slotId) != null && UnionAdManagerImpl.retryRunning.get(slotId)) {
            //正在请求
            BLogger.d("UAD_FOUR_RETRY", slotId + "请求正在执行，return");
            return;
        }
        // Example: if getRetryCount returns 3 and the stored count for the slot is 3, the run logs
        // and returns without loading. A missing or null count lets the run through.
        if (UnionAdManagerImpl.retryCounts.containsKey(slotId) && UnionAdManagerImpl.retryCounts.get(slotId) != null && UnionAdManagerImpl.retryCounts.get(slotId) >= retryCount) {
            BLogger.d("UAD_FOUR_RETRY", slotId + " 场景重试请求次数超过" + retryCount + ", return");
            return;
        }

        // The flag is set before the load starts so that later runs stop at the check above until
        // a listener clears it.
        UnionAdManagerImpl.retryRunning.put(slotId, true);
        UnionAdManagerImpl.retryCounts.put(slotId, UnionAdManagerImpl.retryCounts.containsKey(slotId) ? UnionAdManagerImpl.retryCounts.get(slotId) + 1 : -1);
        BLogger.d("UAD_FOUR", slotId + "进行04竞价请求 重试次数=" + UnionAdManagerImpl.retryCounts.get(slotId));

        // Both flags mark the slot as a bidding request before the loader sees it.
        slot.setBiddingSlot(true);
        slot.setBidding(true);
        // The full waterfall is copied, not a top slice as in the high-price task.
        CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> adWfList = AdCloseHandler.toCopyOnWriteList(wfList);
        BLogger.d("UAD_FOUR", "竞价 slotId=" + slot.getSlotId() + " wfList.size= " + adWfList.size());
        //开始加载激励视频
        manager.loadRewardByOtherSource(manager, adWfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public final void onError(int code, String msg) {
                UnionAdManagerImpl.retryRunning.put(slotId, false);
                BLogger.e("UAD_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次04竞价 缓存激励视频失败: " + msg);
                AdReporter.reportRealSlotUnion(slot);
                // A failure also reports the real slot and schedules the next preload, so failed
                // and successful loads both keep the cycle going.
                manager.scheduleNextPreload(manager);
            }

            @Override
            public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                try {
                    UnionAdManagerImpl.retryRunning.put(slotId, false);
                    AdReporter.reportRealSlotUnion(slot);
                    BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 竞价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                    // This reads rewardVideoCache for the slot. If no list is stored there, the
                    // exception lands in the catch below, which only logs, and scheduleNextPreload
                    // is skipped.
                    BLogger.d("UAD_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次04竞价 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardVideoCache.get(slot.getSlotId()).size());
                    manager.scheduleNextPreload(manager);
                } catch (Exception e) {
                    BLogger.e("UAD_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次04竞价 激励视频缓存异常: " + e.getMessage());
                }
            }
        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public final void onError(int code, String msg) {
                UnionAdManagerImpl.retryRunning.put(slotId, false);
                BLogger.e("UAD_FOUR", "竞价 缓存全屏视频失败: " + msg);
                manager.scheduleNextPreload(manager);
            }

            @Override
            public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                try {
                    BLogger.e("UAD_FOUR", "竞价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                    //填充广告列表
                    if (UnionAdManagerImpl.fullScreenVideoCache.containsKey(slot.getSlotId())) {
                        // For a slot that already has a list, the new ad is appended and the list
                        // is re-sorted with FullComparatorSort. The first ad for a slot starts a
                        // new list instead.
                        UnionAdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
                        Collections.sort(UnionAdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                    } else {
                        List<UnionFullScreenVideoAd> mAdSlots = new ArrayList<>();
                        mAdSlots.add(unionFullScreenVideoAd);
                        UnionAdManagerImpl.fullScreenVideoCache.put(slot.getSlotId(), mAdSlots);
                    }
                    BLogger.d("UAD_FOUR", "竞价 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()).size());
                    BLogger.d("UAD_FOUR", "竞价 wfSoList.size= " + wfList.size());

                    // The flag is cleared only after the cache update and logging succeed. If any
                    // of them throws, the catch only logs, so the flag stays true and
                    // scheduleNextPreload is not called.
                    UnionAdManagerImpl.retryRunning.put(slotId, false);
                    manager.scheduleNextPreload(manager);
                } catch (Exception e) {
                    BLogger.e("UAD_FOUR", "竞价 全屏视频缓存异常: " + e.getMessage());
                }
            }
        });
    }
}
