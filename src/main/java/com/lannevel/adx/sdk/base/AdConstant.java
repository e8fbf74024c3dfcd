package com.lannevel.adx.sdk.base;

/**
 * Layout switches of the ad views: full-width ads, and ads whose height follows their content.
 */
public class AdConstant {
    /**
     * Both are false until set, and every ad view reads the same static values.
     */
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
