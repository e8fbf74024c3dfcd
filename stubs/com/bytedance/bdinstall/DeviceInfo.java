// Stand-in for the device-registration SDK's DeviceInfo (com.bytedance.bdinstall), which the project doesn't
// have: the ids of this device and install.
package com.bytedance.bdinstall;

public class DeviceInfo {
    private String deviceId;
    private String installId;
    private String clientUdid;
    private String openUdid;
    private String ssid;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallId() {
        return installId;
    }

    public void setInstallId(String installId) {
        this.installId = installId;
    }

    public void setClientUdid(String clientUdid) {
        this.clientUdid = clientUdid;
    }

    public void setOpenUdid(String openUdid) {
        this.openUdid = openUdid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
