/*
 * Holds the parameters of one ad request. The host sets slot id, type, count, express view size,
 * app and web info, template, orientation, scene and play flags through Builder. The SDK fills the
 * waterfall fields with plain setters while the request runs: unit id, cpm, rpm, sort, cache time,
 * switches, retry and request counts, and the bidding and high flags. clone copies every field
 * shallowly, so values set on a copy leave the original slot unchanged.
 */
package com.lannevel.union.sdk;

/**
 * 广告位请求参数：宿主通过 Builder 给出的值，加上 SDK 在请求过程中写入的单元、价格与瀑布流信息
 */
public class UnionAdSlot implements Cloneable {

    /**
     * Fields down to useLiquidOnly are the host's. Only slotId, slotType and adCount have setters
     * outside Builder, so the rest are fixed once the slot is built.
     */
    private long slotId;
    private int slotType;
    private int adCount;
    private float expressViewWidth;
    private float expressViewHeight;
    private String appInfo;
    private String webInfo;
    private int template;
    private int orientation;
    private int scene;
    private boolean is_force;
    private int adWatchAgain;
    private boolean plugin;
    private boolean useLiquidOnly;

    /**
     * From here on the fields are request state that the SDK writes; Builder sets none of them.
     */
    private long startFetchTime;
    private int valid_time;
    private int req_count;
    private int rty_cn;
    private int screenType;
    private String unitId;
    /**
     * cpm, rpm, wf_sort, cache_time, is_fs, ad_online_staus and wf_switch are kept as Strings
     * exactly as given. No parsing happens in this class, so a caller that needs a number must
     * convert and handle bad text itself.
     */
    private String cpm;
    private String rpm;
    private String wf_sort;
    private String cache_time;
    private String is_fs;
    private String ad_online_staus;
    private String wf_switch;
    private String appId;
    private String placementId;
    private boolean bidding;
    private boolean biddingSlot;
    private boolean high;
    private boolean highSlot;
    private boolean otherAD;

    /**
     * Object.clone copies primitives and String references, and Strings are immutable, so changing
     * a field on the copy never shows in this slot. The covariant return saves callers a cast.
     * CloneNotSupportedException cannot occur because the class implements Cloneable, but callers
     * must still handle it because the method declares it.
     */
    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public int getTemplate() {
        return template;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScene() {
        return scene;
    }

    /**
     * The getter name follows the is_force field, which is why it reads isIs_force.
     */
    public boolean isIs_force() {
        return is_force;
    }

    public int getAdWatchAgain() {
        return adWatchAgain;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public String getAd_online_staus() {
        return ad_online_staus;
    }

    public void setAd_online_staus(String ad_online_staus) {
        this.ad_online_staus = ad_online_staus;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public boolean isBidding() {
        return bidding;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public boolean isBiddingSlot() {
        return biddingSlot;
    }

    public void setBiddingSlot(boolean biddingSlot) {
        this.biddingSlot = biddingSlot;
    }

    public boolean isHigh() {
        return high;
    }

    public void setHigh(boolean high) {
        this.high = high;
    }

    public void setHighSlot(boolean highSlot) {
        this.highSlot = highSlot;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public void setOtherAD(boolean otherAD) {
        this.otherAD = otherAD;
    }

    /**
     * The Builder writes straight into one slot instance, and build returns that same instance.
     * Calling build twice gives the same object, and any setter called after build changes the
     * slot already handed out.
     */
    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        /**
         * Width and height are set together; if this is never called, both stay 0f.
         */
        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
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

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        public Builder setIs_force(boolean isForce) {
            slot.is_force = isForce;
            return this;
        }

        public Builder setAdWatchAgain(int adWatchAgain) {
            slot.adWatchAgain = adWatchAgain;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setUseLiquidOnly(boolean useLiquidOnly) {
            slot.useLiquidOnly = useLiquidOnly;
            return this;
        }

        /**
         * No checks are made, so unset fields keep Java defaults: slotId 0, adCount 0, strings
         * null, flags false.
         */
        public UnionAdSlot build() {
            return slot;
        }
    }
}
