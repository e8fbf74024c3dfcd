/*
 * Answers Bridge queries about a wrapped IMediationViewBinder, which supplies layout ids, view ids
 * and extras. call records the method id at key -99999987 beside the arguments, and
 * dispatchViewBinderCall returns the result of the getter chosen by that id. apply performs the
 * same dispatch on a prepared array. A null binder yields null for every request.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationViewBinder;

import java.util.function.Function;

public class MediationViewBinderBridge implements Bridge, Function {
    private final IMediationViewBinder binder;

    public MediationViewBinderBridge(IMediationViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> cls) {
        // When no binder is wrapped, call returns null before building the array; the dispatch
        // repeats the check because apply bypasses call.
        if (binder == null) {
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
        return (T) dispatchViewBinderCall(sparseArray);
    }

    /**
     * The cast requires a SparseArray input, and that array must already carry the method id
     * because apply adds nothing.
     */
    @Override
    public Object apply(Object input) {
        return dispatchViewBinderCall((SparseArray<Object>) input);
    }

    public Object dispatchViewBinderCall(SparseArray<Object> sparseArray) {
        if (binder == null) {
            return null;
        }
        ValueSet valueSet = ValueSetBuilder.from(sparseArray).build();
        int itemId = valueSet.intValue(-99999987);
        // The fourteen ids 271021 to 271034 are consecutive and follow the getter order below, so
        // 271021 gives getLayoutId and 271034 gives getExtras. Ids outside that range return null.
        switch (itemId) {
            case 271021:
                return binder.getLayoutId();
            case 271022:
                return binder.getTitleId();
            case 271023:
                return binder.getDecriptionTextId();
            case 271024:
                return binder.getCallToActionId();
            case 271025:
                return binder.getIconImageId();
            case 271026:
                return binder.getMainImageId();
            case 271027:
                return binder.getMediaViewId();
            case 271028:
                return binder.getSourceId();
            case 271029:
                return binder.getGroupImage1Id();
            case 271030:
                return binder.getGroupImage2Id();
            case 271031:
                return binder.getGroupImage3Id();
            case 271032:
                return binder.getLogoLayoutId();
            case 271033:
                return binder.getShakeViewContainerId();
            case 271034:
                return binder.getExtras();
        }
        return null;
    }
}
