/*
 * Reads the app's own package info and records its first-install and last-update times under
 * "install_time" and "update_time". If the package manager cannot find the package, tryLoad
 * returns false and writes nothing.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/** When the app was installed and last updated. */
class ServiceSourceI extends HeaderSource {
    private final Context context;

    ServiceSourceI(Context context) {
        super(false, false, false);
        this.context = context;
    }

    @Override
    boolean tryLoad(JSONObject header) throws JSONException {
        PackageInfo info;
        try {
            // Flags 0 asks for no extra package data, since only the two timestamps are used. Both
            // are milliseconds since the epoch, as PackageInfo reports them.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        header.put("install_time", info.firstInstallTime);
        header.put("update_time", info.lastUpdateTime);
        return true;
    }
}
