/*
 * Supplies the install ids. fill writes the device id from the SDK config, and tryLoad copies
 * bd_did, install_id and ssid from a DefaultDataStorage built on the app's preferences. Both skip
 * values that JsonUtils2.hasText rejects. tryLoad returns true even when no id is found, so a
 * missing id only leaves its key absent.
 */
package device.info;

import android.content.Context;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/** The ids: the device id of the SDK's config, and the ids that the app's id store keeps. */
class ServiceSourceT extends HeaderSource {
    private final AppConfig appConfig;
    private final Storage storage;

    ServiceSourceT(Context context, AppConfig appConfig, AppInfo appInfo) {
        super(false, false, true);
        this.appConfig = appConfig;
        // The storage is built once here, so every later tryLoad reads through the same object.
        this.storage = new DefaultDataStorage(context, appInfo.getPreferences(context));
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        String deviceId = appConfig.getDeviceIdValue();
        if (JsonUtils2.hasText(deviceId)) {
            header.put("device_id", deviceId);
        }
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        // Each id goes into the header under the same key it has in storage.
        for (String key : new String[] { "bd_did", "install_id", "ssid" }) {
            String value = storage.get(key);
            if (JsonUtils2.hasText(value)) {
                header.put(key, value);
            }
        }
        return true;
    }
}
