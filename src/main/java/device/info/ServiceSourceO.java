/*
 * Writes the carrier's network operator string, the MCC followed by the MNC, under "mcc_mnc".
 * Returns false when the telephony service is absent.
 */
package device.info;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** The mobile country and network code of the carrier. */
class ServiceSourceO extends HeaderSource {
    private final Context context;

    ServiceSourceO(Context context) {
        super(false, true, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The operator text is stored whatever it is, empty or not. Only a missing manager makes
        // tryLoad fail.
        header.put("mcc_mnc", manager.getNetworkOperator());
        return true;
    }
}
