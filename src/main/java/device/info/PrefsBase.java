package device.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.u440_2;

/** The install prefs: the udids, and what the last register was made with. */
public class PrefsBase {
    public static SharedPreferences getPrefs(Context context) {
        // Every caller uses this one name, so the udids and the last-register keys share one prefs
        // file.
        return context.getSharedPreferences(getPrefName("ug_install_settings_pref", null), Context.MODE_PRIVATE);
    }

    /** The prefs name for base; the SDK's object holds nothing that changes it. */
    public static String getPrefName(String base, u440_2 config) {
        // Returns base unchanged for any config, null included.
        return base;
    }
}
