/*
 * Runs the report engine as the app's start set it up, against a local HTTP server. It checks the
 * start-up configuration, event delivery, credential caching and refresh, authorization-failure
 * reporting, request signing, reading the channel from the APK, and a tracker event from the
 * WeChat entry screen. Before each test, settle waits until the engine's token request is answered
 * and its credentials are stored. Sending happens off the test thread, so logs are read back from
 * ReportRoutes by event_name and polled with a time limit.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import localserver.LocalServer;
import localserver.ReportRoutes;

import org.cocos2dx.javascript.box.BoxApplication;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The report engine's jobs, from the app's start, against the local server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReportEngineTest {
    /**
     * Robolectric's application, used for the d_data preferences, the package name and the APK
     * path.
     */
    private Application app;

    @Before
    public void startedEngine() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A null token to replace means any stored credentials count as settled.
        settle(null);
    }

    @Test
    public void startInitialisesTheEngineFromTheSettings() {
        // The engine's config must match the settings BoxApplication passed in. The channel is
        // "no_sign", the same value theChannelIsReadFromTheApk reads for the unmodified APK.
        AppReportEngine.EngineBuilder config = AppReportEngine.peekInstance().config;
        assertEquals(BoxApplication.setting("report.sdk_version"), config.sdkVersion);
        assertEquals(BoxApplication.setting("report.logstore"), AppReportEngine.EngineBuilder.getLogStoreName(config));
        assertEquals("no_sign", config.channel);
        // Credentials are kept as JSON in d_data under report_sdk_sls_config. Finding
        // access_key_id shows the start-up token request was answered and stored.
        String cached = app.getSharedPreferences("d_data", 0).getString("report_sdk_sls_config", "");
        assertTrue("the start loaded credentials", cached.contains("access_key_id"));
        // The start already initialized the engine, so a second initialize must throw
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> AppReportEngine.initialize(app, new AppReportEngine.EngineBuilder()));
    }

    @Test
    public void eventsReachTheLogStoreWithTheCallersAndTheDeviceFields() throws Exception {
        AppReportEngine.getInstance().reportEvent("level_end", Collections.singletonMap("level", "3"));
        // After a second the plain event should still be unsent, held for its batch.
        Thread.sleep(1000);
        assertFalse("a plain event waits for its batch", logged("level_end"));
        // A priority event does not wait for the batch, so it must arrive within 1.5 s. It carries
        // the caller's field plus the engine's device and package fields.
        AppReportEngine.getInstance().reportEventWithPriority("level_up", Collections.singletonMap("level", "4"));
        JSONObject up = awaitLog("level_up", 1500);
        assertEquals("4", up.getString("level"));
        assertEquals(DeviceInfo.getUniqueId(), up.getString("device_id"));
        assertEquals(app.getPackageName(), up.getString("package_name"));
        // Both version strings are fixed values in the test, not read from the settings.
        assertEquals("4.5.4", up.getString("sdk_version"));
        assertEquals("1.1.9", up.getString("report_sdk_ver"));
        // The held level_end event still arrives, within ten seconds, with its own parameter.
        assertEquals("3", awaitLog("level_end", 10_000).getString("level"));
    }

    @Test
    public void credentialsAreCachedReusedAndRefreshedWhenExpired() throws Exception {
        SharedPreferences preferences = app.getSharedPreferences("d_data", 0);
        JSONObject cached = new JSONObject(preferences.getString("report_sdk_sls_config", ""));
        // Counts the token requests so far, so the next load can be shown to make none.
        int asked = LocalServer.received("/ali_t").size();
        SlsConfigManager.serverTime = 0;
        AppReportEngine.getInstance().loadOrRefreshToken();
        AppReportEngine.getInstance().reportEvent("cached_token", null);
        // While the cached credentials are valid, loading and reporting must not reach /ali_t at
        // all.
        assertEquals("a valid cache is used", asked, LocalServer.received("/ali_t").size());

        // Moving current_time back by twice token_expire_time makes the cached entry expired
        // whatever the lifetime is: a time of 10 000 with an expiry of 3 600 becomes 2 800.
        cached.put("current_time", cached.getLong("current_time") - 2 * cached.getLong("token_expire_time"));
        // commit writes synchronously, so the backdated entry is stored before the refresh reads
        // it.
        preferences.edit().putString("report_sdk_sls_config", cached.toString()).commit();
        AppReportEngine.getInstance().loadOrRefreshToken();
        // Waits until a token different from the expired one is stored, so the checks below see
        // the refreshed entry.
        settle(cached.getString("token"));
        // Exactly one more /ali_t request: the expired cache caused a single refresh.
        assertEquals(asked + 1, LocalServer.received("/ali_t").size());
        JSONObject renewed = new JSONObject(preferences.getString("report_sdk_sls_config", ""));
        // The refreshed entry must hold a new token, and events must still reach the log store
        // with it.
        assertNotEquals(cached.getString("token"), renewed.getString("token"));
        AppReportEngine.getInstance().reportEventWithPriority("renewed_token", null);
        awaitLog("renewed_token", 10_000);
    }

    @Test
    public void repeatedAuthErrorsAreReportedOnceAndTheHeldEventsFollow() throws Exception {
        // The log store answers 401 to every request during the loop. route returns the previous
        // route, which finally restores so later steps send normally.
        LocalServer.Route logStore = LocalServer.route("/logstores/",
                request -> LocalServer.Answer.json(401, "{\"error\":\"Unauthorized\"}"));
        try {
            for (int i = 0; i < 10; i++) {
                // Ten priority events, each refused, give repeated unauthorized failures.
                AppReportEngine.getInstance().reportEventWithPriority("while_refused", null);
            }
            long end = System.currentTimeMillis() + 10_000;
            // Polls for up to ten seconds until the first /ali_t_report request appears.
            while (LocalServer.received("/ali_t_report").isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        } finally {
            LocalServer.route("/logstores/", logStore);
        }
        List<LocalServer.Request> reports = LocalServer.received("/ali_t_report");
        // Ten refusals produce only one report: repeated auth errors are reported once.
        assertEquals(1, reports.size());
        // The report body is JSON whose data field is encrypted. ReportRoutes.decrypt gives back
        // the JSON that carries the result code.
        JSONObject report = new JSONObject(ReportRoutes.decrypt(new JSONObject(reports.get(0).body).getString("data")));
        assertEquals("LOG_PRODUCER_SEND_UNAUTHORIZED", report.getString("resultCode"));
        // Once the route is restored, the held while_refused events are still delivered.
        awaitLog("while_refused", 10_000);
    }

    @Test
    public void requestsCarryTheSignatureTheServerChecks() throws Exception {
        // The first token request, from start-up, must pass the server's signature check.
        LocalServer.Request signed = LocalServer.received("/ali_t").get(0);
        assertTrue(ReportRoutes.signed(signed));
        StringBuilder query = new StringBuilder();
        for (String name : signed.query.keySet()) {
            // Every query parameter is resent unchanged except device_id. Values are URL-encoded,
            // and a parameter without a value is sent bare.
            String value = "device_id".equals(name) ? "another-device" : signed.query.get(name);
            query.append('&').append(name).append(value == null ? "" : "=" + URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection forged = (HttpURLConnection) new URL(BoxApplication.setting("server.base_url") + "/ali_t?" + query.substring(1)).openConnection();
        forged.setDoOutput(true);
        forged.getOutputStream().write(signed.body.getBytes(StandardCharsets.UTF_8));
        // The same body with an altered device_id is refused with 401, so the signature covers the
        // query parameters.
        assertEquals(401, forged.getResponseCode());
    }

    @Test
    public void theChannelIsReadFromTheApk() throws Exception {
        assertEquals("no_sign", ChannelUtils.getChannel(app));
        byte[] value = "{\"channel\":\"huawei\"}".getBytes(StandardCharsets.UTF_8);
        // The APK signing block holds its size field, then one id-value pair (8-byte length,
        // 4-byte id, the JSON), then the size again and the 16-byte magic. The size field excludes
        // itself, so for this 20-byte JSON size = 8 + 4 + 20 + 8 + 16 = 56.
        int size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer apk = ByteBuffer.allocate(8 + size + 22).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // A 22-byte end-of-central-directory record follows. Its central directory offset, 8 +
        // size, points just past the signing block, and a reader finds the block right before that
        // offset.
        apk.putInt(0x06054b50).putInt(0).putShort((short) 0).putShort((short) 0).putInt(0).putInt(8 + size).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        Files.write(file.toPath(), apk.array());
        // Pointing sourceDir at the temp file makes getChannel read this APK instead of the app's
        // own.
        app.getApplicationInfo().sourceDir = file.getPath();
        assertEquals("huawei", ChannelUtils.getChannel(app));
    }

    @Test
    public void trackerEventsOfAWeChatEntryReachTheLogStore() throws Exception {
        // Only creating the entry activity is needed for wx_login_page to be tracked and to reach
        // the log store with the package name.
        Robolectric.buildActivity(com.torletor.dictionaries.wxapi.WXEntryActivity.class).create();
        assertEquals(app.getPackageName(), awaitLog("wx_login_page", 10_000).getString("package_name"));
    }

    /**
     * Waits, running the main looper (the engine's retry timers), until no token request is pending
     * and its answer is stored: credentials with another token than replacedToken (the engine marks
     * the request answered before it stores them).
     */
    private void settle(String replacedToken) throws Exception {
        // Each pass sleeps 20 ms, runs the main looper's due tasks and rereads the stored
        // credentials, for up to ten seconds.
        long end = System.currentTimeMillis() + 10_000;
        JSONObject stored;
        do {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            stored = new JSONObject(app.getSharedPreferences("d_data", 0).getString("report_sdk_sls_config", "{}"));
        } while ((SlsConfigManager.isConfigPending || !stored.has("access_key_id") || stored.optString("token").equals(replacedToken))
                && System.currentTimeMillis() < end);
        // Fails when the time limit ran out with the token request still pending.
        assertFalse("token request answered", SlsConfigManager.isConfigPending);
    }

    /**
     * True once any log in the log store from the settings has this event_name.
     */
    private static boolean logged(String event) {
        return ReportRoutes.logs(BoxApplication.setting("report.logstore")).stream()
                .anyMatch(log -> event.equals(log.optString("event_name")));
    }

    /**
     * Polls every 50 ms for up to waitMs, then returns the first matching log, or fails with an
     * AssertionError naming the event.
     */
    private static JSONObject awaitLog(String event, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (!logged(event) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        for (JSONObject log : ReportRoutes.logs(BoxApplication.setting("report.logstore"))) {
            if (event.equals(log.optString("event_name"))) {
                return log;
            }
        }
        throw new AssertionError(event + " not in the log store");
    }
}
