/*
 * Exposes the settings of a wrapped IMediationAdSlot to callers that use the Bridge protocol,
 * where each request is a SparseArray whose key -99999987 holds an integer method id. call turns a
 * ValueSet and a method id into such an array, and dispatchSlotCall maps the id to one getter of
 * the slot and returns its result. apply runs the same dispatch when the bridge is used as a
 * Function on an array that is already built. A null slot makes every request return null.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;

import java.util.function.Function;

public class MediationAdSlotBridge implements Bridge, Function {
    private final IMediationAdSlot slot;

    public MediationAdSlotBridge(IMediationAdSlot slot) {
        this.slot = slot;
    }

    /**
     * Reports an empty ValueSet, so a caller can read nothing from this bridge without naming a
     * method id.
     */
    @Override
    public ValueSet values() {
        return ValueSetBuilder.EMPTY;
    }

    @Override
    public <T> T call(int methodId, ValueSet valueSet, Class<T> cls) {
        if (slot == null) {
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
        return (T) dispatchSlotCall(sparseArray);
    }

    /**
     * apply adds nothing to the array, so the input must already carry the method id at key
     * -99999987; an input of any other type fails the cast with a ClassCastException.
     */
    @Override
    public Object apply(Object input) {
        return dispatchSlotCall((SparseArray<Object>) input);
    }

    public Object dispatchSlotCall(SparseArray<Object> sparseArray) {
        if (slot == null) {
            return null;
        }
        // The method id is read back from key -99999987, the key that call writes it to.
        int intValue = ValueSetBuilder.from(sparseArray).build().intValue(-99999987);
        // 8260030 asks for the wrapped slot itself
        if (intValue != 8260030) {
            // Ids 266001 to 266012 select the basic slot settings. Any other id falls into the
            // inner switch, which covers 266101 to 266104 and returns null for everything else, so
            // an id such as 266050 yields null.
            switch (intValue) {
                case 266001:
                    return slot.isSplashShakeButton();
                case 266002:
                    return slot.isSplashPreLoad();
                case 266003:
                    return slot.isMuted();
                case 266004:
                    return slot.getVolume();
                case 266005:
                    return slot.isUseSurfaceView();
                case 266006:
                    return slot.getExtraObject();
                case 266007:
                    return slot.isBidNotify();
                case 266008:
                    return slot.getScenarioId();
                case 266009:
                    return slot.isAllowShowCloseBtn();
                case 266010:
                    return slot.getShakeViewWidth();
                case 266011:
                    return slot.getShakeViewHeight();
                case 266012:
                    return slot.getWxAppId();
                default:
                    switch (intValue) {
                        case 266101:
                            return slot.getMediationNativeToBannerListener();
                        case 266102:
                            return slot.getMediationSplashRequestInfo();
                        case 266103:
                            return slot.getRewardName();
                        case 266104:
                            return slot.getRewardAmount();
                        default:
                            return null;
                    }
            }
        }
        return slot;
    }
}
