/*
 * Tracks how many times each ad unit has been consumed in the waterfall and, once a unit's count
 * reaches the configured threshold, swaps the requested unit for the next id in its replacement
 * list. All state is static and shared: dropCounts holds counts, and realUnitIds maps a requested
 * unit to its current substitute. saveDropState writes both maps to SharedPreferences as JSON and
 * empties them, and the load methods merge the stored JSON back, report it as an event and blank
 * the stored value. When the drop switch is off, none of the methods read or write counts or
 * storage.
 */
package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计广告消耗掉的次数，得到次数与策略配置进行比对，超过次数就拿下一个广告id
 */
public final class DropCountManager {

    /**
     * Consumption count per unit id, looked up by resolveUnitId under the substituted id; it is
     * emptied by each saveDropState, so between save and load it holds only counts made since.
     */
    public static Map<String, Integer> dropCounts = new HashMap<>();
    private static String dropMsgKey = "drop_msg_key";
    private static String dropUnitKey = "drop_unity_key";
    /**
     * Set once saveDropState has emptied the maps, so the next resolveUnitId reloads them from
     * storage before reading; loadDropCounts sets it back to false.
     */
    private static boolean dropStateSaved = false;

    /**
     * Per substituted id, the list position just past where that id sits in the replacement list,
     * or 0 when it is not in the list; resolveUnitId reads it to choose the next replacement.
     */
    public static Map<String, Integer> replaceIndex = new HashMap<>();
    /**
     * Maps the unit id a caller asks for to the id actually requested in its place; entries stay
     * until saveDropState writes and clears them.
     */
    public static Map<String, String> realUnitIds = new HashMap<>();


