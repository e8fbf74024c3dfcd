// Stand-in for the Aliyun Log Service Android producer (com.aliyun.sls.android.producer), written from this project's callers.
package com.aliyun.sls.android.producer;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Aliyun Log Service Android producer (com.aliyun.sls.android.producer, a native
 * SDK that is not on Maven Central). It queues logs and sends them in batches, on its own sender
 * thread, as one JSON POST {"__logs__": [...]} to {endpoint}/logstores/{logstore}/track (an
 * endpoint without scheme gets https://{project}.), gzip-ed when compressType is set. Each request
 * carries the project, the access key id, the security token and "Authorization: LOG id:sign",
 * sign being Base64 HMAC-SHA1 of the (unzipped) body under the access key secret. A batch goes when it
 * reaches packetLogCount or packetLogBytes, when addLog is told to flush, or packetTimeout ms
 * after its first log. Each send's result goes to the callback; a batch refused as unauthorized
 * (unless dropUnauthorizedLog), or lost to the network or a server error, is queued again.
 */
public class LogProducerClient {
    private static final ScheduledExecutorService SENDER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "log-producer-sender");
        thread.setDaemon(true);
        return thread;
    });

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<JSONObject> queue = new ArrayList<>();
    private int queuedBytes;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        JSONObject entry = new JSONObject(log.contents);
        synchronized (queue) {
            int bytes = entry.toString().length();
            if (config.maxBufferLimit > 0 && queuedBytes + bytes > config.maxBufferLimit) {
                return LogProducerResult.LOG_PRODUCER_DROP_ERROR;
            }
            queue.add(entry);
            queuedBytes += bytes;
            if (flush == 1 || queue.size() >= config.packetLogCount || queuedBytes >= config.packetLogBytes) {
                SENDER.execute(this::send);
            } else if (queue.size() == 1) {
                SENDER.schedule(this::send, config.packetTimeout, TimeUnit.MILLISECONDS);
            }
        }
        return LogProducerResult.LOG_PRODUCER_OK;
    }

    private void send() {
        List<JSONObject> batch;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(queue);
            queue.clear();
            queuedBytes = 0;
        }
        int code;
        String reqId = "";
        String message = "";
        byte[] raw = new byte[0];
        byte[] body = raw;
        try {
            raw = new JSONObject().put("__logs__", new JSONArray(batch)).toString().getBytes(StandardCharsets.UTF_8);
            body = config.compressType == 0 ? raw : gzip(raw);
            String endpoint = config.endpoint.contains("://") ? config.endpoint : "https://" + config.project + "." + config.endpoint;
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/logstores/" + config.logstore + "/track").openConnection();
            connection.setConnectTimeout(config.connectTimeoutSec * 1000);
            connection.setReadTimeout(config.sendTimeoutSec * 1000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            if (config.compressType != 0) {
                connection.setRequestProperty("Content-Encoding", "gzip");
            }
            connection.setRequestProperty("x-log-project", config.project);
            connection.setRequestProperty("x-acs-security-token", String.valueOf(config.securityToken));
            connection.setRequestProperty("Authorization", "LOG " + config.accessKeyId + ":" + sign(raw));
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            reqId = String.valueOf(connection.getHeaderField("x-log-requestid"));
            code = status / 100 == 2 ? 0 : status == 401 || status == 403 ? 6 : status == 429 ? 5 : status / 100 == 5 ? 7 : 11;
            InputStream answer = code == 0 ? connection.getInputStream() : connection.getErrorStream();
            String text = answer == null ? String.valueOf(status) : new String(readAll(answer), StandardCharsets.UTF_8);
            message = code == 0 ? "" : text;
        } catch (Exception e) {
            code = 4;
            message = String.valueOf(e);
        }
        if (code == 4 || code == 7 || (code == 6 && config.dropUnauthorizedLog == 0)) {
            synchronized (queue) {
                queue.addAll(0, batch);
                queuedBytes += raw.length;
                SENDER.schedule(this::send, config.packetTimeout, TimeUnit.MILLISECONDS);
            }
        }
        if (callback != null) {
            final int resultCode = code;
            final String id = reqId;
            final String error = message;
            final int logBytes = raw.length;
            final int compressedBytes = body.length;
            Runnable call = () -> callback.onCall(resultCode, id, error, logBytes, compressedBytes);
            if (config.callbackFromSenderThread) {
                call.run();
            } else {
                new Handler(Looper.getMainLooper()).post(call);
            }
        }
    }

    private String sign(byte[] body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(String.valueOf(config.accessKeySecret).getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.encodeToString(mac.doFinal(body), Base64.NO_WRAP);
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
