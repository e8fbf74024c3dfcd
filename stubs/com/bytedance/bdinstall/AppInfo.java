// Stand-in for the device-registration SDK's AppInfo (com.bytedance.bdinstall), which the project doesn't
// have: where the SDK keeps the ids of this app, and whether it may read the udid.
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;

public class AppInfo {
    private final boolean udidDisabled;

    public AppInfo(boolean udidDisabled) {
        this.udidDisabled = udidDisabled;
    }

    public SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bdinstall_app_info", Context.MODE_PRIVATE);
    }

    public boolean isUdidDisabled() {
        return udidDisabled;
    }
}
