// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.api.download), written from this project's callers.
package com.bytedance.sdk.openadsdk.api.download;

import com.ss.android.download.api.download.DownloadModel;

/**
 * Stand-in for the ad network's plug-in API (not served): hands a DownloadModel to the plug-in side.
 */
public class DownloadModelBridge extends HandOverBridge {
    public final DownloadModel downloadModel;

    public DownloadModelBridge(DownloadModel downloadModel) {
        this.downloadModel = downloadModel;
    }
}
