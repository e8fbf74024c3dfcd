/*
 * Drives feed ads through UnionAdManagerImpl as a host game does, with the test object as load,
 * interaction and dislike listener. Each callback logs a string with the unit id in heard and each
 * loaded ad is kept in loaded. The tests cover serving a preloaded self-rendered ad into its
 * template and refilling the cache, and an express waterfall ad that beats a cached bid. The bid
 * is told it lost, and the express ad's close control reports a dislike. A slot without config
 * fails. The static await here is shared with DrawJobTest.
 */
package com.lannevel.union.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.qq.e.comm.managers.GDTAdSdk;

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
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The feed job as a game runs it on the start's config: slot 4501 (waterfall tt, gdt; self-rendered),
 * slot 4502 (gdt express waterfall and a gdt bid), no slot 4509. The test is the host's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobTest implements UnionFeedAd.UnionFeedAdListener, UnionFeedAd.InteractionListener, UnionFeedAd.DislikeCallback {
    /**
     * Ads handed over by onLoad; the tests read the first one after a synchronous load.
     */
    private final List<UnionFeedAd> loaded = new ArrayList<>();
    private final List<Object> heard = new ArrayList<>();
    private final UnionAdManagerImpl manager = UnionAdManagerImpl.getInstance();
    private Activity host;

    /** Runs the main looper (the loads answer on it, some after background work) until the condition holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Twenty-second deadline; each pass advances the main looper 100 ms and then sleeps 5 ms
        // of real time, which gives work on other threads room to finish and post its answer to
        // the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The host's screen, once the served config (with the 45xx slots) is in use. */
    @Before
    public void start() throws InterruptedException {
        // Waits for the served config, which defines the 45xx slots, before building the host
        // activity.
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("ad_config_callback", "")));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Override
    public void onError(int code, String msg) {
        heard.add("error " + code);
    }

    @Override
    public void onLoad(List<UnionFeedAd> ads) {
        loaded.addAll(ads);
    }

    @Override
    public void onAdShow(View view, AdInfo2 adInfo) {
        heard.add("show " + adInfo.unitId);
    }

    @Override
    public void onAdClicked(View view, AdInfo2 adInfo) {
        heard.add("click " + adInfo.unitId);
    }

    @Override
    public void onAdClosed(AdInfo2 adInfo) {
        heard.add("close");
    }

    @Override
    public void onSelected(int position, String value, boolean enforce) {
        heard.add("dislike " + position);
    }

    /** The ad as the host shows it: listeners set, its view built, bound and put on screen. */
    private View show(UnionFeedAd ad) throws InterruptedException {
        ad.setInteractionListener(this);
        ad.setDislikeCallback(this);
        // The view is taken before render() and put on screen after it; show returns once anything
        // at all has been heard, normally the show callback.
        View view = ad.getView();
        ad.render();
        host.setContentView(view);
        await(() -> !heard.isEmpty());
        return view;
    }

    @Test
    public void preloadedFeedIsServedIntoItsTemplateThenTakenAtOnceAndRefilled() throws InterruptedException {
        // Slot 4501 with slot type 1, template 104 and one ad per request.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4501).setSlotType(1).setTemplate(104).setAdCount(1).build();
        manager.preloadFeedWf(slot);
        // The preload is done once the cache for 4501 holds two ads.
        await(() -> UnionAdManagerImpl.feedAdCache.get(4501L).size() == 2);

        // Served straight from the cache: loaded is checked without waiting, the ad served is the
        // one at cpm "12", and the cache drops from two ads to one.
        manager.loadFeedAdAsync(slot, this);
        assertEquals(1, loaded.size());
        assertEquals("12", loaded.get(0).getCpm());
        assertEquals("the served ad leaves the cache", 1, UnionAdManagerImpl.feedAdCache.get(4501L).size());
        View view = show(loaded.get(0));
        assertNotNull("template d with its lottery bar", view.findViewById(R.id.lottery));
        view.performClick();
        // Both entries carry the unit id, so show and click come from the tt unit of slot 4501.
        assertEquals(Arrays.asList("show tt-feed-4501", "click tt-feed-4501"), heard);

        // loadFeedAd returns the remaining cached ad directly, which leaves the list empty; the
        // wait then sees one ad again, the refill.
        UnionFeedAd next = manager.loadFeedAd(slot);
        assertNotNull(next);
        assertTrue(UnionAdManagerImpl.feedAdCache.get(4501L).isEmpty());
        await(() -> UnionAdManagerImpl.feedAdCache.get(4501L).size() == 1);
    }

    @Test
    public void expressFeedBeatsTheLowerBidWhichHearsItLostAndItsCloseIsADislike() throws InterruptedException {
        // Clears earlier notices and prices the bid unit at 500, which the bidding cache shows as
        // cpm "5.00", a hundredth of the price.
        GDTAdSdk.reset();
        GDTAdSdk.setPrice("gdt-feed-bid-4502", 500);
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4502).setExpressViewSize(300, 0).setAdCount(1).build();
        manager.preloadFeedWf(slot);
        // The preload is done when the waterfall cache holds two ads and feedBiddingCache has an
        // entry for the slot.
        await(() -> UnionAdManagerImpl.feedAdCache.get(4502L).size() == 2 && UnionAdManagerImpl.feedBiddingCache.containsKey(4502L));
        assertEquals("5.00", UnionAdManagerImpl.feedBiddingCache.get(4502L).get(0).getCpm());

        manager.loadFeedAdAsync(slot, this);
        // The express waterfall ad at cpm 9 is served over the 5.00 bid, and the bid receives a
        // single loss notice carrying 900, the winner's cpm times 100, followed by 1 and 1.
        assertEquals("9", loaded.get(0).getCpm());
        assertEquals(Collections.singletonList("loss gdt-feed-bid-4502 900 1 1"), GDTAdSdk.notices());
        ViewGroup view = (ViewGroup) show(loaded.get(0));
        // For an express ad the view from getView is the GDT express ad object itself, not a
        // wrapper.
        assertSame(loaded.get(0).getGdtExpressFeedAd(), view);
        ((ViewGroup) view.getChildAt(0)).getChildAt(1).performClick();
        // The click on the first child's second child reaches onSelected with position 1; no
        // onAdClosed is heard, so the close counts only as a dislike.
        assertEquals(Arrays.asList("show gdt-feed-4502", "dislike 1"), heard);
    }

    @Test
    public void aSlotWithoutConfigFailsAfterTheBackfill() throws InterruptedException {
        // Slot 4509 has no config; the request is made with one ad and the default slot settings.
        manager.loadFeedAdAsync(new UnionAdSlot.Builder().setSlotId(4509).setAdCount(1).build(), this);
        await(() -> !heard.isEmpty());
        // After the first callback the looper runs one more second, so a second, late callback
        // would appear before heard is compared.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The only thing heard must be one error with the EMPTY_PLACEMENT code, which comes after
        // the backfill has also failed.
        assertEquals(Collections.singletonList("error " + com.qq.e.comm.managers.StandInAd.EMPTY_PLACEMENT), heard);
        assertTrue(loaded.isEmpty());
    }
}
