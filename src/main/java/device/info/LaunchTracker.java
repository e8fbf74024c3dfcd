/*
 * Header source that puts the time of the app's first launch, in epoch milliseconds.
 */
package device.info;

import android.content.Context;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The time of the app's first launch, kept in the SDK's config prefs. */
class LaunchTracker extends HeaderSource {
    private final AppConfig appConfig;

    LaunchTracker(Context context, AppConfig appConfig) {
        // Not loaded on every header load, not optional, and not tied to the device id.
        super(false, false, false);
        this.appConfig = appConfig;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        long first = appConfig.getPrefs().getLong("first_launch_time", 0L);
        // Zero means not recorded yet: the current time is saved and then reused on every later
        // load, so the value stays fixed across launches.
        if (first == 0L) {
            first = System.currentTimeMillis();
            appConfig.getPrefs().edit().putLong("first_launch_time", first).apply();
        }
        header.put("first_launch_time", first);
        return true;
    }
}
