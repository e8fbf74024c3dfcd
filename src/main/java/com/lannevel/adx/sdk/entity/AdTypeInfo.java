/*
 * A plain mutable holder for one chosen waterfall source. Every field starts as null or 0 and
 * changes only through its setter, which checks nothing, so a reader must allow for fields that
 * were never set. Prices stay as text and the ints hold whatever the caller passed.
 */
package com.lannevel.adx.sdk.entity;

/**
 * The source that the config chose for a slot: network, unit and placement ids, video ad type,
 * prices, waterfall order, valid time, slot type and screen type.
 */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private String placementId;
    private String videoAdType;
    /**
     * The price is kept as text, as in the config's waterfall source, so any conversion to a
     * number is left to the reader.
     */
    private String cpm;
    private String rpm;
    private int wf_sort;
    private int valid_time;
    private int st;
    private int screenType;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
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

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    /**
     * Returns 0 until setValid_time is called.
     */
    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }
}
