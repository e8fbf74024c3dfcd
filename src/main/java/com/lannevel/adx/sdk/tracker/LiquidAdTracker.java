/*
 * Sends the ADX ad events through ReportHandler.onEvent. Every bid event goes through report(), so
 * fill, show, impress, click, skip and timeover all carry the same four fields. Only error has a
 * different parameter set, since it has a slot but no bid.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.entity.AdItem.Bid;

import java.util.HashMap;
import java.util.Map;

/**
 * The ADX ad events (adx_fill, adx_show, adx_impress, adx_click, adx_skip, adx_timeover,
 * adx_error), reported with the ad's uuid, slot, price and extra info.
 */
public class LiquidAdTracker {
    /**
     * The code is written as text, so -1 from a failed render would be sent as "-1".
     */
    public static void error(long slotId, int code, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        ReportHandler.onEvent("adx_error", params);
    }

    public static void fill(Bid bid) {
        report("adx_fill", bid);
    }

    public static void show(Bid bid) {
        report("adx_show", bid);
    }

    public static void impress(Bid bid) {
        report("adx_impress", bid);
    }

    public static void click(Bid bid) {
        report("adx_click", bid);
    }

    public static void skip(Bid bid) {
        report("adx_skip", bid);
    }

    public static void timeover(Bid bid) {
        report("adx_timeover", bid);
    }

    /**
     * bid must be non-null; string fields may be empty because Bid fills absent keys with
     * defaults, and cpm falls back to "0".
     */
    private static void report(String event, Bid bid) {
        Map<String, String> params = new HashMap<>();
        params.put("uuid", bid.getUuid());
        params.put("slot_id", String.valueOf(bid.getSlotId()));
        params.put("cpm", bid.getCpm());
        params.put("extra_info", bid.getExtraInfo());
        ReportHandler.onEvent(event, params);
    }
}
