/*
 * Drives the union ad manager through interstitial, banner, game-event and install flows under
 * Robolectric. It checks two things: the listener callbacks the game would hear, and the event
 * logs the local server stored. Each test records callbacks as short strings in the shared events
 * list and pumps the main looper through await until the expected entries appear. It then reads
 * the server's app_event store through reported, filtering by uuid, a parameter or a package name.
 * The caches are read as static fields, so a test waits on the cache its own preload filled before
 * asking for an ad.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.ReportRoutes;

/**
 * The game's interstitial (slot 4401) and banner (slot 4402) from the union SDK, its own events and
 * the installs that follow an ad click, from the start to the reports at the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialBannerReportTest {
    /**
     * The manager is one shared instance; its caches are reached as static fields, so the tests
     * wait on those fields rather than on return values.
     */
    private final UnionAdManagerImpl manager = UnionAdManagerImpl.getInstance();
    /**
     * Synchronized because callbacks append while await polls size and contains. The assertions
     * compare the order of arrival.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    /**
     * Built through setup, so it is a resumed activity. show uses it as the screen for banners.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Runs the main looper (the stand-ins answer on it) until the condition holds. */
    private static void await(BooleanSupplier done) {
        // A 10 second wall-clock deadline. The looper's own clock moves separately, 100 ms per
        // pass, so a task delayed by 1 s comes due after about ten passes.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!done.getAsBoolean()) {
            // Fails the test instead of spinning forever when a callback never arrives.
            assertTrue("timed out", System.nanoTime() < end);
            // Advances the main looper's clock by 100 ms and runs whatever falls due, so posted
            // callbacks and delayed retries fire.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                // A short real sleep leaves time for work on other threads between passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of continuing to poll.
                throw new AssertionError(e);
            }
        }
    }

    /** The events at the local server's log store whose field has the value, in order of arrival. */
    private static List<String> reported(String field, String value) {
        List<String> names = new ArrayList<>();
        // Reads the whole store on every call, so repeated polling sees new arrivals. optString
        // gives an empty string for a missing field.
        for (JSONObject log : ReportRoutes.logs("app_event")) {
            if (value.equals(log.optString(field))) {
                names.add(log.optString("event_name"));
            }
        }
        return names;
    }

    /**
     * Every slot in these tests uses a 320×50 express size; only the slot id changes.
     */
    private static UnionAdSlot slot(long slotId) {
        return new UnionAdSlot.Builder().setSlotId(slotId).setExpressViewSize(320, 50).build();
    }

    private UnionInteractionAd.UnionInteractionAdListener interstitialListener() {
        return new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error");
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                // Records the unit id of the first ad served. The preload test expects the tt unit
                // of 4401 here.
                events.add("load " + ads.get(0).getAdInfo().unitId);
                ads.get(0).setInteractionListener(new UnionInteractionAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        events.add("show");
                    }

                    @Override
                    public void onAdClick(View view) {
                        events.add("click");
                    }

                    @Override
                    public void onAdClose() {
                        // The uuid rides along in the entry so the test can later filter the
                        // server logs by it.
                        events.add("close " + ads.get(0).getAdInfo().uuid);
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                    }
                });
                // render is called only after the interaction listener is set, so show, click and
                // close all reach the events list.
                ads.get(0).render();
            }
        };
    }

    private UnionBannerAd.UnionBannerAdListener bannerListener() {
        return new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error");
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                events.add("load " + ads.get(0).getAdInfo().unitId);
                // The fetched banner goes straight on screen, so a load entry is followed by a
                // show entry.
                show(ads.get(0));
            }
        };
    }

    /** The game puts the banner into its screen and taps it. */
    private View show(UnionBannerAd ad) {
        ad.setInteractionListener(new UnionBannerAd.InteractionListener() {
            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }
        });
        // Each call replaces the host's content with a new FrameLayout that holds only this
        // banner.
        FrameLayout screen = new FrameLayout(host);
        host.setContentView(screen);
        screen.addView(ad.getBannerView());
        // Returns the attached view so callers can tap it with performClick.
        return ad.getBannerView();
    }

    @Test
    public void aPreloadedInterstitialIsServedRenderedClickedAndClosedAndReported() {
        manager.preloadInteractionAdWf(slot(4401));
        // the first layer's ad, then the one the retry listener adds
        await(() -> UnionAdManagerImpl.interactionAdCache.get(4401L) != null
                && UnionAdManagerImpl.interactionAdCache.get(4401L).size() >= 2);
        // Served from the cache filled above. The listener renders it, so four entries are
        // expected: load, show, click and close.
        manager.loadInteractionExpressAdAsync(slot(4401), interstitialListener());
        await(() -> events.size() == 4);
        // The fourth entry is "close <uuid>". Cutting the 6-character prefix leaves the uuid that
        // is used to filter the reports.
        String uuid = events.get(3).substring("close ".length());
        assertEquals(Arrays.asList("load tt-inter-4401", "show", "click"), events.subList(0, 3));
        // Reports arrive asynchronously, so the test waits for the close report before checking
        // the others.
        await(() -> reported("uuid", uuid).contains("ad_close"));
        assertTrue(reported("uuid", uuid).containsAll(Arrays.asList("ad_show", "ad_impress", "ad_click")));
        // Exactly one ad_close for this uuid; a duplicate close report fails here.
        assertEquals(1, Collections.frequency(reported("uuid", uuid), "ad_close"));
    }

    @Test
    public void anInterstitialOfASlotWithoutConfigFailsAfterItsBackfill() {
        // Slot 4409 has no config, so a single error and no load is expected.
        manager.loadInteractionExpressAdAsync(slot(4409), interstitialListener());
        await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("error"), events);
    }

    @Test
    public void aPreloadedBannerIsTakenShownAndClickedThenFetchedFromTheCache() {
        manager.preloadBannerWf(slot(4402));
        // The bidding cache lives on BannerPreloader, not on the manager. The banner is taken only
        // once that cache holds an entry.
        await(() -> BannerPreloader.biddingCache.get(4402L) != null && !BannerPreloader.biddingCache.get(4402L).isEmpty());
        // loadBannerAd returns the ad directly, while fetchBannerAd answers through a listener.
        UnionBannerAd banner = manager.loadBannerAd(slot(4402));
        assertEquals("tt-banner-4402", banner.getAdInfo().unitId);
        View view = show(banner);
        await(() -> events.contains("show"));
        // The exact list is compared right after the click without waiting, so the click callback
        // must run during performClick.
        view.performClick();
        assertEquals(Arrays.asList("show", "click"), events);
        // Waits for this banner's ad_click report before the cache check that follows.
        await(() -> reported("uuid", banner.getAdInfo().uuid).contains("ad_click"));
        // the show preloaded again: the next banner comes from the cache
        events.clear();
        // bannerListener shows what it fetches, hence two entries: load, then show.
        manager.fetchBannerAd(slot(4402), bannerListener());
        await(() -> events.size() == 2);
        assertEquals(Arrays.asList("load tt-banner-4402", "show"), events);
    }

    @Test
    public void aBannerOfASlotWithoutConfigFailsAfterItsBackfill() {
        // Same as the interstitial case: an unconfigured slot must end in exactly one error.
        manager.fetchBannerAd(slot(4409), bannerListener());
        await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("error"), events);
    }

    @Test
    public void theGamesEventsReachTheLogStoreAndOnesWithoutANameAreDropped() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "12");
        // The nameless event goes first. The assertion below accepts only level_passed among logs
        // with level 12, so this one must never be stored.
        manager.reportEventBySDK("", params);
        manager.reportEventBySDK("level_passed", params);
        await(() -> reported("level", "12").contains("level_passed"));
        assertEquals(Collections.singletonList("level_passed"), reported("level", "12"));
    }

    @Test
    public void theInstallOfAnAppWhoseAdWasClickedIsReportedOnce() {
        // The package name is set inside onLoad before the click, so the click carries the package
        // whose install is broadcast below.
        manager.fetchBannerAd(slot(4402), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                // the package of the advertised app, as the ad network tells it
                ads.get(0).getAdInfo().downloadPkgName = "com.example.clicked";
                show(ads.get(0)).performClick();
            }
        });
        await(() -> events.contains("click"));
        // One unrelated install and two of the clicked package. Exactly one ad_installed is
        // expected for the clicked package, and no logs at all for the other.
        for (String pkg : new String[]{"com.example.other", "com.example.clicked", "com.example.clicked"}) {
            // ACTION_PACKAGE_ADDED with a package: URI is the system's install announcement; the
            // package name is the URI's scheme-specific part.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
        }
        await(() -> reported("download_pkg_name", "com.example.clicked").contains("ad_installed"));
        assertEquals(1, Collections.frequency(reported("download_pkg_name", "com.example.clicked"), "ad_installed"));
        assertEquals(Collections.emptyList(), reported("download_pkg_name", "com.example.other"));
    }
}
