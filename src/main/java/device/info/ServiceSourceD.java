/*
 * Optional header source that puts the wifi DNS servers from DhcpDnsProvider as a JSON array.
 */
package device.info;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The DNS servers of the wifi, as DhcpDnsProvider reads them. */
class ServiceSourceD extends HeaderSource {
    ServiceSourceD(Context context) {
        super(false, true, false);
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        Object dns;
        try {
            dns = new DhcpDnsProvider().handle(0, 0L, null, null);
        } catch (Throwable t) {
            return false;
        }
        JSONArray servers = new JSONArray((String) dns);
        header.put("dns", servers);
        // An empty array is still put, but the load counts as failed: "[]" gives false.
        return servers.length() > 0;
    }
}
