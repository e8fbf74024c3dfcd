package device.info;

import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** Applies the settings that the server sends: each one is saved in the SDK's config prefs. */
public class HeaderUpdater {
    private final AppConfig appConfig;

    public HeaderUpdater(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void update(JSONObject config, AppInfo appInfo) throws JSONException {
        SharedPreferences.Editor editor = appConfig.getPrefs().edit();
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // getString turns every value into text, so numbers and booleans are saved as strings.
            editor.putString(key, config.getString(key));
        }
        // One apply for all keys. If a getString throws first, nothing is saved.
        editor.apply();
    }
}
