/*
 * In fill, writes the Build model, brand and manufacturer strings, with no checks and no failure
 * case.
 */
package device.info;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's model, brand and maker. */
class ServiceSourceZ extends HeaderSource {
    ServiceSourceZ() {
        super(false, false, false);
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // These are build constants, so the same three values go into every header.
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("device_manufacturer", Build.MANUFACTURER);
    }
}
