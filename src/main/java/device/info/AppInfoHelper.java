/*
 * Builds a small JSON object that describes the running app from its own PackageInfo.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

final class AppInfoHelper {
    /** The app's package, version name and version code. */
    static JSONObject getAppInfo(Context context) throws PackageManager.NameNotFoundException, JSONException {
        // Flag 0 asks for no extra package data; a missing package reaches the caller as
        // NameNotFoundException.
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return new JSONObject()
                .put("package", context.getPackageName())
                .put("app_version", info.versionName)
                .put("version_code", info.versionCode);
    }
}
