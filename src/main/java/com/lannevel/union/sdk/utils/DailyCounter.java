/*
 * Keeps a per-day count of feed dialog shows in SharedPreferences, under a key formed from today's
 * date, and compares that count with the cap from the adx manager.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 每天信息流弹窗的展示次数，上限为配置的 feedShowTime
 */
public class DailyCounter {
    private static final DailyCounter INSTANCE = new DailyCounter();
    private static final String PREFS = "union_feed_dialog_count";

    public static DailyCounter getInstance() {
        return INSTANCE;
    }

    static String today() {
        // Uses the default time zone, so the count restarts at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    private SharedPreferences prefs() {
        return AdUnionTool.getAdTool().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows counted today. */
    private int getCount() {
        return prefs().getInt(today(), 0);
    }

    /** True while today's shows are below the daily cap. */
    public boolean getCanShowAd() {
        // A cap of zero or below blocks every show.
        return getCount() < AdTool.getAdTool().getAdxManager().getFeedShowTime();
    }

    /** Counts one show today; earlier days are dropped. */
    public void addCount() {
        // Example: with two shows stored today and a cap of three, getCanShowAd stays true until
        // this call stores three.
        int count = getCount() + 1;
        prefs().edit().clear().putInt(today(), count).apply();
    }
}
