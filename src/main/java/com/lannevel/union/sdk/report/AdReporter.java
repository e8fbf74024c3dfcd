/*
 * Turns ad lifecycle, slot, error, dialog and install events into string key-value maps and hands
 * each map to ReportHandler.onEvent under an event name. Per-ad events start from buildAdParams,
 * which flattens an AdInfo2 together with device flags and shared SDK state into strings, and then
 * add their own keys. Several methods also change shared static state in UnionAdManagerImpl
 * (rewarded, sequence, slotCache) and update the slot manager or DropCountManager, so the
 * reporting calls have side effects beyond the event itself. queueSlotForReport collects bidding
 * slots in slotCache by slot id, and reportRealSlotUnion later sends them as one combined event
 * and empties the cache, so queueing must happen before the flush.
 */
package com.lannevel.union.sdk.report;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.DeviceInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdCloseHandler;
import com.lannevel.union.sdk.cache.DropCountManager;
import com.lannevel.union.sdk.cache.ErrorReportFilter;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds ad event parameters and sends them through {@link ReportHandler}.
 */
public final class AdReporter {

    // ==================== Ad Lifecycle Reporting ====================

    public static void reportAdImpress(AdInfo2 adInfo) {
        // The shared rewarded flag is cleared at each impression, and reportAdReward sets it back
        // to true, so between those two calls the flag tells whether the current ad has granted
        // its reward.
        UnionAdManagerImpl.rewarded = false;

        Map<String, String> params = buildAdParams(adInfo);
        // The highest cached bidding CPM for the feed dialog slot is looked up on every
        // impression, but it is only attached as fcpm when the ad's scene is 3.
        double maxBiddingCpm = AdCacheUtils.getMaxBiddingCpm(
                AdTool.getAdTool().getAdxManager().getFeedDialogSlotId());

        if (adInfo != null && adInfo.scene == 3) {
            params.put("fcpm", String.valueOf(maxBiddingCpm));
        }
        ReportHandler.onEvent("ad_impress", params);

        // Only scene 3 runs the extra steps below: the low-CPM streak is updated, the bidding
        // report is sent, and the reward, click and countdown tips are added. The close, reward
        // and complete reports later remove the click and countdown tips.
        if (adInfo != null && adInfo.scene == 3) {
            trackLowCpmRetry(adInfo);
            BaiduSspAdHelper.reportBaiduBidding(adInfo);
            ViewUtils.addRewardViewTips();
            ViewUtils.addClickViewTips(adInfo);
            ViewUtils.addFullCountdownViewTips(adInfo);
        }
    }

    /**
     * The close event is sent before the scene 3 cleanup, so it is reported even if the close
     * handler or the tip removal throws.
     */
    public static void reportAdClose(AdInfo2 adInfo) {
        ReportHandler.onEvent("ad_close", buildAdParams(adInfo));
        if (adInfo != null && adInfo.scene == 3) {
            AdCloseHandler.onClose();
            ViewUtils.removeClickViewTips();
            ViewUtils.removeFullCountdownViewTips();
        }
    }

    /**
     * The params are built before the slot manager is updated, so the event carries adInfo as it
     * was at click time. Here the fourth updateAdSlot argument is 1, whereas reportAdShow passes 1
     * in the fifth position and reportAdDrop passes the error code. adInfo is also registered with
     * InstalledReceiver under its download package name.
     */
    public static void reportAdClick(AdInfo2 adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        if (adInfo != null) {
            AdUnionTool.getAdTool().adSlotManager.updateAdSlot(adInfo.unitId, 0, 0.0, 1, 0, 0, "", adInfo.source);
            InstalledReceiver.addListener(adInfo.downloadPkgName, adInfo);
        }
        ReportHandler.onEvent("ad_click", params);
    }

