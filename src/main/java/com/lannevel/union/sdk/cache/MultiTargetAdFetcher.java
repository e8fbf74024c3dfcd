/*
 * Starts one load request per configured entry of the multi-target slot, each for either a reward
 * or a full-screen video, and collects the results in UnionAdManagerImpl's two buffers. The fetch
 * method reads the slot id, target buffer size and entry list from the ADX manager. It returns
 * early if isFetching is set, if either buffer already holds the target count, or if the list is
 * null or empty. For each entry it reconfigures one shared UnionAdSlot, builds an AdTypeInfo and
 * hands both to AdLoadDispatcher. The listeners append each loaded ad, re-sort its buffer with
 * ComparatorSort and clear isFetching.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

/**
 * 多目标激励视频预加载器。
 *
 * <p>按配置的多阶目标广告位（vivo 多阶）预加载激励视频和全屏视频广告：
 * <ul>
 *   <li>防重入预加载 - 若已有拉取在进行中则跳过。</li>
 *   <li>仅在预热缓存大小小于配置值时才发起拉取。</li>
 *   <li>对每个 DSO 条目独立拉取广告，代码位 ID 来源于配置。</li>
 * </ul>
 *
 * @see AdTool
 * @see UnionAdManagerImpl
 */
public final class MultiTargetAdFetcher {

    /**
     * 防重入标志。发起多阶请求时置为 true，任一回调返回后复位为 false。
     */
    public static boolean isFetching = false;

    /**
     * 触发多目标激励视频预加载。
     *
     * <p>该方法的运行逻辑为：
     * <ol>
     *   <li>防止重复发起并发拉取请求。</li>
     *   <li>检查两个队列（激励与全屏）的预热缓存大小。</li>
     *   <li>若两个队列均未达到预热大小，则遍历 DSO 列表，
     *       逐一创建并拉取针对每个 DSO 条目的激励视频或全屏视频广告。</li>
     * </ol>
     */
    public static void fetchMultiTargetRewardVideoAd() {
        // isFetching is cleared by the first callback from any entry, success or error. A later
        // call can therefore start a new round while other requests from this round are still
        // pending.
        if (isFetching) {
            return;
        }
        BLogger.d("UAD_MULTY_LOG", "fetchMultTargetCpmRewardVideoAd AdManager.cacheMultiRewardAd.size()=" + UnionAdManagerImpl.rewardVideoBuffer.size());

        // Step 2：获取多目标广告位 ID 和预热缓存大小
        long slotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        // The target size is looked up for the multi-target slot id and is compared against both
        // buffers.
        int cacheSize = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(slotId);

        // Step 3：防止过度预热
        if (UnionAdManagerImpl.rewardVideoBuffer.size() >= cacheSize || UnionAdManagerImpl.fullScreenVideoBuffer.size() >= cacheSize) {
            return;
        }

        // Step 4：检查 DSO 列表
        List<AdSetting.Data.As.Wf.Bso> dsoList = AdTool.getAdTool().getAdxManager().getDsoList(slotId);
        BLogger.d("UAD_MULTY_LOG", "dSoList.size=" + (dsoList == null ? 0 : dsoList.size()));

        // A null list and an empty list are treated alike, and isFetching stays false because no
        // request is sent.
        if (dsoList == null || dsoList.size() == 0) {
            return;
        }

        // Step 5：共享的 UnionAdSlot，在循环中被重复使用
        final UnionAdSlot slot = new UnionAdSlot.Builder()
                .setSlotId(slotId) //广告位id
                .setAdCount(1) //单次请求广告条数，个数
                .build();

        // Step 6：遍历每个 DSO 条目并创建针对性的拉取
        for (int i = 0; i < dsoList.size(); i++) {
            // The flag is set inside the loop, so it is raised only once at least one entry is
            // about to be dispatched.
            isFetching = true;
            final AdSetting.Data.As.Wf.Bso bso = dsoList.get(i);

            // --- Step 6a：按代码位创建激励视频回调 ---
            UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    isFetching = false;
                    BLogger.d("UAD_MULTY_LOG", slot.getSlotId() + " vivo多阶目标激励视频缓存失败: " + message);
                }

                @Override
                public void onLoad(UnionRewardVideoAd ad) {
                    try {
                        isFetching = false;
                        BLogger.d("UAD_MULTY_LOG", Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().bidding);
                        // The new ad is appended and then the whole buffer is re-sorted. The head
                        // that consumeRewardAd removes for wfSwitch "3" is therefore whatever
                        // ComparatorSort places first.
                        UnionAdManagerImpl.rewardVideoBuffer.add(ad);
                        Collections.sort(UnionAdManagerImpl.rewardVideoBuffer, new ComparatorSort());

                        BLogger.d("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存成功 cpm=" + ad.getAdInfo().cpm);
                    } catch (Exception e) {
                        BLogger.e("UAD_MULTY_LOG", "vivo多阶目标激励视频缓存异常: " + e.getMessage());
                    }
                }
            };

