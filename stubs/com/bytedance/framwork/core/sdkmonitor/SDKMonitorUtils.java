// Stand-in for the monitoring SDK's SDKMonitorUtils (com.bytedance.framwork.core.sdkmonitor), which the
// project doesn't have: keeps the report URLs and one SDKMonitor for each app id. The config URLs serve the
// real SDK's remote settings, which the stand-in doesn't fetch.
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SDKMonitorUtils {
    private static final Map<String, List<String>> REPORT_URLS = new HashMap<>();
    private static final Map<String, SDKMonitor> MONITORS = new HashMap<>();

    public static synchronized void setConfigUrl(String aid, List<String> urls) {
        Log.d("SDKMonitor", "config urls of " + aid + ": " + urls);
    }

    public static synchronized void setDefaultReportUrl(String aid, List<String> urls) {
        REPORT_URLS.put(aid, urls);
    }

    public static synchronized void initMonitor(Context context, String aid, JSONObject params, SDKMonitor.IGetExtendParams extendParams) {
        if (!MONITORS.containsKey(aid)) {
            MONITORS.put(aid, new SDKMonitor(aid, REPORT_URLS.get(aid)));
        }
    }

    /** The monitor of an initialised aid, else null. */
    public static synchronized SDKMonitor getInstance(String aid) {
        return MONITORS.get(aid);
    }
}
