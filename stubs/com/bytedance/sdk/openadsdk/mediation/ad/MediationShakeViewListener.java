// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): the shake prompt went away.
 */
public interface MediationShakeViewListener {
    void onDismissed();
}