            // --- Step 6b：按代码位创建全屏视频回调 ---
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    isFetching = false;
                    BLogger.d("UAD_FULL_LOG", slot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + message);
                }

                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    try {
                        isFetching = false;
                        BLogger.d("UAD_FULL_LOG", Thread.currentThread().getName() + " slotId=" + slot.getSlotId() + " vivo多阶目标激励视频缓存成功 cpm=" + ad.getCpm() + " unitId=" + ad.getAdInfo().bidding);
                        // The full-screen buffer is kept in order the same way, by appending and
                        // then re-sorting.
                        UnionAdManagerImpl.fullScreenVideoBuffer.add(ad);
                        Collections.sort(UnionAdManagerImpl.fullScreenVideoBuffer, new ComparatorSort());

                        BLogger.d("UAD_FULL_LOG", "vivo多阶目标全屏视频缓存成功 cpm=" + ad.getAdInfo().cpm);
                    } catch (Exception e) {
                        BLogger.e("UAD_FULL_LOG", slot.getSlotId() + "vivo多阶目标全屏视频缓存失败: " + e.getMessage());
                    }
                }
            };

            // --- Step 6c：从 DSO 条目配置槽位/slot ---
            bso.getId();
            String unionId = bso.getSi();
            // Wf_switch "3" tags the slot as multi-target. This matches the wfSwitch "3" branch in
            // AdCacheCleaner.consumeRewardAd.
            slot.setWf_switch("3"); //多阶目标广告标识
            // The same slot instance is reconfigured on every pass, and these setters overwrite
            // the previous entry's values before the dispatch call.
            slot.setValid_time(bso.getVt());
            slot.setUnitId(unionId); //设置unionid
            // 按 DSO 条目构造广告类型信息
            AdTypeInfo adTypeInfo = new AdTypeInfo();
            // getSlotType is read from the shared slot, which is not changed for each entry.
            adTypeInfo.setSt(slot.getSlotType());
            adTypeInfo.setUnitId(unionId);
            adTypeInfo.setValid_time(bso.getVt());
            adTypeInfo.setSource(bso.getId());
            // is_fs is "1" only when the entry's vat equals "fs" ignoring case. The dispatch test
            // below uses the same comparison, so the flag always matches the loader that is
            // chosen.
            slot.setIs_fs("fs".equalsIgnoreCase(bso.getVat()) ? "1" : "0");
            // Both listeners go into the AdInfo whatever the entry type is. The result reaches a
            // buffer only through whichever listener gets called back.
            AdInfo adInfo = AdInfo.create(true, rewardVideoAdListener, fullScreenVideoAdListener, null, null);

            // Step 6d：根据广告类型分发到相应的拉取器
            if ("fs".equalsIgnoreCase(bso.getVat())) { //全屏，多阶目标
                BLogger.e("UAD_MULTY_LOG", "请求多阶全屏视频 ");
                // Full-screen entries load through the full-screen path, and a loaded ad is
                // expected in fullScreenVideoBuffer.
                AdLoadDispatcher.loadFullScreenAd(slot, adInfo, adTypeInfo);
            } else {//激励，多阶目标
                BLogger.e("UAD_MULTY_LOG", "请求多阶激励视频 ");
                // Any vat other than "fs", including null, is sent as a reward video.
                AdLoadDispatcher.loadRewardAd(slot, adInfo, adTypeInfo);
            }
        }
    }
}
