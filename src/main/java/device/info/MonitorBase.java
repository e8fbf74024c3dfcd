/*
 * Base for a monitoring backend that is reached through one process-wide instance, which
 * setInstance registers. MonitorTimer records a start time and later reports the elapsed
 * milliseconds through that instance as an SLA or API-error record. It does nothing while no
 * instance is registered. dispatch maps method 131073 to initConfig and 131074 to reportEvent.
 */
package device.info;

import org.json.JSONObject;

public abstract class MonitorBase extends Dispatcher.Handler
{
    /**
     * Shared by every MonitorTimer; read and written only under the class lock.
     */
    private static MonitorBase instance = null;

    public static synchronized MonitorBase getInstance()
    {
        return instance;
    }

    public static synchronized void setInstance(MonitorBase instance)
    {
        MonitorBase.instance = instance;
    }

    /**
     * Call start before reporting; otherwise startTime is 0 and elapsed becomes the current epoch
     * time. The event name is passed as log_type and the service name as http_type.
     */
    public static class MonitorTimer
    {
        private String eventName;
        private long startTime;
        private long elapsed;

        public void start(String eventName)
        {
            this.eventName = eventName;
            startTime = System.currentTimeMillis();
        }

        public void reportSuccess(String serviceName, int code)
        {
            MonitorBase monitor = MonitorBase.getInstance();
            if (monitor == null) {
                return;
            }
            long current = System.currentTimeMillis();
            elapsed = current - startTime;
            monitor.reportSla(elapsed, startTime, eventName, null, serviceName, code, null);
        }

        public void reportError(String serviceName, int code)
        {
            MonitorBase monitor = MonitorBase.getInstance();
            if (monitor == null) {
                return;
            }
            long current = System.currentTimeMillis();
            elapsed = current - startTime;
            monitor.reportApiError(elapsed, startTime, eventName, null, serviceName, code, null);
        }
    }

    @Override
    public Object dispatch(int methodID, int intParam, long longParam, String param1, Object param2) throws Throwable {
        if (methodID == 131073) {
            if (param1 != null && initConfig(param1)) {
                // A decoded non-null marker signals success. A null param1 or a failed initConfig
                // gives null.
                return (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[] { (byte) 7, (byte) 27 });
            }
            return null;
        } else if (methodID == 131074) {
            String[] arr = (String[]) param2;
            // param2 must hold at least three JSON object strings: category, metric and extra.
            // Shorter or null arrays are ignored, and malformed JSON throws JSONException out of
            // dispatch.
            if (param1 != null && arr != null && arr.length >= 3) {
                reportEvent(param1, new JSONObject(arr[0]), new JSONObject(arr[1]), new JSONObject(arr[2]));
            }
        }
        return null;
    }

    public abstract void reportEvent(String event, JSONObject category, JSONObject metric, JSONObject extra);
    public abstract boolean initConfig(String paramsConfig);
    public abstract void reportSla(long responseTime, long start, String log_type, String service_name, String http_type, int status, JSONObject log_extra);
    public abstract void reportApiError(long responseTime, long start, String log_type, String service_name, String http_type, int status, JSONObject log_extra);
}
