package com.bytedance.sdk.openadsdk.api.download;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.ss.android.download.api.download.DownloadEventConfig;

/**
 * Stand-in for the ad network's plug-in API (not served): hands a DownloadEventConfig to the plug-in side.
 */
public class DownloadEventConfigBridge implements Bridge {
    public final DownloadEventConfig downloadEventConfig;

    public DownloadEventConfigBridge(DownloadEventConfig downloadEventConfig) {
        this.downloadEventConfig = downloadEventConfig;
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
