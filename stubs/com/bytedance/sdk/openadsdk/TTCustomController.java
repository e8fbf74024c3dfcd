// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): what the app lets the SDK read from the device.
 */
public interface TTCustomController {
    boolean alist();

    boolean isCanUseWifiState();

    boolean isCanUsePhoneState();

    boolean isCanUseLocation();

    boolean isCanUseAndroidId();

    boolean isCanUsePermissionRecordAudio();

    String getMacAddress();

    String getDevImei();

    String getAndroidId();

    String getDevOaid();
}
