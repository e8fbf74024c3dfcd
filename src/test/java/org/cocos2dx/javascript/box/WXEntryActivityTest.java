/*
 * Every activity in the manifest whose name ends in ".wxapi.WXEntryActivity" is started with a
 * WeChat response intent. A login response must broadcast its code locally, finish the activity,
 * clear Constants.mWXFrom and report tracker events to the local server. A share response must
 * finish and show the success toast. Error and cancel responses must only finish. Enabling the
 * debug log must never expose a login code.
 */
package org.cocos2dx.javascript.box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melneza.baseutils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import localserver.ReportRoutes;

import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A WeChat result, in the intent form that WeChat sends, through every entry activity the manifest
 * registers.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Codes collected by the "wx_login" receiver. The list is cleared before each entry so a stray
     * broadcast from another activity fails the check.
     */
    private final List<String> codes = new ArrayList<>();

    @Test
    public void loginCodeIsBroadcastAndShareToasts() throws Exception {
        listenForLogin();
        List<Class<? extends Activity>> entries = entryActivities();
        // The count pins the number of entry activities the manifest registers. Adding or removing
        // one makes this check fail.
        assertEquals(115, entries.size());
        for (Class<? extends Activity> entry : entries) {
            codes.clear();
            // mWXFrom is set before each login so the tracker event carries "login_page". The test
            // expects it to be empty again once the activity is destroyed.
            Constants.mWXFrom = "login_page";
            SendAuth.Resp login = new SendAuth.Resp();
            login.code = "code-" + entry.getName();
            ActivityController<? extends Activity> controller = deliver(entry, login);
            // Exactly one broadcast, carrying this entry's code, is expected per login.
            assertEquals(entry.getName(), List.of(login.code), codes);
            assertTrue(entry.getName(), controller.get().isFinishing());
            controller.destroy();
            assertEquals(entry.getName(), "", Constants.mWXFrom);

            assertTrue(deliver(entry, new SendMessageToWX.Resp()).get().isFinishing());
            assertEquals(entry.getName(), "分享成功", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        assertTrue("nothing, auth codes included, is logged while log.debug is off",
                ShadowLog.getLogsForTag("WXTest").isEmpty());
        // Tracker events reach the log store asynchronously, so the test polls for them. Error
        // code and type arrive as strings.
        JSONObject status = awaitEvent("wx_login_status", "mWXFrom", "login_page");
        assertEquals("0", status.getString("errCode"));
        assertEquals("1", status.getString("type"));
        awaitEvent("wx_login_page", "event_name", "wx_login_page");
    }

    @Test
    public void errorOrCancelOnlyFinishes() throws Exception {
        listenForLogin();
        for (Class<? extends Activity> entry : entryActivities()) {
            // Both a user cancel and an auth denial must broadcast nothing and show no toast.
            for (int errCode : new int[] {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
                SendAuth.Resp error = new SendAuth.Resp();
                error.errCode = errCode;
                error.code = "unused";
                assertTrue(entry.getName(), deliver(entry, error).get().isFinishing());
            }
            assertTrue(entry.getName(), codes.isEmpty());
            assertNull(ShadowToast.getLatestToast());
        }
    }

    @Test
    public void withTheDebugLogOnNoLoginCodeIsLogged() throws Exception {
        // The flag is static, so it is restored in finally. Otherwise it would stay on for later
        // tests in the same sandbox.
        LogUtils.enabled = true;
        try {
            for (Class<? extends Activity> entry : entryActivities()) {
                SendAuth.Resp login = new SendAuth.Resp();
                login.code = "code-" + entry.getName();
                deliver(entry, login);
                // All logs so far are scanned after each delivery, including those from earlier
                // entries.
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    assertFalse(entry.getName(), item.msg.contains(login.code));
                }
            }
        } finally {
            LogUtils.enabled = false;
        }
    }

    /** The tracker's event as it reached the report engine's log store on the local server. */
    private static JSONObject awaitEvent(String event, String key, String value) throws InterruptedException {
        // Polls every 50 ms for up to 15 seconds; the do-while ensures at least one pass. Idling
        // the main looper each round runs work posted to it, such as callbacks delivered to the
        // main thread.
        long end = System.currentTimeMillis() + 15_000;
        do {
            for (JSONObject log : ReportRoutes.logs(BoxApplication.setting("report.logstore"))) {
                if (event.equals(log.optString("event_name")) && value.equals(log.optString(key))) {
                    return log;
                }
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError(event + " not reported");
    }

    private void listenForLogin() {
        // The receiver listens on LocalBroadcastManager for action "wx_login" and records the
        // "code" extra.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
    }

    @SuppressWarnings("unchecked")
    private List<Class<? extends Activity>> entryActivities() throws Exception {
        List<Class<? extends Activity>> entries = new ArrayList<>();
        // The activities come from the manifest as Robolectric parsed it for this package.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            if (info.name.endsWith(".wxapi.WXEntryActivity")) {
                // The entries must be exported, since another app starts them.
                assertTrue(info.name, info.exported);
                entries.add((Class<? extends Activity>) Class.forName(info.name));
            }
        }
        return entries;
    }

    /** Starts the entry activity with the intent WeChat sends with a response. */
    private static ActivityController<? extends Activity> deliver(Class<? extends Activity> entry, BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response fields in the extras layout the SDK reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The same version value goes into the extra and into the checksum, so the two must match.
        int sdkVersion = 0x28000000;
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
        // setup drives the activity through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(entry, intent).setup();
        // Idling runs work still queued on the main looper, such as the local broadcast, before
        // the caller checks codes and finishing.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
