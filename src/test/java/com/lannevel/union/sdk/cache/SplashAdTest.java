/*
 * Drives splash loading through UnionAdManagerImpl under Robolectric. Each test waits for the
 * served config, calls loadSplashAd or preloadSplashAdWf for a slot, and then checks several
 * things: the callbacks gathered in events, the splash caches, the win and loss notices that the
 * network SDK classes record, and the reports that ReportRoutes logs under app_event. The shared
 * listener keeps the loaded ad and attaches an interaction listener, so show, click, skip and
 * time-over land in events in call order. start runs before each test because the caches and the
 * SDK classes keep static state across tests.
 */
package com.lannevel.union.sdk.cache;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;
import com.noah.api.NoahSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import localserver.ReportRoutes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The splash job as a host runs it through UnionAdManagerImpl, on the splash slots of the served
 * config: 4101 a waterfall over tt, gdt and ks; 4110 the bids of gdt, ks, ssp, noah and smb raced
 * against a tt layer.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Callback names in arrival order; tests compare whole lists, so any extra callback fails the
     * equality checks.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Set only by onLoad, so a null after the race deadline shows that no late bid reached the
     * listener.
     */
    private UnionSplashAd loaded;
    private final UnionSplashAd.UnionSplashAdListener listener = new UnionSplashAd.UnionSplashAdListener() {
        @Override
        public void onError(int code, String msg) {
            events.add("error");
        }

        @Override
        public void onLoad(UnionSplashAd ad) {
            loaded = ad;
            // Attached here, before render is called, so the show that render triggers is already
            // recorded.
            ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                @Override
                public void onAdShow(View view) {
                    events.add("show");
                }

                @Override
                public void onAdClick(View view) {
                    events.add("click");
                }

                @Override
                public void onAdSkip() {
                    events.add("skip");
                }

                @Override
                public void onAdTimeOver() {
                    events.add("time over");
                }
            });
        }

        @Override
        public void onTimeout() {
            events.add("timeout");
        }

        @Override
        public boolean isSupportZoomOut() {
            return false;
        }

        @Override
        public void onZoomOut() {
        }
    };

    /** The served config is in force; the splash caches (static) and the stand-ins start afresh. */
    @Before
    public void start() throws InterruptedException {
        // Blocks until the config callback flag is stored as the string true, so the slot lookups
        // in the tests see the served config.
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("ad_config_callback", "")));
        // The caches are static, so an ad preloaded in one test would otherwise be served by a
        // load in the next.
        UnionAdManagerImpl.splashWaterfallCache.clear();
        UnionAdManagerImpl.splashBiddingCache.clear();
        TTAdSdk.reset();
        GDTAdSdk.reset();
        KsAdSDK.reset();
        BDAdConfig.reset();
        NoahSdk.reset();
        WindAds.reset();
    }

    /** Runs what is due on the main looper (the SDK starts and the loads answer there; its clock stays) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The 10 s limit is wall time, not looper time; the assert on each pass turns a condition
        // that never holds into a failure instead of a hang.
        long end = System.currentTimeMillis() + 10000;
        // do-while: the looper is idled at least once even when the condition already holds.
        do {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only tasks already due and never advances the clock, so the 3000 ms
            // timeout cannot fire here; the sleep gives background threads time to post their
            // answers.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        } while (!done.getAsBoolean());
    }

    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).build();
    }

    /**
     * Matching on the ad's uuid as well as the event name keeps reports of other ads from
     * satisfying the check.
     */
    private static boolean reported(String event, AdInfo2 info) {
        return ReportRoutes.logs("app_event").stream().anyMatch(log -> event.equals(log.optString("event_name"))
                && info.uuid.equals(log.optString("uuid")));
    }

    @Test
    public void aLiveSplashIsRenderedAndItsShowClickAndTimeOverReachTheLocalServer() throws InterruptedException {
        // setup drives the activity to resumed, so the container is attached before render.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        UnionAdManagerImpl.getInstance().loadSplashAd(slot(4101), listener, 3000);
        await(() -> loaded != null);
        // tt heads the 4101 waterfall and fills, so its unit is the one loaded.
        assertEquals("tt-splash-4101", loaded.getAdInfo().unitId);
        assertTrue(loaded.render(container));
        // Runs the posted show callback before the click.
        shadowOf(getMainLooper()).idle();
        // The rendered splash is the container's first child, and clicking it gives the click
        // event.
        container.getChildAt(0).performClick();
        // Moving the looper clock 5 s ahead makes the time-over callback due.
        shadowOf(getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("show", "click", "time over"), events);
        AdInfo2 info = loaded.getAdInfo();
        // Reports arrive off the main thread, so all four are polled for.
        await(() -> reported("ad_show", info) && reported("ad_impress", info) && reported("ad_click", info)
                && reported("ad_timeover", info));

        // a slot that the config lacks: the tt request and its gdt fill-in have no unit id
        UnionAdManagerImpl.getInstance().loadSplashAd(slot(4199), listener, 3000);
        // Only error is awaited, because events still holds the first ad's entries.
        await(() -> events.contains("error"));
    }

    @Test
    public void aPreloadFillsTheCacheThatTheNextLoadServes() throws InterruptedException {
        // the top layer has no ad: the preload goes on to the next one
        TTAdSdk.setNoFill("tt-splash-4101", true);
        // preloadSplashAdWf notifies no listener; its only visible result is the cache list for
        // 4101, keyed as a Long.
        UnionAdManagerImpl.getInstance().preloadSplashAdWf(slot(4101), 3000);
        await(() -> !UnionAdManagerImpl.splashWaterfallCache.get(4101L).isEmpty());
        UnionSplashAd cached = UnionAdManagerImpl.splashWaterfallCache.get(4101L).get(0);
        // gdt, the layer after tt, fills the preload.
        assertEquals("gdt-splash-4101", cached.getAdInfo().unitId);

        // No await here: a cache hit calls onLoad inside loadSplashAd, which is why assertSame
        // holds at once.
        UnionAdManagerImpl.getInstance().loadSplashAd(slot(4101), listener, 3000);
        assertSame(cached, loaded);
        // Serving removes the ad from the cache, so the same ad cannot be handed out twice.
        assertTrue(UnionAdManagerImpl.splashWaterfallCache.get(4101L).isEmpty());
    }

    @Test
    public void aRaceServesTheBestBidAndAfterItsDeadlineOnlyTellsTheLateBidsTheyLost() throws InterruptedException {
        // A price of 2000 puts gdt above the other bids, so it wins the race.
        GDTAdSdk.setPrice("gdt-splash-4110", 2000);
        UnionAdManagerImpl.getInstance().loadSplashAd(slot(4110), listener, 3000);
        await(() -> loaded != null);
        assertEquals("gdt-splash-4110", loaded.getAdInfo().unitId);
        assertEquals("win gdt-splash-4110 2000", GDTAdSdk.notices().get(0));
        // ks gets a loss notice that carries the winning price 2000.
        assertTrue(KsAdSDK.notices().get(0), KsAdSDK.notices().get(0).startsWith("loss 4110003 2000"));

        // the networks answer after the deadline: the race's four threads are busy until then
        UnionAdManagerImpl.splashWaterfallCache.clear();
        // Reset so the closing assertNull proves that the late bid never reached onLoad.
        loaded = null;
        CountDownLatch busy = new CountDownLatch(1);
        // Four blocking tasks fill the pool from getThreadPool(4), so the race's requests queue
        // until the latch opens.
        for (int i = 0; i < 4; i++) {
            ExecutorServiceFactory.getThreadPool(4).execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        UnionAdManagerImpl.getInstance().loadSplashAd(slot(4110), listener, 3000);
        // At 2999 ms, one short of the 3000 ms timeout, nothing has fired yet.
        shadowOf(getMainLooper()).idleFor(2999, TimeUnit.MILLISECONDS);
        assertTrue(events.isEmpty());
        // The last millisecond reaches 3000 and the timeout fires.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        assertEquals(Collections.singletonList("timeout"), events);
        // Frees the pool, so the queued bids run and answer after the deadline.
        busy.countDown();
        // The late gdt bid gets a second notice, a loss, instead of being served.
        await(() -> GDTAdSdk.notices().size() == 2);
        assertTrue(GDTAdSdk.notices().get(1), GDTAdSdk.notices().get(1).startsWith("loss gdt-splash-4110"));
        assertNull(loaded);
    }
}
