// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad.proxy.host.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad.proxy.host.ad;

import com.bykv.vk.openvk.api.proto.Bridge;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): the host's view of a native ad that
 * lives on the plug-in side.
 */
public class MediationNativeAd {
    public final Bridge bridge;

    public MediationNativeAd(Bridge bridge) {
        this.bridge = bridge;
    }
}
