// Stand-in for the device-registration SDK's AppConfig (com.bytedance.bdinstall), which the project doesn't
// have: the app's registration settings, with the members that device.info calls.
package com.bytedance.bdinstall;

import android.content.SharedPreferences;

import java.util.Locale;

import org.json.JSONObject;

public class AppConfig {
    private final SharedPreferences prefs;
    private final String channel;
    private final int appId;
    private final boolean oneKeyMigrate;

    public AppConfig(SharedPreferences prefs, String channel, int appId, boolean oneKeyMigrate) {
        this.prefs = prefs;
        this.channel = channel;
        this.appId = appId;
        this.oneKeyMigrate = oneKeyMigrate;
    }

    public boolean oneKeyMigrateEnabled() {
        return oneKeyMigrate;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public String getChannel() {
        return channel;
    }

    public int getAppId() {
        return appId;
    }

    /** The device id that the SDK's config holds: the one last saved in its prefs. */
    public String getDeviceIdValue() {
        return prefs.getString("device_id", null);
    }

    public String getAppLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getAppRegion() {
        return Locale.getDefault().getCountry();
    }

    /** Tells the SDK that the registration changed; the stand-in logs the change. */
    public void notifyChange(JSONObject change) {
        Logger.d("change " + change);
    }
}
