// Stand-in for the device-registration SDK's LegacyDataCleaner (com.bytedance.bdinstall), which the project
// doesn't have. The legacy data it removes belongs to older versions of that SDK and is not in this project,
// so the stand-in finds nothing to clean.
package com.bytedance.bdinstall;

import android.content.Context;

public class LegacyDataCleaner {
    public static void clean(Context context) {
        Logger.d("no legacy data");
    }
}
