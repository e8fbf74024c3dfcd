/*
 * Records the device locale's language and country, and the default time zone's standard offset in
 * whole hours. tryLoad always returns true.
 */
package device.info;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's language, region and time zone. */
class ServiceSourceR extends HeaderSource {
    private final Context context;

    ServiceSourceR(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        Locale locale = context.getResources().getConfiguration().locale;
        header.put("language", locale.getLanguage());
        header.put("region", locale.getCountry());
        // getRawOffset is in milliseconds and ignores daylight saving. Integer division by 3 600
        // 000 truncates toward zero, so UTC+5:30 (19 800 000 ms) records 5 and UTC-3:30 records
        // -3.
        header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
        return true;
    }
}
