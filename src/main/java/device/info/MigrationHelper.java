package device.info;

import android.content.Context;

import com.bytedance.bdinstall.JsonUtils2;

/** Before the migrated ids replace the old ones: forgets what the last register was made with. */
public class MigrationHelper {
    public static void prepare(Context context) {
        // Removes both keys from the install prefs. A key that is already absent needs nothing.
        JsonUtils2.removeKeys(PrefsBase.getPrefs(context), new String[] { "dr_install_vc", "dr_channel" });
    }
}
