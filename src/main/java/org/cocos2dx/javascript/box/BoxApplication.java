package org.cocos2dx.javascript.box;

import android.app.Application;
import android.util.Log;

import com.aliyun.sls.android.producer.u2a3.u131a;
import com.g.is.AppContextHolder;
import com.g.is.AppReportEngine;
import com.g.is.ChannelUtils;
import com.g.is.ReportHosts;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.melneza.baseutils.LogUtils;
import com.oplus.log.LogConfig;
import com.oplus.log.logger.AndroidLogger;
import com.oplus.log.monitor.CrashHandler;
import com.oplus.log.monitor.NetworkChangeReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's start: creates the real classes of each part and sets them going, with the values
 * of assets/settings.properties.
 */
public class BoxApplication extends Application {
    private static final String TAG = "BoxApplication";
    /**
     * Filled once in onCreate. Before that, every key reads empty unless a system property sets
     * it.
     */
    private static final Properties SETTINGS = new Properties();

    /** A value of assets/settings.properties; a system property of the same name takes its place. */
    public static String setting(String key) {
        // An empty string for a key found in neither place, so parseBoolean of an unset switch
        // gives false.
        return System.getProperty(key, SETTINGS.getProperty(key, ""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Read before any setting is used. A missing or unreadable file is only logged; every
        // setting then falls back to a system property or empty.
        try (InputStream in = getAssets().open("settings.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            Log.e(TAG, "settings not read", e);
        }
        AppContextHolder.setAppContext(this);
        // Set before AppReportEngine.initialize, which comes next.
        ReportHosts.HostDefaults.baseUrl = setting("server.base_url");
        AppReportEngine.initialize(this, new AppReportEngine.EngineBuilder()
                .setProject(setting("report.project"))
                .setLogStoreName(setting("report.logstore"))
                .setSdkVersion(setting("report.sdk_version"))
                .setChannel(ChannelUtils.getChannel(this)));
        Log.i(TAG, "started");
        // App context holder, debug log switches, com.oplus.log crash and network monitors
        u131a.ʣ(this);
        // log.debug drives both the LogUtils switch and the LogConfig switch.
        boolean debugLog = Boolean.parseBoolean(setting("log.debug"));
        LogUtils.enabled = debugLog;
        LogConfig.setDebugEnabled(debugLog);
        // One listener serves both the crash handler and the network monitor.
        AppLogListener logListener = new AppLogListener(new AndroidLogger());
        new CrashHandler(logListener).install(this);
        new NetworkChangeReceiver(logListener).register(this);
        Log.i(TAG, "app context set; debug log " + (debugLog ? "on" : "off")
                + "; crash handler installed; network change receiver registered");
        // ADX SDK: its ad server, debug switch; fetches the ad config and the unit/slot config
        AdTool.getAdTool().init(this, setting("server.base_url"), Boolean.parseBoolean(setting("adx.debug")));
        // union SDK, after the ADX SDK: the networks' app ids by source
        Map<String, String> unionAppIds = new HashMap<>();
        // Each source reads union.appid.<source>. An unset source maps to an empty string and is
        // not left out of the map.
        for (String source : new String[]{"tt", "gdt", "ks", "ssp", "op", "noah", "smb", "adx"}) {
            unionAppIds.put(source, setting("union.appid." + source));
        }
        // Runs after the ADX SDK's init. The last argument only logs each SDK as it starts.
        AdUnionTool.getAdTool().init(this, unionAppIds, Boolean.parseBoolean(setting("union.debug")),
                Boolean.parseBoolean(setting("union.preload_by_manual")), setting("union.cpk"),
                sdkName -> Log.i(TAG, "union: " + sdkName + " SDK started"));
    }
}
