/*
 * Records the active network type under "access" as "wifi", "mobile" or "none". Returns whether
 * the connectivity service was found.
 */
package device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** The network in use now (wifi, mobile or none), read again on every load. */
class ServiceSourceY extends HeaderSource {
    private final Context context;

    ServiceSourceY(Context context) {
        super(true, true, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // "none" covers both no active network and one that is not yet connected. Any connected
        // type other than wifi, ethernet for example, is reported as "mobile".
        String access = "none";
        if (info != null && info.isConnected()) {
            access = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        header.put("access", access);
        // "access" is written even without a manager, so the header always gets a value, while
        // false reports that the service was missing.
        return manager != null;
    }
}
