/*
 * Wraps native checks from the "ency" library, which loads when the class initializes. start and
 * startWithActivity store the bp list from the ad manager and the given cpk in AdConfig2, then run
 * native checks only when both are non-empty. isIntentAllowed reads those same fields and the flag
 * that start sets.
 */
package com.lannevel.union.sdk.security;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.report.AdReporter;

/**
 *  调用 libency 中的 native 校验
 */
public class NativeVerifier {

    static {
        // If the library cannot be found, loading throws UnsatisfiedLinkError during class
        // initialization.
        System.loadLibrary("ency");
    }

    /**
     * Set only from g or b, and each of those runs only while this is false, so once it is true
     * neither native call runs again.
     */
    private static boolean initialized;
    /**
     * Written only by start; startWithActivity leaves it unchanged.
     */
    private static boolean allowed;

    /**
     *  native 校验，需传入当前 activity
     */
    private static native boolean b(Activity activity, String list, String cpk);


    /**
     *  先做 h 校验并记录结果，通过且尚未初始化时上报并执行 g 校验
     */
    public static void start(String cpk) {
        // Reset first, so an empty list or cpk leaves it false.
        allowed = false;
        AdConfig2.list = AdTool.getAdTool().getAdxManager().getBp();
        AdConfig2.mCpk = cpk;
        if (!TextUtils.isEmpty(AdConfig2.list) && !TextUtils.isEmpty(AdConfig2.mCpk)) {
            allowed = h(AdConfig2.list, AdConfig2.mCpk);
            if (!initialized && allowed) {
                AdReporter.reportPbStart(cpk);
                initialized = g(AdConfig2.list, AdConfig2.mCpk);
            }
        }
    }

    public static void startWithActivity(Activity activity, String cpk) {
        AdConfig2.list = AdTool.getAdTool().getAdxManager().getBp();
        AdConfig2.mCpk = cpk;
        if (!TextUtils.isEmpty(AdConfig2.list) && !TextUtils.isEmpty(AdConfig2.mCpk)) {
            if (!initialized) {
                AdReporter.reportPbStart(cpk);
                initialized = b(activity, AdConfig2.list, AdConfig2.mCpk);
            }
        }
    }

    /**
     *  list 与 cpk 都已设置、intent 校验通过且 start 中的校验通过时才返回 true
     */
    public static boolean isIntentAllowed(Intent intent, String didParamN, String taidParamN) {
        if (!TextUtils.isEmpty(AdConfig2.list) && !TextUtils.isEmpty(AdConfig2.mCpk)) {
            if (f(intent, didParamN, taidParamN)) {
                // Returns the flag from the last start call, so it is false if start never ran or
                // its check failed.
                return allowed;
            }
        }
        return false;
    }

    /**
     *  native 校验 intent
     */
    private static native boolean f(Intent intent, String didParamN, String taidParamN);

    /**
     *  native 校验，结果记为是否已初始化
     */
    private static native boolean g(String list, String cpk);
    /**
     *  native 校验，结果记为是否允许
     */
    private static native boolean h(String list, String cpk);
}
