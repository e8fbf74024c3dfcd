/*
 * Drives SplashAdBridge, SplashCardBridge and SplashClickEyeBridge through both call and apply. It
 * checks which listener methods run and in what order, and that unknown ids and null argument
 * arrays add nothing.
 */
package com.bytedance.sdk.openadsdk.splash.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.adapter.ad.impl.SplashAdWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashBridgeTest {

    @Test
    public void splashEventsReachTheListenersAndUnknownOnesAreDropped() {
        List<String> events = new ArrayList<>();
        SplashAdBridge bridge = new SplashAdBridge(new CSJSplashAd.SplashAdListener() {
            @Override
            public void onSplashAdShow(CSJSplashAd ad) {
                events.add("show " + (ad instanceof SplashAdWrapper));
            }

            @Override
            public void onSplashAdClick(CSJSplashAd ad) {
                events.add("click");
            }

            @Override
            public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                events.add("close " + closeType);
            }
        });
        // Id 111101 reaches onSplashAdShow with the ad given as a SplashAdWrapper, and the call
        // itself returns null. Value 0 is an arbitrary object.
        assertNull(bridge.call(111101, ValueSetBuilder.create().put(0, new Object()).build(), Object.class));
        // Id 111103 is a close. Its close type comes from value key 1, so the listener sees 2.
        bridge.call(111103, ValueSetBuilder.create().put(1, 2).build(), Object.class);
        // No branch handles 111199, so no event is added.
        bridge.call(111199, null, Object.class);
        assertNull(bridge.apply(null));
        SparseArray<Object> click = new SparseArray<>();
        click.put(-99999987, 111102);
        // apply routes by the id under -99999987, so this array reaches onSplashAdClick.
        bridge.apply(click);
        // The order shows each event was handled as it arrived: show, then close, then click.
        assertEquals(List.of("show true", "close 2", "click"), events);

        SplashCardBridge card = new SplashCardBridge(new CSJSplashAd.SplashCardListener() {
            @Override
            public void onSplashCardReadyToShow(CSJSplashAd ad) {
                events.add("card ready");
            }

            @Override
            public void onSplashCardClick() {
                events.add("card click");
            }

            @Override
            public void onSplashCardClose() {
                events.add("card close");
            }
        });
        // Only 121201 reaches the card listener. apply(null) adds nothing, which the total of four
        // events confirms.
        card.call(121201, null, Object.class);
        card.apply(null);
        assertTrue(events.contains("card ready"));
        assertEquals(4, events.size());
        // A click-eye bridge with a null listener returns null for 113102 instead of failing.
        assertNull(new SplashClickEyeBridge(null).call(113102, null, Object.class));
    }
}
