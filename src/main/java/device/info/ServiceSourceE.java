/*
 * Required header source that puts the client udid.
 */
package device.info;

import android.content.Context;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The client udid, made once and kept in the install prefs. */
class ServiceSourceE extends HeaderSource {
    private final Context context;

    ServiceSourceE(Context context, AppConfig appConfig) {
        // The config is not kept; the udid comes from the install prefs through RegisterResult.
        super(false, false, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        // getClientUdid makes and saves the id on first use, so this load always reports success.
        header.put("clientudid", new RegisterResult(context).getClientUdid());
        return true;
    }
}
