// Stand-in for the device-registration SDK's OneKeyMigrator (com.bytedance.bdinstall.migrate), which the
// project doesn't have. The real one takes over the ids that another app of the same maker left on the
// device; no such app is on this host, so no migration is due.
package com.bytedance.bdinstall.migrate;

import android.content.Context;

import com.bytedance.bdinstall.Logger;

public class OneKeyMigrator {
    public OneKeyMigrator(Context context) {
    }

    public boolean needsMigrate() {
        return false;
    }

    public void release() {
    }

    public static void migrate(Context context, String deviceId, boolean start) {
        Logger.d("migrate " + deviceId + ", " + start);
    }
}
