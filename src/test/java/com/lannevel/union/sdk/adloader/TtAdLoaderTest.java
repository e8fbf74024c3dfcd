/*
 * Checks that when the upper tt layer of a reward waterfall reports no fill, the preload moves on
 * to the next layer and caches that layer's ad instead. The test first waits for TtAdLoader's init
 * and the config callback flag. It then writes its own config into shared preferences, nulls the
 * in-memory adConfig and empties the reward cache. Finally it marks the top unit as no-fill,
 * preloads the slot and checks which unit reached the cache.
 */
package com.lannevel.union.sdk.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The tt loader inside the reward waterfall, with tt stand-in ads. */
@RunWith(RobolectricTestRunner.class)
public class TtAdLoaderTest {
    /**
     * Slot id written into the config JSON and used as the rewardVideoCache key; being a long, it
     * boxes to Long when passed to containsKey and get.
     */
    private static final long SLOT = 2101;

    /** Runs the main looper (the loads answer on it) until the condition holds. */
    private static void await(BooleanSupplier done) {
        // Deadline is ten seconds of wall clock; each pass advances the main looper's clock by 100
        // ms, so posted and delayed callbacks run without real waiting, and the assertion fails
        // the test once the deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aTtLoadErrorMovesTheWaterfallToTheNextLayer() {
        // Both must hold before the config is replaced: TtAdLoader has finished its init, and
        // ad_config_callback has been set to the string "true".
        await(() -> TtAdLoader.initialized && "true".equals(SharedPreferencesHelper.getInstance(
                RuntimeEnvironment.getApplication()).getString("ad_config_callback", "")));
        // one reward slot, two tt layers: the top one has no ad to give
        String layer = "{\"id\":\"tt\",\"si\":\"%s\",\"vat\":\"rw\",\"pos\":%d,\"cpm\":\"%s\",\"vt\":600000}";
        // One waterfall slot whose so list holds two tt layers: pos 1 with unit tt-wf-top at cpm
        // 9.00 and pos 2 with unit tt-wf-next at cpm 5.00; the format fills si, pos and cpm in
        // that order.
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config",
                "{\"data\":{\"as\":{\"waterfall\":true,\"wf\":[{\"slot_id\":" + SLOT + ",\"so\":["
                        + String.format(layer, "tt-wf-top", 1, "9.00") + ","
                        + String.format(layer, "tt-wf-next", 2, "5.00") + "]}]}}}");
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
        // Emptied so that an ad cached by an earlier test cannot satisfy the wait below.
        UnionAdManagerImpl.rewardVideoCache.clear();
        // Resets the TTAdSdk controls, then makes only the pos 1 unit give no fill, leaving the
        // pos 2 layer as the one that can produce an ad.
        TTAdSdk.reset();
        TTAdSdk.setNoFill("tt-wf-top", true);

        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(SLOT), false);
        // The wait ends only once the slot maps to a non-empty list, which here needs the
        // waterfall to have got past the failing top layer.
        await(() -> UnionAdManagerImpl.rewardVideoCache.containsKey(SLOT)
                && !UnionAdManagerImpl.rewardVideoCache.get(SLOT).isEmpty());
        List<UnionRewardVideoAd> cached = UnionAdManagerImpl.rewardVideoCache.get(SLOT);
        // The first cached ad must be the pos 2 unit from source tt, so the top layer's no-fill
        // did not end the preload.
        assertEquals("tt-wf-next", cached.get(0).getAdInfo().unitId);
        assertEquals("tt", cached.get(0).source());
    }
}
