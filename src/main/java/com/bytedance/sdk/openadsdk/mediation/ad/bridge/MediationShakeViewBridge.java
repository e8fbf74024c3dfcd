/*
 * Delivers the dismissal of a shake view from Bridge callers to a wrapped
 * MediationShakeViewListener. call tags the argument array with the method id at key -99999987,
 * and dispatchShakeViewCall fires onDismissed only when that id is 270012. apply dispatches an
 * array that was prepared elsewhere.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationShakeViewListener;

import java.util.function.Function;

public class MediationShakeViewBridge implements Bridge, Function {
    private final MediationShakeViewListener listener;

    public MediationShakeViewBridge(MediationShakeViewListener listener) {
        this.listener = listener;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> cls) {
        if (listener == null) {
            return null;
        }
        SparseArray<Object> sparseArray;
        if (valueSet != null) {
            sparseArray = valueSet.sparseArray();
        } else {
            sparseArray = new SparseArray<>();
        }
        // carry the method id and the expected return type along with the arguments
        sparseArray.put(-99999987, methodId);
        sparseArray.put(-99999985, cls);
        return (T) dispatchShakeViewCall(sparseArray);
    }

    /**
     * apply adds no method id, so the array it receives must already hold one at key -99999987.
     */
    @Override
    public Object apply(Object input) {
        return dispatchShakeViewCall((SparseArray<Object>) input);
    }

    public Object dispatchShakeViewCall(SparseArray<Object> sparseArray) {
        if (listener == null) {
            return null;
        }
        ValueSet valueSet = ValueSetBuilder.from(sparseArray).build();
        int id = valueSet.intValue(-99999987);
        // Every other id is dropped, and both branches return null, so callers never get a value
        // back.
        if (id != 270012) {
            return null;
        }
        listener.onDismissed();
        return null;
    }
}
