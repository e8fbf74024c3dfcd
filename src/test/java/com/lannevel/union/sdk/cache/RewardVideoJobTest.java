/*
 * Runs a game's reward video calls end to end through UnionAdManagerImpl on the network SDK
 * classes, recording what the game hears as strings in events and checking the app_event reports
 * that ReportRoutes collected. The first test serves and shows one reward ad per source, closes
 * each through the watch-again dialog, and then checks two error paths. The other tests write
 * their own config into shared preferences and null the in-memory adConfig. They then set bid
 * prices, preload, and call loadUnionVideoAd to check which cached ad is served, which bids hear
 * win or loss, and what leaves each cache. Every test waits for the startup config callback before
 * doing anything else.
 */
package com.lannevel.union.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.noah.api.NoahSdk;
import com.qq.e.comm.managers.GDTAdSdk;

import localserver.ReportRoutes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A game's reward video calls, from the start through UnionAdManagerImpl, on the network stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobTest {
    /**
     * Shared by every listener the tests create; most checks compare it as a whole list, so it is
     * cleared before each step that is checked.
     */
    private final List<String> events = new ArrayList<>();

    private static void await(BooleanSupplier done) {
        // Thirty-second wall clock deadline; each pass advances the main looper 100 ms, with no
        // real sleep between passes.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void awaitConfig() {
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("ad_config_callback", "")));
    }

    /**
     * Scans the app_event logs collected by ReportRoutes for one whose event_name and source match
     * and whose slot_id equals the slot written as decimal text.
     */
    private static boolean reported(String event, String source, long slot) {
        for (JSONObject log : ReportRoutes.logs("app_event")) {
            if (event.equals(log.optString("event_name")) && source.equals(log.optString("source"))
                    && String.valueOf(slot).equals(log.optString("slot_id"))) {
                return true;
            }
        }
        return false;
    }

    /** Records a served reward video ("reward <source> <cpm>") and keeps it. */
    private UnionRewardVideoAd.UnionRewardVideoAdListener served(List<UnionRewardVideoAd> served) {
        // Unlike game, this listener does not show the ad; it logs "reward", the source and the
        // cpm, and keeps the ad so a test can show it later or read its info.
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("reward error");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                events.add("reward " + ad.source() + " " + ad.getCpm());
                served.add(ad);
            }
        };
    }

    /** Records what a game hears; a loaded reward video is shown at once. */
    private UnionRewardVideoAd.UnionRewardVideoAdListener game(Activity host) {
        return new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error");
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                // A null cpm is written into the event, so the exact lists checked below would
                // fail for an ad served without a price.
                events.add("load " + ad.source() + (ad.getCpm() == null ? " without a price" : ""));
                // The interaction listener goes on before showRewardVideoAd, so the show,
                // completion, reward and close of this ad all land in events; bar clicks and skips
                // are ignored.
                ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        events.add("show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        events.add("close");
                    }

                    @Override
                    public void onVideoComplete() {
                        events.add("complete");
                    }

                    @Override
                    public void onVideoError() {
                        events.add("video error");
                    }

                    @Override
                    public void onSkippedVideo() {
                    }

                    @Override
                    public void onRewardVerify(boolean verified, int step, int amount, String name) {
                        // Logs only whether the reward was verified; step, amount and name are not
                        // checked.
                        events.add("reward " + verified);
                    }
                });
                // Shows the ad at once on the host passed to game.
                ad.showRewardVideoAd(host);
            }
        };
    }

    @Test
    public void eachSourceShowsRewardsAndClosesThroughTheWatchAgainDialog() {
        awaitConfig();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Eight sources in a fixed order; the index picks both the source name expected in "load"
        // and the slot to request.
        String[] sources = {"tt", "gdt", "ks", "ssp", "op", "noah", "smb", "adx"};
        for (int i = 0; i < sources.length; i++) {
            // Worked mapping: index 0 gives 4201 for tt, index 2 gives 4203 for ks, index 6 gives
            // 4207 for smb, and index 7, adx, uses 1003.
            long slot = i < 7 ? 4201 + i : 1003; // one slot a network; 1003 is the ADX reward slot
            events.clear();
            UnionAdManagerImpl.getInstance().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(slot).build(), game(host));
            if ("adx".equals(sources[i])) { // the ADX SDK's own player: played to its end, then closed
                // The ADX ad starts its own activity from the host; the test waits for that start
                // and then builds the activity from the recorded intent.
                await(() -> shadowOf(host).peekNextStartedActivity() != null);
                ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class,
                        shadowOf(host).getNextStartedActivity()).setup();
                // Inside the player's content, the root FrameLayout holds the VideoView at index 0
                // and the control that is clicked next at index 1.
                FrameLayout root = (FrameLayout) ((FrameLayout) player.get().findViewById(android.R.id.content)).getChildAt(0);
                // Calling the completion listener by hand ends the video, since the shadow
                // VideoView never plays it.
                shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
                root.getChildAt(1).performClick();
                // Runs the player through pause, stop and destroy, so its lifecycle ends before
                // the dialog check.
                player.pause().stop().destroy();
            }
            // Every source, adx included, must leave a showing dialog, and the events up to that
            // point must be load, show, complete and a verified reward, in that order.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertEquals(Arrays.asList("load " + sources[i], "show", "complete", "reward true"), events);
            // the watch-again dialog (no feed cached): "get the reward" ends the flow
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The first child of the dialog's content holds the buttons; the last child is the one
            // that ends the flow.
            ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            buttons.getChildAt(buttons.getChildCount() - 1).performClick();
            // Ending the flow both dismisses the dialog and delivers the game's close callback.
            assertTrue(!dialog.isShowing() && events.contains("close"));
            if (i < 7) { // the close preloads the slot again
                // ADX slot 1003 is left out of this wait, so the loop does not depend on its
                // cache.
                await(() -> UnionAdManagerImpl.rewardVideoCache.containsKey(slot));
            }
        }
        // Reports are checked once after the loop, on two samples: a reward from ks on 4203 and a
        // close from smb on 4207.
        await(() -> reported("ad_reward", "ks", 4203) && reported("ad_close", "smb", 4207));

        // errors: a slot without config, and a source without fill whose backfill has no unit either
        GDTAdSdk.setNoFill("gdt-reward-4202", true);
        // 4299 has no config; 4202, the gdt slot, now gets no fill. Each load must end in onError
        // before the next starts.
        for (long slot : new long[]{4299, 4202}) {
            events.clear();
            UnionAdManagerImpl.getInstance().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(slot).build(), game(host));
            await(() -> events.contains("error"));
        }
        // The gdt failure on 4202 must also be reported as ad_error.
        await(() -> reported("ad_error", "gdt", 4202));
    }

    @Test
    public void unionVideoServesTheBetterPayingCachedAdAndNotifiesTheBids() {
        awaitConfig();
        // reward slot 4211: two bids (tt, gdt) over a waterfall ad at cpm 2; the full-screen bidding slot 4212 at
        // cpm 12; the watch-again dialog's feed slot 4221
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config",
                "{\"data\":{\"as\":{\"waterfall\":true,\"full_bidding_slot_id\":4212,\"feed_dialog_switch\":true,"
                        + "\"feed_dialog_slot_id\":4221,\"wf\":[{\"slot_id\":4221,\"so\":[{\"id\":\"tt\",\"si\":\"tt-feed-4221\","
                        + "\"pos\":1,\"cpm\":\"15\",\"vat\":\"feed\"}]},{\"slot_id\":4211,"
                        + "\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bid-4211\",\"vat\":\"rw\"},{\"id\":\"gdt\",\"si\":\"gdt-bid-4211\",\"vat\":\"rw\"}],"
                        + "\"so\":[{\"id\":\"tt\",\"si\":\"tt-reward-4211\",\"pos\":1,\"cpm\":\"2\",\"vat\":\"rw\"}]},"
                        + "{\"slot_id\":4212,\"so\":[{\"id\":\"tt\",\"si\":\"tt-full-4212\",\"pos\":1,\"cpm\":\"12\",\"vat\":\"fs\"}]}]}}}");
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
        // Both SDKs' notices are reset; the prices 900 and 500 show up later as cpm 9.00 and 5.00,
        // a hundredth of each price.
        TTAdSdk.reset();
        GDTAdSdk.reset();
        TTAdSdk.setPrice("tt-bid-4211", 900);
        GDTAdSdk.setPrice("gdt-bid-4211", 500);
        // Preloads 4211 and 4212 together; the wait needs the reward cache, the full-screen cache
        // and two ads in the waterfall cache of 4211.
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Arrays.asList(4211L, 4212L), false);
        await(() -> UnionAdManagerImpl.rewardVideoCache.containsKey(4211L) && UnionAdManagerImpl.fullScreenVideoCache.containsKey(4212L)
                && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(4211L)
                && UnionAdManagerImpl.rewardVideoWaterfallCache.get(4211L).size() == 2);
        List<UnionRewardVideoAd> served = new ArrayList<>();
        // Logs only the cpm of a served full-screen ad, so the first call's event reads "full 12".
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener full = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("full error");
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                events.add("full " + ad.getCpm());
            }
        };
        UnionRewardVideoAd.UnionRewardVideoAdListener reward = served(served);
        // the full-screen ad (12) pays more than the best reward, the tt bid (9.00), which beat the gdt bid
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4211).build(), reward, full);
        // Only the full-screen listener hears anything on the first call, and that call also
        // triggers the preload of the dialog's feed slot 4221.
        assertEquals(Arrays.asList("full 12"), events);
        // Already after the first call, the gdt bid hears a loss carrying 900, the tt bid's price,
        // followed by 1 and 2.
        assertEquals(Arrays.asList("loss gdt-bid-4211 900 1 2"), GDTAdSdk.notices());
        // next time the full-screen cache is empty: the tt bid is served and hears that it won
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4211).build(), reward, full);
        assertEquals(Arrays.asList("full 12", "reward tt 9.00"), events);
        // The tt win notice is checked by its prefix only; the rest of the notice is not asserted.
        assertTrue(TTAdSdk.notices().toString(), TTAdSdk.notices().get(0).startsWith("win tt-bid-4211 "));
        // the served ad shown: its close shows the watch-again dialog with the feed that the first call preloaded
        await(() -> UnionAdManagerImpl.feedAdCache.containsKey(4221L) && !UnionAdManagerImpl.feedAdCache.get(4221L).isEmpty());
        // A fresh host activity, built once the feed for 4221 is cached, so the dialog shown on
        // close can include it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        events.clear();
        // Hands the kept ad to a game listener by hand, which attaches the interaction listener
        // and shows it on the new host.
        game(host).onLoad(served.get(0));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ViewGroup content = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, content.getChildCount()); // the feed, "watch again", "get the reward"
        // Child 1 is "watch again"; the assertion right after the click shows that the events end
        // with the close and no further load has been heard yet.
        content.getChildAt(1).performClick();
        assertEquals(Arrays.asList("load tt", "show", "complete", "reward true", "close"), events);

        // nothing cached for a slot without config: the live request fails
        events.clear();
        // 4299 has no config and nothing cached, so the live request fails.
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4299).build(), reward, full);
        // Only the reward listener's error may arrive; the full-screen listener stays silent, as
        // the exact list shows.
        await(() -> events.equals(Arrays.asList("reward error")));
    }

    @Test
    public void aServedBidKeepsTheWaterfallAdCachedAndAServedMultiTargetAdLeavesTheBuffer() {
        awaitConfig();
        // reward slot 4213: a ks waterfall layer at cpm 5 under two bids (tt, gdt); the other slot 4214 has only a
        // multi-target tt ad
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config",
                "{\"data\":{\"as\":{\"waterfall\":true,\"bidding_cache_size\":2,\"other_ad_slot_id\":4214,\"wf\":[{\"slot_id\":4213,"
                        + "\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bid-4213\",\"vat\":\"rw\"},{\"id\":\"gdt\",\"si\":\"gdt-bid-4213\",\"vat\":\"rw\"}],"
                        + "\"so\":[{\"id\":\"ks\",\"si\":\"4213003\",\"pos\":1,\"cpm\":\"5\",\"vat\":\"rw\"}]},"
                        + "{\"slot_id\":4214,\"dso\":[{\"id\":\"tt\",\"si\":\"tt-dso-4214\",\"vat\":\"rw\"}]}]}}}");
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
        // Emptied so that only this test's multi-target ad can fill the buffer.
        UnionAdManagerImpl.rewardVideoBuffer.clear();
        TTAdSdk.reset();
        GDTAdSdk.reset();
        // 3700 and 2900 show as cpm 37.00 and 29.00, both above the ks layer's cpm 5.
        TTAdSdk.setPrice("tt-bid-4213", 3700);
        GDTAdSdk.setPrice("gdt-bid-4213", 2900);
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Arrays.asList(4213L), false);
        // The preload is done when 4213 has a reward cache entry, the buffer holds at least one ad
        // and the waterfall cache of 4213 holds two ads.
        await(() -> UnionAdManagerImpl.rewardVideoCache.containsKey(4213L) && !UnionAdManagerImpl.rewardVideoBuffer.isEmpty()
                && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(4213L)
                && UnionAdManagerImpl.rewardVideoWaterfallCache.get(4213L).size() == 2);
        // Kept to check by identity whether the ks waterfall ad stays in rewardVideoCache or
        // leaves it.
        UnionRewardVideoAd waterfallAd = UnionAdManagerImpl.rewardVideoCache.get(4213L).get(0);
        List<UnionRewardVideoAd> served = new ArrayList<>();
        UnionRewardVideoAd.UnionRewardVideoAdListener reward = served(served);
        // the tt bid is served; the cleanup drops it and keeps the unserved gdt bid and ks waterfall ad
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4213).build(), reward, null);
        assertEquals(Arrays.asList("reward tt 37.00"), events);
        assertTrue(UnionAdManagerImpl.rewardVideoCache.get(4213L).contains(waterfallAd));
        // With tt served and removed, gdt is now first in the waterfall cache of 4213.
        assertEquals("gdt", UnionAdManagerImpl.rewardVideoWaterfallCache.get(4213L).get(0).source());
        // the next ask serves the cached gdt bid over the waterfall ad, the one after that the waterfall ad,
        // which leaves the waterfall cache
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4213).build(), reward, null);
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4213).build(), reward, null);
        // Each call serves the best remaining ad: tt at 37.00, then gdt at 29.00, then the ks ad
        // at 5.
        assertEquals(Arrays.asList("reward tt 37.00", "reward gdt 29.00", "reward ks 5"), events);
        // The gdt win notice carries 2900, its own price, and 500, which equals the ks cpm 5 times
        // 100.
        assertTrue(GDTAdSdk.notices().toString(), GDTAdSdk.notices().contains("win gdt-bid-4213 2900 500"));
        // Once the ks ad has been served, it is gone from rewardVideoCache.
        assertTrue(!UnionAdManagerImpl.rewardVideoCache.get(4213L).contains(waterfallAd));
        // the other slot's own ask: only its multi-target ad is cached; served, it leaves the buffer
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4214).build(), reward, null);
        // served.get(3) is the fourth ad served, the one for 4214; its wfSwitch is "3", and once
        // served it is no longer in rewardVideoBuffer.
        assertEquals("3", served.get(3).getAdInfo().wfSwitch);
        assertTrue(!UnionAdManagerImpl.rewardVideoBuffer.contains(served.get(3)));
    }

    @Test
    public void theServedNoahWaterfallAdIsTheOneToldItWon() {
        awaitConfig();
        // reward slot 4215: a noah waterfall layer at cpm 50 over a tt bid at 30
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config",
                "{\"data\":{\"as\":{\"waterfall\":true,\"wf\":[{\"slot_id\":4215,"
                        + "\"bso\":[{\"id\":\"tt\",\"si\":\"tt-bid-4215\",\"vat\":\"rw\"}],"
                        + "\"so\":[{\"id\":\"noah\",\"si\":\"noah-4215\",\"pos\":1,\"cpm\":\"50\",\"vat\":\"rw\"}]}]}}}");
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
        // Both SDKs are reset; the tt bid is priced 3000, cpm 30, below the noah layer's cpm 50.
        TTAdSdk.reset();
        NoahSdk.reset();
        TTAdSdk.setPrice("tt-bid-4215", 3000);
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Arrays.asList(4215L), false);
        // The preload is done when both the reward cache and the waterfall cache of 4215 are
        // non-empty.
        await(() -> UnionAdManagerImpl.rewardVideoCache.containsKey(4215L) && !UnionAdManagerImpl.rewardVideoCache.get(4215L).isEmpty()
                && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(4215L)
                && !UnionAdManagerImpl.rewardVideoWaterfallCache.get(4215L).isEmpty());
        UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(4215).build(),
                served(new ArrayList<>()), null);
        // The noah waterfall ad at cpm 50 is served over the tt bid.
        assertEquals(Arrays.asList("reward noah 50"), events);
        assertTrue(NoahSdk.notices().toString(), NoahSdk.notices().stream().anyMatch(notice -> notice.startsWith("win ")));
        // Only noah receives a win notice; the tt bid gets none, since it was not the ad served.
        assertTrue(TTAdSdk.notices().toString(), TTAdSdk.notices().stream().noneMatch(notice -> notice.startsWith("win ")));
    }
}
