// Stand-in for the device-registration SDK's IdProvider (com.bytedance.bdinstall), which the project doesn't
// have: where the SDK reads the hardware ids.
package com.bytedance.bdinstall;

import android.content.Context;

public interface IdProvider {
    String getDeviceId(Context context);

    String getDeviceIdForSlot(Context context, int slotId);

    String getSerialNumber(Context context);

    String getSerialNumberForSlot(Context context, int slotId);

    String[] getImeiList(Context context);

    String getImei(Context context);

    String getImeiForSlot(Context context, int slotId);
}
