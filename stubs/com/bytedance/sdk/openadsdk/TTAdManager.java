// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): makes the loader of ads.
 */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
