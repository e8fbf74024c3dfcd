/*
 * Forwards dislike events from Bridge callers to a wrapped IMediationDislikeCallback. call stores
 * the method id at key -99999987 next to the arguments and hands the array to dispatchDislikeCall,
 * which picks the callback method from that id. apply reaches the same dispatch with an array that
 * is already prepared. Every path returns null, so the bridge only carries events.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationDislikeCallback;

import java.util.function.Function;

public class MediationDislikeBridge implements Bridge, Function {
    private final IMediationDislikeCallback callback;

    public MediationDislikeBridge(IMediationDislikeCallback callback) {
        this.callback = callback;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> cls) {
        if (callback == null) {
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
        return (T) dispatchDislikeCall(sparseArray);
    }

    @Override
    public Object apply(Object input) {
        return dispatchDislikeCall((SparseArray<Object>) input);
    }

    public Object dispatchDislikeCall(SparseArray<Object> sparseArray) {
        if (callback == null) {
            return null;
        }
        ValueSet valueSet = ValueSetBuilder.from(sparseArray).build();
        int itemId = valueSet.intValue(-99999987);
        // Ids other than 268013, 268014 and 268015 are ignored without error.
        switch (itemId) {
            case 268013:
                // For 268013 the selected position is read from argument index 0 and its text from
                // index 1, so the caller must place them in that order.
                int position = valueSet.intValue(0);
                String value = valueSet.stringValue(1);
                callback.onSelected(position, value);
                break;
            case 268014:
                callback.onCancel();
                break;
            case 268015:
                callback.onShow();
                break;
        }
        return null;
    }
}