    public static void reportAdShow(AdInfo2 adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        // bx_info and ad_online_status are added only when they are non-empty, so missing values
        // leave the keys out rather than sending blanks.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.bxInfo)) {
            params.put("bx_info", adInfo.bxInfo);
        }
        if (adInfo != null && !TextUtils.isEmpty(adInfo.adOnlineStatus)) {
            params.put("ad_online_status", adInfo.adOnlineStatus);
        }
        double maxBiddingCpm = AdCacheUtils.getMaxBiddingCpm(
                AdTool.getAdTool().getAdxManager().getFeedDialogSlotId());
        if (adInfo != null && adInfo.scene == 3) {
            try {
                long currentTime = System.currentTimeMillis();
                long lastLoadTime = AdTool.getLastLoadAdSlotConfigTime();
                long intervalTime = AdTool.getAdTool().getAdxManager().requestSlotConfigTime();
                // The slot config is reloaded when it has never been loaded (a last load time of
                // 0) or when the interval has passed. For example, with a 600000 ms interval and a
                // last load at 1000000, a call at 1500000 skips the reload (500000 < 600000),
                // while a call at 1600000 reloads.
                if (lastLoadTime == 0 || currentTime - lastLoadTime >= intervalTime) {
                    AdTool.getAdTool().loadAdSlotConfig();
                }
                // A null or non-numeric cpm throws here and the catch swallows it. The config
                // reload above has already happened by then, and only the slot manager update is
                // skipped.
                double cpm = Double.parseDouble(adInfo.cpm);
                AdUnionTool.getAdTool().adSlotManager.updateAdSlot(adInfo.unitId, 0, cpm, 0, 1, 0, "", adInfo.source);
            } catch (Exception e) {
                // ignore
            }
            // fcpm and the recorded show CPM are set after the try block, so they still happen
            // when the config or slot step failed.
            params.put("fcpm", String.valueOf(maxBiddingCpm));
            AdCacheUtils.recordShowCpm(adInfo.cpm);
        }
        ReportHandler.onEvent("ad_show", params);
    }

    public static void reportAdSkip(AdInfo2 adInfo) {
        // Skip, timeover, download and install-start events send only the shared ad params, with
        // no keys of their own.
        ReportHandler.onEvent("ad_skip", buildAdParams(adInfo));
    }

    public static void reportAdReward(AdInfo2 adInfo) {
        // The flag is set before the event is sent, and it pairs with the reset in
        // reportAdImpress.
        UnionAdManagerImpl.rewarded = true;
        ReportHandler.onEvent("ad_reward", buildAdParams(adInfo));
        if (adInfo != null && adInfo.scene == 3) {
            ViewUtils.removeClickViewTips();
            ViewUtils.removeFullCountdownViewTips();
        }
    }

    public static void reportAdComplete(AdInfo2 adInfo) {
        ReportHandler.onEvent("ad_complete", buildAdParams(adInfo));
        if (adInfo != null && adInfo.scene == 3) {
            ViewUtils.removeClickViewTips();
            ViewUtils.removeFullCountdownViewTips();
        }
    }

    // ==================== Ad Fill / Drop ====================

    public static void reportAdFill(AdInfo2 adInfo) {
        // A successful fill resets the drop count for the unit id as resolved by DropCountManager.
        // A null adInfo still sends the event, with empty params.
        ReportHandler.onEvent("ad_fill", buildAdParams(adInfo));
        if (adInfo != null) {
            DropCountManager.resetDropCount(DropCountManager.resolveUnitId(adInfo.unitId));
        }
    }

    public static void reportAdFillSame(AdInfo2 adInfo) {
        // Unlike reportAdFill, a same-ad fill leaves the drop count unchanged.
        ReportHandler.onEvent("ad_fill_same", buildAdParams(adInfo));
    }

    public static void reportAdDrop(UnionAdSlot slot, String failEventName, int errorCode, String errorMessage) {
        // The whole body sits in a try with an empty catch, so a failure anywhere ends the method
        // silently and the caller never sees it.
        try {
            // The slot manager receives the error before the filter runs, so errors the filter
            // suppresses are still recorded there.
            AdUnionTool.getAdTool().adSlotManager.updateAdSlot(slot.getUnitId(), 0, 0.0, 0, 0, errorCode, errorMessage, failEventName);

            // When the filter rejects the error, the drop count is reset rather than increased,
            // and no event is sent.
            if (!ErrorReportFilter.shouldReport(failEventName, errorCode, errorMessage)) {
                DropCountManager.resetDropCount(slot.getUnitId());
                return;
            }

            // buildAdParams(null) returns an empty map, so only the keys added below are sent.
            Map<String, String> params = buildAdParams(null);
            if (slot != null) {
                params.put("slot_id", String.valueOf(slot.getSlotId()));
                params.put("unitId", slot.getUnitId());
            }
            // In this event, source holds the fail event name passed by the caller, not the ad's
            // own source.
            params.put("source", failEventName);
            params.put("error_code", String.valueOf(errorCode));
            params.put("error_message", errorMessage);
            params.put("cpm", slot.getCpm());

            ReportHandler.onEvent("ad_drop_thrid", params);

            // The drop is counted only after the event has been handed to ReportHandler.
            DropCountManager.recordDrop(slot.getUnitId());
        } catch (Exception e) {
            // ignore
        }
    }

    // ==================== Ad Slot ====================

    public static void reportAdSlot(UnionAdSlot slot, String source) {
        if (slot == null) {
            return;
        }
        // Retried slots (rty_cn above 0), bidding slots, high slots and other-AD slots produce no
        // ad_slot event here.
        if (slot.getRty_cn() > 0 || slot.isBiddingSlot() || slot.isHigh() || slot.isOtherAD()) {
            return;
        }
        // The map starts empty rather than from buildAdParams, because there is no AdInfo2 for a
        // slot-level event.
        Map<String, String> params = new HashMap<>();
        params.put("is_fs", slot.getIs_fs());
        params.put("slot_id", String.valueOf(slot.getSlotId()));
        params.put("ad_count", String.valueOf(slot.getAdCount()));
        params.put("source", source);
        params.put("wf_switch", slot.getWf_switch());
        params.put("wf_sort", slot.getWf_sort());
        params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
        // For adx or ctest sources (compared case-insensitively), rpm is sent as cpm unless it is
        // exactly the string "0". For example, rpm "12.5" with cpm "10" sends "12.5", while rpm
        // "0" sends "10". All other sources always send cpm.
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            if ("0".equals(slot.getRpm())) {
                params.put("cpm", slot.getCpm());
            } else {
                params.put("cpm", slot.getRpm());
            }
        } else {
            params.put("cpm", slot.getCpm());
        }
        params.put("req_count", slot.getReq_count() + "");
        ReportHandler.onEvent("ad_slot", params);
    }

    /**
     * With a slot, only that slot id's queued list is flushed. With null, every slot id in the
     * cache is flushed and the whole cache is cleared. Drop state is saved at the end in both
     * cases.
     */
    public static void reportRealSlotUnion(UnionAdSlot slot) {
        try {
            if (slot != null) {
                // A combined event is sent only when the cache holds a non-empty list for this
                // slot id. Otherwise nothing is sent, but drop state is still saved below.
                if (UnionAdManagerImpl.slotCache.containsKey(slot.getSlotId())
                        && UnionAdManagerImpl.slotCache.get(slot.getSlotId()) != null
                        && UnionAdManagerImpl.slotCache.get(slot.getSlotId()).size() > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("is_fs", slot.getIs_fs());
                    params.put("slot_id", String.valueOf(slot.getSlotId()));
                    params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
                    params.put("wf_switch", slot.getWf_switch());
                    params.put("wf_sort", slot.getWf_sort());
                    params.put("rty_cn", slot.getRty_cn() + "");

                    StringBuilder builder = new StringBuilder();

                    if (UnionAdManagerImpl.slotCache.containsKey(slot.getSlotId())
                            && UnionAdManagerImpl.slotCache.get(slot.getSlotId()) != null) {
                        // Unit ids are joined with a trailing comma after each one. For example,
                        // queued units a and b give "a,b,".
                        for (int i = 0; i < UnionAdManagerImpl.slotCache.get(slot.getSlotId()).size(); i++) {
                            builder.append(UnionAdManagerImpl.slotCache.get(slot.getSlotId()).get(i).getUnitId()).append(",");
                        }
                    }
                    // The event and the clear happen together. clear() empties the list in place
                    // but leaves the map entry, so later queueSlotForReport calls append to that
                    // same list.
                    if (!TextUtils.isEmpty(builder.toString())) {
                        params.put("unitId_list", builder.toString());
                        ReportHandler.onEvent("ad_real_slot_union", params);

                        UnionAdManagerImpl.slotCache.get(slot.getSlotId()).clear();
                    }
                }
            } else {
                // A single params map is reused for every slot id. Each loop pass overwrites its
                // three keys before sending, so no values carry over between events.
                Map<String, String> params = new HashMap<>();
                StringBuilder builder = new StringBuilder();
                for (Map.Entry<Long, List<UnionAdSlot>> m : UnionAdManagerImpl.slotCache.entrySet()) {
                    List<UnionAdSlot> slots = m.getValue();
                    if (slots == null || slots.size() <= 0) {
                        continue;
                    }
                    long slotId = m.getKey().longValue();
                    // is_fs starts as "0" and ends up holding the value of the last slot in the
                    // list.
                    String isFs = "0";
                    // The builder is reset for each slot id, so unit lists do not pile up across
                    // entries.
                    builder.setLength(0);
                    for (int i = 0; i < slots.size(); i++) {
                        builder.append(slots.get(i).getUnitId()).append(",");
                        isFs = slots.get(i).getIs_fs();
                    }
                    if (TextUtils.isEmpty(builder.toString())) {
                        continue;
                    }
                    params.put("unitId_list", builder.toString());
                    params.put("slot_id", String.valueOf(slotId));
                    params.put("is_fs", isFs);
                    ReportHandler.onEvent("ad_real_slot_union", params);
                }
                // The whole cache is cleared after the loop, including entries that were skipped
                // because their lists were null or empty.
                UnionAdManagerImpl.slotCache.clear();
            }
        } catch (Exception e) {
            // Any exception in either path becomes an error event carrying the exception message.
            // Control then continues to the drop-state save.
            Map<String, String> params = new HashMap<>();
            params.put("errorMsg", e.getMessage());
            ReportHandler.onEvent("ad_real_slot_union_error", params);
        }

        // This runs after the normal path and after the catch alike, because the catch does not
        // rethrow.
        DropCountManager.saveDropState();
    }

    /**
     * Unlike reportAdSlot, nothing is filtered out here, and the event also carries unitId and
     * rty_cn. cpm is picked by the same adx/ctest rpm rule.
     */
    public static void reportRealSlot(UnionAdSlot slot, String source) {
        if (slot != null) {
            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", source);
            params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
            if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
                if ("0".equals(slot.getRpm())) {
                    params.put("cpm", slot.getCpm());
                } else {
                    params.put("cpm", slot.getRpm());
                }
            } else {
                params.put("cpm", slot.getCpm());
            }
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", slot.getRty_cn() + "");
            ReportHandler.onEvent("ad_real_slot", params);
        }
    }

    public static void queueSlotForReport(UnionAdSlot slot, String source, boolean isBiddingSlot) {
        if (slot != null) {
            try {
                // outside wf_switch "2" and "3", bidding slots are collected for a combined report
                if (isBiddingSlot && !"2".equals(slot.getWf_switch()) && !"3".equals(slot.getWf_switch())) {
                    // A bidding slot is appended as slot.clone() to the list already cached for
                    // its slot id, or to a new list when there is none. It stays there until
                    // reportRealSlotUnion flushes it.
                    if (UnionAdManagerImpl.slotCache.containsKey(slot.getSlotId())
                            && UnionAdManagerImpl.slotCache.get(slot.getSlotId()) != null) {
                        UnionAdManagerImpl.slotCache.get(slot.getSlotId()).add(slot.clone());
                    } else {
                        List<UnionAdSlot> slotS = new ArrayList<>();
                        slotS.add(slot.clone());
                        UnionAdManagerImpl.slotCache.put(slot.getSlotId(), slotS);
                    }
                } else {
                    // Non-bidding slots, and bidding slots whose wf_switch is "2" or "3", are
                    // reported at once as individual ad_real_slot events.
                    reportRealSlot(slot, source);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // ==================== Ad Init / PB ====================

    public static void reportAdInit(String source, int success, String error_message) {
        // success is sent as its integer text, for example "1" or "0", under init_success.
        Map<String, String> params = buildAdParams(null);
        params.put("source", source);
        params.put("init_success", String.valueOf(success));
        params.put("error_message", error_message);
        ReportHandler.onEvent("ad_init", params);
    }

    public static void reportPbStart(final String pb_pg) {
        Map<String, String> params = new HashMap<>();
        // pb_start carries only the pb_pg value passed by the caller.
        params.put("pb_pg", pb_pg);
        ReportHandler.onEvent("pb_start", params);
    }

    // ==================== Errors ====================

    public static void reportRenderFailed(String msg) {
        // The render and waterfall error events each send just the message under error_message.
        Map<String, String> params = new HashMap<>();
        params.put("error_message", msg);
        ReportHandler.onEvent("ad_render_failed", params);
    }

    public static void reportWfError(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("error_message", msg);
        ReportHandler.onEvent("ad_wf_error", params);
    }

    public static void reportShowAgainDialogError(String msg) {
        Map<String, String> params = new HashMap<>();
        // This event uses the key msg, not the error_message key that the other error events use.
        params.put("msg", msg);
        ReportHandler.onEvent("show_again_dialog_error", params);
    }

    /**
     * This method and reportSlotError both send ad_error. This one takes a raw slot id and has no
     * unitId or cpm.
     */
    public static void reportAdError(long slotId, String source, int errorCode, String errorMessage) {
        Map<String, String> params = buildAdParams(null);
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportSlotError(UnionAdSlot slot, String source, int error_code, String error_message) {
        Map<String, String> params = buildAdParams(null);
        // slot_id, unitId and cpm are added only for a non-null slot. source and the error fields
        // are always sent.
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
        }
        params.put("source", source);
        params.put("error_code", String.valueOf(error_code));
        params.put("error_message", error_message);
        if (slot != null) {
            params.put("cpm", slot.getCpm());
        }
        ReportHandler.onEvent("ad_error", params);
    }

    public static void reportThirdBiddingError(final String source, final long slotId, String errName, String msg) {
        // The bidding source is sent under third_bidding_source, matching the key used by
        // reportThirdBiddingCompare.
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        params.put("slot_id", String.valueOf(slotId));
        params.put("errName", errName);
        params.put("third_bidding_source", source);
        ReportHandler.onEvent("third_bidding_error", params);
    }

    public static void reportShowTimeout(Object object) {
        // The type checks are independent ifs, so the last matching branch decides adInfo. For a
        // wrapper, its cacheTime is copied onto the AdInfo2 before the params are built, so
        // cache_time is included. A plain AdInfo2 is used as it is. If anything throws, the empty
        // catch means no ad_show_timeout event is sent.
        try {
            AdInfo2 adInfo = null;
            if (object != null && object instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) object).getAdInfo();
                adInfo.cacheTime = ((UnionRewardVideoAd) object).getCacheTime();

                // Writes a debug log under UAD_LOG with slot, source, cpm, unit and cache time.
                BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId + " source:" + adInfo.source + " cpm:"+ adInfo.cpm + " unitId:" + adInfo.unitId + " cacheTime:" +adInfo.cacheTime);
            }
            if (object != null && object instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionSplashAd) object).getCacheTime();
            }
            if (object != null && object instanceof UnionFullScreenVideoAd) {
                adInfo = ((UnionFullScreenVideoAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFullScreenVideoAd) object).getCacheTime();
            }

            if (object != null && object instanceof AdInfo2) {
                adInfo = (AdInfo2) object;
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
            }

            // An object of any other type leaves adInfo null, and the event is then sent with
            // empty params.
            ReportHandler.onEvent("ad_show_timeout", buildAdParams(adInfo));
        } catch (Exception e) {
        }
    }

    public static void reportCacheTimeout(Object object) {
        // Unlike reportShowTimeout, this is an else-if chain that also covers interaction, banner
        // and feed ads, so only the first matching type is used. Feed ads log under a separate
        // tag. An exception skips the event.
        try {
            AdInfo2 adInfo = null;
            if (object != null && object instanceof UnionRewardVideoAd) {
                adInfo = ((UnionRewardVideoAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionRewardVideoAd) object).getCacheTime();
            } else if (object != null && object instanceof UnionSplashAd) {
                adInfo = ((UnionSplashAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionSplashAd) object).getCacheTime();
            } else if (object != null && object instanceof UnionFullScreenVideoAd) {
                adInfo = ((UnionFullScreenVideoAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFullScreenVideoAd) object).getCacheTime();
            } else if (object != null && object instanceof AdInfo2) {
                adInfo = (AdInfo2) object;
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
            } else if (object != null && object instanceof UnionInteractionAd) {
                adInfo = ((UnionInteractionAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionInteractionAd) object).getCacheTime();
            } else if (object != null && object instanceof UnionBannerAd) {
                adInfo = ((UnionBannerAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionBannerAd) object).getCacheTime();
            } else if (object != null && object instanceof UnionFeedAd) {
                adInfo = ((UnionFeedAd) object).getAdInfo();
                if (adInfo != null) {
                    BLogger.d("UAD_FEED_LOG", "缓存广告过期，slot_id:"+adInfo.slotId);
                }
                adInfo.cacheTime = ((UnionFeedAd) object).getCacheTime();
            }

            // A null or unrecognised object still sends ad_cache_timeout, with empty params.
            ReportHandler.onEvent("ad_cache_timeout", buildAdParams(adInfo));
        } catch (Exception e) {
        }
    }

    // ==================== Feed Dialog ====================

    public static void reportFeedDialogSize(int feedWidth, int feedHeight, boolean is_feed_dialog) {
        Map<String, String> params = new HashMap<>();
        // The sizes are sent exactly as given, with no unit conversion.
        params.put("feed_width", String.valueOf(feedWidth));
        params.put("feed_height", String.valueOf(feedHeight));
        params.put("is_feed_dialog", String.valueOf(is_feed_dialog));
        ReportHandler.onEvent("dialog_feed_size", params);
    }

    public static void reportWatchAgain(String reason) {
        Map<String, String> params = new HashMap<>();
        // The reason text is sent under feed_dialog_type. reportRewardGetDirect does the same
        // under its own event name.
        params.put("feed_dialog_type", reason);
        ReportHandler.onEvent("ad_watch_again", params);
    }

    public static void reportRewardGetDirect(String reason) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_dialog_type", reason);
        ReportHandler.onEvent("reward_get_direct", params);
    }

    public static void reportShowAgainFeedDialog(String rcpm, String ruuid, String fuuid, boolean is_feed_dialog) {
        Map<String, String> params = new HashMap<>();
        // feed_dialog_type is fixed to "1" for this event, and the caller's rcpm and uuid values
        // are passed through unchanged.
        params.put("feed_dialog_type", "1");
        params.put("rcpm", rcpm);
        params.put("ruuid", ruuid);
        params.put("fuuid", fuuid);
        params.put("is_feed_dialog", String.valueOf(is_feed_dialog));
        ReportHandler.onEvent("show_again_feed_dialog", params);
    }

    public static void reportDisAgainNoFeedDialog(boolean is_feed_dialog) {
        Map<String, String> params = new HashMap<>();
        // Only the dialog flag is sent, as "true" or "false".
        params.put("is_feed_dialog", String.valueOf(is_feed_dialog));
        ReportHandler.onEvent("disAgainNoFeedDialog", params);
    }

    // ==================== Download / Install ====================

    public static void reportInstallStart(AdInfo2 adInfo) {
        ReportHandler.onEvent("ad_install_start", buildAdParams(adInfo));
    }

    public static void reportDownloadStart(AdInfo2 adInfo) {
        ReportHandler.onEvent("ad_download_start", buildAdParams(adInfo));
    }

    public static void reportTimeOver(AdInfo2 adInfo) {
        ReportHandler.onEvent("ad_timeover", buildAdParams(adInfo));
    }

    public static void reportInstalled(AdInfo2 adInfo) {
        Map<String, String> params = buildAdParams(adInfo);
        // install_sr is always "1" for this event.
        params.put("install_sr", "1");
        ReportHandler.onEvent("ad_installed", params);
    }

    // ==================== Ad No Show ====================

    public static void reportAdNoShow(AdInfo2 adInfo, String reason) {
        // The map starts empty rather than from the full ad params, so only the reason (under
        // source) and the slot id, when adInfo is not null, are sent.
        Map<String, String> params = new HashMap<>();
        params.put("source", reason);
        if (adInfo != null) {
            params.put("slot_id", String.valueOf(adInfo.slotId));
        }
        ReportHandler.onEvent("ad_no_show", params);
    }

    public static void reportAdTouch(UnionAdSlot slot, boolean isAdRequestPending) {
        Map<String, String> params = buildAdParams(null);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
        }
        // The pending-request flag is always sent. slot_id is added only for a non-null slot.
        params.put("isAdRequestPending", String.valueOf(isAdRequestPending));
        ReportHandler.onEvent("ad_touch", params);
    }

    public static void reportAdExposure(AdInfo2 adInfo, long exposureTime) {
        Map<String, String> params = buildAdParams(adInfo);
        // exposureTime is passed through as given, on top of the full ad params.
        params.put("exposure_time", String.valueOf(exposureTime));
        ReportHandler.onEvent("ad_exposure", params);
    }

    // ==================== Third-party Bidding ====================

    public static void reportThirdBiddingCompare(
            String includeBidding, long slotId, AdInfo2 adInfo, Object unionAd, String eventId) {
        // The event name comes from the caller, and slot_id overwrites any slot_id that
        // buildAdParams already set.
        Map<String, String> params = buildAdParams(adInfo);
        params.put("slot_id", String.valueOf(slotId));
        params.put("third_bidding_source", includeBidding);
        try {
            // With no ad to compare against, the average CPM for slotId is sent instead.
            if (unionAd == null) {
                params.put("compare_cpm", String.valueOf(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)));
            } else if (unionAd instanceof UnionRewardVideoAd) {
                int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) unionAd).getAdInfo().slotId);
                // For reward and interaction ads, when the compared ad's cpm is "1" and the lowest
                // CPM for its slot is positive, that lowest CPM is sent. For example, cpm "1" with
                // a lowest of 30 sends "30", while cpm "45" sends "45". A null getAdInfo() or cpm
                // throws here, and the remaining compare keys are skipped.
                params.put("compare_cpm", "1".endsWith(((UnionRewardVideoAd) unionAd).getAdInfo().cpm)
                        && lowCpm > 0 ? String.valueOf(lowCpm) : ((UnionRewardVideoAd) unionAd).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionRewardVideoAd) unionAd).getAdInfo().unitId);
                params.put("compare_source", ((UnionRewardVideoAd) unionAd).getAdInfo().source);
                // Only the reward video branch adds the create fields. The other types send cpm,
                // unitId and source only.
                params.put("compare_cpm_create", ((UnionRewardVideoAd) unionAd).getAdInfo().cpmCreate);
                params.put("compare_source_create", ((UnionRewardVideoAd) unionAd).getAdInfo().sourceCreate);
            } else if (unionAd instanceof UnionInteractionAd) {
                int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) unionAd).getAdInfo().slotId);
                params.put("compare_cpm", "1".endsWith(((UnionInteractionAd) unionAd).getAdInfo().cpm)
                        && lowCpm > 0 ? String.valueOf(lowCpm) : ((UnionInteractionAd) unionAd).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionInteractionAd) unionAd).getAdInfo().unitId);
                params.put("compare_source", ((UnionInteractionAd) unionAd).getAdInfo().source);
            } else if (unionAd instanceof UnionSplashAd) {
                params.put("compare_cpm", ((UnionSplashAd) unionAd).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionSplashAd) unionAd).getAdInfo().unitId);
                params.put("compare_source", ((UnionSplashAd) unionAd).getAdInfo().source);
            } else if (unionAd instanceof UnionBannerAd) {
                params.put("compare_cpm", ((UnionBannerAd) unionAd).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionBannerAd) unionAd).getAdInfo().unitId);
                params.put("compare_source", ((UnionBannerAd) unionAd).getAdInfo().source);
            } else if (unionAd instanceof UnionFeedAd) {
                params.put("compare_cpm", ((UnionFeedAd) unionAd).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionFeedAd) unionAd).getAdInfo().unitId);
                params.put("compare_source", ((UnionFeedAd) unionAd).getAdInfo().source);
            } else if (unionAd instanceof UnionFullScreenVideoAd) {
                params.put("compare_cpm", ((UnionFullScreenVideoAd) unionAd).getAdInfo().cpm);
                params.put("compare_unitId", ((UnionFullScreenVideoAd) unionAd).getAdInfo().unitId);
                params.put("compare_source", ((UnionFullScreenVideoAd) unionAd).getAdInfo().source);
            }
        } catch (Exception e) {
        }

        // The event is sent even after an exception in the compare block, with whatever keys were
        // added before it.
        ReportHandler.onEvent(eventId, params);
    }

    // ==================== Other ====================

    private static void trackLowCpmRetry(AdInfo2 adInfo) {
        try {
            BLogger.d("UAD_RETRY_CPM_LOG", adInfo.slotId + "  cpm "
                    + adInfo.cpm + " 上一次cpm<=50累计次数为 " + UnionAdManagerImpl.sequence);
            if (AdTool.getAdTool().getAdxManager().getLcpc() == 0) {
                return;
            }
            if (Double.parseDouble(adInfo.cpm) <= AdTool.getAdTool()
                    .getAdxManager().getLcpc()) {
                UnionAdManagerImpl.sequence++;
            } else {
                UnionAdManagerImpl.sequence = 0;
            }
            BLogger.d("UAD_RETRY_CPM_LOG", " 当前cpm<=50累计次数  " + UnionAdManagerImpl.sequence);
        } catch (Exception e) {
        }
    }

    // ==================== Shared Param Builder ====================

    public static Map<String, String> buildAdParams(AdInfo2 adInfo) {
        // A null adInfo returns an empty map, which callers then fill with their own keys.
        // Otherwise every value is a string, and values from adInfo are put in as they are, even
        // when null.
        Map<String, String> params = new HashMap<>();
        if (adInfo != null) {
            params.put("is_fs", adInfo.isFs);
            params.put("slot_id", String.valueOf(adInfo.slotId));
            params.put("source", adInfo.source);
            params.put("uuid", adInfo.uuid);//本次广告的uuid
            params.put("trans_uuid", adInfo.transUuid);
            params.put("is_force", adInfo.isForce + "");
            params.put("ad_watch_again_type", adInfo.watchAgainType + "");
            params.put("unitId", adInfo.unitId);
            params.put("scene", String.valueOf(adInfo.scene));
            params.put("origin", adInfo.origin);
            params.put("app_info", adInfo.appInfo);
            params.put("web_info", adInfo.webInfo);
            params.put("download_pkg_name", adInfo.downloadPkgName);
            params.put("download_app_name", adInfo.downloadAppName);
            params.put("link", adInfo.link);
            params.put("title", adInfo.title);
            params.put("is_app", String.valueOf(adInfo.isApp));
            params.put("video_duration", String.valueOf(adInfo.videoDuration));
            params.put("img", adInfo.img);
            params.put("video", adInfo.video);
            params.put("type", String.valueOf(adInfo.type));
            params.put("ecpm", String.valueOf(adInfo.ecpm));
            params.put("ecpm_level", adInfo.ecpmLevel);

            params.put("wf_sort", adInfo.wfSort);
            params.put("wf_switch", adInfo.wfSwitch);
            params.put("cpm", adInfo.cpm);
            params.put("req_count", adInfo.reqCount + "");
            params.put("cache_time", adInfo.cacheTime);
            params.put("app_category_name", adInfo.appCategoryName);
            params.put("demoUrl", adInfo.demoUrl);
            params.put("ad_company", adInfo.adCompany);
            // wifi_proxy is checked live through the context on each call, while isWifiProxy below
            // reads a field already held in DeviceInfo.
            boolean checkWifiProxy = DeviceInfo.checkWifiProxy(AdTool.getAdTool().getContext());
            params.put("wifi_proxy", checkWifiProxy + "");
            // resp_time is included only when it is positive, so a zero or negative response time
            // leaves the key out.
            if (adInfo.respTime > 0) {
                params.put("resp_time", adInfo.respTime + "");
            }
            params.put("parse_type", adInfo.parseType + "");
            // ymb_source is added only when the source is "ymb", compared case-insensitively.
            if ("ymb".equalsIgnoreCase(adInfo.source)) {
                params.put("ymb_source", adInfo.ymbSource);
            }
            params.put("rty_cn", adInfo.rtyCn + "");
            params.put("request_id", adInfo.requestId);
            params.put("tag_id", adInfo.tagId);
            params.put("is_high_ad", adInfo.isHighAd + "");
            params.put("origin_slotId", adInfo.originSlotId + "");
            params.put("ad_cache_num", adInfo.adCacheNum + "");
            params.put("isUserUsbDebug", DeviceInfo.isUserUsbDebug + "");
            params.put("serviceCounts", DeviceInfo.serviceCounts + "");
            params.put("isHook", DeviceInfo.isHook + "");
            params.put("isEmulator", DeviceInfo.isEmulator + "");
            params.put("isRunningInVirtualApk", DeviceInfo.isRunningInVirtualApk + "");
            params.put("isWifiProxy", DeviceInfo.isWifiProxy + "");
            params.put("isVPN", DeviceInfo.isVPN + "");
            params.put("isXposedExistAndDisableIt", DeviceInfo.isXposedExistAndDisableIt + "");
            params.put("isRoot", DeviceInfo.isRoot + "");
            params.put("is_tf", AdTool.getAdTool().getAdxManager().getIs_tf());
            params.put("gdt_ad_type", adInfo.gdtAdType + "");
            params.put("pro_type", adInfo.proType + "");
            // is_hu reflects the shared initialized flag in UnionAdManagerImpl at the moment the
            // params are built.
            params.put("is_hu", UnionAdManagerImpl.initialized + "");

            params.put("show_keyboard_num", SoftKeyboardUtil.getInstance().getShowKeyboardNum() + "");
            params.put("show_keyboard_num_2", SoftKeyboardUtil.getInstance().getShowKeyboardNum2() + "");

            params.put("show_keyboard_height", SoftKeyboardUtil.getInstance().getShowKeyboardNum2() + "");
            params.put("mixed", String.valueOf(adInfo.mixed));
            params.put("loss_cpm", adInfo.lossCpm + "");

            // reward_step is "2" once the feed dialog has been shown, and "1" otherwise.
            boolean dialogExit = UnionAdManagerImpl.feedDialogShown;
            params.put("reward_step", dialogExit ? "2" : "1");
            // can_show_dialog comes from the DailyCounter singleton at the moment the params are
            // built.
            params.put("can_show_dialog", DailyCounter.getInstance().getCanShowAd() + "");
        }
        return params;
    }
}
