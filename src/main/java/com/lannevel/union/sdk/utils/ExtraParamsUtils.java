/*
 * Packs the app id and the slot's id, unit id and cpm into one JSON string.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONObject;

/**
 * 激励视频服务端校验的自定义数据：应用、广告位与单元
 */
public class ExtraParamsUtils {

    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        // An exception at any step ends the filling, and the keys put before it are still
        // returned.
        try {
            json.put("app_id", appId);
            json.put("slot_id", slot.getSlotId());
            json.put("unit_id", slot.getUnitId());
            json.put("cpm", slot.getCpm());
        } catch (Exception ignored) {
        }
        return json.toString();
    }
}
