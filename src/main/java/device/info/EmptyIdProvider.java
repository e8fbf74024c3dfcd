/*
 * Implements IdProvider without supplying any identifier. Every device id, serial number and IMEI
 * lookup, with or without a slot, returns null. The IMEI list is an empty array rather than null,
 * so a caller can loop over it without a null check.
 */
package device.info;

import android.content.Context;

import com.bytedance.bdinstall.IdProvider;

public class EmptyIdProvider implements IdProvider {

    @Override
    public String getDeviceId(Context context) {
        return null;
    }

    @Override
    public String getDeviceIdForSlot(Context context, int slotId) {
        return null;
    }

    @Override
    public String getSerialNumber(Context context) {
        return null;
    }

    @Override
    public String getSerialNumberForSlot(Context context, int slotId) {
        return null;
    }

    @Override
    public String[] getImeiList(Context context) {
        return new String[0];
    }

    @Override
    public String getImei(Context context) {
        return null;
    }

    @Override
    public String getImeiForSlot(Context context, int slotId) {
        return null;
    }
}
