/*
 * Lets a Bridge caller ask a wrapped IMediationNativeToBannerListener to turn a native ad into a
 * banner view. call places the method id under key -99999987, and dispatchNativeToBannerCall
 * accepts only id 266013. For that id it wraps argument 0 as a MediationNativeAd before asking the
 * listener. apply performs the same dispatch on a prepared array.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.adapter.ad.impl.ObjectWrapper;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeToBannerListener;
import com.bytedance.sdk.openadsdk.mediation.ad.proxy.host.ad.MediationNativeAd;

import java.util.function.Function;

public class MediationNativeToBannerBridge implements Bridge, Function {
    private final IMediationNativeToBannerListener listener;

    public MediationNativeToBannerBridge(IMediationNativeToBannerListener listener) {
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
        return (T) dispatchNativeToBannerCall(sparseArray);
    }

    @Override
    public Object apply(Object input) {
        return dispatchNativeToBannerCall((SparseArray<Object>) input);
    }

    public Object dispatchNativeToBannerCall(SparseArray<Object> sparseArray) {
        if (listener == null) {
            return null;
        }
        ValueSet values = ValueSetBuilder.from(sparseArray).build();
        int id = values.intValue(-99999987);
        // Any id other than 266013 returns null without touching the listener.
        if (id != 266013) {
            return null;
        }
        // The raw object at index 0 goes through ObjectWrapper.wrap, so MediationNativeAd receives
        // the wrapped form. The listener's return value is handed back unchanged and is cast to
        // the caller's cls when the request comes through call.
        MediationNativeAd nativeAd = new MediationNativeAd(
                ObjectWrapper.wrap(values.objectValue(0, Object.class))
        );
        return listener.getMediationBannerViewFromNativeAd(nativeAd);
    }
}
