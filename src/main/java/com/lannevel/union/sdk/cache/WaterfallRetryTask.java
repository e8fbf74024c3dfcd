/*
 * Runs one retry of the reward or full-screen video waterfall for a slot, guarded by the shared
 * retryRunning and retryCounts maps. run reads the slot's So list from AdCloseHandler. It returns
 * early if a retry is already running or the count has reached maxRetry. Otherwise it marks the
 * slot running, bumps its count and loads through loadRewardByOtherSource with a reward listener
 * and a full-screen listener. Each callback clears the running flag, reports the slot and calls
 * handleRewardRetry, with "-1" on error or the ad's wfSort on success.
 */
package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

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

final class WaterfallRetryTask implements Runnable {
    final UnionAdSlot slot;
    /**
     * Keys retryRunning and retryCounts here, while cache lookups and handleRewardRetry use
     * slot.getSlotId().
     */
    final long slotId;
    /**
     * With maxRetry 3, runs start retries 1, 2 and 3. Once the stored count is 3, any later run
     * returns without loading.
     */
    final int maxRetry;
    final UnionAdManagerImpl manager;
    WaterfallRetryTask(UnionAdManagerImpl manager, UnionAdSlot slot, long slotId, int maxRetry) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
        this.maxRetry = maxRetry;
    }

    @Override
    public void run() {
        final List<AdSetting.Data.As.Wf.So> wfSoList = AdCloseHandler.getSoList(slot.getSlotId());
        // Nothing happens, and neither map changes, when the list is null or empty or its first
        // entry has an empty getSi.
        if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            // A stored null or false counts as not running. Only a callback clearing the flag lets
            // a later run start another retry.
            if (UnionAdManagerImpl.retryRunning.containsKey(slotId) && UnionAdManagerImpl.retryRunning.get(slotId) != null && UnionAdManagerImpl.retryRunning.get(slotId)) {
                // 正在执行重试任务，直接返回
                BLogger.d("UAD_WF_RETRY_LOG", "重试请求正在执行，return");
                return;
            } else if (UnionAdManagerImpl.retryCounts.containsKey(slotId) && UnionAdManagerImpl.retryCounts.get(slotId) != null && UnionAdManagerImpl.retryCounts.get(slotId) >= maxRetry) {
                // 重试请求次数超过 maxRetry，不再重试
                BLogger.d("UAD_WF_RETRY_LOG", slotId + "重试请求次数超过" + maxRetry + ", return");
                return;
            }
            // 不在执行重试，重试次数少于 maxRetry，发起重试
            UnionAdManagerImpl.retryRunning.put(slotId, true);
            // A missing count starts at 1, otherwise it grows by one, e.g. 2 becomes 3. The new
            // value is copied into the slot as rty_cn before the load.
            UnionAdManagerImpl.retryCounts.put(slotId, !UnionAdManagerImpl.retryCounts.containsKey(slotId) ? 1 : (UnionAdManagerImpl.retryCounts.get(slotId) + 1));
            slot.setRty_cn(UnionAdManagerImpl.retryCounts.get(slotId));
            CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> wfList = AdCloseHandler.buildCacheList(slot.getSlotId(), wfSoList);
            BLogger.d("UAD_WF_RETRY_LOG", "重试 slotId=" + slot.getSlotId() + " 重试次数=" + UnionAdManagerImpl.retryCounts.get(slotId) + " wfList.size= " + wfList.size());
            UnionAdManagerImpl.loadRewardByOtherSource(manager, wfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // The flag is cleared before handleRewardRetry so that the next run can pass
                    // the running check.
                    UnionAdManagerImpl.retryRunning.put(slotId, false);
                    BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + slotId + " 第" + UnionAdManagerImpl.retryCounts.get(slotId) +  "次重试 缓存激励视频失败: " + msg);
                    AdReporter.reportRealSlotUnion(slot);
                    UnionAdManagerImpl.handleRewardRetry(manager, slot.getSlotId(), "-1");
                }

                @Override
                public void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                    // Any exception here is only logged, so handleRewardRetry is skipped and the
                    // chain stops for this attempt.
                    try {
                        UnionAdManagerImpl.retryRunning.put(slotId, false);
                        AdReporter.reportRealSlotUnion(slot);
                        BLogger.e("UAD_RETRY_LOG", Thread.currentThread().getName() + " 重试 slotId=" + slot.getSlotId() + " 缓存激励视频成功"
                                + " cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次重试成功 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardVideoCache.get(slot.getSlotId()).size());
                        UnionAdManagerImpl.handleRewardRetry(manager, slot.getSlotId(), unionRewardVideoAd.getWfSort());
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次重试 激励视频缓存异常: " + e.getMessage());
                    }
                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    UnionAdManagerImpl.retryRunning.put(slotId, false);
                    BLogger.e("UAD_WF_RETRY_LOG", "slotId=" + slotId + " 第" + UnionAdManagerImpl.retryCounts.get(slotId) +  "次重试 缓存全屏视频失败: " + msg);
                    AdReporter.reportRealSlotUnion(slot);
                    UnionAdManagerImpl.handleRewardRetry(manager, slot.getSlotId(), "-1");
                }

                @Override
                public void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                    try {
                        UnionAdManagerImpl.retryRunning.put(slotId, false);
                        AdReporter.reportRealSlotUnion(slot);
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次重试 缓存全屏视频成功" + " cpm=" + unionFullScreenVideoAd.getCpm());
                        // The first full-screen ad for a slot starts a new list. Later ones are
                        // appended and the list is re-sorted with FullComparatorSort.
                        if (UnionAdManagerImpl.fullScreenVideoCache.containsKey(slot.getSlotId())) {
                            UnionAdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
                            Collections.sort(UnionAdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()), new FullComparatorSort());
                        } else {
                            List<UnionFullScreenVideoAd> unionList = new ArrayList<UnionFullScreenVideoAd>();
                            unionList.add(unionFullScreenVideoAd);
                            UnionAdManagerImpl.fullScreenVideoCache.put(slot.getSlotId(), unionList);
                        }
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次重试" + " 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.fullScreenVideoCache.get(slot.getSlotId()).size());
                        // This runs only after the cache update, so an exception while caching
                        // skips the retry chain, as in the reward listener.
                        UnionAdManagerImpl.handleRewardRetry(manager, slot.getSlotId(), unionFullScreenVideoAd.getWfSort());
                        // This is the list read at the start of run and captured by the listener,
                        // not a fresh read.
                        BLogger.d("UAD_WF_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次重试 wfSoList.size= " + wfSoList.size());
                    } catch (Exception e) {
                        BLogger.e("UAD_WF_RETRY_LOG", "第" + UnionAdManagerImpl.retryCounts.get(slotId) + "次重试 全屏视频缓存异常: " + e.getMessage());
                    }
                }
            });
        }
    }
}
