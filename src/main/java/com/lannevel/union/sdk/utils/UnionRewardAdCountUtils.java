/*
 * Adds one to today's reward video count in SharedPreferences, keyed by the date in the same
 * format DailyCounter uses.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

import com.lannevel.union.sdk.AdUnionTool;

/**
 * 激励视频展示次数，按天记在 SharedPreferences 中
 */
public class UnionRewardAdCountUtils {
    private static final String PREFS = "union_reward_ad_count";

    public static void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        // With no context yet, the show goes uncounted.
        if (context == null) {
            return;
        }
        String key = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Unlike DailyCounter, the keys for earlier days are kept.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
