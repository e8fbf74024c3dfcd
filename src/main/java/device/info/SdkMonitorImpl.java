/*
 * MonitorBase implementation backed by SDKMonitor. initConfig parses a JSON config, registers its
 * config and report URL lists with SDKMonitorUtils under an aid read from it, and then initializes
 * and keeps the monitor. Until that succeeds, every report method returns without doing anything.
 * Reports pass through to monitorSLA, monitorApiError and monitorEvent, with service_name and
 * log_extra replaced by null.
 */
package device.info;

import android.content.Context;
import android.util.Log;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.g.is.AppContextHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkMonitorImpl extends MonitorBase
{
    /**
     * Null until initConfig succeeds; each success replaces it.
     */
    private SDKMonitor monitor;

    @Override
    public void reportSla(long responseTime, long start, String log_type, String service_name, String http_type, int status, JSONObject log_extra)
    {
        if (monitor == null) {
            return;
        }

        monitor.monitorSLA(responseTime, start, log_type, null, http_type, status, null);
    }

    @Override
    public void reportEvent(String eventName, JSONObject category, JSONObject metric, JSONObject extra)
    {
        String prefix = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]);

        // The event is sent under a decoded prefix plus its name, while the logged copy below
        // keeps the bare name.
        String finalName = prefix + eventName;
        if (monitor == null) {
            return;
        }

        try {
            // This copy exists only for Log.e. A JSONException here is printed and does not stop
            // the report.
            JSONObject object = new JSONObject();
            object.put((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]), eventName);
            object.put((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]), category);
            object.put((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]), metric);
            object.put((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]), extra);
            object.toString();
            String tag = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]);
            Log.e(tag, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // category and metric must be non-null, since their lengths are read. An event is dropped
        // when both are empty, and extra alone does not count. For example, category {} with
        // metric {"n":1} is still sent.
        if (category.length() > 0 || metric.length() > 0) {
            monitor.monitorEvent(finalName, category, metric, extra);
        }
    }

    @Override
    public boolean initConfig(String paramsConfig) {
        Context context = AppContextHolder.getAppContext();
        JSONObject paramJSON;
        try {
            paramJSON = new JSONObject(paramsConfig);
        } catch (JSONException e) {
            paramJSON = null;
            String errorMessage = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]);
        }
        // Invalid JSON makes initConfig fail and keeps any monitor from an earlier call.
        if (paramJSON == null) {
            return false;
        }

        String aid = null;
        String value = null;
        try {
            // getString and getJSONArray throw JSONException for a missing key, so all four
            // entries are required. Any such failure returns false before any URL is registered.
            aid = paramJSON.getString((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));
            value = paramJSON.getString((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));

            ArrayList<String> configUrlSArray = new ArrayList<>();
            ArrayList<String> reportUrlSArray = new ArrayList<>();

            JSONArray configUrlS = paramJSON.getJSONArray((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));
            JSONArray reportUrlS = paramJSON.getJSONArray((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));
            for (int i = 0; i < configUrlS.length(); i++) {
                String urlS = configUrlS.getString(i);
                configUrlSArray.add(urlS);
            }

            for (int i = 0; i < reportUrlS.length(); i++) {
                String configUrlS1 = reportUrlS.getString(i);
                reportUrlSArray.add(configUrlS1);
            }
            // Either list being empty, for example a report array of [], fails without registering
            // anything.
            if (configUrlSArray.size() <= 0 || reportUrlSArray.size() <= 0) {
                return false;
            }
            SDKMonitorUtils.setConfigUrl(aid, configUrlSArray);
            SDKMonitorUtils.setDefaultReportUrl(aid, reportUrlSArray);
        } catch (JSONException e) {
            String errorMessage = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]);
            return false;
        }

        // Two decoded keys are removed, and the rest of the object goes to initMonitor as its
        // parameters.
        paramJSON.remove((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));
        paramJSON.remove((String) StringDecoder.decode(16777217, 0, 0L, "", new byte[0]));

        Context finalContext = context;
        String finalAid = aid;
        JSONObject finalParamJSON = paramJSON;


        SDKMonitorUtils.initMonitor(finalContext, finalAid, finalParamJSON, new SDKMonitor.IGetExtendParams() {
        });
        // The monitor is fetched by aid after initMonitor, so it is the instance registered for
        // that aid.
        this.monitor = SDKMonitorUtils.getInstance(finalAid);
        return true;
    }

    @Override
    public void reportApiError(long responseTime, long start, String log_type, String service_name, String http_type, int status, JSONObject log_extra)
    {
        if (monitor == null) {
            return;
        }
        monitor.monitorApiError(responseTime, start, log_type, null, http_type, status, null);
    }
}
