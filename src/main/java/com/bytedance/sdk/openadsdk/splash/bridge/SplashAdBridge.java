/*
 * Delivers splash ad events to a CSJSplashAd.SplashAdListener, whether they arrive through the
 * Bridge call method or as a Function applied to a SparseArray. Both paths meet in
 * dispatchSplashAdEvent. It reads the event code at key -99999987 and the raw ad at key 0, wraps
 * the ad in ObjectWrapper and then SplashAdWrapper, and calls the matching listener method.
 */
package com.bytedance.sdk.openadsdk.splash.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.adapter.ad.impl.ObjectWrapper;

import java.util.function.Function;

public class SplashAdBridge implements Bridge, Function<SparseArray<Object>, Object> {
    private final CSJSplashAd.SplashAdListener listener;

    public SplashAdBridge(CSJSplashAd.SplashAdListener listener) {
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
            // call stores its type under the code key that dispatchSplashAdEvent reads, so the
            // ValueSet passed in need not hold it. A null ValueSet starts from an empty array.
            SparseArray<Object> paramArray = values != null ? values.sparseArray() : new SparseArray();
            paramArray.put(-99999987, type);
            Object result = this.dispatchSplashAdEvent(paramArray);
            // dispatchSplashAdEvent returns null on every path, so call always returns null.
            return result != null ? (T) result : null;
        }
    }

    @Override
    public Object apply(SparseArray<Object> objectSparseArray) {
        // apply passes the array through untouched, so its caller must already have set the code
        // under -99999987.
        return this.dispatchSplashAdEvent(objectSparseArray);
    }

    /**
     * dispatch splash event
     *
     * @param paramArray params
     * @return dispatch result
     */
    public Object dispatchSplashAdEvent(SparseArray<Object> paramArray) {
        if (listener == null) {
            return null;
        }
        if (paramArray == null) {
            return null;
        }

        ValueSet values = ValueSetBuilder.from(paramArray).build();
        switch (values.intValue(-99999987)) {
            case 111101:
                listener.onSplashAdShow(new com.bytedance.sdk.openadsdk.adapter.ad.impl.SplashAdWrapper(ObjectWrapper.wrap(values.objectValue(0, Object.class))));
                break;
            case 111102:
                listener.onSplashAdClick(new com.bytedance.sdk.openadsdk.adapter.ad.impl.SplashAdWrapper(ObjectWrapper.wrap(values.objectValue(0, Object.class))));
                break;
            case 111103:
                // Close also passes the int at key 1 as the listener's second argument. Other
                // codes are ignored.
                listener.onSplashAdClose(new com.bytedance.sdk.openadsdk.adapter.ad.impl.SplashAdWrapper(ObjectWrapper.wrap(values.objectValue(0, Object.class))), values.intValue(1));
                break;
        }
        return null;
    }
}
