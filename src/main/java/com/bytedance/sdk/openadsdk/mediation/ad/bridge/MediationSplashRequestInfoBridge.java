/*
 * Serves the fields of a wrapped IMediationSplashRequestInfo to Bridge callers. call stores the
 * requested method id at key -99999987 in the argument array, and dispatchSplashRequestInfoCall
 * returns the result of the matching getter. apply runs the same lookup on an array that already
 * carries the id.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationSplashRequestInfo;

import java.util.function.Function;

public class MediationSplashRequestInfoBridge implements Bridge, Function {
    private final IMediationSplashRequestInfo requestInfo;

    public MediationSplashRequestInfoBridge(IMediationSplashRequestInfo req) {
        this.requestInfo = req;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> cls) {
        // A missing request info ends the call here, before any array is built; dispatch checks
        // again because calls through apply skip this method.
        if (requestInfo == null) {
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
        return (T) dispatchSplashRequestInfoCall(sparseArray);
    }

    @Override
    public Object apply(Object input) {
        return dispatchSplashRequestInfoCall((SparseArray<Object>) input);
    }

    public Object dispatchSplashRequestInfoCall(SparseArray<Object> sparseArray) {
        if (requestInfo == null) {
            return null;
        }
        ValueSet valueSet = ValueSetBuilder.from(sparseArray).build();
        int itemId = valueSet.intValue(-99999987);
        // Ids 267001 to 267004 map in order to getAdnName, getAdnSlotId, getAppId and getAppkey.
        // For example, 267003 returns the app id, and an id outside that range, such as 267005,
        // yields null.
        switch (itemId) {
            case 267001:
                return requestInfo.getAdnName();
            case 267002:
                return requestInfo.getAdnSlotId();
            case 267003:
                return requestInfo.getAppId();
            case 267004:
                return requestInfo.getAppkey();
        }
        return null;
    }
}
