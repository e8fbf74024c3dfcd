// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.api.download), written from this project's callers.
package com.bytedance.sdk.openadsdk.api.download;

import com.ss.android.download.api.download.DownloadEventConfig;

/**
 * Stand-in for the ad network's plug-in API (not served): hands a DownloadEventConfig to the plug-in side.
 */
public class DownloadEventConfigBridge extends HandOverBridge {
    public final DownloadEventConfig downloadEventConfig;

    public DownloadEventConfigBridge(DownloadEventConfig downloadEventConfig) {
        this.downloadEventConfig = downloadEventConfig;
    }
}
