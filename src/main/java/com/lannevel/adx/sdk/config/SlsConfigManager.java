/*
 * Fetches SLS logging credentials from the "confme" service and tracks when the token expires.
 * requestSlsConfig sends an AES-encrypted JSON request and decrypts the reply. It stores server
 * time and token lifetime in shared static fields, hands the keys to the callback, and caches the
 * decrypted config in shared preferences. refreshTokenIfExpired and isExpired use those static
 * fields, while reportSlsErrorInfo throttles token refreshes and sends one error report per
 * process.
 */
package com.lannevel.adx.sdk.config;

import android.content.Context;

import com.aliyun.sls.android.producer.LogProducerResult;
import com.g.is.AesUtils;
import com.g.is.ApiClient;
import com.g.is.HttpCallback2;
import com.g.is.ReportApi;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class SlsConfigManager {

    public static String TAG = "sls_tag";

    // 最后一次刷新token的时间
    private static long lastTokenRefreshTime;

    // token是否正在刷新
    public static boolean tokenRefreshing;

    /**
     * Server clock in epoch seconds from the last successful config reply; it is added to
     * tokenExpireTime to get the expiry instant.
     */
    public static long serverTime;

    // sls token的过期时间
    public static long tokenExpireTime;

    /**
     * Starts true and only becomes false after a fetched token already looks expired by the device
     * clock.
     */
    public static boolean systemTimeValid = true;

    /**
     * Counts config requests since the last success that had a callback; requestSlsConfig gives up
     * once it exceeds 5.
     */
    private static int retryCount;

    //sls是否已上报过错误日志
    private static volatile boolean errorReported = false;
    //错误日志累计条数
    private static int errorCount = 0;

    public static void refreshTokenIfExpired() {
        // Expiry is server time plus lifetime, both in seconds: 1000 + 3600 means the token is
        // stale once the device clock passes 4600.
        if (isExpired(serverTime + tokenExpireTime)) {
            // The flag stops repeated calls from requesting another refresh; only a later check
            // that finds the token valid clears it again.
            if (!tokenRefreshing) {
                tokenRefreshing = true;
                BLogger.d(TAG, "sls token过期，刷新token");
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }
        } else {
            tokenRefreshing = false;
        }
    }

    public static boolean isExpired(long expiredTime) {
        // The device clock is converted to seconds, so expiredTime must be in epoch seconds too.
        long cur = System.currentTimeMillis() / 1000L;
        return expiredTime < cur;
    }

    public static boolean requestingConfig = false;

    /**
     * 动态获取 sls 配置
     * 1. 请求 sls 配置信息
     * 2. 对请求到的 sls 配置信息进行固化(Sp)，以便于下一次直接获取
     */
    public static void requestSlsConfig(final Context context, final SlsConfigCallback callback) {
        try {
            // retryCount values 0 to 5 pass, so at most six requests go out before the method
            // stops; requestingConfig also blocks a second request while one is in flight.
            if (retryCount > 5 || requestingConfig) { // 重试次数太多不再重试，避免无限累计
                return;
            }
            // Both callbacks clear this flag before retrying; otherwise their retry would return
            // at once.
            requestingConfig = true;
            BLogger.d(TAG, "requestSlsConfig");
            retryCount++;
            JSONObject requestObj = new JSONObject();
            JSONObject jo = new JSONObject();
            jo.put("sls_type", "own");
            requestObj.put("data", AesUtils.encrypt(jo.toString()));

            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestObj.toString());
            ReportApi configRepositoryHttpProxy = (ReportApi) ApiClient.getInstance().getService("confme");
            configRepositoryHttpProxy.uploadLog(body).enqueue(new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    try {
                        requestingConfig = false;
                        JSONObject json = new JSONObject(result);
                        int code = json.optInt("code");
                        // Only code 1 counts as success; any other code triggers an immediate
                        // retry, which uses up one of the six attempts.
                        if (code == 1) {
                            String data = AesUtils.decrypt(json.optString("data"));

                            JSONObject dataObj = new JSONObject(data);
                            // 解析 sls 配置
                            String accessKeyId = dataObj.optString("access_key_id");
                            String accessKeySecret = dataObj.optString("access_key_secret");
                            String token = dataObj.optString("token");
                            //单位：秒
                            serverTime = dataObj.optLong("current_time");
                            tokenExpireTime = dataObj.optLong("token_expire_time");
                            // A token that is already expired by the device clock is taken to mean
                            // the device clock is wrong; the result is sent later as
                            // isSystemTimeOk.
                            if (isExpired(serverTime + tokenExpireTime)) {
                                BLogger.e(TAG, "系统时间不准确");
                                systemTimeValid = false;
                            } else {
                                systemTimeValid = true;
                            }
                            if (callback != null) {
                                // The counter resets only when a callback exists, so successes
                                // with a null callback still count toward the limit.
                                retryCount = 0;
                                callback.slsConfigCallback(accessKeyId, accessKeySecret, token);
                            }
                            // 固化 sls 配置到sp
                            SharedPreferencesHelper.getInstance(context).putString("report_sdk_sls_config", data);
                            BLogger.d(TAG, "requestSlsConfig success");
                        } else {
                            BLogger.d(TAG, "重试1 requestSlsConfig");
                            requestSlsConfig(context, callback);
                        }
                    } catch (Exception e) {
                        // Failures while decrypting or parsing also retry, using up an attempt.
                        BLogger.d(TAG, "重试2 requestSlsConfig");
                        requestSlsConfig(context, callback);
                    }
                }

                @Override
                public void onError(int failCode, String message) {
                    requestingConfig = false;
                    BLogger.d(TAG, "requestSlsConfig OnFailed:" + failCode + " : " + message);
                    BLogger.d(TAG, "重试2 requestSlsConfig");
                    requestSlsConfig(context, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void reportSlsErrorInfo(LogProducerResult resultCode, String reqId, String errorMessage) {
        try {
            long currentTime = System.currentTimeMillis();
            // 300000 ms is five minutes; because lastTokenRefreshTime starts at 0, the first error
            // always triggers a refresh.
            if (currentTime - lastTokenRefreshTime >= 300000L) {
                lastTokenRefreshTime = currentTime;
                AdTool.getAdTool().refreshSLSToken(AdTool.getAdTool().getContext());
            }

            // errorReported is never reset here, so at most one report is sent per process.
            if (errorReported) {
                return;
            }
            errorCount++;
            // The count is raised before this test, so calls one to nine return and the tenth
            // error sends the report.
            if (errorCount < 10) {
                return;
            }
            errorReported = true;

            BLogger.d(TAG, "reportSlsErrorInfo");
            JSONObject requestObj = new JSONObject();
            JSONObject jo = new JSONObject();
            jo.put("sls_type", "own");
            jo.put("errorMessage", errorMessage);
            jo.put("resultCode", resultCode);
            jo.put("reqId", reqId);
            // Unlike the token times, this timestamp is in milliseconds.
            jo.put("error_time", System.currentTimeMillis());
            jo.put("isSystemTimeOk", systemTimeValid);
            requestObj.put("data", AesUtils.encrypt(jo.toString()));
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), requestObj.toString());
            ReportApi configRepositoryHttpProxy = (ReportApi) ApiClient.getInstance().getService("confme");
            // The report is sent without waiting for it; the outcome is only logged.
            configRepositoryHttpProxy.uploadReport(body).enqueue(new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    BLogger.d(TAG, "reportErrorInfo OnSucceed result=" + result);
                }

                @Override
                public void onError(int failCode, String message) {
                    BLogger.d(TAG, "reportErrorInfo OnFailed result=" + message);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the parsed credentials after each successful config fetch.
     */
    public interface SlsConfigCallback {
        void slsConfigCallback(String accessKeyId, String accessKeySecret, String token);
    }
}
