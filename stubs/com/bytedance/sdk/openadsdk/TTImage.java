// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): an ad image. Stand-in ads have no image to fetch,
 * so the url is null.
 */
public class TTImage {
    public String getImageUrl() {
        // Always null, unlike the real SDK's image url.
        return null;
    }
}
