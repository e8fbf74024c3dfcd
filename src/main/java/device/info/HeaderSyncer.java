package device.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.JsonUtils2;

/** Brings the ids saved in the SDK's config prefs into the app's id store where it has none. */
public class HeaderSyncer {
    public static void sync(Context context, AppInfo appInfo, AppConfig appConfig) {
        SharedPreferences config = appConfig.getPrefs();
        Storage storage = new DefaultDataStorage(context, appInfo.getPreferences(context));
        // Each pair is the config key, then the store key: the config's device_id is kept as
        // bd_did.
        String[][] keys = { { "device_id", "bd_did" }, { "install_id", "install_id" } };
        for (String[] pair : keys) {
            String value = config.getString(pair[0], null);
            // Only fills blanks. An id the store already has is never overwritten, and a config
            // value that hasText rejects is never copied.
            if (JsonUtils2.hasText(value) && !JsonUtils2.hasText(storage.get(pair[1]))) {
                storage.put(pair[1], value);
            }
        }
    }
}
