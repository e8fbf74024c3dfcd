package com.lannevel.union.sdk;

/**
 * 每个广告单元的统计：点击、展示、最近的 cpm 与最近的错误。SDK 里没有读取它们的代码，所以不保存
 */
public class AdSlotManager {

    public void updateAdSlot(String unitId, int slotType, double cpm, int clicks, int shows, int errorCode,
                             String errorMessage, String source) {
    }

}
