// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

/** Privacy switches; the stand-in collects no device data, so they change nothing. */
public class MobadsPermissionSettings {
    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionDeviceInfo(boolean allowed) {
    }
}
