// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.api.download), written from this project's callers.
package com.bytedance.sdk.openadsdk.api.download;

import com.ss.android.download.api.download.DownloadController;

/**
 * Stand-in for the ad network's plug-in API (not served): hands a DownloadController to the plug-in side.
 */
public class DownloadControllerBridge extends HandOverBridge {
    public final DownloadController downloadController;

    public DownloadControllerBridge(DownloadController downloadController) {
        this.downloadController = downloadController;
    }
}
