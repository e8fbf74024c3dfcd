/*
 * Exercises UnionAdManagerImpl's video preload, full-screen load and show, and cache probes in a
 * Robolectric activity. Each test first stores a served ad config through useConfig, then starts a
 * preload or load, and polls the manager's static caches with await while the main looper
 * advances. It then asserts on what the caches hold, which units were requested and which listener
 * calls arrived. The caches are static, so they carry over between tests; each test therefore uses
 * its own slot ids, and some tests clear caches before starting.
 */
package com.lannevel.union.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.qq.e.comm.managers.GDTAdSdk;

import localserver.ReportRoutes;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The full-screen video job, the video preload and the cache probes, from UnionAdManagerImpl with network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UnionVideoJobsTest {
    /**
     * Built fresh before each test; showFullScreenVideoAd needs it as the host.
     */
    private Activity host;

    /** Runs the main looper (loads answer on it) 0.1 s a step until the condition holds. */
    private static void await(BooleanSupplier done) {
        // The condition is checked before any idling, so one that already holds returns at once.
        // Each step advances the main looper's clock by 100 ms, and the 5 ms real sleep lets work
        // on other threads move on between steps.
        for (int step = 0; !done.getAsBoolean(); step++) {
            // Fails on the 2001st check, after about 200 s of looper time.
            assertTrue("timed out", step < 2000);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a served config (data.as, ' for ") as the ADX SDK does, after the start's own fetch. */
    private static void useConfig(String as) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication());
        // Waits until the SDK start has written ad_config_callback as "true", so the start's own
        // fetch cannot later overwrite the config stored next.
        await(() -> "true".equals(prefs.getString("ad_config_callback", "")));
        // Every single quote becomes a double quote, so config text cannot carry a literal
        // apostrophe; for example, {'waterfall':true} is stored as
        // {"data":{"as":{"waterfall":true}}}. Setting adConfig to null afterwards makes the
        // manager drop the config it already holds.
        prefs.putString("liquid_ad_config", ("{'data':{'as':" + as + "}}").replace('\'', '"'));
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
    }

    /**
     * For example, layer("tt","tt-full-4321",30,"fs") gives
     * {'id':'tt','si':'tt-full-4321','cpm':'30','vat':'fs','vt':600000}. The cpm is written as a
     * string, and the valid time is fixed at 600000 unless a test edits the result.
     */
    private static String layer(String source, String unit, int cpm, String vat) {
        return "{'id':'" + source + "','si':'" + unit + "','cpm':'" + cpm + "','vat':'" + vat + "','vt':600000}";
    }

    /**
     * A slot with no entry counts as 0, so await conditions can run before the manager has created
     * the slot's list.
     */
    private static int size(Map<Long, ? extends List<?>> cache, long slot) {
        return cache.containsKey(slot) ? cache.get(slot).size() : 0;
    }

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resets both network SDK classes so the no-fill and price settings of one test do not
        // reach the next.
        TTAdSdk.reset();
        GDTAdSdk.reset();
    }

    /** The game's loadFullScreenVideoAd; the ad it got (or null) once it answered, errors in the calls. */
    private UnionFullScreenVideoAd load(long slot, List<String> calls) {
        // A one-element array, because the anonymous listener can only write to an effectively
        // final holder.
        final UnionFullScreenVideoAd[] loaded = new UnionFullScreenVideoAd[1];
        UnionAdManagerImpl.getInstance().loadFullScreenVideoAd(new UnionAdSlot.Builder().setSlotId(slot).build(),
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        calls.add("error");
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        loaded[0] = ad;
                    }
                });
        // Returns as soon as onLoad or onError has been called; after an error, loaded[0] stays
        // null, so the caller gets null.
        await(() -> loaded[0] != null || calls.contains("error"));
        return loaded[0];
    }

    /** Shows the ad, recording its show, close and reward calls. */
    private void show(UnionFullScreenVideoAd ad, final List<String> calls) {
        // Only show, close and reward, with its verify flag, are recorded; bar clicks, completion,
        // skips and video errors are ignored.
        ad.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            @Override
            public void onAdShow() {
                calls.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                calls.add("close");
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                calls.add("reward " + verify);
            }
        });
        ad.showFullScreenVideoAd(host);
    }

    @Test
    public void aCachedFullScreenVideoOrAHigherBidIsShownUntilItClosesAndAnUnknownSlotFails() {
        // Slot 4321 has two waterfall layers, tt at cpm 30 and gdt at cpm 20, both of type fs, and
        // one tt bid layer whose cpm is 0.
        useConfig("{'waterfall':true,'slot_id_buff':[],'wf':[{'slot_id':4321,'so':[" + layer("tt", "tt-full-4321", 30, "fs") + ","
                + layer("gdt", "gdt-full-4321", 20, "fs") + "],'bso':[" + layer("tt", "tt-bid-4321", 0, "fs") + "]}]}");
        // With tt returning no fill, gdt is the only waterfall layer that can be cached.
        TTAdSdk.setNoFill("tt-full-4321", true);
        TTAdSdk.setPrice("tt-bid-4321", 5000);
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(4321L), false);
        // Waits for one waterfall ad and one bid ad to be cached for the slot.
        await(() -> size(UnionAdManagerImpl.fullScreenVideoCache, 4321) == 1 && size(UnionAdManagerImpl.fullScreenBidCache, 4321) == 1);
        // the tt layer had no ad: the waterfall went on to gdt
        assertEquals("gdt", UnionAdManagerImpl.fullScreenVideoCache.get(4321L).get(0).source());

        // the bid beats the waterfall's cpm 20 and is told it won, at that price
        List<String> calls = new ArrayList<>();
        // The load picks the bid ad over the cached gdt ad.
        UnionFullScreenVideoAd ad = load(4321, calls);
        assertEquals("tt-bid-4321", ad.getAdInfo().unitId);
        assertTrue(TTAdSdk.notices().toString(), TTAdSdk.notices().contains("win tt-bid-4321 2000.0"));
        show(ad, calls);
        await(() -> calls.contains("close"));
        assertTrue(calls.toString(), calls.contains("show"));

        calls.clear();
        // 4329 is not in the config, so the load reports an error and no ad.
        assertEquals(null, load(4329, calls));
        assertEquals(Collections.singletonList("error"), calls);
    }

    @Test
    public void eachNetworkFillsItsOwnLayerAndFeedsAndSplashesShowFullScreen() {
        // Each row holds a slot id, its layer type, and then the networks that get one layer each.
        String[][] slots = {{"4322", "fs", "tt", "gdt", "ks", "ssp", "smb"}, {"4323", "frw", "tt", "gdt", "ks", "ssp"},
                {"4324", "srw", "tt", "gdt", "ks", "ssp", "smb"}, {"4320", "drw", "tt", "gdt"}};
        StringBuilder wf = new StringBuilder();
        List<Set<String>> expected = new ArrayList<>();
        for (String[] slot : slots) {
            StringBuilder layers = new StringBuilder();
            Set<String> units = new HashSet<>();
            for (int i = 2; i < slot.length; i++) {
                // ks units are the slot id followed by 003 (4322003), while other networks use
                // network-slot (tt-4322); each expected entry is "network unit".
                String unit = "ks".equals(slot[i]) ? slot[0] + "003" : slot[i] + "-" + slot[0];
                // Layer entries start at index 2, so the comma is skipped only before the first
                // layer.
                layers.append(i == 2 ? "" : ",").append(layer(slot[i], unit, 10, slot[1]));
                units.add(slot[i] + " " + unit);
            }
            expected.add(units);
            // req_count equals the layer count (5 for slot 4322), and only the drw slot 4320 also
            // gets a bid layer.
            wf.append(wf.length() == 0 ? "" : ",").append("{'slot_id':").append(slot[0]).append(",'req_count':")
                    .append(slot.length - 2).append(",'so':[").append(layers).append("]")
                    .append("drw".equals(slot[1]) ? ",'bso':[" + layer("tt", "tt-bid-4320", 0, "drw") + "]}" : "}");
        }
        useConfig("{'waterfall':true,'wf':[" + wf + "]}");
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Arrays.asList(4322L, 4323L, 4324L, 4320L), false);
        for (int i = 0; i < slots.length; i++) {
            final long slot = Long.parseLong(slots[i][0]);
            // The expected count is the number of distinct units, which equals the number of
            // layers here.
            final int count = expected.get(i).size();
            await(() -> size(UnionAdManagerImpl.fullScreenVideoCache, slot) == count);
            // the parallel requests each load their own layer, through that layer's network
            Set<String> cached = new HashSet<>();
            for (UnionFullScreenVideoAd ad : UnionAdManagerImpl.fullScreenVideoCache.get(slot)) {
                cached.add(ad.source() + " " + ad.getAdInfo().unitId);
            }
            assertEquals(expected.get(i), cached);
        }
        // a draw layer and a draw bid load through the full-screen loaders
        await(() -> size(UnionAdManagerImpl.fullScreenBidCache, 4320) == 1);
        assertEquals("tt-bid-4320", UnionAdManagerImpl.fullScreenBidCache.get(4320L).get(0).getAdInfo().unitId);

        // a feed shown full screen stays in its dialog until the player goes back
        List<String> calls = new ArrayList<>();
        show(load(4323, calls), calls);
        await(() -> calls.contains("show"));
        // After the show call, the feed's dialog is still open; the back press that follows is
        // what closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        await(() -> calls.contains("close"));

        // a splash shown full screen closes by itself and gives the reward
        calls.clear();
        show(load(4324, calls), calls);
        await(() -> calls.contains("close"));
        assertTrue(calls.toString(), calls.contains("show") && calls.contains("reward true"));
    }

    @Test
    public void thePreloadFillsTheBidTheBiddingOtherAndHighPriceSlotsAndRetries() {
        // These caches are static, so entries from earlier tests are cleared before this test
        // asserts on them.
        UnionAdManagerImpl.rewardVideoHighCache.clear();
        UnionAdManagerImpl.rewardVideoBuffer.clear();
        // 4325 keeps one ad, retries twice after a delay of 1, and has tt at 40, gdt at 25 and a
        // gdt bid; 4326 is the other slot, with ks at 18 and a tt dso layer; 4327 is the bidding
        // slot, with gdt at 22; 4328 is the high-price slot, with tt at 80.
        useConfig("{'waterfall':true,'bidding_slot_id':4327,'other_ad_slot_id':4326,'highest_slot_id':4328,'hmpc':30,"
                + "'wf':[{'slot_id':4325,'cache_size':1,'retry_delay_time':1,'retry_count':2,'so':["
                + layer("tt", "tt-rw-4325", 40, "rw") + "," + layer("gdt", "gdt-rw-4325", 25, "rw") + "],'bso':["
                + layer("gdt", "gdt-bid-4325", 0, "rw") + "]},{'slot_id':4326,'so':[" + layer("ks", "4326003", 18, "rw")
                + "],'dso':[" + layer("tt", "tt-dso-4326", 0, "rw") + "]},{'slot_id':4327,'so':[" + layer("gdt", "gdt-rw-4327", 22, "rw") + "]},{'slot_id':4328,'so':["
                + layer("tt", "tt-rw-4328", 80, "rw") + "]}]}");
        // Only 4325 is preloaded; slots 4326, 4327 and 4328 get filled because the config names
        // them.
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(4325L), false);
        // More than one entry in 4325's own cache can only come from the retry, because cache_size
        // is 1.
        await(() -> size(UnionAdManagerImpl.rewardVideoWaterfallCache, 4325) > 0
                && size(UnionAdManagerImpl.rewardVideoCache, 4326) > 0 && size(UnionAdManagerImpl.rewardVideoCache, 4327) > 0
                && size(UnionAdManagerImpl.rewardVideoHighCache, 4328) > 0 && size(UnionAdManagerImpl.rewardVideoCache, 4325) > 1
                && !UnionAdManagerImpl.rewardVideoBuffer.isEmpty());
        // the slot's bid; the other slot's (06) waterfall and multi-target ad; the bidding (04) and high-price (05) slots
        assertEquals("gdt-bid-4325", UnionAdManagerImpl.rewardVideoWaterfallCache.get(4325L).get(0).getAdInfo().unitId);
        assertEquals("ks", UnionAdManagerImpl.rewardVideoCache.get(4326L).get(0).source());
        assertEquals("tt-dso-4326", UnionAdManagerImpl.rewardVideoBuffer.get(0).getAdInfo().unitId);
        assertEquals("gdt-rw-4327", UnionAdManagerImpl.rewardVideoCache.get(4327L).get(0).getAdInfo().unitId);
        assertEquals("tt-rw-4328", UnionAdManagerImpl.rewardVideoHighCache.get(4328L).get(0).getAdInfo().unitId);
        // the waterfall's retry cached the top layer once more
        List<UnionRewardVideoAd> own = UnionAdManagerImpl.rewardVideoCache.get(4325L);
        // The first entry is from the initial round (rtyCn 0) and the second from the retry (rtyCn
        // 1).
        assertEquals(Arrays.asList(0, 1), Arrays.asList(own.get(0).getAdInfo().rtyCn, own.get(1).getAdInfo().rtyCn));
        // the best cached reward of the slot is the high-price one
        assertEquals(80, UnionAdManagerImpl.getInstance().getHCpmFromCacheReward(4325), 0);
    }

    @Test
    public void theProbesAnswerFromTheCachesAndASlotWithOnlyAnExpiredAdIsPreloadedAgain() {
        UnionAdManagerImpl.rewardVideoHighCache.clear();
        // 4330's single layer gets a valid time of 1 instead of 600000, so its ad expires almost
        // at once; 4332 is a feed slot at 25, and 4333 a cp slot at 35.
        useConfig("{'waterfall':true,'high_cpm_insert':true,'slot_id_buff':[4331],'wf':[{'slot_id':4330,'so':["
                + layer("tt", "tt-rw-4330", 20, "rw").replace("600000", "1") + "]},{'slot_id':4331,'so':["
                + layer("tt", "tt-rw-4331", 20, "rw") + "]},{'slot_id':4332,'feed_reward_multiple':1,'so':["
                + layer("tt", "tt-feed-4332", 25, "feed") + "]},{'slot_id':4333,'so':[" + layer("tt", "tt-inter-4333", 35, "cp")
                + "]}]}");
        UnionAdManagerImpl manager = UnionAdManagerImpl.getInstance();
        manager.preLoadWfVideoAd(0, Arrays.asList(4330L, 4331L), false);
        await(() -> size(UnionAdManagerImpl.rewardVideoCache, 4330) > 0 && size(UnionAdManagerImpl.rewardVideoCache, 4331) > 0);
        // 4331's ad is still valid, so the probe returns its cpm, 20.
        assertEquals(20, manager.getHCpmFromCacheReward(4331), 0);
        // an ad past its valid time (1 ms) is dropped, and the slot is preloaded again
        assertEquals(-2, manager.getHCpmFromCacheReward(4330), 0);
        // The probe that returned -2 has already removed the expired ad.
        assertEquals(0, size(UnionAdManagerImpl.rewardVideoCache, 4330));
        // No new preload is called here, so the probe itself must have started the reload.
        await(() -> size(UnionAdManagerImpl.rewardVideoCache, 4330) > 0);

        // no feed cached: not ready; a cached feed at 25 beats the best reward, 20
        assertFalse(manager.isReady(4332));
        manager.preloadFeedWf(new UnionAdSlot.Builder().setSlotId(4332).build());
        await(() -> size(UnionAdManagerImpl.feedAdCache, 4332) > 0);
        assertTrue(manager.isReady(4332));

        // With nothing cached for 4333, the insert probe returns -1.
        assertEquals(-1, manager.getHCpmFromCacheInsert(4333), 0);
        manager.preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(4333).build());
        // Polls the probe itself until it sees a cached ad.
        await(() -> manager.getHCpmFromCacheInsert(4333) > 0);
        assertEquals(35, manager.getHCpmFromCacheInsert(4333), 0);
    }

    /** The units that the waterfall rounds of the slot requested, as reported to the local server. */
    private static List<String> requested(long slot) {
        List<String> rounds = new ArrayList<>();
        // Keeps the unitId_list of each app_event log whose event_name is ad_real_slot_union and
        // whose slot_id matches; optString returns an empty string for a missing key, so such logs
        // never match.
        for (JSONObject log : ReportRoutes.logs("app_event")) {
            if ("ad_real_slot_union".equals(log.optString("event_name")) && String.valueOf(slot).equals(log.optString("slot_id"))) {
                rounds.add(log.optString("unitId_list"));
            }
        }
        return rounds;
    }

    @Test
    public void aNewWaterfallRoundRequestsOnlyTheLayersAtOrAboveTheBestCachedAd() {
        // Three layers in descending cpm: tt at 30, gdt at 20 and ks at 10.
        useConfig("{'waterfall':true,'wf':[{'slot_id':4334,'so':[" + layer("tt", "tt-rw-4334", 30, "rw") + ","
                + layer("gdt", "gdt-rw-4334", 20, "rw") + "," + layer("ks", "4334003", 10, "rw") + "]}]}");
        TTAdSdk.setNoFill("tt-rw-4334", true);
        // With tt at no fill, the first round caches gdt and does not request ks.
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(4334L), false);
        // cached, and the round's requested units reported
        await(() -> size(UnionAdManagerImpl.rewardVideoCache, 4334) == 1 && size(UnionAdManagerImpl.slotCache, 4334) == 0);
        // with gdt's cpm 20 cached, the next round stops above the ks layer, though tt and gdt have nothing
        GDTAdSdk.setNoFill("gdt-rw-4334", true);
        // The second round runs with gdt now returning no fill too.
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(4334L), false);
        // Each round reports one log, so two logs means both rounds have finished.
        await(() -> requested(4334).size() == 2);
        // Both rounds list only the tt and gdt units, each followed by a comma; ks at 10 is below
        // the cached 20, so it is never requested.
        assertEquals(Arrays.asList("tt-rw-4334,gdt-rw-4334,", "tt-rw-4334,gdt-rw-4334,"), requested(4334));
        // The second round adds nothing, and the earlier gdt ad is still the only one cached.
        assertEquals(1, size(UnionAdManagerImpl.rewardVideoCache, 4334));
    }
}
