/*
 * Builds one process-wide OkHttp client and Retrofit instance, and keeps a registry of Retrofit
 * service proxies keyed by name. The private constructor builds the HTTP client first, then the
 * Retrofit base, then registers the "confme" report service, so getService("confme") works as soon
 * as getInstance returns. Every request passes through the interceptors in the order they were
 * added. The body is gzipped first, then signing and device query parameters go onto the URL, and
 * common headers are added last.
 */
package com.g.is;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;

/**
 * Retrofit
 */
public class ApiClient {

    /**
     * The JVM initialises this holder on the first getInstance call, so the private constructor
     * runs once, under class-initialisation locking.
     */
    public static class SingletonHolder {
        public static ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return SingletonHolder.instance;
    }

    private OkHttpClient httpClient;
    private Retrofit retrofit;

    /**
     * Keyed by service name. The first registration for a name wins, and later ones are ignored.
     */
    private Map<String, Object> services = new HashMap<>();

    /**
     * Order matters: initRetrofit passes httpClient to the Retrofit builder, so the client has to
     * exist first.
     */
    private ApiClient() {
        initHttpClient();
        initRetrofit();
    }

    private void initRetrofit() {
        // Uses the configured base URL when one is set. Otherwise it builds an https URL from the
        // default host with a "confme." prefix.
        String newUrl = ReportHosts.HostDefaults.baseUrl != null ? ReportHosts.HostDefaults.baseUrl
                : "https://" + "confme." + ReportHosts.HostDefaults.defaultHost;
        retrofit = new Retrofit.Builder().
                client(httpClient).
                baseUrl(newUrl).
                build();
        // Registered with the same newUrl, so the report service talks to the same host as the
        // base Retrofit.
        registerService("confme", newUrl, ReportApi.class);
    }

    private void initHttpClient() {
        // Keeps the first client if this is called again.
        if (httpClient != null) {
            return;
        }
        //创建OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both timeouts are 10 s (10 * 1000 ms). The gzip interceptor only touches the body and
        // the Content-Encoding header, so the URL and header steps that follow it don't undo the
        // compression.
        builder.connectTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .readTimeout(10 * 1000L, TimeUnit.MILLISECONDS)
                .addInterceptor(new GzipInterceptor())
                .addInterceptor(new SignInterceptor())
                .addInterceptor(new HeaderInterceptor())
                .retryOnConnectionFailure(true);
        httpClient = builder.build();
    }

    /**
     * Rebuilds each request URL with app, device and signature query parameters, and keeps the
     * method and body unchanged.
     */
    public class SignInterceptor implements Interceptor {
        private SignInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request mRequest = chain.request();
            // The signature covers only the path, without the query, together with the expiry,
            // nonce and channel.
            String encodedPath = mRequest.url().url().getPath();
            // Expiry in epoch seconds, five minutes ahead. For example, a clock of 1000 s gives et
            // = 1300.
            long et = System.currentTimeMillis() / 1000 + (5 * 60);
            String encodedTime = String.valueOf(et);

            HttpUrl oldHttpUrl = mRequest.url();
            String path = oldHttpUrl.url().toString();

            // 获取新的HttpUrl
            HttpUrl.Builder newBuilder = oldHttpUrl.newBuilder().
                    scheme(oldHttpUrl.scheme()).
                    host(oldHttpUrl.host());
            // A fresh random UUID for each request, so two calls in the same second still carry
            // different nonces.
            String nonce = UUID.randomUUID().toString();

