package device.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.u440_2;

public class InstallPrefs extends PrefsBase
{
    public static String getInstallSetting(u440_2 underTest)
    {
        return getPrefName("ug_install_settings_pref", underTest);
    }

    public static SharedPreferences getSharedPreferences(Context context)
    {
        return PrefsBase.getPrefs(context);
    }

    public static String getSetting(String key, u440_2 underTest)
    {
        return getPrefName(key, underTest);
    }
}
