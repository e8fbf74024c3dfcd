/*
 * Fetches the open udid through RegisterResult and stores it under "openudid". When
 * JsonUtils2.hasText rejects the value, tryLoad returns false and nothing is written.
 */
package device.info;

import android.content.Context;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/** The open udid (the Android id), kept in the install prefs. */
class ServiceSourceP extends HeaderSource {
    private final Context context;

    ServiceSourceP(Context context, AppConfig appConfig) {
        super(false, true, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        String openUdid = new RegisterResult(context).getOpenUdid(true);
        if (!JsonUtils2.hasText(openUdid)) {
            return false;
        }
        // The key is written only after the value has passed the text check above.
        header.put("openudid", openUdid);
        return true;
    }
}
