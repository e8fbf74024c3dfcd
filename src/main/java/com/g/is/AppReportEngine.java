/*
 * Builds analytics events and ships them to an Aliyun Log Service (SLS) logstore through the
 * Android LogProducerClient. initialize creates the shared instance and runs init. init passes the
 * Context to several static holders, checks the builder's project and logstore, and configures the
 * producer. It then restores cached credentials or requests fresh ones. reportEvent and
 * reportEventWithPriority each build one log from the caller's properties plus device, channel and
 * profile fields, after asking SlsConfigManager to refresh an expired config. Within this class,
 * credentials reach the producer only through updateSecurityToken, called from the cache restore
 * and from the refresh callback.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import core.app.env.AppEnv;

import report.common.util.ReportInfo;
import report.common.util.SPUtil;

public class AppReportEngine {
    /**
     * The shared instance, created lazily by getInstance or initialize. peekInstance returns it as
     * is, so it may be null.
     */
    private static AppReportEngine instance;
    private final static String TAG = AppReportEngine.class.getSimpleName();
    /**
     * Set by init. Reports read channel, sdkVersion and profile from it only after the
     * producerClient check, so they are reached only once initProducer has built a client.
     */
    public AppReportEngine.EngineBuilder config;
    /**
     * Stays null if building LogProducerConfig or LogProducerClient throws LogProducerException.
     * In that case every report returns early without sending.
     */
    private LogProducerClient producerClient;
    /**
     * Kept so updateSecurityToken can change credentials on the producer that is already running.
     */
    private LogProducerConfig producerConfig;
    private Context context;


    /**
     * Order matters. The Context is handed to AesUtils, AppContextHolder, SPUtil, AppEnv and
     * DeviceInfo before anything reads it, and config must be assigned before initProducer reads
     * project and logstore from it. A null context or builder, or an empty project or logstore,
     * throws RuntimeException; an empty channel is only logged. Calling init again repeats the
     * whole setup and builds a new producer client.
     */
    private void init(Context context, EngineBuilder cBuilder) {
        if (context == null)
            throw new RuntimeException("context is not null");

        if (cBuilder == null)
            throw new RuntimeException("cBuilder is not null");
        AesUtils.getInstance().setAppContext(context);
        Log.i(TAG, "context :" + context.hashCode());
        this.context = context;
        AppContextHolder.setAppContext(context);
        Log.i(TAG, "mContext :" + this.context.hashCode());
        SPUtil.context = this.context;
        if (SPUtil.context == null) {
            Log.d("Alex", "SPUtil.context=" + SPUtil.context);
            SPUtil.context = AppContextHolder.getAppContext();
            Log.d("Alex", "SPUtil.context2=" + SPUtil.context.hashCode());
        }
        AppEnv.context = context;
        DeviceInfo.setContext(context);
        this.config = cBuilder;
        if (TextUtils.isEmpty(cBuilder.channel)) {
            Log.i(TAG, "channel is null");
        }
        // The checks run after the static holders and config are already set. A throw here leaves
        // those changed, while no producer is built.
        if (TextUtils.isEmpty(EngineBuilder.getProject(cBuilder)))
            throw new RuntimeException("project is not null");
        if (TextUtils.isEmpty(EngineBuilder.getLogStoreName(cBuilder)))
            throw new RuntimeException( "logStoreName is not null");
        // initProducer must run before loadOrRefreshToken. Restoring a cached token calls
        // updateSecurityToken, which does nothing while producerConfig is null.
        initProducer(context);
        loadOrRefreshToken();
        Log.i(TAG, "AppReportEngine init successfully");
    }

    /**
     * Builds one flat key/value log and queues it at the producer's default setting. Any exception
     * is caught and printed, so a failed report never reaches the caller.
     */
    public void reportEvent(String eventName, Map<String, String> properties) {
        try {
            // Runs before the producer check, so an event that is then dropped for an empty name
            // or a missing producer can still trigger a config refresh.
            SlsConfigManager.refreshSlsConfigIfExpired();
            // A null producer means init never ran or building the producer failed; the event is
            // discarded silently.
            if (producerClient == null || TextUtils.isEmpty(eventName)) {
                return;
            }
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    // Appending "" turns a null value into the string "null" instead of passing
                    // null to putContent.
                    log.putContent(entry.getKey(), entry.getValue()+"");
                }
            }
            // report_id and event_id come from two separate generateUuid calls.
            log.putContent("report_id", DeviceInfo.generateUuid());
            //设备信息
            String madrValue = DeviceInfo.getEmptyValue();
            // NO_WRAP keeps the Base64 text on one line. If encoding throws, the raw value is put
            // instead; a null value makes getBytes throw here, so null is what gets put.
            try {
                madrValue = Base64.encodeToString(madrValue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("madr", madrValue);
            log.putContent("ii", ReportInfo.getIi());
            String aidValue = DeviceInfo.getChannelName();
            try {
                aidValue = Base64.encodeToString(aidValue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("aid", aidValue);
            // 设备ID
            log.putContent("device_id", DeviceInfo.getUniqueId());
            log.putContent("version_name", DeviceInfo.getAppName());
            log.putContent("version_code", DeviceInfo.getSdkVersion());
            log.putContent("phone_model", DeviceInfo.getModel());
            log.putContent("phone_brand", DeviceInfo.getBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getManufacturer());
            log.putContent("system_version", DeviceInfo.getOsVersion());
            log.putContent("cpu_info", DeviceInfo.getAppVersion());
            log.putContent("cpu_core_num", DeviceInfo.getChannel());
            log.putContent("total_ram", DeviceInfo.getAppKey());
            log.putContent("display_metrics", DeviceInfo.getUserId());
            String wmrValue = DeviceInfo.getUnknownValue();
            try {
                wmrValue = Base64.encodeToString(wmrValue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("wmr", wmrValue);
            log.putContent("device_serial", DeviceInfo.getDefaultImsi());
            //运营商
            log.putContent("network_operator", DeviceInfo.getOperatorName());
            //联网类型
            log.putContent("network_type", NetworkUtil.getNetworkType(context));
            //剩余容量
            log.putContent("remain_capacity", DeviceInfo.getAvailableStorage(context));
            //总容量
            log.putContent("total_capacity", DeviceInfo.getTotalStorage(context));

            //Channel Info
            //SDK 渠道名称
            log.putContent("channel_name",config.channel);
            log.putContent("package_name",context.getPackageName());
            log.putContent("sdk_version",config.sdkVersion);
            //Report System Time
            log.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
            //生成上报事件唯一ID
            log.putContent("event_id", DeviceInfo.generateUuid());
            //上报相关动态Dynamic Entity 配置部分【例如 OAID等】
            if(EngineBuilder.getProfileOf(config) != null){
                log.putContent("oaid", EngineBuilder.getProfileOf(config).getLabel());
                log.putContent("sm_id", EngineBuilder.getProfileOf(config).getSmId());
                //上报用户属性
                if(EngineBuilder.getProfileOf(config).getUserInfo() != null){
                    // The user fields have their own try. If one getter throws, the fields already
                    // put stay and the rest are skipped, but the event is still sent.
                    try{
                        log.putContent("user_id", EngineBuilder.getProfileOf(config).getUserInfo().getUserId());
                        log.putContent("gender", EngineBuilder.getProfileOf(config).getUserInfo().getGender());
                        log.putContent("create_time", EngineBuilder.getProfileOf(config).getUserInfo().getCreateTime());
                        log.putContent("yid", EngineBuilder.getProfileOf(config).getUserInfo().getYid());
                        // Appending "" converts whatever getIsTravel returns into a string.
                        log.putContent("is_travel", EngineBuilder.getProfileOf(config).getUserInfo().getIsTravel() + "");
                        log.putContent("age", EngineBuilder.getProfileOf(config).getUserInfo().getAge());
                    }catch (Exception e){
                    }
                }
            }
            //report_sdk_ver REPORT SDK版本
            log.putContent("report_sdk_ver", "1.1.9");
            // addLog only queues the log. Sending happens inside the producer, and each result
            // comes back through the callback set up in initProducer.
            producerClient.addLog(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 恢复缓存的 accessKeyId/Secret/Token 并存储到 requestLog
     *
     * @return 缓存无效时返回 true，缓存有效并已存储时返回 false
     */
    public boolean restoreCachedToken() {
        try {
            SPUtil.ensureContext();
            String stringPreference = SPUtil.context.getSharedPreferences("d_data", 0)
                    .getString("report_sdk_sls_config", "");
            if (TextUtils.isEmpty(stringPreference)) {
                return true;
            }
            // The cache is the JSON stored under report_sdk_sls_config in the d_data preferences.
            JSONObject cache = new JSONObject(stringPreference);
            String accessKeyId = cache.optString("access_key_id");
            String accessKeySecret = cache.optString("access_key_secret");
            String token = cache.optString("token");
            // current_time and token_expire_time are copied into SlsConfigManager even when the
            // cache is then rejected.
            SlsConfigManager.serverTime = cache.optLong("current_time");
            SlsConfigManager.tokenExpireTime = cache.optLong("token_expire_time");
            Log.d(SlsConfigManager.tag, "token_expire_time:" + SlsConfigManager.tokenExpireTime + " current_time:" + SlsConfigManager.serverTime);
            // Validity is checked on the sum serverTime + tokenExpireTime. For example,
            // current_time 1000 and token_expire_time 3600 pass 4600 to isExpired. optLong reads
            // missing fields as 0, and an empty key id or secret also forces a refresh.
            if (SlsConfigManager.isExpired(SlsConfigManager.serverTime + SlsConfigManager.tokenExpireTime)
                    || TextUtils.isEmpty(accessKeyId)
                    || TextUtils.isEmpty(accessKeySecret)) {
                return true;
            }
            if (TextUtils.isEmpty(token)) {
                return true;
            }
            try {
                // requestLog is later turned into JSON and passed to the profile's onResult on
                // failed sends, so this entry appears there.
                SlsConfigManager.requestLog.put("slsCache", accessKeyId + "&" + accessKeySecret + "&" + token);
                // 更新 SLS token
                if (peekInstance() != null) {
                    // During initialize the shared instance is already set, so the cached
                    // credentials reach the producer built just before.
                    peekInstance().updateSecurityToken(accessKeyId, accessKeySecret, token);
                }
            } catch (Exception e) {
                // 缓存已校验有效，写入失败时仍复用缓存
            }
            return false;
        } catch (Exception e) {
            // Any preferences or parsing error, such as malformed JSON, counts as an invalid cache
            // and leads the caller to refresh.
            return true;
        }
    }

    /**
     * Builds exactly the same log as reportEvent.
     */
    public void reportEventWithPriority(String eventName, Map<String, String> properties) {
        try {
            SlsConfigManager.refreshSlsConfigIfExpired();
            if (producerClient == null || TextUtils.isEmpty(eventName)) {
                return;
            }
            com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContent("event_name", eventName);
            if (properties != null) {
                for (Map.Entry<String, String> entry : properties.entrySet()) {
                    log.putContent(entry.getKey(), entry.getValue()+"");
                }
            }
            log.putContent("report_id", DeviceInfo.generateUuid());
            //设备信息
            String madrValue = DeviceInfo.getEmptyValue();
            try {
                madrValue = Base64.encodeToString(madrValue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("madr", madrValue);
            log.putContent("ii", ReportInfo.getIi());
            String aidValue = DeviceInfo.getChannelName();
            try {
                aidValue = Base64.encodeToString(aidValue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("aid", aidValue);
            // 设备ID
            log.putContent("device_id", DeviceInfo.getUniqueId());
            log.putContent("version_name", DeviceInfo.getAppName());
            log.putContent("version_code", DeviceInfo.getSdkVersion());
            log.putContent("phone_model", DeviceInfo.getModel());
            log.putContent("phone_brand", DeviceInfo.getBrand());
            log.putContent("phone_manufacturer", DeviceInfo.getManufacturer());
            log.putContent("system_version", DeviceInfo.getOsVersion());
            log.putContent("cpu_info", DeviceInfo.getAppVersion());
            log.putContent("cpu_core_num", DeviceInfo.getChannel());
            log.putContent("total_ram", DeviceInfo.getAppKey());
            log.putContent("display_metrics", DeviceInfo.getUserId());
            String wmrValue = DeviceInfo.getUnknownValue();
            try {
                wmrValue = Base64.encodeToString(wmrValue.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (Exception e) {
            }
            log.putContent("wmr", wmrValue);
            log.putContent("device_serial", DeviceInfo.getDefaultImsi());
            //运营商
            log.putContent("network_operator", DeviceInfo.getOperatorName());
            //联网类型
            log.putContent("network_type", NetworkUtil.getNetworkType(context));
            //剩余容量
            log.putContent("remain_capacity", DeviceInfo.getAvailableStorage(context));
            //总容量
            log.putContent("total_capacity", DeviceInfo.getTotalStorage(context));

            //Channel Info
            //SDK 渠道名称
            log.putContent("channel_name",config.channel);
            log.putContent("package_name",context.getPackageName());
            log.putContent("sdk_version",config.sdkVersion);
            //Report System Time
            log.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
            //生成上报事件唯一ID
            log.putContent("event_id", DeviceInfo.generateUuid());
            //上报相关动态Dynamic Entity 配置部分【例如 OAID等】
            if(EngineBuilder.getProfileOf(config) != null){
                log.putContent("oaid", EngineBuilder.getProfileOf(config).getLabel());
                log.putContent("sm_id", EngineBuilder.getProfileOf(config).getSmId());
                //上报用户属性
                if(EngineBuilder.getProfileOf(config).getUserInfo() != null){
                    try{
                        log.putContent("user_id", EngineBuilder.getProfileOf(config).getUserInfo().getUserId());
                        log.putContent("gender", EngineBuilder.getProfileOf(config).getUserInfo().getGender());
                        log.putContent("create_time", EngineBuilder.getProfileOf(config).getUserInfo().getCreateTime());
                        log.putContent("yid", EngineBuilder.getProfileOf(config).getUserInfo().getYid());
                        log.putContent("is_travel", EngineBuilder.getProfileOf(config).getUserInfo().getIsTravel() + "");
                        log.putContent("age", EngineBuilder.getProfileOf(config).getUserInfo().getAge());
                    }catch (Exception e){
                    }
                }
            }
            //report_sdk_ver REPORT SDK版本
            log.putContent("report_sdk_ver", "1.1.9");
            // Passing 1 as the second argument of addLog is the only behavioral difference from
            // reportEvent.
            producerClient.addLog(log, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Creates the instance without locking and without running init. An instance made here has no
     * producer and drops every event until initialize is called, which then sets up this same
     * instance.
     */
    public static AppReportEngine getInstance() {
        if (instance == null) {
            instance = new AppReportEngine();
        }
        return instance;
    }
    private void initProducer(Context context) {
        String project = EngineBuilder.getProject(config);
        String logStoreName = EngineBuilder.getLogStoreName(config);
        // When ReportHosts.HostDefaults.baseUrl is unset, the endpoint falls back to the public
        // cn-beijing Aliyun log host.
        String endpoint = ReportHosts.HostDefaults.baseUrl != null ? ReportHosts.HostDefaults.baseUrl : "cn-beijing.log.aliyuncs.com";
        try {
            producerConfig = new LogProducerConfig(
                     this.context,
                    endpoint,
                     project,
                     logStoreName
                    );
            // A packet is sent once it holds 1 MiB or 1024 logs, or after 3000 ms. Buffered data
            // is capped at 64 MiB, with one sender thread and 10-second connect and send timeouts.
            producerConfig.setPacketLogBytes(1024 * 1024);
            producerConfig.setPacketLogCount(1024);
            producerConfig.setPacketTimeout(3000);
            producerConfig.setMaxBufferLimit(64 * 1024 * 1024);
            producerConfig.setSendThreadCount(1);
            producerConfig.setConnectTimeoutSec(10);
            producerConfig.setSendTimeoutSec(10);
            producerConfig.setDestroyFlusherWaitSec(2);
            producerConfig.setDestroySenderWaitSec(2);

            producerConfig.setCompressType(1);
            producerConfig.setNtpTimeOffset(3);

            // Accepts logs up to 7 * 24 * 3600 = 604800 seconds old. The two 0 flags keep delayed
            // and unauthorized logs instead of dropping them.
            producerConfig.setMaxLogDelayTime(7 * 24 * 3600);
            producerConfig.setDropDelayLog(0);
            producerConfig.setDropUnauthorizedLog(0);

            // The callback below runs on the producer's sender thread, not on the thread that
            // called report.
            producerConfig.setCallbackFromSenderThread(true);
            // Pending logs are written to log_data.dat under the app's files directory, with at
            // most 10 files of 1 MiB each and 65536 logs.
            producerConfig.setPersistent(1);
            // Specify the persistent path
            producerConfig.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
            producerConfig.setPersistentForceFlush(0);
            producerConfig.setPersistentMaxFileCount(10);
            producerConfig.setPersistentMaxFileSize(1024 * 1024);
            producerConfig.setPersistentMaxLogCount(64 * 1024);
            producerConfig.setEndpoint(endpoint);
            producerConfig.setProject(project);
            producerConfig.setLogstore(logStoreName);
            producerClient = new LogProducerClient(producerConfig, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int rawSize, int compressedSize) {

                    Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d",
                            LogProducerResult.fromInt(resultCode), reqId, errorMessage, rawSize, compressedSize));
                    //上报 SLS 错误
                    if(LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.equals(LogProducerResult.fromInt(resultCode))
                            || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.equals(LogProducerResult.fromInt(resultCode))){
                        SlsConfigManager.reportSlsError(LogProducerResult.fromInt(resultCode), reqId, errorMessage);
                    }

                    // Every non-OK result, when a profile is set, is passed to the profile with
                    // the code, raw size, message and a snapshot of requestLog.
                    if (!LogProducerResult.LOG_PRODUCER_OK.equals(LogProducerResult.fromInt(resultCode)) && EngineBuilder.getProfileOf(config) != null) {
                        try {
                            // Builds a JSON copy of SlsConfigManager.requestLog's entries as they
                            // are when the callback runs.
                            JSONObject finalRequestJson = new JSONObject(SlsConfigManager.requestLog);
                            String requestLog = finalRequestJson.toString();
                            EngineBuilder.getProfileOf(config).onResult(resultCode, rawSize, errorMessage, requestLog);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (LogProducerException e) {
            // On the first init, producerClient stays null after this, so reports are silently
            // dropped.
            e.printStackTrace();
        }
        Log.i(TAG, "init aliyun SLS successfully");
    }
    /**
     * Creates the shared instance with double-checked locking, then runs init on every call. A
     * second call rebuilds the producer from the new builder.
     */
    public static void initialize(Context context, EngineBuilder config) {
        if (instance == null) {
            synchronized (AppReportEngine.class) {
                if (instance == null) {
                    instance = new AppReportEngine();
                }
            }
        }
        instance.init(context, config);
    }

    /**
     * 获取已初始化的实例，不抛异常
     */
    public static AppReportEngine peekInstance() {
        return instance;
    }
    /**
     * 初始化的时候设置相关的上下文信息
     */
    public static class EngineBuilder {
        private boolean enabled;
        private String project;
        private String logStoreName;
        public String channel;
        public String sdkVersion;
        private  BaseInfoProvider  profile;

        public EngineBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BaseInfoProvider getProfile() {
            return profile;
        }

        public EngineBuilder setProfile(BaseInfoProvider profile) {
            this.profile = profile;
            return this;
        }

        public EngineBuilder setLogStoreName(String logStoreName) {
            this.logStoreName = logStoreName;
            return this;
        }

        public EngineBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public EngineBuilder setProject(String project) {
            this.project = project;
            return this;
        }

        public EngineBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * These static accessors read the private fields directly, so a null builder throws
         * NullPointerException.
         */
        public static String getLogStoreName(EngineBuilder cBuilder) {
            return cBuilder.logStoreName;
        }


        public static String getProject(EngineBuilder cBuilder) {
            return cBuilder.project;
        }

        public static BaseInfoProvider getProfileOf(EngineBuilder cBuilder) {
            return cBuilder.profile;
        }

    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 更新 SLS SecurityToken，供 SlsConfigManager 在获取新 token 后调用
     * endpoint/project/logstore 使用初始化时配置的值
     */
    public void updateSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        // Does nothing until initProducer has created producerConfig, so tokens delivered before
        // that are not applied.
        if (producerConfig != null) {
            producerConfig.setAccessKeyId(accessKeyId);
            producerConfig.setAccessKeySecret(accessKeySecret);
            producerConfig.resetSecurityToken(accessKeyId, accessKeySecret, securityToken);
        }
    }

    /**
     * 加载或刷新 token
     */
    public void loadOrRefreshToken() {
        // True here means the cache was missing, expired, incomplete or unreadable.
        boolean shouldRefresh = restoreCachedToken();
        if (!shouldRefresh) {
            // 缓存 token 有效，无需额外操作
            Log.d(SlsConfigManager.tag, "缓存中的sls token有效,复用缓存");
        } else {
            refreshToken();
        }
    }
    /**
     * 刷新token，请求SLS配置
     * 请求成功后通过回调更新producer token
     */
    public void refreshToken() {
        // The producer keeps its current credentials until onTokenReceived is called. The callback
        // updates the shared instance through peekInstance rather than this object.
        SlsConfigManager.requestSlsConfig(new SlsConfigManager.SlsConfigCallback() {
            @Override
            public void onTokenReceived(String accessKeyId, String accessKeySecret, String securityToken) {
                Log.d(SlsConfigManager.tag, "refreshSLSToken...");
                if (peekInstance() != null) {
                    peekInstance().updateSecurityToken(accessKeyId, accessKeySecret, securityToken);
                }
            }
        });
    }
}
