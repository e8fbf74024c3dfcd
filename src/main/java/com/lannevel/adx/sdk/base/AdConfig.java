/*
 * Reads ad settings on demand from the data.as object of an AdSetting JSON text that instance
 * parses once. App-wide getters read keys of data.as directly. Slot getters go through wf, which
 * scans data.as.wf for the entry with a matching slot_id and otherwise returns an empty object, so
 * every optX call on it falls back to its default. Waterfall sources are rebuilt from JSON as So
 * objects on each call, and firstSo and so pick one of them. The only other state is a shared
 * Random that chooseRandSource draws from.
 */
package com.lannevel.adx.sdk.base;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.Bso;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.FdWf;
import com.lannevel.adx.sdk.entity.AdSetting.Data.As.Wf.So;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.entity.RfxEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The ad config (AdSetting JSON) as AdManagerImpl reads it. Values of the whole app are keys of
 * data.as; values of one slot are keys of its entry in data.as.wf (found by "slot_id"); values of
 * one source are entries of data.as lists found by "id". A key that is absent gives the same
 * default as AdManagerImpl gives without any config.
 */
public class AdConfig {
    /**
     * Shared by all instances; chooseRandSource draws an index from it.
     */
    private static final Random RANDOM = new Random();
    private final JSONObject as;

    private AdConfig(JSONObject as) {
        this.as = as;
    }

    /** Null when the text is no AdSetting JSON, so that the caller falls back to its defaults. */
    public static AdConfig instance(String json) {
        try {
            // getJSONObject throws when data or as is missing or is not an object, so text that
            // parses but lacks that path also gives null.
            return new AdConfig(new JSONObject(json).getJSONObject("data").getJSONObject("as"));
        } catch (JSONException e) {
            return null;
        }
    }

    /** The slot's entry of data.as.wf; an empty object when the slot has none. */
    private JSONObject wf(long slotId) {
        JSONArray wf = as.optJSONArray("wf");
        // Linear scan on each call. The first entry whose slot_id equals the id wins, and an entry
        // without slot_id reads as 0, so it matches slot 0.
        for (int i = 0; wf != null && i < wf.length(); i++) {
            JSONObject slot = wf.optJSONObject(i);
            if (slot != null && slot.optLong("slot_id") == slotId) {
                return slot;
            }
        }
        // A fresh empty object instead of null lets each slot getter read its default without a
        // null check.
        return new JSONObject();
    }

    /** The slot's waterfall source of the given network (and video ad type when it is not null). */
    private So so(long slotId, String source, String type) {
        for (So so : getWfSoList(slotId)) {
            // A null type matches a source of any video ad type; the first match in list order is
            // returned.
            if (so.getId().equals(source) && (type == null || type.equals(so.getVat()))) {
                return so;
            }
        }
        return null;
    }

    /** The slot's first waterfall source by position. */
    private So firstSo(long slotId) {
        So first = null;
        for (So so : getWfSoList(slotId)) {
            // The strict comparison keeps the earlier source on a tie: positions 3, 1, 1 give the
            // second source.
            if (first == null || so.getPos() < first.getPos()) {
                first = so;
            }
        }
        return first;
    }

