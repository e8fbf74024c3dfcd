package device.info;

import com.bytedance.bdinstall.DeviceInfo;

/** Posted when the device id and the install id are both known. */
public class DeviceInfoEvent {
    /**
     * Final, so every subscriber of one post reads the same object.
     */
    public final DeviceInfo deviceInfo;

    public DeviceInfoEvent(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
