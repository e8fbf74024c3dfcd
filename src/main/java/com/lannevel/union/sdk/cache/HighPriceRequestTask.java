/*
 * Loads only the top, high-price levels of a slot's waterfall. It runs only when the list has a
 * non-empty si on its first entry. AdCacheUtils.getHighOffset gives the last level to include.
 * That offset is clamped to the list size, and levels 0 through the offset are copied into a
 * CopyOnWriteArrayList for loadRewardByOtherSource. Reward ads go into rewardVideoHighCache sorted
 * by ComparatorSort, and full-screen ads go into fullScreenHighCache sorted by FullComparatorSort.
 * On a non-retry run, the reward outcome triggers requestHighPrice with isRetry true, passing the
 * loaded cpm on success or "0" on failure. A retry run ends after its own load.
 */
package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * UnionAdManagerImpl 的任务，用于启动高价请求
 */
final class HighPriceRequestTask implements Runnable {
    final UnionAdManagerImpl manager;
    final UnionAdSlot slot;
    /**
     * This id is used only for getHighOffset. The waterfall lookup and both cache keys use
     * slot.getSlotId().
     */
    final long slotId;
    final boolean isRetry;

    /**
     * When isRetry is true, the reward listener does not call requestHighPrice, so a retry run
     * does not lead to another high-price round through this task.
     */
    HighPriceRequestTask(UnionAdManagerImpl manager, UnionAdSlot slot, long slotId, boolean isRetry) {
        this.manager = manager;
        this.slot = slot;
        this.slotId = slotId;
        this.isRetry = isRetry;
    }

    @Override
    public final void run() {
        List<AdSetting.Data.As.Wf.So> wfList = AdCloseHandler.getSoList(slot.getSlotId());

        // This is the same waterfall test as the bidding task. A null list, an empty list or an
        // empty si on the first entry skips all loading.
        boolean isWfReq = wfList != null && wfList.size() != 0 && !TextUtils.isEmpty(wfList.get(0).getSi());
        BLogger.d("UAD_FIVE", "高价请求：isWfReq " + isWfReq);
        if (isWfReq) {
            //从顶部开始需要进行高价请求的最后一层
            int highOffset = AdCacheUtils.getHighOffset(slotId, wfList);
            BLogger.d("UAD_FIVE", "从顶部到第" + highOffset + "层进行高价请求");
            // A negative offset means no level qualifies, so nothing is requested.
            if (highOffset < 0) {
                return;
            }
            // Example: with 4 levels and an offset of 6, 7 > 4, so the offset becomes 3 and all
            // four levels are copied. An offset of 1 copies levels 0 and 1.
            if (highOffset + 1 > wfList.size()) {
                highOffset = wfList.size() - 1;
            }
            // Only the top slice goes into this new list, so lower waterfall levels are not
            // requested here.
            final CopyOnWriteArrayList<AdSetting.Data.As.Wf.So> adWfList = new CopyOnWriteArrayList<>();
            for (int i = 0; i < highOffset + 1; i++) {
                AdSetting.Data.As.Wf.So so = wfList.get(i);
                adWfList.add(so);
            }

            BLogger.d("UAD_FIVE", "高价 isRetry=" + isRetry + " slotId=" + slot.getSlotId() + " wfList.size= " + adWfList.size());
            //开始加载激励视频
            manager.loadRewardByOtherSource(manager, adWfList, slot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public final void onError(int code, String msg) {
                    BLogger.e("UAD_FIVE", "高价 缓存激励视频失败: " + msg + " 是否进行重试" + !isRetry);
                    if (!isRetry) {
                        // A failed first run asks for exactly one more high-price round, marked as
                        // a retry and with a cpm of "0". A failed retry run only logs.
                        manager.requestHighPrice(manager, slot.getSlotId(), true, "0");
                    }
                }

                @Override
                public final void onLoad(UnionRewardVideoAd unionRewardVideoAd) {
                    try {
                        BLogger.e("UAD_FIVE", Thread.currentThread().getName() + " 高价 slotId=" + slot.getSlotId() + " 缓存激励视频成功 cpm=" + unionRewardVideoAd.getCpm() + " wfSort=" + unionRewardVideoAd.getWfSort() + " unitId=" + unionRewardVideoAd.getAdInfo().unitId);
                        //填充广告列表
                        if (UnionAdManagerImpl.rewardVideoHighCache.containsKey(slot.getSlotId())) {
                            UnionAdManagerImpl.rewardVideoHighCache.get(slot.getSlotId()).add(unionRewardVideoAd);
                            Collections.sort(UnionAdManagerImpl.rewardVideoHighCache.get(slot.getSlotId()), new ComparatorSort());
                        } else {
                            List<UnionRewardVideoAd> mAdSlots = new ArrayList<>();
                            mAdSlots.add(unionRewardVideoAd);
                            UnionAdManagerImpl.rewardVideoHighCache.put(slot.getSlotId(), mAdSlots);
                        }
                        BLogger.d("UAD_FIVE", "高价 瀑布流激励视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.rewardVideoHighCache.get(slot.getSlotId()).size());
                        BLogger.d("UAD_FIVE", "高价 缓存成功 是否进行重试 " + !isRetry);
                        if (!isRetry) {
                            // The follow-up request carries this ad's cpm. If the cache update
                            // above throws, the catch logs and no follow-up request is made.
                            manager.requestHighPrice(manager, slot.getSlotId(), true, unionRewardVideoAd.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FIVE", "高价 isRetry=" + isRetry + " 激励视频缓存异常: " + e.getMessage());
                    }

                }
            }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                // Full-screen failure only logs, and neither full-screen callback calls
                // requestHighPrice, whatever isRetry is.
                @Override
                public final void onError(int code, String msg) {
                    BLogger.e("UAD_FIVE", "高价 缓存全屏视频失败: " + msg);
                }

                @Override
                public final void onLoad(UnionFullScreenVideoAd unionFullScreenVideoAd) {
                    try {
                        BLogger.e("UAD_FIVE", "高价 缓存全屏视频成功 cpm=" + unionFullScreenVideoAd.getCpm());
                        //填充广告列表
                        if (UnionAdManagerImpl.fullScreenHighCache.containsKey(slot.getSlotId())) {
                            // This mirrors the reward path but uses fullScreenHighCache and
                            // FullComparatorSort.
                            UnionAdManagerImpl.fullScreenHighCache.get(slot.getSlotId()).add(unionFullScreenVideoAd);
                            Collections.sort(UnionAdManagerImpl.fullScreenHighCache.get(slot.getSlotId()), new FullComparatorSort());
                        } else {
                            List<UnionFullScreenVideoAd> mAdSlots = new ArrayList<>();
                            mAdSlots.add(unionFullScreenVideoAd);
                            UnionAdManagerImpl.fullScreenHighCache.put(slot.getSlotId(), mAdSlots);
                        }
                        BLogger.d("UAD_FIVE", "高价 瀑布流全屏视频缓存广告位 " + slot.getSlotId() + " 缓存大小 " + UnionAdManagerImpl.fullScreenHighCache.get(slot.getSlotId()).size());
                        BLogger.d("UAD_FIVE", "高价 wfSoList.size= " + wfList.size());
                    } catch (Exception e) {
                        BLogger.e("UAD_FIVE", "高价 全屏视频缓存异常: " + e.getMessage());
                    }
                }
            });
        }
    }
}
