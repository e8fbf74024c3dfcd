package com.bytedance.sdk.openadsdk.api.download;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.ss.android.download.api.download.DownloadModel;

/**
 * Stand-in for the ad network's plug-in API (not served): hands a DownloadModel to the plug-in side.
 */
public class DownloadModelBridge implements Bridge {
    public final DownloadModel downloadModel;

    public DownloadModelBridge(DownloadModel downloadModel) {
        this.downloadModel = downloadModel;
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