    /**
     * Merges counts stored under dropMsgKey into dropCounts, with stored values overwriting
     * in-memory ones for the same key, then blanks the stored value so a later call does not add
     * them again. A non-integer value makes getInt throw, which ends the merge early, skips the
     * blanking and is swallowed, while the mapping load and flag reset below still run.
     */
    public static void loadDropCounts() {
        try {
            if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
                if (!TextUtils.isEmpty(dropString)) {
                    BLogger.d("UAD_DROP_LOG", "initAdDropCount dropString -->" + dropString);
                    try {
                        BLogger.d("UAD_LOG", "reportAdDropCountInfo：dropString=" + dropString);
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("dropCountInfo", dropString);
                        // The stored string is reported before parsing, so even content that later
                        // fails to parse is sent; a failed report does not stop the merge.
                        ReportHandler.onEvent("ad_drop_count_info", logMap);
                    } catch (Exception e) {

                    }
                    JSONObject jsonObject = new JSONObject(dropString);
                    Iterator it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        Integer value = jsonObject.getInt(key);
                        dropCounts.put(key, value);
                    }

                    SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, "");
                }
            }
        } catch (Exception e) {

        }
        // Runs whether the count block succeeded or not; the flag is cleared last so resolveUnitId
        // will not reload again until the next save.
        loadRealUnitIds();
        dropStateSaved = false;
    }

    /**
     * 瀑布流消耗统计
     */
    public static void recordDrop(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return;
        }
        if (TextUtils.isEmpty(unitId)) {
            return;
        }
        // Reloading first means that right after a save, which empties the map, the increment
        // starts from the saved count rather than from 0; for example a saved count of 4 becomes
        // 5, not 1.
        loadDropCounts();
        int total = 0;
        if (DropCountManager.dropCounts.containsKey(unitId)) {
            total = DropCountManager.dropCounts.get(unitId);
        }
        total = total + 1;
        DropCountManager.dropCounts.put(unitId, total);
        BLogger.d("UAD_DROP_LOG", "handleDropCount unitId -->" + unitId + " drop次数：" + total);
    }


    /**
     * 获取最新的广告id
     */
    public static String resolveUnitId(String unitId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return unitId;
        }
        // A unit with no replacement config is returned as is and its count is never compared.
        AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
        if (dropReplaceID == null) {
            return unitId;
        } else {
            int dropNum = 0;

            // After saveDropState both maps are empty, so they are reloaded from storage before
            // the lookups below.
            if (dropStateSaved) {
                loadDropCounts();
            }

            String realUnitId;
            if (realUnitIds.containsKey(unitId)) {
                realUnitId = realUnitIds.get(unitId);
            } else {
                realUnitId = unitId;
            }

            if (dropCounts.containsKey(realUnitId)) {
                dropNum = dropCounts.get(realUnitId);
            }
            // dropNum is the stored count plus one for the request about to be made, so with dpCnt
            // 3 a unit recorded twice is replaced now.
            dropNum = dropNum + 1;
            if (dropNum >= 5) {
                BLogger.d("UAD_DROP_LOG", "getUnitId=" + unitId + " drop次数=" + dropNum + " realUnitId=" + realUnitId);
            }
            AdSetting.Data.As.DropReplaceID replaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(unitId);
            boolean needAdd = false;
            if (null != replaceID) {
                needAdd = (dropNum >= replaceID.getDpCnt());
            }

            if (needAdd) {
                // The loop leaves the index at i + 1 for the first position i holding realUnitId,
                // or at this 0 when realUnitId is absent from the list, empty, or the list is
                // empty.
                replaceIndex.put(realUnitId, 0);
                for (int i = 0; i < dropReplaceID.getSil().size(); i++) {
                    if (!TextUtils.isEmpty(realUnitId)) {
                        if (!realUnitId.equals(dropReplaceID.getSil().get(i))) {
                            replaceIndex.put(realUnitId, 0);
                        } else if (realUnitId.equals(dropReplaceID.getSil().get(i))) {
                            replaceIndex.put(realUnitId, i + 1);
                            break;
                        }
                    }

                }
                // Worked case with sil [A, B, C], si S and requested unit U: U is not listed,
                // index 0, so A is used; at A's threshold index 1 gives B, then 2 gives C, then
                // index 3 equals the size and S is used, and S, not being listed, starts again at
                // A. Each choice is stored in realUnitIds under U; the else branch returns U and
                // leaves the mapping unchanged.
                if (replaceIndex.get(realUnitId) == 0 && dropReplaceID.getSil().size() > 0) {
                    realUnitId = dropReplaceID.getSil().get(0);
                    realUnitIds.put(unitId, realUnitId);
                } else if (replaceIndex.get(realUnitId) == 1 && dropReplaceID.getSil().size() > 1) {
                    realUnitId = dropReplaceID.getSil().get(1);
                    realUnitIds.put(unitId, realUnitId);
                } else if (replaceIndex.get(realUnitId) == 2 && dropReplaceID.getSil().size() > 2) {
                    realUnitId = dropReplaceID.getSil().get(2);
                    realUnitIds.put(unitId, realUnitId);
                } else if (replaceIndex.get(realUnitId) == dropReplaceID.getSil().size()) {
                    realUnitId = dropReplaceID.getSi();
                    realUnitIds.put(unitId, realUnitId);
                } else {
                    realUnitId = unitId;
                }
                // The chosen id's count is reset so its next threshold check starts from zero.
                dropCounts.put(realUnitId, 0);
                BLogger.d("UAD_DROP_LOG", "原始unitId=" + unitId + " 实际unitId=" + realUnitId);
            }
            // Without a threshold hit this is the currently mapped id, or unitId when none is
            // mapped.
            return realUnitId;
        }
    }


    /**
     * 读取替换后的实际广告位映射，上报并初始化到缓存中
     */

    private static void loadRealUnitIds() {
        // Same pattern as the count load: report the stored mapping, merge it into realUnitIds
        // with stored values winning, then blank the key; a JSON parse failure skips the blanking.
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");
            if (!TextUtils.isEmpty(dropString)) {
                try {
                    BLogger.d("UAD_LOG", "reportAdDropInfo：dropString=" + dropString);
                    HashMap<String, String> logMap = new HashMap<>();
                    logMap.put("dropInfo", dropString);
                    ReportHandler.onEvent("ad_drop_info", logMap);
                } catch (Exception e) {

                }
            }
            if (!TextUtils.isEmpty(dropString)) {
                BLogger.d("UAD_DROP_LOG", "initAdDropUnit dropUnit -->" + dropString);
                JSONObject jsonObject = new JSONObject(dropString);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.optString(key);
                    realUnitIds.put(key, value);
                }
                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, "");
            }

        } catch (Exception e) {

        }
    }

    /**
     * 保存消耗次数和实际广告位映射
     */
    public static void saveDropState() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }

            // This return and the switch check above leave the whole method, so with no counts the
            // mapping is not written either.
            if (dropCounts.size() == 0) {
                return;
            }

            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropMsgKey, "");
            //把原有的先读出来，先不清空
            if (!TextUtils.isEmpty(dropString)) {
                // Stored counts are put after the in-memory ones were made, so for a key present
                // in both the stored value is what gets written.
                JSONObject jsonObject = new JSONObject(dropString);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    Integer value = jsonObject.getInt(key);
                    dropCounts.put(key, value);
                }
            }

            String dropString2 = new JSONObject(dropCounts).toString();//转换成json
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropString2 -->" + dropString2);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropMsgKey, dropString2);
            dropCounts.clear();
            dropStateSaved = true;
        } catch (Exception e) {

        }
        try {
            // This return skips the mapping write when there is no mapping to save.
            if (realUnitIds.size() == 0) {
                return;
            }
            String dropString = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnitKey, "");

            if (!TextUtils.isEmpty(dropString)) {
                JSONObject jsonObject = new JSONObject(dropString);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = jsonObject.optString(key);
                    realUnitIds.put(key, value);
                }
            }
            String dropRealUnit = new JSONObject(realUnitIds).toString();//转换成json
            BLogger.d("UAD_DROP_LOG", "saveContinueDropCount dropRealUnit -->" + dropRealUnit);
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnitKey, dropRealUnit);
            // Once cleared, resolveUnitId finds no mapping and falls back to the requested id
            // until storage is reloaded.
            realUnitIds.clear();
        } catch (Exception e) {

        }
        // Also reached when the count write threw, so the next resolveUnitId still reloads from
        // storage.
        dropStateSaved = true;
    }


    /**
     * Zeroes a count only for a unit already in dropCounts; an unknown id adds no entry.
     */
    public static void resetDropCount(String unitId) {
        if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            if (!TextUtils.isEmpty(unitId)) {
                if (DropCountManager.dropCounts.containsKey(unitId)) {
                    DropCountManager.dropCounts.put(unitId, 0);
                    BLogger.d("UAD_DROP_LOG", "resetDropCount unitId -->" + unitId + " drop次数：" + 0);
                }
            }
        }
    }
}
