package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK's plug-in API (not served): told about plug-in changes.
 */
public interface TTPluginListener {
}
