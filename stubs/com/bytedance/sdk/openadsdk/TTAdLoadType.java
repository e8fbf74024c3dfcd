// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): whether a load is a preload or for showing now.
 */
public enum TTAdLoadType {
    PRELOAD, LOAD
}