    private List<Long> longs(JSONArray array) {
        List<Long> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optLong turns an entry that is not a number into 0 rather than skipping it.
            list.add(array.optLong(i));
        }
        return list;
    }

    private List<String> strings(String key) {
        // Null only when the key is absent, which keeps that case apart from a present but empty
        // list.
        return as.has(key) ? AdSetting.strings(as.optJSONArray(key)) : null;
    }

    /** The entry of the data.as list whose "id" is the source, or null. */
    private <T> T ofSource(String key, String source, AdSetting.Part<T> part) {
        JSONArray array = as.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // The first entry with that id is turned into a part, so later entries with the same
            // id are never read.
            if (json != null && json.optString("id").equals(source)) {
                return part.make(json);
            }
        }
        return null;
    }

    public boolean isSlotEnable(long slotId) {
        // False when the slot has no wf entry or no enable key.
        return wf(slotId).optBoolean("enable");
    }

    public List<Long> getFeedSlots() {
        // Null when the key is absent, so callers can tell a missing config from an empty list.
        return as.has("feed_slots") ? longs(as.optJSONArray("feed_slots")) : null;
    }

    public String chooseAdSource(long slotId) {
        So so = firstSo(slotId);
        // Without any source, the default network "tt" is returned.
        return so == null ? "tt" : so.getId();
    }

    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        AdTypeInfo info = new AdTypeInfo();
        So so = firstSo(slotId);
        if (so == null) {
            // With no source, the info carries only the "tt" source and the "rw" video ad type;
            // other fields keep whatever AdTypeInfo sets them to.
            info.setSource("tt");
            info.setVideoAdType("rw");
            return info;
        }
        info.setSource(so.getId());
        info.setUnitId(so.getSi());
        info.setPlacementId(so.getPi());
        info.setVideoAdType(so.getVat());
        info.setCpm(so.getCpm());
        info.setRpm(so.getRpm());
        info.setWf_sort(so.getPos());
        info.setValid_time(so.getVt());
        info.setSt(so.getSt());
        // screen_type belongs to the slot rather than the source, so it is read from the wf entry
        // and is 0 when absent.
        info.setScreenType(wf(slotId).optInt("screen_type"));
        return info;
    }

    public List<So> getWfSoList(long slotId) {
        // so, firstSo and getPlacementId all reparse this list from JSON each time they run.
        return AdSetting.list(wf(slotId).optJSONArray("so"), So::new);
    }

    public List<Bso> getBSoList(long slotId) {
        return AdSetting.list(wf(slotId).optJSONArray("bso"), Bso::new);
    }

    public List<Bso> getDSoList(long slotId) {
        return AdSetting.list(wf(slotId).optJSONArray("dso"), Bso::new);
    }

    public List<Bso> getBSoListNew(long slotId) {
        return AdSetting.list(wf(slotId).optJSONArray("bso_new"), Bso::new);
    }

    public int getCacheSize(long slotId) {
        // 2 when the slot or the key is absent.
        return wf(slotId).optInt("cache_size", 2);
    }

    public int getVivoMultiCacheSize(long slotId) {
        // 3 when the slot or the key is absent.
        return wf(slotId).optInt("vivo_multi_cache_size", 3);
    }

    public int getWfSlotType(long slotId) {
        return wf(slotId).optInt("st");
    }

    public int getSlotType(long slotId, String source) {
        So so = so(slotId, source, null);
        // 0 when the slot has no source of that network.
        return so == null ? 0 : so.getSt();
    }

    public int getWfReqCount(long slotId) {
        // 1 when the slot or the key is absent.
        return wf(slotId).optInt("req_count", 1);
    }

    public double getAvgCpm(long slotId) {
        return wf(slotId).optDouble("avg_cpm", 0);
    }

    public int getLowestCpm(long slotId) {
        return wf(slotId).optInt("lowest_cpm");
    }

    public List<Long> getSlotIdBuff() {
        return as.has("slot_id_buff") ? longs(as.optJSONArray("slot_id_buff")) : null;
    }

    /** The slot's alternative waterfalls by name. */
    public Map<String, Map<Long, List<So>>> getMovingWfSoList(long slotId) {
        Map<String, Map<Long, List<So>>> lists = new HashMap<>();
        for (As.MovingList moving : getMovingList()) {
            if (moving.getSlotId() == slotId) {
                Map<Long, List<So>> slotList = new HashMap<>();
                // Each name maps to a one-entry map keyed by this slot; a later moving list with
                // the same name replaces an earlier one.
                slotList.put(slotId, moving.getSo());
                lists.put(moving.getName(), slotList);
            }
        }
        return lists;
    }

    public List<As.MovingList> getMovingList() {
        return AdSetting.list(as.optJSONArray("moving_list"), As.MovingList::new);
    }

    public int getShowCount() {
        return as.optInt("show_count");
    }

    public int getMaxScore() {
        return as.optInt("max_score");
    }

    public String getAdUnitId(long slotId, String source) {
        So so = so(slotId, source, null);
        // An empty string, not null, when the slot has no source of that network.
        return so == null ? "" : so.getSi();
    }

    public String getAdUnitId(long slotId, String source, String type) {
        So so = so(slotId, source, type);
        return so == null ? "" : so.getSi();
    }

    /** The placement id of the slot's source with the given unit id. */
    public String getPlacementId(long slotId, String source, String unitId) {
        for (So so : getWfSoList(slotId)) {
            // Both the network and the unit id must match, and the first such source gives the
            // placement id.
            if (so.getId().equals(source) && so.getSi().equals(unitId)) {
                return so.getPi();
            }
        }
        return "";
    }

    public boolean isLogoEnable() {
        return as.optBoolean("logo");
    }

    public boolean isWaterfullEnable() {
        return as.optBoolean("waterfall");
    }

    public boolean getWfIsBd(long slotId) {
        return wf(slotId).optBoolean("is_bd");
    }

    public boolean getIsBdingRetry(long slotId) {
        return wf(slotId).optBoolean("bding_retry");
    }

    public boolean getWfIsBf(long slotId) {
        return wf(slotId).optBoolean("is_bf");
    }

    public boolean isRetryConfig() {
        return as.optBoolean("retry_config");
    }

    public String getIs_tf() {
        // Returned as a string; "0" when absent.
        return as.optString("is_tf", "0");
    }

    public int getConfigDelayTime() {
        return as.optInt("config_delay_time");
    }

    public RfxEntity getRfxEntity() {
        // Null when the rfx key is absent.
        return as.has("rfx") ? new RfxEntity() : null;
    }

    public RfxEntity getRfx2Entity() {
        return as.has("rfx2") ? new RfxEntity() : null;
    }

    public long getHmpc() {
        // -1 when absent, the same value that the slot id getters below give when their key is
        // missing.
        return as.optLong("hmpc", -1);
    }

    public long getHighestSlotId() {
        return as.optLong("highest_slot_id", -1);
    }

    public List<String> getBlackWifiList() {
        return strings("black_wifi_list");
    }

    public String getBp() {
        // Null when bp is absent; optString turns a value that is not a string into its text.
        return as.has("bp") ? as.optString("bp") : null;
    }

    public boolean isUROIEnable() {
        return as.optBoolean("uroi");
    }

    public String getUROIAppId() {
        return as.optString("uroi_app_id");
    }

    public int getRetryDelayTime(long slotId) {
        return wf(slotId).optInt("retry_delay_time");
    }

    public boolean isVivoEnable() {
        return as.optBoolean("vivo");
    }

    public boolean isClose() {
        return as.optBoolean("close");
    }

    public boolean isApkInstallListReportSwitch() {
        // Unlike most switches here, this one is on when the key is absent.
        return as.optBoolean("apk_install_list_report", true);
    }

    public boolean isRequestSlotConfig() {
        return as.optBoolean("request_slot_config");
    }

    public long requestSlotConfigTime() {
        // 120000 when absent.
        return as.optLong("request_slot_config_time", 120000);
    }

    public int getBiddingCacheSize() {
        return as.optInt("bidding_cache_size");
    }

    public int getInterBiddingCacheSize() {
        return as.optInt("inter_bidding_cache_size");
    }

    public int getBannerBiddingCacheSize() {
        return as.optInt("banner_bidding_cache_size");
    }

    public int getFeedBiddingCacheSize() {
        return as.optInt("feed_bidding_cache_size");
    }

    public int getClickLimit() {
        return as.optInt("click_limit");
    }

    public boolean isShowNoFeedDialog() {
        return as.optBoolean("show_no_feed_dialog", true);
    }

    public int getFeedShowTime() {
        return as.optInt("feed_show_time", 3);
    }

    public int getNewBiddingCacheSize() {
        return as.optInt("new_bidding_cache_size");
    }

    public double getDollarRate() {
        return as.optDouble("dollar_rate", 0);
    }

    public boolean isForbidPerm() {
        // Also on when the key is absent.
        return as.optBoolean("forbid_perm", true);
    }

    public int getRetryCount(long slotId) {
        return wf(slotId).optInt("retry_count", 1);
    }

    public int get06RetryCount(long slotId) {
        return wf(slotId).optInt("retry_count_06", 1);
    }

    public int getLcnCount() {
        return as.optInt("lcn_count");
    }

    public double getLcpc() {
        return as.optDouble("lcpc", 0);
    }

    public double getLrqc() {
        return as.optDouble("lrqc", 0);
    }

    public boolean isNeed_close() {
        return as.optBoolean("need_close");
    }

    /** The backup SDKs of a slot (data.as.backup_sdk, keyed by slot id). */
    public List<String> getBackupSdkList(String slotId) {
        JSONObject backup = as.optJSONObject("backup_sdk");
        // Keys of backup_sdk are slot ids as strings. Without the object or the slot's key, a new
        // two-entry list of default SDKs is returned.
        if (backup == null || !backup.has(slotId)) {
            List<String> list = new ArrayList<>();
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
            return list;
        }
        return AdSetting.strings(backup.optJSONArray(slotId));
    }

    public List<String> getNotSupportSdkList() {
        return strings("not_support_sdk_list");
    }

    public String getComplainUrl() {
        return as.optString("complain_url");
    }

    public int getAdFetchCount(long slotId) {
        // 1 when the slot or the key is absent.
        return wf(slotId).optInt("fetch_count", 1);
    }

    public int getSlotPosition(long slotId) {
        return wf(slotId).optInt("position");
    }

    public long getSlotTimeout(long slotId) {
        // Both slot timeouts are 3500 when the slot or the key is absent.
        return wf(slotId).optLong("timeout", 3500);
    }

    public long getSlotTimeoutByWf(long slotId) {
        return wf(slotId).optLong("timeout_wf", 3500);
    }

    /** How long the splash ad of the slot shows, in ms. */
    public long getSlotWaitTime(long slotId) {
        return wf(slotId).optLong("wait_time", 5000);
    }

    public int getPreAdIndex(long slotId) {
        // Both the index and the count are -1 when absent.
        return wf(slotId).optInt("pre_ad_index", -1);
    }

    public int getPreAdCount(long slotId) {
        return wf(slotId).optInt("pre_ad_count", -1);
    }

    public long getBiddingSlotId() {
        // Each bidding slot id getter gives -1 when its key is absent.
        return as.optLong("bidding_slot_id", -1);
    }

    public long getFullBiddingSlotId() {
        return as.optLong("full_bidding_slot_id", -1);
    }

    public long getSplashBiddingSlotId() {
        return as.optLong("splash_bidding_slot_id", -1);
    }

    public long getFeedBiddingSlotId() {
        return as.optLong("feed_bidding_slot_id", -1);
    }

    public long getFeedDialogSlotId() {
        return as.optLong("feed_dialog_slot_id", -1);
    }

    public boolean isFeedDialogSwitch() {
        return as.optBoolean("feed_dialog_switch");
    }

    public boolean isFeedLandingPageSwitch() {
        return as.optBoolean("feed_landing_page_switch");
    }

    public boolean isHideAgainDialog() {
        return as.optBoolean("hide_again_dialog");
    }

    public boolean isFeedDialogBtnHide() {
        return as.optBoolean("feed_dialog_btn_hide", true);
    }

    public boolean isFeedDialogHideDeleteBtn() {
        return as.optBoolean("feed_dialog_hide_delete_btn", true);
    }

    public double getFeedDialogRewardMultiple() {
        // The reward multiple and the close probability are 1.0 when absent.
        return as.optDouble("feed_dialog_reward_multiple", 1.0d);
    }

    public double getCloseProbability() {
        return as.optDouble("close_probability", 1.0d);
    }

    public int getFeedDialogMinCpm() {
        // 10 when absent.
        return as.optInt("feed_dialog_min_cpm", 10);
    }

    public boolean isFullScene(long slotId) {
        return wf(slotId).optBoolean("full_scene");
    }

    public long getDrawBiddingSlotId() {
        return as.optLong("draw_bidding_slot_id", -1);
    }

    /** The app id of each ad network (data.as.app_ids). */
    public Map<String, String> getAppIds() {
        JSONObject ids = as.optJSONObject("app_ids");
        // Null when app_ids is absent. Each value is read with optString, so a number comes back
        // as its text.
        if (ids == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = ids.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, ids.optString(key));
        }
        return map;
    }

    public As.Bdr getBiddingDataReportSwitch(String source) {
        return ofSource("bdr", source, As.Bdr::new);
    }

    public long getOtherAdSlotId() {
        return as.optLong("other_ad_slot_id", -1);
    }

    public int getTestNumber() {
        return as.optInt("test_number");
    }

    public As.Brc getBiddingRequestControl() {
        JSONObject brc = as.optJSONObject("brc");
        // Null when brc is absent or is not an object.
        return brc == null ? null : new As.Brc(brc);
    }

    /** A random one of the bidding switch sources other than the local source, or null. */
    public As.Brc.Sw chooseRandSource(String localSource) {
        As.Brc brc = getBiddingRequestControl();
        List<As.Brc.Sw> others = new ArrayList<>();
        // Example: switch ids a, b and c with local source b leave a and c, each drawn with equal
        // chance. With no brc, or with only the local source, the result is null.
        for (As.Brc.Sw sw : brc == null ? new ArrayList<As.Brc.Sw>() : brc.getSw()) {
            if (!sw.getId().equals(localSource)) {
                others.add(sw);
            }
        }
        return others.isEmpty() ? null : others.get(RANDOM.nextInt(others.size()));
    }

    public As.Ermr getReportErrorMsg(String source) {
        return ofSource("ermr", source, As.Ermr::new);
    }

    public As.DropReplaceID getDropReplaceID(String source) {
        return ofSource("dropReplaceID", source, As.DropReplaceID::new);
    }

    public boolean isDropSwitch() {
        return as.optBoolean("drop_switch");
    }

    public List<String> getOwnPkgList() {
        return strings("own_pkg_list");
    }

    public List<String> getShowTipSource() {
        return strings("show_tip_source");
    }

    public long getShowTipTime() {
        return as.optLong("show_tip_time");
    }

    public String getTipsContent() {
        return as.optString("tips_content");
    }

    public boolean isNotRemoveDuplicates() {
        return as.optBoolean("not_remove_duplicates");
    }

    public long getFullAdRewardTime() {
        // These reward and splash times are 5000 when absent.
        return as.optLong("full_ad_reward_time", 5000);
    }

    public long getSplashTimeout() {
        return as.optLong("splash_timeout", 5000);
    }

    public long getFeedAdRewardTime() {
        return as.optLong("feed_ad_reward_time", 5000);
    }

    public long getDefaultFeedAdRewardTime() {
        return as.optLong("default_feed_ad_reward_time", 5000);
    }

    public boolean isFtipsShow(long slotId) {
        return wf(slotId).optBoolean("ftips");
    }

    public boolean isGetHighCpmReward() {
        return as.optBoolean("high_cpm_reward");
    }

    public boolean isGetHighCpmInsert() {
        return as.optBoolean("high_cpm_insert");
    }

    public boolean isBiddingJD() {
        return as.optBoolean("bidding_jd");
    }

    public double getFeedRewardMultiple(long slotId) {
        // This multiple and the cpm below are 0 when the slot or the key is absent.
        return wf(slotId).optDouble("feed_reward_multiple", 0);
    }

    public double getNoRwdCacheCpm(long slotId) {
        return wf(slotId).optDouble("no_rwd_cache_cpm", 0);
    }

    /** The feed error handling of the slot's source, or null. */
    public FdWf.Fder getFeedError(String source, long slotId) {
        for (FdWf fdWf : getFeedWfJdInfo(slotId)) {
            // The first feed waterfall entry of the network gives its error handling.
            if (fdWf.getId().equals(source)) {
                return fdWf.getFder();
            }
        }
        return null;
    }

    public double removeErrorFeedProbability(long slotId) {
        // 0 when the slot or the key is absent.
        return wf(slotId).optDouble("remove_error_feed_probability", 0);
    }

    public List<FdWf> getFeedWfJdInfo(long slotId) {
        return AdSetting.list(wf(slotId).optJSONArray("fdwf"), FdWf::new);
    }
}
