package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): the shake prompt went away.
 */
public interface MediationShakeViewListener {
    void onDismissed();
}
