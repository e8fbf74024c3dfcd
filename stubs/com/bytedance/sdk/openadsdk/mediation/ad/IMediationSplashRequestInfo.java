// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): which network and placement a splash falls back to.
 */
public interface IMediationSplashRequestInfo {
    String getAdnName();

    String getAdnSlotId();

    String getAppId();

    String getAppkey();
}
