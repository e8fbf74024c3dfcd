// Stand-in for the ad network's plug-in API (com.bytedance.sdk.openadsdk.api.download), written from this project's callers.
package com.bytedance.sdk.openadsdk.api.download;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

/** What the bridges that hand an object to the plug-in side share: they answer no call and carry no values. */
abstract class HandOverBridge implements Bridge {
    @Override
    public <T> T call(int id, ValueSet values, Class<T> cls) {
        return null;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }
}
