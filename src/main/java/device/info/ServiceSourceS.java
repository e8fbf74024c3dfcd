/*
 * Records the display's pixel size and density from the app's resources, and always returns true.
 */
package device.info;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The screen's size and density. */
class ServiceSourceS extends HeaderSource {
    private final Context context;

    ServiceSourceS(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first: a screen 1080 pixels wide and 2340 tall gives "2340*1080".
        header.put("resolution", metrics.heightPixels + "*" + metrics.widthPixels);
        header.put("density_dpi", metrics.densityDpi);
        return true;
    }
}
