/*
 * Relays express render results and ad interactions from Bridge callers to a wrapped
 * MediationExpressRenderListener. call adds the method id under key -99999987 to the argument
 * array and passes it to dispatchExpressRenderCall. That method decodes the positional arguments
 * for the chosen listener method, and apply runs the same dispatch on a prepared array. No value
 * is returned to the caller in any case.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;
import android.view.View;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

import java.util.function.Function;

public class MediationExpressRenderBridge implements Bridge, Function {
    private final MediationExpressRenderListener listener;

    public MediationExpressRenderBridge(MediationExpressRenderListener listener) {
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
        return (T) dispatchExpressRenderCall(sparseArray);
    }

    @Override
    public Object apply(Object input) {
        return dispatchExpressRenderCall((SparseArray<Object>) input);
    }

    public Object dispatchExpressRenderCall(SparseArray<Object> sparseArray) {
        if (listener == null) {
            return null;
        }
        ValueSet valueSet = ValueSetBuilder.from(sparseArray).build();
        int itemId = valueSet.intValue(-99999987);
        switch (itemId) {
            case 142101:
                {
                    View view = valueSet.objectValue(0, View.class);
                    float width = valueSet.floatValue(1);
                    float height = valueSet.floatValue(2);
                    boolean success = valueSet.booleanValue(3);
                    listener.onRenderSuccess(view, width, height, success);
                    break;
                }
            case 142102:
                {
                    View view = valueSet.objectValue(0, View.class);
                    // A failure call expects the message at index 1 and the error code at index 2,
                    // after the view at index 0.
                    String msg = valueSet.stringValue(1);
                    int code = valueSet.intValue(2);
                    listener.onRenderFail(view, msg, code);
                    break;
                }
            // Click and show events take no arguments; other ids do nothing.
            case 142103:
                listener.onAdClick();
                break;
            case 142104:
                listener.onAdShow();
                break;
        }
        return null;
    }
}
