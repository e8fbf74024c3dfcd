/*
 * Copies every field that AppInfoHelper.getAppInfo builds for this app into the header through
 * JsonUtils2.copy. A NameNotFoundException becomes false.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's package, version name and version code. */
class ServiceSourceX extends HeaderSource {
    private final Context context;

    ServiceSourceX(Context context, AppConfig appConfig, AppInfo appInfo) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        try {
            // getAppInfo runs before copy is called, so when the package is missing the exception
            // arrives first and nothing is written.
            JsonUtils2.copy(header, AppInfoHelper.getAppInfo(context));
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
