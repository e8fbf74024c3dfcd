/*
 * Tests the log module with debug output switched on before each test. It covers AndroidLogger's
 * console level filter, the CrashHandler found installed as the default uncaught handler, and the
 * network monitor that logs the connection type when a connectivity broadcast arrives. Each check
 * reads back, through ShadowLog and by tag, what reached android.util.Log.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;

import com.oplus.log.logger.AndroidLogger;
import com.oplus.log.monitor.CrashHandler;

import org.cocos2dx.javascript.box.AppLogListener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The com.oplus.log logger and monitors, as the app's start sets them going. */
@RunWith(RobolectricTestRunner.class)
public class LogModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void debugOutputOn() {
        // Set before each test, because the expected log lines depend on debug output being on.
        LogConfig.setDebugEnabled(true);
    }

    @Test
    public void androidLoggerWritesAtAndAboveItsLevel() {
        AndroidLogger logger = new AndroidLogger();
        // At level 4, debug is dropped while warn and error are kept.
        logger.setConsoleLevel(4);
        logger.debug("T", "debug");
        logger.warn("T", "warn");
        logger.error("T", "error", true);
        // An error passed with false writes nothing, since the expected list has no fourth entry.
        logger.error("T", "not flushed", false);
        // -1 turns console output off, so even an error passed with true is dropped.
        logger.setConsoleLevel(-1);
        logger.error("T", "console off", true);
        assertEquals(List.of("warn", "error"), messages("T"));
    }

    @Test
    public void crashIsRecordedAndHandedOn() {
        // Saved so the finally block can restore it for later tests.
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);
        List<Throwable> handedOn = new ArrayList<>();
        // Set before install, so the new handler takes this lambda as the handler it passes
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        try {
            CrashHandler handler = new CrashHandler(new AppLogListener(new AndroidLogger()));
            handler.install(app);
            IllegalStateException crash = new IllegalStateException("boom");
            // Called directly, so no thread actually dies.
            handler.uncaughtException(Thread.currentThread(), crash);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("crash_info");
            // Exactly one crash_info line at error level, starting with the exception's class and
            // message.
            assertEquals(1, logs.size());
            assertEquals(Log.ERROR, logs.get(0).type);
            assertTrue(logs.get(0).msg.startsWith("java.lang.IllegalStateException: boom"));
            assertEquals(List.of(crash), handedOn);
        } finally {
            // Restores the installed handler even when an assertion fails.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }

    @Test
    public void networkChangeIsRecorded() throws InterruptedException {
        android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // Makes a connected wifi network the active one before the broadcast is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The network line may be written off the main thread, so it is polled for up to 5 s.
        for (int i = 0; i < 100 && messages("Network_Info").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("wifi"), messages("Network_Info"));
        // The network line is logged at warn level.
        assertSame(Log.WARN, ShadowLog.getLogsForTag("Network_Info").get(0).type);
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
