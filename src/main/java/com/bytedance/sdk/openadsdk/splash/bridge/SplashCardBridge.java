/*
 * Routes splash card events to a CSJSplashAd.SplashCardListener through either the Bridge call
 * method or Function.apply. Both end in dispatchSplashCardEvent, which switches on the code at key
 * -99999987 and ignores any code it does not know.
 */
package com.bytedance.sdk.openadsdk.splash.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.adapter.ad.impl.ObjectWrapper;

import java.util.function.Function;

public class SplashCardBridge implements Bridge, Function<SparseArray<Object>, Object> {
    private final CSJSplashAd.SplashCardListener listener;

    public SplashCardBridge(CSJSplashAd.SplashCardListener listener) {
        this.listener = listener;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }

    @Override
    public <T> T call(int type, ValueSet values, Class<T> returnType) {
        if (listener == null) {
            return null;
        } else {
            // The type argument is written under the code key before dispatch. A null ValueSet is
            // replaced by an empty array.
            SparseArray<Object> paramArray = values != null ? values.sparseArray() : new SparseArray();
            paramArray.put(-99999987, type);
            Object result = this.dispatchSplashCardEvent(paramArray);
            // dispatchSplashCardEvent returns null on every path, so call returns null whatever
            // returnType is.
            return result != null ? (T) result : null;
        }
    }

    @Override
    public Object apply(SparseArray<Object> objectSparseArray) {
        // apply expects its caller to have set the code key already.
        return this.dispatchSplashCardEvent(objectSparseArray);
    }

    /**
     * dispatch splash event
     *
     * @param paramArray params
     * @return dispatch result
     */
    public Object dispatchSplashCardEvent(SparseArray<Object> paramArray) {
        if (listener == null) {
            return null;
        }
        ValueSet values = ValueSetBuilder.from(paramArray).build();
        switch (values.intValue(-99999987)) {
            case 112102:
                // Click and close carry no payload. Only ready-to-show (121201) reads the ad
                // object at key 0 and wraps it for the listener.
                listener.onSplashCardClick();
                break;
            case 112103:
                listener.onSplashCardClose();
                break;
            case 121201:
                this.listener.onSplashCardReadyToShow(new com.bytedance.sdk.openadsdk.adapter.ad.impl.SplashAdWrapper(ObjectWrapper.wrap(values.objectValue(0, Object.class))));
                break;
        }
        return null;
    }
}