            // 添加常规参数
            String channel = "";
            // Without an engine config the channel stays "", and that empty value is still passed
            // into the signature.
            if (AppReportEngine.getInstance().config != null) {
                channel = AppReportEngine.getInstance().config.channel;
                // The configured channel wins. If it is empty, the packaged channel from
                // ChannelUtils is used, which itself falls back to "no_sign".
                if (TextUtils.isEmpty(channel)) {
                    channel = ChannelUtils.getChannel(AppContextHolder.getAppContext());
                }
                newBuilder.addQueryParameter("sdk_version", AppReportEngine.getInstance().config.sdkVersion);
                newBuilder.addQueryParameter("channel_name", channel);
                // oaid is sent only when a profile exists, and user_id only when that profile also
                // has user info.
                if (AppReportEngine.getInstance().config.getProfile() != null) {
                    newBuilder.addQueryParameter("oaid", AppReportEngine.getInstance().config.getProfile().getLabel());
                    if (AppReportEngine.getInstance().config.getProfile().getUserInfo() != null) {
                        newBuilder.addQueryParameter("user_id", AppReportEngine.getInstance().config.getProfile().getUserInfo().getUserId());
                    }
                }
            }
            newBuilder.addQueryParameter("version_name", DeviceInfo.getAppName());
            newBuilder.addQueryParameter("box_pkg_name", DeviceInfo.getPackageName());
            newBuilder.addQueryParameter("os_version", DeviceInfo.getOsVersion());
            newBuilder.addQueryParameter("network_type", NetworkUtil.getNetworkType(AppContextHolder.getAppContext()));
            newBuilder.addQueryParameter("device_type", DeviceInfo.getBrand());
            newBuilder.addQueryParameter("session_id", DeviceInfo.generateUuid());

            // addQueryParameter appends rather than replaces, so a name already in the request URL
            // would appear twice.
            newBuilder.addQueryParameter("et", encodedTime);
            newBuilder.addQueryParameter("nonce_str", nonce);
            newBuilder.addQueryParameter("sign", AesUtils.getSignature(encodedPath, encodedTime, nonce, channel));
            newBuilder.addQueryParameter("sign_type", "1");

            newBuilder.addQueryParameter("device_brand", DeviceInfo.getBrand());
            newBuilder.addQueryParameter("device_model", DeviceInfo.getModel());
            newBuilder.addQueryParameter("device_make", DeviceInfo.getManufacturer());

            // Latitude and Longitude are always sent with empty values.
            newBuilder.addQueryParameter("Latitude", "");
            newBuilder.addQueryParameter("Longitude", "");

            newBuilder.addQueryParameter("platform", "android");
            newBuilder.addQueryParameter("android_id", DeviceInfo.getChannelName());
            newBuilder.addQueryParameter("device_id", DeviceInfo.getUniqueId());
            newBuilder.addQueryParameter("device_serial", DeviceInfo.getDefaultImsi());
            newBuilder.addQueryParameter("imei", DeviceInfo.getDeviceId2());


            //更换新的HttpUrl
            Request request = mRequest.newBuilder()
                    .method(mRequest.method(), mRequest.body())
                    .url(newBuilder.build())
                    .build();
            // The original body object is passed on unchanged. Only the URL differs.
            return chain.proceed(request);
        }
    }

    /**
     * Adds fixed common headers to every request. addHeader appends a value, so a header with the
     * same name that is already present keeps its earlier value as well.
     */
    public class HeaderInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request mRequest = chain.request();
            //添加公共请求头
            Request request = mRequest.newBuilder()
                    .addHeader("User-Agent", DeviceInfo.getEscapedUserAgent(AppContextHolder.getAppContext()))
                    .addHeader("Accept-Charset", "UTF-8")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                    .addHeader("Connection", "keep-alive")
                    .addHeader("Accept", "*/*")
                    .build();
            return chain.proceed(request);
        }
    }

    /**
     * Gzips request bodies and marks them with Content-Encoding: gzip.
     */
    public final class GzipInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests with no body, or with an encoding already declared, pass through untouched,
            // so a body is never compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        /**
         * contentLength isn't overridden, so the default of -1 (unknown length) applies to the
         * compressed body.
         */
        private RequestBody gzip(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    // Closing the gzip sink flushes the remaining deflated bytes and writes the
                    // gzip trailer. Without this the stream would be truncated.
                    gzipSink.close();
                }
            };
        }
    }

    /**
     * Returns null for names that were never registered. Callers cast the result to the service
     * interface.
     */
    public Object getService(String serviceName) {
        return services.get(serviceName);
    }

    /**
     * Each service gets its own copy of the Retrofit instance with its own base URL, and all
     * copies share the same OkHttp client and interceptors.
     */
    public void registerService(String serviceName, String baseUrl, Class<?> api) {
        if (TextUtils.isEmpty(serviceName)) {
            return;
        }
        if (services.containsKey(serviceName)) {
            return;
        }
        Object service = retrofit.newBuilder().baseUrl(baseUrl).build().
                create(api);
        services.put(serviceName, service);
    }
}
