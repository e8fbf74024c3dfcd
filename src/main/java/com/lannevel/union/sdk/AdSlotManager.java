/*
 * Keeps running click and show totals per ad unit, plus the latest positive cpm, the latest error
 * and the latest source. A concurrent map keyed by unit id holds one record per unit, and each
 * update changes that record while holding its lock, so counts from parallel callers add up.
 */
package com.lannevel.union.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 每个广告单元的统计：点击、展示、最近的 cpm 与最近的错误
 */
public class AdSlotManager {

    static final class UnitStats {
        int clicks;
        int shows;
        double lastCpm;
        int lastErrorCode;
        String lastErrorMessage;
        String lastSource;
    }

    private final Map<String, UnitStats> units = new ConcurrentHashMap<>();

    /**
     * Adds clicks and shows to the unit's counts; a positive cpm and a non-zero error code replace
     * the last ones.
     */
    public void updateAdSlot(String unitId, int slotType, double cpm, int clicks, int shows, int errorCode,
                             String errorMessage, String source) {
        // A null id returns early because ConcurrentHashMap rejects null keys.
        if (unitId == null) {
            return;
        }
        UnitStats stats = units.computeIfAbsent(unitId, key -> new UnitStats());
        synchronized (stats) {
            stats.clicks += clicks;
            stats.shows += shows;
            // A cpm of 0 or below keeps the earlier price, so a failed load that reports 0 does
            // not erase it.
            if (cpm > 0) {
                stats.lastCpm = cpm;
            }
            if (errorCode != 0) {
                stats.lastErrorCode = errorCode;
                stats.lastErrorMessage = errorMessage;
            }
            stats.lastSource = source;
        }
    }

}
