/*
 * Decides whether an ad error is reported, returning true to report. Without a server rule for the
 * unit, codes 109502 and 112001 are reported, and so is 20001 when its message is non-empty and
 * lacks the fixed phrase; with a rule, a listed code is reported unless its message contains one
 * of the rule's listed texts.
 */
package com.lannevel.union.sdk.cache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

public final class ErrorReportFilter {
    /**
     * 错误码明白需要上报的，返回 true ，不需上报返回false
     */
    public static boolean shouldReport(String upUnitId, int errorCode, String errorMessage) {
        boolean filter = false;//是否要上报，默认不需要上报
        //adx 返回的限制错误
        AdSetting.Data.As.Ermr reportError = AdTool.getAdTool().getAdxManager().getReportErrorMsg(upUnitId);
        if (reportError == null) {
            // Example: 20001 with an empty message matches neither branch and returns false.
            if (errorCode == 20001 && !TextUtils.isEmpty(errorMessage) && !errorMessage.contains("设置了底价")) {
                filter = true;
            } else if (errorCode == 109502 || errorCode == 112001) {
                filter = true;
            }
        } else {
            if (reportError.getEr_cd() != null && reportError.getEr_cd().size() > 0 && reportError.getEr_cd().contains(String.valueOf(errorCode))) {
                filter = true;//错误码在其中
                if (reportError.getEr_ms() != null && reportError.getEr_ms().size() > 0) {
                    for (int i = 0; i < reportError.getEr_ms().size(); i++) {
                        if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains(reportError.getEr_ms().get(i))) {
                            filter = false;//errorMessage包含其中
                        }
                    }
                }
            }
        }

        return filter;
    }
}
