/*
 * Runs one layer of a waterfall video request on a worker thread. Under a lock on the shared
 * manager it builds info for the head of the shared waterfall list, logs which request scenario
 * the slot is in, and removes that head so the next task gets the next unit. It then builds an
 * AdInfo from the shared counters and listeners, attaches a backup object chosen by the unit's
 * video type, and passes the cloned slot, AdInfo and unit to the matching AdLoadDispatcher loader.
 * The backup receives the same list, barrier and executor, which this task only forwards.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.waterfall.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.waterfall.WaterfallRewardVideoBackup;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

final class WfRewardVideoFetchTask implements Runnable {

    final UnionAdManagerImpl manager;
    final UnionAdSlot slot;
    /**
     * Shared with other tasks and the backups; here it is read and shortened only while holding
     * the manager lock.
     */
    final List waterfallList;
    final AtomicInteger clickCount;
    final AtomicInteger showCount;
    final boolean bidding;
    final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    final CyclicBarrier barrier;
    final ExecutorService executor;

    WfRewardVideoFetchTask(UnionAdManagerImpl manager, UnionAdSlot slot, List waterfallList,
                           AtomicInteger clickCount, AtomicInteger showCount,
                           UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                           UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                           CyclicBarrier barrier,
                           ExecutorService executor) {
        this.manager = manager;
        this.slot = slot;
        this.waterfallList = waterfallList;
        this.clickCount = clickCount;
        this.showCount = showCount;
        // True for every task; no constructor argument sets it.
        this.bidding = true;
        this.fullScreenListener = fullScreenListener;
        this.rewardListener = rewardListener;
        this.barrier = barrier;
        this.executor = executor;
    }


    @Override
    public final void run() {
        try {
            final UnionAdSlot dispatcherSlot = slot.clone();
            AdTypeInfo waterfallInfo;
            // Holding the manager lock makes building from the head and removing it one step, so
            // two of these tasks sharing a manager cannot take the same unit.
            synchronized (manager) {
                waterfallInfo = UnionAdManagerImpl.buildAdTypeInfo(waterfallList);
                // With no unit info the task ends without removing anything or sending a request.
                if (waterfallInfo == null) {
                    return;
                }
                // Only the first matching case logs: a slot with a retry count above 0 that is
                // also bidding is logged as a retry, and the plain waterfall message is the
                // fallback.
                if (dispatcherSlot.getRty_cn() > 0 && !dispatcherSlot.isOtherAD()) {
                    BLogger.e("UAD_LOG", dispatcherSlot.getSlotId() + " 请求重试场景广告  unitId=" + waterfallInfo.getUnitId());
                } else if (dispatcherSlot.isBidding()) {
                    BLogger.e("UAD_LOG", dispatcherSlot.getSlotId() + " 请求bidding场景广告  unitId=" + waterfallInfo.getUnitId());
                } else if (dispatcherSlot.isHigh()) {
                    BLogger.e("UAD_LOG", dispatcherSlot.getSlotId() + " 请求高价场景广告  unitId=" + waterfallInfo.getUnitId());
                } else if (dispatcherSlot.isOtherAD()) {
                    BLogger.e("UAD_THIRD", dispatcherSlot.getSlotId() + " 请求06场景广告  unitId=" + waterfallInfo.getUnitId());
                } else {
                    BLogger.e("UAD_WF_LOG", dispatcherSlot.getSlotId() + " 请求00、02场景广告 size=" + waterfallList.size() + " unitId=" + waterfallInfo.getUnitId());
                }

                // This removes the head that buildAdTypeInfo just returned, so the next task sees the
                // next unit. Moving it outside the lock would let two tasks remove different
                // entries than the ones they logged.
                waterfallList.remove(0);//每请求一个，就从列表移除一个waterfallInfo
                dispatcherSlot.setWf_switch("1");
            }
            BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
            BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频wfSoList.unitid= " + waterfallInfo.getUnitId() + " vadType" + waterfallInfo.getVideoAdType());
            final AdInfo.AdInfoBuilder adInfoBuilder = new AdInfo.AdInfoBuilder();
            // The AtomicInteger objects given to this task go into the AdInfo as they are, so
            // anything else holding them sees the same counts.
            adInfoBuilder.clickCount = clickCount;
            adInfoBuilder.showCount = showCount;
            adInfoBuilder.bidding = bidding;
            adInfoBuilder.fullScreenListener = fullScreenListener;
            adInfoBuilder.rewardListener = rewardListener;
            AdInfo adInfo = adInfoBuilder.build();
            // The literal is the receiver, so matching ignores case and tolerates null: "fs" and
            // "drw" load full-screen, "frw" full-screen feed, "srw" full-screen splash, and
            // anything else, null included, loads as a reward video.
            if ("fs".equalsIgnoreCase(waterfallInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏视频 ");
                // The backup is attached before the load call so the AdInfo the loader receives
                // already carries it, along with the list minus this task's unit.
                adInfo.adData = new WaterFullScreenVideoAdBackup(dispatcherSlot, adInfo, waterfallList, barrier, executor);
                AdLoadDispatcher.loadFullScreenAd(dispatcherSlot, adInfo, waterfallInfo);
            } else if ("drw".equalsIgnoreCase(waterfallInfo.getVideoAdType())) {
                BLogger.e("UAD_FULL_LOG", "请求瀑布流全屏draw视频 ");
                // A "drw" layer loads through the full-screen loaders, as the backup's next layers do.
                adInfo.adData = new WaterFullScreenVideoAdBackup(dispatcherSlot, adInfo, waterfallList, barrier, executor);
                AdLoadDispatcher.loadFullScreenAd(dispatcherSlot, adInfo, waterfallInfo);
            } else if ("frw".equalsIgnoreCase(waterfallInfo.getVideoAdType())) {
                BLogger.e("UAD_FEED_LOG", "请求瀑布流全屏feed视频 ");
                adInfo.adData = new WaterFullScreenVideoAdBackup(dispatcherSlot, adInfo, waterfallList, barrier, executor);
                AdLoadDispatcher.loadFullScreenFeed(dispatcherSlot, adInfo, waterfallInfo);
            } else if ("srw".equalsIgnoreCase(waterfallInfo.getVideoAdType())) {
                BLogger.e("UAD_SPLASH_LOG", "请求瀑布流全屏开屏视频 ");
                adInfo.adData = new WaterFullScreenVideoAdBackup(dispatcherSlot, adInfo, waterfallList, barrier, executor);
                AdLoadDispatcher.loadFullScreenSplash(dispatcherSlot, adInfo, waterfallInfo);
            } else {
                BLogger.e("UAD_WF_LOG", "请求瀑布流激励视频 ");
                adInfo.adData = new WaterfallRewardVideoBackup(dispatcherSlot, adInfo, waterfallList, barrier, executor);
                AdLoadDispatcher.loadRewardAd(dispatcherSlot, adInfo, waterfallInfo);
            }
            BLogger.e("UAD_WF_LOG", "线程" + Thread.currentThread().getName() + ":" + dispatcherSlot.getSlotId() + "执行第2步。");
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "fetchWfRewardVideoAd error:" + e.getMessage());
        }
    }

}
