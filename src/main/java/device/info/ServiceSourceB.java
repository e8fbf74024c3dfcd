/*
 * Optional header source that puts the carrier name from TelephonyManager.
 */
package device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The name of the mobile carrier. */
class ServiceSourceB extends HeaderSource {
    private final Context context;

    ServiceSourceB(Context context) {
        // Optional, so the header is still valid on a device without telephony.
        super(false, true, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service nothing is put and the load counts as not done.
        if (manager == null) {
            return false;
        }
        header.put("carrier", manager.getNetworkOperatorName());
        return true;
    }
}
