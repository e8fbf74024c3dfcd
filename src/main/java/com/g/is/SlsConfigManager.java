/*
 * Obtains and tracks temporary credentials for the log-service uploader, and reports uploader
 * errors to the report server. requestSlsConfig posts an encrypted request, then decrypts the
 * reply, stores it in shared preferences, records the server time and token lifetime, and hands
 * the keys to a callback. Failed requests are retried with back-off on the main thread, and a
 * 10-second watchdog reissues a request that never got a reply. refreshSlsConfigIfExpired and
 * refreshIfIntervalElapsed ask AppReportEngine to refresh the token, and reportSlsError sends one
 * encrypted error report after ten accumulated errors. All state is held in static fields shared
 * by these paths.
 */
package com.g.is;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerResult;

import core.app.env.AppEnv;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SlsConfigManager {

    /**
     * Added to serverTime to give the expiry in seconds. Both stay 0 until a config reply arrives,
     * so before then the token counts as expired.
     */
    public static long tokenExpireTime = 0L;
    public static boolean isRequesting = false;
    /**
     * 系统时间是否正确的验证
     */
    public static long serverTime = 0L;
    /**
     * False when the latest reply's server time plus token lifetime is already behind the device
     * clock.
     */
    public static boolean systemTimeOk = true;

    public static String tag = "sls_report_tag";

    /**
     * Epoch milliseconds of the last refresh started by refreshIfIntervalElapsed. At 0, the first
     * call refreshes immediately.
     */
    private static long lastCheckTime = 0L;

    private static int errorCount = 0;


    /**
     * Returns the value it just stored.
     */
    public static int setRetryCount(int count) {
        SlsConfigManager.retryCount = count;
        return SlsConfigManager.retryCount;
    }

    //==========================================sls上报监控start=================================================================
    public static void refreshSlsConfigIfExpired() {
        // Example: serverTime 1000 plus lifetime 3600 expires once the device clock passes 4600 s.
        // isRequesting blocks repeat refreshes while the token is expired, and is cleared only on
        // a call that finds it valid.
        if (isExpired(serverTime + tokenExpireTime)) {
            if (isRequesting) {
                return;
            }
            isRequesting = true;
            AppReportEngine.getInstance().refreshToken();
        } else {
            isRequesting = false;
        }
    }

    /**
     * Set when the tenth error is sent, and nothing in this class clears it, so every later call
     * returns early.
     */
    private static volatile boolean isReportingError = false;

    /**
     * 错误累计达到 10 次后上报一次 sls 错误信息
     *
     * @param result       错误码
     * @param reqId        请求id
     * @param errorMessage 错误信息
     */
    public static void reportSlsError(LogProducerResult result, String reqId, String errorMessage) {
        try {
            // Runs before the early returns, so any error can also start a token refresh, at most
            // once a minute.
            refreshIfIntervalElapsed();
            if (isReportingError) {
                return;
            }
            errorCount++;
            // errorCount starts at 0, so calls 1 to 9 return here and the tenth sends the report.
            if (errorCount < 10) {
                return;
            }
            isReportingError = true;
            Log.d(tag, "reportSlsErrorInfo");
            JSONObject jsonMap = new JSONObject();
            JSONObject jsonMapData = new JSONObject();
            jsonMapData.put("sls_type", "own");
            jsonMapData.put("rq_s", "app");
            jsonMapData.put("errorMessage", errorMessage);
            jsonMapData.put("resultCode", result);
            jsonMapData.put("reqId", reqId);
            jsonMapData.put("error_time", System.currentTimeMillis());
            jsonMapData.put("isSystemTimeOk", systemTimeOk);
            final String orgContent = jsonMapData.toString();
            // The whole payload is encrypted and wrapped under a single "data" key, the same
            // envelope requestSlsConfig uses.
            String encryData = AesUtils.encrypt(orgContent);
            jsonMap.put("data", encryData);
            final String content = jsonMap.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
            // Depends on ApiClient's constructor having registered "confme".
            ReportApi api = (ReportApi) ApiClient.getInstance().getService("confme");
            api.uploadReport(body).enqueue(new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    Log.d(tag, "reportErrorInfo OnSucceed result=" + result);
                }

                @Override
                public void onError(int code, String msg) {
                    Log.d(tag, "reportErrorInfo OnFailed result=" + msg);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isConfigPending = false;
    /**
     * Counts attempts. Requests stop once it exceeds 5, and setRetryCount(0) after a successful
     * reply enables them again.
     */
    private static int retryCount = 0;
    public static boolean hasRequestedConfig;
    /**
     * Holds the latest attempt number and the latest success or failure text under fixed keys,
     * each overwriting the previous value.
     */
    public static HashMap<String, String> requestLog = new HashMap<>();

    /**
     * 获取sls config等信息
     *
     * @param callback SlsConfigCallback
     */
    public static void requestSlsConfig(final SlsConfigCallback callback) {
        try {
            // Allows at most one request in flight. The check runs before the increment, so
            // attempts 1 through 6 can be sent; at retryCount 6 requests stop.
            if (retryCount > 5 || isConfigPending) {
                return;
            }
            isConfigPending = true;
            retryCount = retryCount + 1;
            JSONObject jsonMap = new JSONObject();
            JSONObject jsonMapData = new JSONObject();
            jsonMapData.put("sls_type", "own");
            jsonMapData.put("rq_s", "app");
            final String orgContent = jsonMapData.toString();
            String encryData = AesUtils.encrypt(orgContent);
            jsonMap.put("data", encryData);
            final String content = jsonMap.toString();
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), content);
            requestLog.put("slsReq", retryCount + "");
            ReportApi api = (ReportApi) ApiClient.getInstance().getService("confme");
            api.uploadLog(body).enqueue(new HttpCallback2() {
                @Override
                public void onSuccess(String resultContent) {
                    requestLog.put("slsReqS", resultContent);
                    try {
                        // Cleared before any retry below, so the pending guard doesn't block it
                        // and the watchdog sees that a reply arrived.
                        isConfigPending = false;
                        hasRequestedConfig = true;
                        JSONObject json = new JSONObject(resultContent);
                        int tokenGetCode = json.optInt("code");
                        // Code 1 means success. Any other code, or an exception while decoding,
                        // retries at once with no delay, and that retry counts against the cap.
                        if (tokenGetCode == 1) {
                            String contentData = json.optString("data");
                            String dataToken = AesUtils.decrypt(contentData);
                            AppEnv.ensureInit();
                            // The decrypted config JSON is saved as text under
                            // "report_sdk_sls_config" in the "d_data" preferences.
                            SharedPreferences.Editor editor = AppEnv.context.getSharedPreferences("d_data", Context.MODE_PRIVATE).edit();
                            editor.putString("report_sdk_sls_config", dataToken);
                            editor.apply();
                            JSONObject jsonDataToken = new JSONObject(dataToken);
                            String accessKeyId = jsonDataToken.optString("access_key_id");
                            String accessKeySecret = jsonDataToken.optString("access_key_secret");
                            String token = jsonDataToken.optString("token");
                            serverTime = jsonDataToken.optLong("current_time");
                            tokenExpireTime = jsonDataToken.optLong("token_expire_time");
                            // An expiry already behind the device clock only sets systemTimeOk to
                            // false. The credentials are still handed to the callback.
                            if (isExpired(tokenExpireTime + serverTime)) {
                                Log.e(tag, "系统时间不准确");
                                systemTimeOk = false;
                            } else {
                                systemTimeOk = true;
                            }
                            if (callback != null) {
                                // The retry counter is reset only when a callback is present.
                                SlsConfigManager.setRetryCount(0);
                                callback.onTokenReceived(accessKeyId, accessKeySecret, token);
                            }
                        } else {
                            Log.d(SlsConfigManager.tag, "重试1 requestSlsConfig");
                            requestSlsConfig(callback);
                        }
                    } catch (Exception e) {
                        Log.d(SlsConfigManager.tag, "重试2 requestSlsConfig:" + e.getMessage());
                        requestSlsConfig(callback);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    requestLog.put("slsReqF", code + msg);
                    isConfigPending = false;
                    hasRequestedConfig = true;
                    Log.d(tag, "重试3 requestSlsConfig OnFailed:" + code + " : " + msg);
                    // Waits 2^min(5, retryCount) seconds. After attempt 1 that is 2 s, after
                    // attempt 3 it is 8 s, and the maximum is 32 s.
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, getRetryCount())));
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked when the timer fires, so retries scheduled after failures
                            // stop once retryCount reaches 5.
                            if (getRetryCount() >= 5) {
                                return;
                            }
                            requestSlsConfig(callback);
                        }
                    }, delay);
                }
            });
            // 10 秒内仍未返回则视为超时，重新请求
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If no reply has arrived within 10 s, the pending flag is cleared and the
                    // request is sent again. A reply that arrives later still runs its own
                    // callback.
                    if (isConfigPending) {
                        isConfigPending = false;
                        requestSlsConfig(callback);
                    }
                }
            }, 10_000);
        } catch (Exception e) {
            Log.d(tag, "requestSlsConfig Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public interface SlsConfigCallback {
        void onTokenReceived(String accessKeyId, String accessKeySecret, String securityToken);
    }

    /**
     * Takes epoch seconds. The check is strict, so a target equal to the current second does not
     * count as expired.
     */
    public static boolean isExpired(long targetTime) {
        long time = System.currentTimeMillis() / 1000;
        return targetTime < time;
    }

    /**
     * Bound to the main looper, so the delayed retries and the watchdog, and the requestSlsConfig
     * calls they make, run on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static int getRetryCount() {
        return retryCount;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static void refreshIfIntervalElapsed() {
        long now = System.currentTimeMillis();
        // Refreshes at most once every 60 000 ms. lastCheckTime is updated before the refresh
        // call.
        if (now - lastCheckTime >= 60 * 1000) {
            lastCheckTime = now;
            AppReportEngine.getInstance().refreshToken();
        }
    }

}
