/*
 * Checks MediationAdSlotBridge and MediationNativeToBannerBridge. Each answers call by its id and
 * returns null for ids it does not handle. A slot bridge built with no slot gives null rather than
 * throwing.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.adapter.ad.impl.ObjectWrapper;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.proxy.host.ad.MediationNativeAd;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationBridgeTest {

    @Test
    public void getterCallsAreAnsweredByIdAndUnknownIdsGiveNull() {
        // A dynamic proxy acts as the slot. Only getVolume answers, with 0.5f, and every other
        // method returns null.
        IMediationAdSlot slot = (IMediationAdSlot) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IMediationAdSlot.class}, (proxy, method, args) -> method.getName().equals("getVolume") ? 0.5f : null);
        MediationAdSlotBridge bridge = new MediationAdSlotBridge(slot);
        // Id 266004 reads the volume through the proxy, 8260030 returns the wrapped slot itself,
        // and 266999 is unhandled.
        assertEquals(0.5f, bridge.call(266004, ValueSetBuilder.EMPTY, Float.class), 0f);
        assertSame(slot, bridge.call(8260030, null, Object.class));
        assertNull(bridge.call(266999, null, Object.class));
        // With a null slot, the volume id still returns null instead of throwing.
        assertNull(new MediationAdSlotBridge(null).call(266004, null, Float.class));
        // the shared empty set is not changed by the ids the calls carry
        assertEquals(0, ValueSetBuilder.EMPTY.sparseArray().size());

        View banner = new View(RuntimeEnvironment.getApplication());
        List<MediationNativeAd> asked = new ArrayList<>();
        MediationNativeToBannerBridge toBanner = new MediationNativeToBannerBridge(ad -> {
            asked.add(ad);
            return banner;
        });
        Bridge nativeAd = ObjectWrapper.wrap(null);
        // Id 266013 takes the native ad from value key 0, hands it to the callback as a
        // MediationNativeAd, and returns the view the callback gives.
        assertSame(banner, toBanner.call(266013, ValueSetBuilder.create().put(0, nativeAd).build(), View.class));
        assertNull(toBanner.call(266012, null, View.class));
        // 266012 does not invoke the callback, so it ran exactly once.
        assertEquals(1, asked.size());
        // The MediationNativeAd passed to the callback holds the same Bridge object that was put
        // in, checked by identity.
        assertSame(nativeAd, asked.get(0).bridge);
    }
}
