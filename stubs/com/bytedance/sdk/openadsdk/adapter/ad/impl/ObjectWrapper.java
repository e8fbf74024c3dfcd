// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.adapter.ad.impl), written from this project's callers.
package com.bytedance.sdk.openadsdk.adapter.ad.impl;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

/**
 * Stand-in for the TT/CSJ ad SDK's plug-in API (not served): makes a Bridge of an object the
 * plug-in side handed over; a plain object answers no call.
 */
public final class ObjectWrapper {
    public static Bridge wrap(Object object) {
        if (object instanceof Bridge) {
            return (Bridge) object;
        }
        return new Bridge() {
            @Override
            public <T> T call(int id, ValueSet values, Class<T> cls) {
                return null;
            }

            @Override
            public ValueSet values() {
                return ValueSetBuilder.EMPTY;
            }
        };
    }
}
