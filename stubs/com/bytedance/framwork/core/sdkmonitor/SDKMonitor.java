// Stand-in for the monitoring SDK's SDKMonitor (com.bytedance.framwork.core.sdkmonitor), which the project
// doesn't have. The real one uploads its records to its report URLs; the stand-in logs each one.
package com.bytedance.framwork.core.sdkmonitor;

import android.util.Log;

import java.util.List;

import org.json.JSONObject;

public class SDKMonitor {
    private static final String TAG = "SDKMonitor";
    private final String aid;
    private final List<String> reportUrls;

    SDKMonitor(String aid, List<String> reportUrls) {
        this.aid = aid;
        this.reportUrls = reportUrls;
    }

    public interface IGetExtendParams {
    }

    public void monitorSLA(long duration, long start, String logType, String serviceName, String httpType, int status, JSONObject extra) {
        Log.i(TAG, aid + " to " + reportUrls + " sla " + logType + " " + httpType + " " + status + " " + duration + "ms");
    }

    public void monitorApiError(long duration, long start, String logType, String serviceName, String httpType, int status, JSONObject extra) {
        Log.i(TAG, aid + " to " + reportUrls + " api error " + logType + " " + httpType + " " + status + " " + duration + "ms");
    }

    public void monitorEvent(String event, JSONObject category, JSONObject metric, JSONObject extra) {
        Log.i(TAG, aid + " to " + reportUrls + " event " + event + " " + category + " " + metric + " " + extra);
    }
}
