// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.api), written from this project's callers.
package com.bytedance.sdk.openadsdk.api;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.function.Function;

/**
 * Stand-in for the ad network's plug-in API (not served): sends a host event to the plug-in side,
 * through its EventListener or else its call function (event id under -99999987).
 */
public abstract class CallbackBridge {
    protected Function<SparseArray<Object>, Object> callFunction;
    protected EventListener listener;

    protected boolean skipValues() {
        return false;
    }

    protected ValueSet invoke(int id) {
        return invoke(id, null);
    }

    protected ValueSet invoke(int id, Result result) {
        if (listener != null) {
            return listener.onEvent(id, result);
        }
        if (callFunction == null) {
            return null;
        }
        SparseArray<Object> args = result != null ? result.values().sparseArray() : new SparseArray<>();
        args.put(-99999987, id);
        Object reply = callFunction.apply(args);
        return reply instanceof SparseArray ? ValueSetBuilder.from((SparseArray<Object>) reply).build() : null;
    }
}
