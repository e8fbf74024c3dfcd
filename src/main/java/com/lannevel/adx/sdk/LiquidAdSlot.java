/*
 * Holds the fields of one ad request. The Builder sets the slot, app info, web info, plugin flag
 * and orientation, and the waterfall fields are set on the built object through setters. toJson
 * writes every field into the request body. AdLoader reads getSlotId for the ad count and for
 * error reports.
 */
package com.lannevel.adx.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an ad request asks for: the slot, the host page's app and web info, and the waterfall
 * fields of the union SDK that the ad server receives with a reward video request.
 */
public class LiquidAdSlot {
    /**
     * slotId is the only field with a getter. It stays 0 unless Builder.setSlotId sets it.
     */
    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;
    private String cache_time;
    private String cpm;
    private String rpm;
    private String wf_sort;
    private int valid_time;
    private String wf_switch;
    private String source;
    private String is_fs;
    private boolean is_force;
    private String unitId;
    private int rty_cn;
    private long startFetchTime;
    private int req_count;

    public long getSlotId() {
        return slotId;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    /** The slot's fields as the ad server reads them in a request; unset ones are left out. */
    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so only string fields that are still
        // null are missing. Numbers and booleans are always written, as 0 or false when unset. For
        // example, a slot built with only setSlotId(7) gives slot_id 7, plugin false, is_force
        // false, and orientation, valid_time, rty_cn, start_fetch_time and req_count all 0, with
        // no string keys.
        return new JSONObject().put("slot_id", slotId).put("app_info", appInfo).put("web_info", webInfo)
                .put("plugin", plugin).put("orientation", orientation).put("cache_time", cache_time)
                .put("cpm", cpm).put("rpm", rpm).put("wf_sort", wf_sort).put("valid_time", valid_time)
                .put("wf_switch", wf_switch).put("source", source).put("is_fs", is_fs).put("is_force", is_force)
                .put("unit_id", unitId).put("rty_cn", rty_cn).put("start_fetch_time", startFetchTime)
                .put("req_count", req_count);
    }

    /**
     * The Builder fills a single LiquidAdSlot, and build() returns that same object. Setters
     * called after build() therefore still change it, and a second build() returns the same
     * instance.
     */
    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
