/*
 * In fill, copies the SDK config's app language and region into "app_language" and "app_region",
 * with no check on their values.
 */
package device.info;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's language and region, from the SDK's config. */
class ServiceSourceU extends HeaderSource {
    private final AppConfig appConfig;

    ServiceSourceU(AppConfig appConfig) {
        super(false, false, false);
        this.appConfig = appConfig;
    }

    @Override
    void fill(JSONObject header) throws JSONException {
        // Should the config give null, JSONObject.put removes the key rather than storing null.
        header.put("app_language", appConfig.getAppLanguage());
        header.put("app_region", appConfig.getAppRegion());
    }
}
