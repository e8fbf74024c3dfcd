package com.bytedance.sdk.openadsdk.api.download;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.ss.android.download.api.download.DownloadController;

/**
 * Stand-in for the ad network's plug-in API (not served): hands a DownloadController to the plug-in side.
 */
public class DownloadControllerBridge implements Bridge {
    public final DownloadController downloadController;

    public DownloadControllerBridge(DownloadController downloadController) {
        this.downloadController = downloadController;
    }

    @Override
    public <T> T call(int id, ValueSet values, Class<T> cls) {
        return null;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }
}
