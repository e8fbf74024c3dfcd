/*
 * In fill, writes the SDK config's app id under "aid" and its channel under "channel", passing
 * both through without checks.
 */
package device.info;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The app id and channel of the SDK's config. */
class SettingsProvider extends HeaderSource {
    private final AppConfig appConfig;

    SettingsProvider(AppConfig appConfig, AppInfo appInfo) {
        super(false, false, false);
        this.appConfig = appConfig;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // Both values are read from the config on every fill, not cached here.
        header.put("aid", appConfig.getAppId());
        header.put("channel", appConfig.getChannel());
    }
}
