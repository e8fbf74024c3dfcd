// Stand-in for the device-registration SDK's RegisterEvent (com.bytedance.bdinstall), which the project
// doesn't have: the SDK's listener for the device token of a register reply.
package com.bytedance.bdinstall;

public interface RegisterEvent {
    void register(String deviceToken, AppInfo appInfo);
}
