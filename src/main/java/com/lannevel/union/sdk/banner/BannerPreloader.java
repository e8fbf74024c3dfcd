/*
 * Preloads banner ads for a slot along two paths and keeps the results in two shared static maps
 * keyed by slot id. The bidding path reads the slot's bidding sources, clears stale bidding ads,
 * and submits one pooled task per source; each task loads on its own cloned slot and merges
 * results into biddingResults, re-sorted by ComparatorSort. The waterfall path takes the head of a
 * source queue, loads it, and calls itself again from both listener callbacks, so requests chain
 * one after another. Shared retry state in UnionAdManagerImpl (running flag, retry count, retry
 * index) decides when that chain stops.
 */
package com.lannevel.union.sdk.banner;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.AdCacheCleaner;
import com.lannevel.union.sdk.cache.AdCloseHandler;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.lannevel.union.sdk.waterfall.BannerWaterfallLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class BannerPreloader extends BaseBannerLoader {

    /**
     * Filled by the waterfall path in this file: preloadWaterfall creates the slot's list once,
     * and its onLoad appends to it and re-sorts it.
     */
    public static Map<Long, List<UnionBannerAd>> biddingCache = new ConcurrentHashMap();
    /**
     * Filled by the bidding path; the first list delivered for a slot is stored as given, and
     * later lists are added into that same list.
     */
    public static Map<Long, List<UnionBannerAd>> biddingResults =
        new ConcurrentHashMap<>();

    /**
     * Returns without work when the slot is null or has no bidding sources; otherwise it returns
     * once the tasks are submitted, and results arrive later through each task's listener.
     */
    public static void preloadBidding(final UnionAdSlot adSlot) {
        BLogger.d("UAD_BANNER_LOG", "执行banner的bidding预加载");
        if (adSlot == null) {
            return;
        }

        final List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager()
            .getBsoList(adSlot.getSlotId());
        if (bsoList != null && bsoList.size() > 0) {
            BLogger.d("UAD_BANNER_LOG", "发起banner bidding请求,bidding个数=" + bsoList.size());
            if (bsoList != null && bsoList.size() > 0) {
                // Runs once per call, before any bidding task is submitted.
                AdCacheCleaner.removeStaleBiddingBannerAd(adSlot.getSlotId());

                for (int i = 0; i < bsoList.size(); ++i) {
                    // Copied into a final local so the anonymous Runnable can capture the loop
                    // position.
                    final int index = i;
                    ExecutorServiceFactory.getThreadPool(7).submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each task works on its own clone from adSlot.clone(), so the
                                // setters below change that copy and not the caller's slot or
                                // another task's.
                                final UnionAdSlot slot = adSlot.clone();
                                BLogger.d("UAD_BANNER_LOG",
                                    "发起第三方bidding banner竞价请求:unitId=" + bsoList.get(index)
                                        .getSi());
                                UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
                                    @Override
                                    public void onLoad(List<UnionBannerAd> list) {
                                        try {
                                            synchronized (biddingResults) {
                                            // Callbacks from several sources can arrive at once.
                                            // The merge and sort run under a lock on the map, so
                                            // two first results cannot replace each other.
                                            if (biddingResults.get(slot.getSlotId()) != null) {
                                                // The whole merged list is re-sorted after each add,
                                                // so order holds however callbacks interleave.
                                                biddingResults.get(slot.getSlotId()).addAll(list);
                                            } else {
                                                biddingResults.put(slot.getSlotId(), list);
                                            }
                                            Collections.sort(biddingResults.get(slot.getSlotId()),
                                                new ComparatorSort());
                                            BLogger.d("UAD_BANNER_LOG", "banner bidding缓存成功 size = "
                                                + biddingResults.get(slot.getSlotId()).size());

                                            for (int o = 0;
                                                 o < biddingResults.get(slot.getSlotId()).size();
                                                 ++o) {
                                                BLogger.d("UAD_BANNER_LOG",
                                                    "遍历banner bidding缓存列表 第"
                                                        + o + "个位置 banner cpm = "
                                                        + biddingResults.get(slot.getSlotId()).get(o)
                                                        .getAdInfo().cpm
                                                        + " source="
                                                        + biddingResults
                                                            .get(slot.getSlotId()).get(o).getSource()
                                                        + " unitId="
                                                        + biddingResults
                                                            .get(slot.getSlotId()).get(o).getAdInfo()
                                                            .unitId);
                                            }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        BLogger.e("UAD_BANNER_LOG",
                                            "缓存banner bidding广告失败 " + code + " : " + message);
                                    }
                                };

                                // The bidding path marks its requests with "2", and the waterfall
                                // path marks its requests with "1".
                                slot.setWf_switch("2");
                                String choosed_source = bsoList.get(index).getId();
                                String choosed_unitid = bsoList.get(index).getSi();
                                slot.setValid_time(bsoList.get(index).getVt());
                                slot.setUnitId(choosed_unitid);
                                slot.setStartFetchTime(System.currentTimeMillis());
                                BLogger.d("UAD_BANNER_LOG", "banner choose source=" + choosed_source);
                                //调用bidding请求的时候进行上报
                                AdReporter.reportAdSlot(slot, choosed_source);
                                // The source id picks the loader, ignoring case, so "TT" also goes
                                // to TtAdLoader; ids other than tt and gdt send no request. The
                                // null third argument means no waterfall loader is attached.
                                if ("tt".equalsIgnoreCase(choosed_source)) {
                                    TtAdLoader.loadBannerAd(slot, listener, null, "", true);
                                } else if ("gdt".equalsIgnoreCase(choosed_source)) {
                                    GdtAdHelper.loadBannerAd(slot, listener, null, "", true);
                                }
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * adSlot must be non-null, because getSlotId runs on the caller's thread before submission.
     * The actual work runs in a task on a pool chosen by slot id.
     */
    public static void preloadWaterfall(final UnionAdSlot adSlot) {
        ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    final UnionAdSlot slot = adSlot.clone();
                    final long slotId = slot.getSlotId();
                    final List<AdSetting.Data.As.Wf.So> sourceList = AdTool.getAdTool()
                        .getAdxManager().getWfSoList(slotId);

                    // True only when the list is non-empty and its first source has a non-empty
                    // unit id; otherwise the pass logs and returns.
                    boolean isWfReq = false;
                    if (sourceList == null || sourceList.size() == 0) {
                        isWfReq = false;
                    } else if (TextUtils.isEmpty(sourceList.get(0).getSi())) {
                        isWfReq = false;
                    } else {
                        isWfReq = true;
                    }

                    int curRetryCount = 0;
                    if (UnionAdManagerImpl.retryCounts.containsKey(slot.getSlotId())) {
                        curRetryCount = UnionAdManagerImpl.retryCounts.get(slot.getSlotId());
                    }
                    String prefix;
                    // The count is used here only for the log prefix: the first pass stores -1 and
                    // gets no prefix, while a stored 2 gives a prefix for retry number 3.
                    prefix = curRetryCount < 0 ? "" : "重试第" + (curRetryCount + 1) + "次 ";

                    String desc = "执行banner瀑布流的预加载 isWfReq=" + isWfReq;
                    BLogger.d("UAD_BANNER_LOG", prefix + desc);

                    if (!isWfReq) {
                        return;
                    }

                    final Vector<AdSetting.Data.As.Wf.So> wfSourceList = AdCloseHandler
                        .buildSourceQueue(sourceList, slotId);

                    // Reset to 0 on every pass that gets this far, even one that returns at the
                    // checks below.
                    UnionAdManagerImpl.cacheRetryIndex.put(slotId, 0);
                    // Created only once per slot, so onLoad's biddingCache.get(slotId) finds a
                    // list to append to.
                    if (!biddingCache.containsKey(slotId)) {
                        biddingCache.put(slotId, new ArrayList<UnionBannerAd>());
                    }
                    int maxRetryCount = AdTool.getAdTool().getAdxManager().getRetryCount(slotId);

                    //有请求在进行的时候直接返回
                    if (UnionAdManagerImpl.retryRunning.containsKey(slotId) && UnionAdManagerImpl.retryRunning
                        .get(slotId) != null
                        && UnionAdManagerImpl.retryRunning.get(slotId)) {
                        BLogger.d("UAD_BANNER_LOG", slotId + "请求正在执行，return");
                        return;
                    }

                    //当前场景的重试次数已经超过设置的次数
                    if (UnionAdManagerImpl.retryCounts.containsKey(slotId) && UnionAdManagerImpl.retryCounts
                        .get(slotId) != null
                        && UnionAdManagerImpl.retryCounts.get(slotId) >= maxRetryCount) {
                        BLogger.d("UAD_BANNER_LOG",
                            slotId + " 场景重试请求次数超过" + maxRetryCount + ", return");
                        return;
                    }

                    // Set before the request so overlapping calls return early; both callbacks
                    // clear it before chaining the next pass.
                    UnionAdManagerImpl.retryRunning.put(slotId, true);
                    if (!UnionAdManagerImpl.retryCounts.containsKey(slotId)) {
                        UnionAdManagerImpl.retryCounts.put(slotId, -1);
                    } else {
                        UnionAdManagerImpl.retryCounts
                            .put(slotId, UnionAdManagerImpl.retryCounts.get(slotId) + 1);
                    }

                    // Each callback ends one request by clearing the running flag, then calls
                    // preloadWaterfall(slot) again; the next pass re-checks the limits on a fresh
                    // clone.
                    UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {

                        @Override
                        public void onLoad(List<UnionBannerAd> list) {
                            try {
                                UnionAdManagerImpl.retryRunning.put(slotId, false);
                                // A null list or null first element returns without chaining
                                // another pass. An empty list throws at get(0), and the catch
                                // below swallows it, which also ends the chain.
                                if (list == null || list.get(0) == null) {
                                    return;
                                }

                                biddingCache.get(slotId).addAll(list);
                                Collections.sort(biddingCache.get(slotId), new ComparatorSort());
                                BLogger.d("UAD_BANNER_LOG", "缓存banner瀑布流广告成功 size = "
                                    + biddingCache.get(slotId).size());

                                for (int o = 0; o < biddingCache.get(slotId).size(); ++o) {
                                    BLogger.d("UAD_BANNER_LOG", "遍历banner瀑布流 第"
                                        + o
                                        + "个位置 banner cpm = "
                                        + biddingCache.get(slotId).get(o).getCpm()
                                        + " source="
                                        + biddingCache.get(slotId).get(o).getSource()
                                        + " unitId="
                                        + biddingCache.get(slotId).get(o).getAdInfo().unitId);
                                }
                                //继续发起下个预加载
                                preloadWaterfall(slot);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            UnionAdManagerImpl.retryRunning.put(slotId, false);
                            BLogger.e("UAD_BANNER_LOG", "缓存banner广告失败 " + code + " : " + message);
                            //继续发起下个预加载
                            preloadWaterfall(slot);
                        }
                    };

                    // 初始化瀑布流加载器并尝试加载
                    final BannerWaterfallLoader wfLoader = new BannerWaterfallLoader(slot, wfSourceList, listener);
                    // 取队列中的第一个源
                    AdTypeInfo choosed_source = null;
                    // Copies the head source's unit, placement, source id, ad type, cpm, rpm,
                    // position, valid time and st fields into an AdTypeInfo.
                    if (wfSourceList.size() != 0) {
                        choosed_source = new AdTypeInfo();
                        choosed_source.setUnitId(wfSourceList.get(0).getSi());
                        choosed_source.setPlacementId(wfSourceList.get(0).getPi());
                        choosed_source.setSource(wfSourceList.get(0).getId());
                        choosed_source.setVideoAdType(wfSourceList.get(0).getVat());
                        choosed_source.setCpm(wfSourceList.get(0).getCpm());
                        choosed_source.setRpm(wfSourceList.get(0).getRpm());
                        choosed_source.setWf_sort(wfSourceList.get(0).getPos());
                        choosed_source.setValid_time(wfSourceList.get(0).getVt());
                        choosed_source.setSt(wfSourceList.get(0).getSt());
                        BLogger.d("UAD_LOG", "choose source=" + choosed_source.getSource());
                        BLogger.d("UAD_LOG", "choose source cpm=" + choosed_source.getCpm());
                    }
                    if (choosed_source == null) {
                        return;
                    }

                    // The head is removed once copied, so the queue now starts at the next source.
                    wfSourceList.remove(0);
                    slot.setWf_switch("1");
                    String choosed_next_source = choosed_source.getSource();
                    String choosed_next_unitid = choosed_source.getUnitId();
                    slot.setCpm(choosed_source.getCpm());
                    // The position is turned into a string, so position 2 is stored as "2".
                    slot.setWf_sort(choosed_source.getWf_sort() + "");
                    slot.setValid_time(choosed_source.getValid_time());
                    slot.setUnitId(choosed_next_unitid);
                    BLogger.d("UAD_BANNER_LOG", "banner choose source=" + choosed_next_source);
                    //执行瀑布流请求的时候进行上报
                    AdReporter.reportAdSlot(slot, choosed_next_source);
                    // Dispatch by source id, ignoring case, as in the bidding path; this call also
                    // passes the waterfall loader.
                    if ("tt".equalsIgnoreCase(choosed_next_source)) {
                        TtAdLoader.loadBannerAd(slot, listener, wfLoader, "", true);
                    } else if ("gdt".equalsIgnoreCase(choosed_next_source)) {
                        GdtAdHelper.loadBannerAd(slot, listener, wfLoader, "", true);
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        });
    }
}
