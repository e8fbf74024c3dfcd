/*
 * Header source whose fields come straight from Build, so they are filled without a lookup.
 */
package device.info;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The system and its version. */
class ServiceSourceF extends HeaderSource {
    ServiceSourceF() {
        super(false, false, false);
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        // os_api is the integer SDK level, while os_version is the release string.
        header.put("os_api", Build.VERSION.SDK_INT);
    }
}
