/*
 * Runs the union ad manager end to end under Robolectric for each ad format: reward and combined
 * video, interstitial, banner, feed, draw, splash and full-screen. It logs each step under one tag
 * instead of asserting. Each public method builds a host activity, starts a preload or load, and
 * pumps the main looper through await until a callback sets a flag, a StringBuilder gains a ';',
 * or a static cache fills. Screens that follow a show (the ADX player, dialogs) are driven through
 * their view trees and ShadowDialog. reported and events read the local server's log store named
 * by the report.logstore setting. preload reroutes /adx/config for its run and restores it in
 * finally.
 */
package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.banner.BannerPreloader;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.qq.e.comm.managers.GDTAdSdk;

import org.cocos2dx.javascript.box.BoxApplication;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import localserver.ReportRoutes;

/**
 * The README's union example, run at the start (AppStart): the video preload that AdUnionTool.init
 * started fills the reward cache of slot 3001 from its waterfall (tt, gdt, ks stand-ins); a host
 * screen then asks for a reward video and shows it, logging each step (tag UnionExample).
 */
public final class UnionExample {
    private static final String TAG = "UnionExample";
    /**
     * run starts no preload of its own; it only waits for the cache that the start-up preload
     * fills.
     */
    private static final long SLOT = 3001;

    /**
     * Unlike the test class's await, this one gives up silently after 10 s and returns on
     * interrupt. A flow that never finishes just logs less instead of failing.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock 100 ms, so delayed work such as retries comes
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void run() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // If the wait times out, the code goes on anyway: the log says "nothing" and the load is
        // still attempted.
        await(() -> UnionAdManagerImpl.rewardVideoCache.get(SLOT) != null && !UnionAdManagerImpl.rewardVideoCache.get(SLOT).isEmpty());
        List<UnionRewardVideoAd> cached = UnionAdManagerImpl.rewardVideoCache.get(SLOT);
        // The cache is checked again for null or empty because the wait above may have timed out.
        Log.i(TAG, "reward slot " + SLOT + " preloaded: " + (cached == null || cached.isEmpty() ? "nothing"
                : cached.get(0).getAdInfo().source + " at cpm " + cached.get(0).getCpm()));
        // A one-element array so the anonymous listener can set it; this flag ends the wait at the
        // bottom.
        final boolean[] rewarded = new boolean[1];
        UnionAdManagerImpl.getInstance().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(SLOT).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "reward video error " + code + ": " + msg);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        Log.i(TAG, "reward video loaded: " + ad.getAdInfo().source + " at cpm " + ad.getCpm());
                        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.i(TAG, "reward video shown");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                            }

                            @Override
                            public void onAdClose() {
                                Log.i(TAG, "reward flow ended");
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.i(TAG, "reward video complete");
                            }

                            @Override
                            public void onVideoError() {
                                Log.i(TAG, "reward video failed");
                            }

                            @Override
                            public void onSkippedVideo() {
                            }

                            @Override
                            public void onRewardVerify(boolean verified, int step, int amount, String name) {
                                Log.i(TAG, "reward " + (verified ? "given" : "refused"));
                                rewarded[0] = true;
                            }
                        });
                        // Shown in the host built above, from inside onLoad, once the interaction
                        // listener is in place.
                        ad.showRewardVideoAd(host);
                    }
                });
        // Ends on onRewardVerify whether the reward was verified or refused, or else at the 10 s
        // limit.
        await(() -> rewarded[0]);
    }

    /**
     * Reward video on each network the dispatcher routes to (slots 4201-4207: tt, gdt, ks, ssp, op,
     * noah, smb; 1003: adx): loaded, shown, rewarded, closed through the watch-again dialog; then a
     * slot without config (error).
     */
    public static void rewardEachSource() {
        // One host serves every slot in the loop.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 4299 has no config and should end in an error; every other slot should end with a close.
        for (long slot : new long[]{4201, 4202, 4203, 4204, 4205, 4206, 4207, 1003, 4299}) {
            // Fresh for each slot. Both onError and onAdClose end their text with ';', which is
            // what the waits below look for.
            final StringBuilder heard = new StringBuilder();
            UnionAdManagerImpl.getInstance().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(slot).build(),
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            heard.append("error ").append(code).append(": ").append(msg).append(";");
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            heard.append("loaded ").append(ad.source()).append(" at cpm ").append(ad.getCpm());
                            ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    heard.append(", shown");
                                }

                                @Override
                                public void onAdVideoBarClick() {
                                }

                                @Override
                                public void onAdClose() {
                                    heard.append(", closed;");
                                }

                                @Override
                                public void onVideoComplete() {
                                    heard.append(", complete");
                                }

                                @Override
                                public void onVideoError() {
                                    heard.append(", video error");
                                }

                                @Override
                                public void onSkippedVideo() {
                                }

                                @Override
                                public void onRewardVerify(boolean verified, int step, int amount, String name) {
                                    heard.append(", reward ").append(verified ? "given" : "refused");
                                }
                            });
                            ad.showRewardVideoAd(host);
                        }
                    });
            // For 1003 the show starts the ADX player activity. That activity is built from the
            // intent recorded on the host's shadow.
            if (slot == 1003) { // the ADX SDK's own player, played to its end and closed
                await(() -> shadowOf(host).peekNextStartedActivity() != null);
                ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class,
                        shadowOf(host).getNextStartedActivity()).setup();
                // The content root's first child is taken as a FrameLayout holding the VideoView
                // at index 0 and a tappable control at index 1.
                FrameLayout root = (FrameLayout) ((FrameLayout) player.get().findViewById(android.R.id.content)).getChildAt(0);
                // Fires the completion listener by hand because no media actually plays here.
                shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
                root.getChildAt(1).performClick();
                // Walks the player through the rest of its lifecycle so it is torn down before the
                // next slot.
                player.pause().stop().destroy();
            }
            // Ends when either the entry is finished or a dialog is showing that must be answered
            // first.
            await(() -> heard.indexOf(";") >= 0 || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // getLatestDialog can still return a dialog from an earlier slot, hence the isShowing
            // check.
            if (dialog != null && dialog.isShowing()) {
                Log.i(TAG, "watch-again dialog shown; the player takes the reward");
                ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                // Taps the last child of the first view group in the dialog's content.
                buttons.getChildAt(buttons.getChildCount() - 1).performClick();
            }
            // slot > 4207 is true only for 4299 here, which needs just its error. Every other slot
            // also waits for its reward cache key, so the next-preload log reads a filled cache.
            await(() -> heard.indexOf(";") >= 0 && (slot > 4207 || UnionAdManagerImpl.rewardVideoCache.containsKey(slot)));
            List<UnionRewardVideoAd> next = UnionAdManagerImpl.rewardVideoCache.get(slot);
            // "nothing" means the slot has no cache entry at all; otherwise the number of cached
            // ads is logged.
            Log.i(TAG, "reward slot " + slot + ": " + heard + " next preload: " + (next == null ? "nothing" : next.size() + " cached"));
        }
    }

    /**
     * loadUnionVideoAd on slot 4211 after the video preload cached its tt and gdt bids and its tt
     * waterfall ad: the best-paying cached ad is served (no full-screen bidding slot is configured, so
     * a reward video) and the bids hear that they won or lost; a second ask serves what the cache then
     * holds; then a slot with nothing cached (error).
     */
    public static void unionVideo() {
        // Preloads 4211 alone. The wait needs its reward cache key plus exactly two ads in its
        // waterfall cache before the first ask.
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, java.util.Collections.singletonList(4211L), false);
        await(() -> UnionAdManagerImpl.rewardVideoCache.containsKey(4211L) && UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(4211L)
                && UnionAdManagerImpl.rewardVideoWaterfallCache.get(4211L).size() == 2);
        // Shared by the three asks and emptied after each log, so each wait sees only its own ';'.
        final StringBuilder heard = new StringBuilder();
        // 4211 is asked twice so the second answer reflects the cache after the first ask took an
        // ad; 4299 has nothing cached.
        for (long slot : new long[]{4211, 4211, 4299}) {
            // Both a reward and a full-screen listener are passed; whichever one the manager
            // answers through ends its text with ';'.
            UnionAdManagerImpl.getInstance().loadUnionVideoAd(new UnionAdSlot.Builder().setSlotId(slot).build(),
                    new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            heard.append("reward error ").append(code).append(": ").append(msg).append(";");
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            heard.append("reward video ").append(ad.source()).append(" at cpm ").append(ad.getCpm()).append(";");
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            heard.append("full-screen error ").append(code).append(": ").append(msg).append(";");
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            heard.append("full-screen video ").append(ad.getAdInfo().source).append(" at cpm ").append(ad.getCpm()).append(";");
                        }
                    });
            await(() -> heard.indexOf(";") >= 0);
            Log.i(TAG, "union video slot " + slot + ": " + heard);
            // Emptied so the next iteration's wait starts without a ';'.
            heard.setLength(0);
        }
        // Logs what the tt and gdt SDK classes return from notices() after all three asks.
        Log.i(TAG, "tt notices " + com.bytedance.sdk.openadsdk.TTAdSdk.notices() + ", gdt notices " + com.qq.e.comm.managers.GDTAdSdk.notices());
    }

    /** Waits (up to 10 s) for an event at the local server's log store whose field has the value; gives their names. */
    private static List<String> reported(String field, String value, String event) {
        List<String> names = new ArrayList<>();
        // Polls until the wanted name appears or 10 s pass. The list is rebuilt on each pass, so
        // on timeout it holds every matching name from the last read.
        for (long end = System.currentTimeMillis() + 10000; !names.contains(event) && System.currentTimeMillis() < end; ) {
            names.clear();
            // The store name comes from the report.logstore setting rather than being fixed here.
            for (JSONObject log : ReportRoutes.logs(BoxApplication.setting("report.logstore"))) {
                if (value.equals(log.optString(field))) {
                    names.add(log.optString("event_name"));
                }
            }
            // idle runs only the tasks already due without moving the clock; the 50 ms sleep
            // leaves real time for other threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt stops polling and returns what the last read found.
                break;
            }
        }
        return names;
    }

    /**
     * Interstitial: the game preloads slot 4401 (waterfall tt, gdt, ks, ssp; the retry listener adds
     * more), gets the cached ad and renders it (shown, clicked, closed); then asks for a slot without
     * config (no unit ids).
     */
    public static void interstitial() {
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4401).build();
        UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
        // "> 1" waits for more than the first layer's ad before listing the cache.
        await(() -> UnionAdManagerImpl.interactionAdCache.get(4401L) != null && UnionAdManagerImpl.interactionAdCache.get(4401L).size() > 1);
        // Iterates the cached list itself; the wait above ensures it exists.
        for (UnionInteractionAd ad : UnionAdManagerImpl.interactionAdCache.get(4401L)) {
            Log.i(TAG, "interstitial cached: " + ad.getAdInfo().source + " " + ad.getAdInfo().unitId + " at cpm " + ad.getCpm());
        }
        // done[0] receives the closed ad's uuid and done[1] the error message; each ends one of
        // the two waits below.
        final String[] done = new String[2];
        UnionInteractionAd.UnionInteractionAdListener listener = new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "interstitial error " + code + ": " + msg);
                done[1] = msg;
            }

            @Override
            public void onLoad(final List<UnionInteractionAd> ads) {
                Log.i(TAG, "interstitial served: " + ads.get(0).getSource() + " " + ads.get(0).getAdInfo().unitId);
                ads.get(0).setInteractionListener(new UnionInteractionAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        Log.i(TAG, "interstitial shown");
                    }

                    @Override
                    public void onAdClick(View view) {
                        Log.i(TAG, "interstitial clicked");
                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "interstitial closed");
                        // Set on close, so the report lookup below uses this ad's uuid.
                        done[0] = ads.get(0).getAdInfo().uuid;
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.i(TAG, "interstitial render failed: " + msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                    }
                });
                // Rendered only after the interaction listener is attached.
                ads.get(0).render();
            }
        };
        // The same listener serves both asks; only the second one, for unconfigured 4409, should
        // reach onError.
        UnionAdManagerImpl.getInstance().loadInteractionExpressAdAsync(slot, listener);
        await(() -> done[0] != null);
        // Waits up to 10 s for ad_close under this uuid, then logs every event name stored for it.
        Log.i(TAG, "interstitial reports at the local server: " + reported("uuid", done[0], "ad_close"));
        UnionAdManagerImpl.getInstance().loadInteractionExpressAdAsync(new UnionAdSlot.Builder().setSlotId(4409).build(), listener);
        await(() -> done[1] != null);
    }

    /**
     * Banner: the game preloads slot 4402 (waterfall tt, gdt), takes a cached banner, puts its view
     * on screen and taps it; the app it advertises (a package the network would tell) is installed.
     * Then it fetches one (from the cache the show refilled), and one of a slot without config.
     */
    public static void bannerAndInstall() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The same slot object, with its 320×50 express size, is reused for the later fetch.
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4402).setExpressViewSize(320, 50).build();
        UnionAdManagerImpl.getInstance().preloadBannerWf(slot);
        // The banner is taken synchronously only once the preloader's bidding cache holds an
        // entry.
        await(() -> BannerPreloader.biddingCache.get(4402L) != null && !BannerPreloader.biddingCache.get(4402L).isEmpty());
        final UnionBannerAd banner = UnionAdManagerImpl.getInstance().loadBannerAd(slot);
        Log.i(TAG, "banner from the cache: " + banner.getSource() + " " + banner.getAdInfo().unitId + " at cpm " + banner.getCpm());
        final boolean[] shown = new boolean[1];
        banner.setInteractionListener(new UnionBannerAd.InteractionListener() {
            @Override
            public void onAdClick() {
                Log.i(TAG, "banner clicked");
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "banner shown");
                // Ends the wait below, so the click happens only after onAdShow has fired.
                shown[0] = true;
            }
        });
        FrameLayout screen = new FrameLayout(host);
        host.setContentView(screen);
        screen.addView(banner.getBannerView());
        await(() -> shown[0]);
        // Set before the click, so the click carries the package that the broadcast below
        // installs.
        banner.getAdInfo().downloadPkgName = "com.example.advertised";
        banner.getBannerView().performClick();
        // Sent through the host context the way the system announces an added package.
        host.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.advertised", null)));
        // Waits for ad_installed under the banner's uuid.
        Log.i(TAG, "banner reports at the local server: " + reported("uuid", banner.getAdInfo().uuid, "ad_installed"));
        // done[0] ends the fetch of 4402; done[1] ends the error of 4409.
        final boolean[] done = new boolean[2];
        UnionBannerAd.UnionBannerAdListener listener = new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "banner error " + code + ": " + msg);
                done[1] = true;
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                Log.i(TAG, "banner fetched: " + ads.get(0).getSource() + " " + ads.get(0).getAdInfo().unitId + " at cpm " + ads.get(0).getCpm());
                done[0] = true;
            }
        };
        // An error on this fetch would set done[1] instead; this wait would then run to its limit
        // and the next one would end at once.
        UnionAdManagerImpl.getInstance().fetchBannerAd(slot, listener);
        await(() -> done[0]);
        UnionAdManagerImpl.getInstance().fetchBannerAd(new UnionAdSlot.Builder().setSlotId(4409).build(), listener);
        await(() -> done[1]);
    }

    /** The game's own event, reported through the union SDK, as it arrives at the local server. */
    public static void gameEvent() {
        HashMap<String, String> params = new HashMap<>();
        params.put("level", "12");
        // Reported with the level parameter, which is what the lookup below filters on.
        UnionAdManagerImpl.getInstance().reportEventBySDK("level_passed", params);
        Log.i(TAG, "game event at the local server: " + reported("level", "12", "level_passed"));
    }

    /** Runs the main looper for a second of its time, letting the background loads answer. */
    private static void settle() {
        final int[] steps = new int[1];
        // Counts predicate calls: it returns true on the eleventh call, after ten passes of 100 ms
        // looper time, or one second.
        await(() -> ++steps[0] > 10);
    }

    /** The host taps the first view under root that shows the text, or for null the first one that takes taps. */
    private static boolean tap(View root, String text) {
        // With null, the first view that has a click listener matches. With text, only a TextView
        // whose text equals it exactly matches; contentEquals accepts any CharSequence. The search
        // is depth first, parent before children.
        if (text == null ? root.hasOnClickListeners() : root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // Returns performClick's result. If that is false, the caller goes on to later
            // siblings, but this view's children are not searched.
            return root.performClick();
        }
        // The instanceof test sits in the loop condition, so leaf views skip the loop entirely.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Shows each loaded feed ad in the host: rendered, on screen, tapped (and closed, where it has a "×"). */
    private static UnionFeedAd.UnionFeedAdListener feedHost(final Activity host, final long slot) {
        return new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "feed " + slot + " error " + code + ": " + msg);
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                // Each ad in the list replaces the host's content in turn, so only the last one
                // stays on screen.
                for (UnionFeedAd ad : ads) {
                    ad.setInteractionListener(new UnionFeedAd.InteractionListener() {
                        @Override
                        public void onAdShow(View view, AdInfo2 info) {
                            Log.i(TAG, "feed " + slot + " shown: " + info.source + " " + info.unitId);
                        }

                        @Override
                        public void onAdClicked(View view, AdInfo2 info) {
                            Log.i(TAG, "feed " + slot + " clicked: " + info.source + " " + info.unitId);
                        }

                        @Override
                        public void onAdClosed(AdInfo2 info) {
                            Log.i(TAG, "feed " + slot + " closed");
                        }
                    });
                    ad.setDislikeCallback((position, value, enforce) -> Log.i(TAG, "feed " + slot + " disliked, item " + position));
                    // The view is read before render. The log looks for R.id.lottery and
                    // R.id.mContainer in it to label which layout was filled.
                    View view = ad.getView();
                    ad.render();
                    Log.i(TAG, "feed " + slot + " loaded: " + ad.getSource() + " at cpm " + ad.getCpm() + ", view " + view.getClass().getSimpleName()
                            + (view.findViewById(R.id.lottery) != null ? " (template d, with its lottery bar)" : "")
                            + (view.findViewById(R.id.mContainer) != null ? " (gdt layout)" : ""));
                    host.setContentView(view);
                    // One second of looper time so the show callbacks run before the taps.
                    settle();
                    // The first tap hits the first clickable view, depth first.
                    tap(view, null);
                    // The second tap looks for a TextView reading "×"; where the layout has none,
                    // nothing is tapped.
                    tap(view, "\u00d7");
                }
            }
        };
    }

    /**
     * Feed: the game preloads slot 4501 (waterfall tt then gdt, self-rendered into template d), gets
     * the best cached ad and shows it, then takes the next one synchronously (the cache refills). It
     * preloads the gdt express slot 4502 (waterfall and a bid), shows the best ad, taps and closes it;
     * it loads a self-rendered gdt feed of slot 4503 into the gdt template b; last a slot without config.
     */
    public static void feed() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Width 300 with height 0 and one ad per request; the slot type and template select the
        // self-rendered layout the javadoc names.
        final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4501).setSlotType(1).setTemplate(104)
                .setExpressViewSize(300, 0).setAdCount(1).build();
        UnionAdManagerImpl.getInstance().preloadFeedWf(slot);
        // Waits for more than one cached ad, so one can be served asynchronously and another taken
        // directly right after.
        await(() -> UnionAdManagerImpl.feedAdCache.get(4501L).size() > 1);
        Log.i(TAG, "feed 4501 preloaded: " + UnionAdManagerImpl.feedAdCache.get(4501L).size() + " ads");
        // feedHost shows whatever this async ask returns.
        UnionAdManagerImpl.getInstance().loadFeedAdAsync(slot, feedHost(host, 4501));
        // Taken straight from the cache, right after the async ask; the log shows how many ads
        // remain.
        UnionFeedAd next = UnionAdManagerImpl.getInstance().loadFeedAd(slot);
        Log.i(TAG, "feed 4501 taken at once: " + next.getSource() + ", " + UnionAdManagerImpl.feedAdCache.get(4501L).size() + " left");
        // The directly taken ad is shown by calling the host listener's onLoad by hand.
        feedHost(host, 4501).onLoad(Collections.singletonList(next));
        // Waits for the cache to hold an ad again after the two takes.
        await(() -> !UnionAdManagerImpl.feedAdCache.get(4501L).isEmpty());
        Log.i(TAG, "feed 4501 refilled: " + UnionAdManagerImpl.feedAdCache.get(4501L).size() + " ad");
        final UnionAdSlot express = new UnionAdSlot.Builder().setSlotId(4502).setExpressViewSize(300, 0).setAdCount(1).build();
        UnionAdManagerImpl.getInstance().preloadFeedWf(express);
        // Waits for both a waterfall of more than one ad and an entry in the bidding cache of
        // 4502.
        await(() -> UnionAdManagerImpl.feedAdCache.get(4502L).size() > 1 && UnionAdManagerImpl.feedBiddingCache.containsKey(4502L));
        Log.i(TAG, "feed 4502 preloaded: " + UnionAdManagerImpl.feedAdCache.get(4502L).size() + " waterfall ads, "
                + UnionAdManagerImpl.feedBiddingCache.get(4502L).size() + " bid at cpm " + UnionAdManagerImpl.feedBiddingCache.get(4502L).get(0).getCpm());
        // Served while both caches are filled, so the best of the waterfall ads and the bid is
        // shown.
        UnionAdManagerImpl.getInstance().loadFeedAdAsync(express, feedHost(host, 4502));
        Log.i(TAG, "gdt bidding notices: " + GDTAdSdk.notices());
        // Slot type 1 and template 102, with no express size, unlike 4501.
        UnionAdManagerImpl.getInstance().loadFeedAdAsync(new UnionAdSlot.Builder().setSlotId(4503).setSlotType(1).setTemplate(102)
                .setAdCount(1).build(), feedHost(host, 4503));
        // 4509 has no config; its host logs the error.
        UnionAdManagerImpl.getInstance().loadFeedAdAsync(new UnionAdSlot.Builder().setSlotId(4509).setAdCount(1).build(), feedHost(host, 4509));
        // Gives the async loads above one second of looper time before the reports are read.
        settle();
        // Waits for an ad_show logged under slot_id 4502.
        Log.i(TAG, "feed 4502 events at the local server: " + reported("slot_id", "4502", "ad_show"));
    }

    /** Plays each loaded draw ad in the host: rendered, on screen, tapped; a download ad's title asks before it downloads. */
    private static UnionDrawVideoAd.UnionDrawVideoAdListener drawHost(final Activity host, final long slot) {
        return new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "draw " + slot + " error " + code + ": " + msg);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                for (final UnionDrawVideoAd ad : ads) {
                    // indexOf gives a 1-based position for the log; equal ads in the list would
                    // share a number.
                    final String name = "draw " + slot + " " + ad.getSource() + " ad " + (ads.indexOf(ad) + 1);
                    ad.setVideoListener(new UnionDrawVideoAd.VideoListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int code, int extra) {
                            Log.i(TAG, name + ": video error " + code);
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                            Log.i(TAG, name + ": video started");
                        }

                        @Override
                        public void onVideoAdPaused() {
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                        }

                        @Override
                        public void onVideoAdComplete() {
                            Log.i(TAG, name + ": video complete");
                        }
                    });
                    ad.setCustomItemClickListener(new UnionDrawVideoAd.CustomItemClickListener() {
                        @Override
                        public void onTitleClick(int interactionType) {
                            Log.i(TAG, name + ": title tapped (interaction " + interactionType + ")");
                        }

                        @Override
                        public void onDownload() {
                            Log.i(TAG, name + ": download confirmed");
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow(View view, int type) {
                            Log.i(TAG, name + ": shown");
                        }

                        @Override
                        public void onAdClick(View view, int type) {
                            Log.i(TAG, name + ": clicked");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.i(TAG, name + ": render failed " + code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.i(TAG, name + ": rendered");
                        }
                    });
                    // Rendered before the draw view is read and set as the host's content.
                    ad.render();
                    View view = ad.getDrawView();
                    host.setContentView(view);
                    // Lets show and render callbacks run before the tap.
                    settle();
                    // When R.id.layoutTitle is absent or the ad is not an app, the else branch
                    // taps the whole view instead.
                    View title = view.findViewById(R.id.layoutTitle);
                    if (ad.getAdInfo().isApp && title != null) {
                        title.performClick();
                        // The latest dialog is taken to be the prompt raised by the title tap.
                        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
                        Log.i(TAG, name + ": download dialog shown: " + dialog.isShowing());
                        // Taps the positive button to confirm.
                        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
                    } else {
                        view.performClick();
                    }
                    // Lets the tap's callbacks and any reports run before the next ad replaces the
                    // screen.
                    settle();
                }
            }
        };
    }

    /**
     * Draw video: the game preloads slot 4511 (waterfall ks then tt) and plays the cached ks video; it
     * loads two self-rendered tt draw ads of slot 4512 (the second a download ad: its title asks before
     * the download); last a slot without config.
     */
    public static void drawVideo() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4511).setAdCount(1).build();
        UnionAdManagerImpl.getInstance().preloadDrawAdWf(slot);
        // Waits for the preload to cache an ad before asking.
        await(() -> !UnionAdManagerImpl.drawVideoCache.get(4511L).isEmpty());
        Log.i(TAG, "draw 4511 preloaded: " + UnionAdManagerImpl.drawVideoCache.get(4511L).get(0).getSource());
        // Asked right after the preload; the next log reads the cache size straight after this
        // call.
        UnionAdManagerImpl.getInstance().loadDrawVideoAd(slot, drawHost(host, 4511));
        Log.i(TAG, "draw 4511 cache after the show: " + UnionAdManagerImpl.drawVideoCache.get(4511L).size() + " ad");
        // Slot type 1, scene 1 and two ads per request; drawHost plays each of the two in turn.
        UnionAdManagerImpl.getInstance().loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(4512).setSlotType(1).setScene(1)
                .setAdCount(2).build(), drawHost(host, 4512));
        settle();
        // 4519 has no config; its host logs the error.
        UnionAdManagerImpl.getInstance().loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(4519).setAdCount(1).build(), drawHost(host, 4519));
        settle();
        // Waits for an ad_click logged under slot_id 4512.
        Log.i(TAG, "draw 4512 events at the local server: " + reported("slot_id", "4512", "ad_click"));
    }

    /**
     * Splash: the game's splash screen asks for slot 4101 (a waterfall over tt, gdt and ks) and shows
     * the ad until its time is over; it preloads 4101, and the next ask is served from the cache; slot
     * 4110 races the bids of gdt, ks, ssp, noah and smb against a tt layer; a slot that the config
     * lacks gets an error. Then the reports of the first ad at the local server.
     */
    public static void splash() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final FrameLayout container = new FrameLayout(host);
        // All the splash asks render into this one container.
        host.setContentView(container);
        // Served without a preload. Its info is kept for the report lookup at the end.
        final AdInfo2 first = showSplash(container, 4101);
        // The 3000 matches the value showSplash passes to loadSplashAd.
        UnionAdManagerImpl.getInstance().preloadSplashAdWf(new UnionAdSlot.Builder().setSlotId(4101).build(), 3000);
        // Waits for the splash waterfall cache of 4101 to hold an ad before the second ask.
        await(() -> !UnionAdManagerImpl.splashWaterfallCache.get(4101L).isEmpty());
        Log.i(TAG, "splash slot 4101 preloaded: " + UnionAdManagerImpl.splashWaterfallCache.get(4101L).get(0).getAdInfo().unitId);
        // This second ask for 4101 comes after the preload, so it should be served from the cache.
        showSplash(container, 4101);
        showSplash(container, 4110);
        showSplash(container, 4199);
        // Waits for ad_timeover under the first splash's uuid.
        Log.i(TAG, "reports of the first splash at the local server: " + reported("uuid", first.uuid, "ad_timeover"));
    }

    /** Asks for a splash of the slot and shows it in the container until it ends; its ad info, or null. */
    private static AdInfo2 showSplash(final FrameLayout container, final long slot) {
        final AdInfo2[] info = new AdInfo2[1];
        // Set by error, skip, time over or timeout; any one of them ends the wait below.
        final boolean[] done = new boolean[1];
        UnionAdManagerImpl.getInstance().loadSplashAd(new UnionAdSlot.Builder().setSlotId(slot).build(),
                new UnionSplashAd.UnionSplashAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "splash slot " + slot + " error " + code + ": " + msg);
                        done[0] = true;
                    }

                    @Override
                    public void onLoad(UnionSplashAd ad) {
                        info[0] = ad.getAdInfo();
                        Log.i(TAG, "splash slot " + slot + ": " + ad.source() + " " + info[0].unitId + " at cpm " + ad.getCpm());
                        ad.setInteractionListener(new UnionSplashAd.InteractionListener() {
                            @Override
                            public void onAdShow(View view) {
                                Log.i(TAG, "splash shown; the player taps it");
                                // Taps the container's first child as the rendered splash.
                                container.getChildAt(0).performClick();
                            }

                            @Override
                            public void onAdClick(View view) {
                                Log.i(TAG, "splash clicked");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.i(TAG, "splash skipped");
                                done[0] = true;
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.i(TAG, "splash time over");
                                done[0] = true;
                            }
                        });
                        // Rendered into the caller's container after the listener is set.
                        ad.render(container);
                    }

                    @Override
                    public void onTimeout() {
                        Log.i(TAG, "splash slot " + slot + " timed out");
                        done[0] = true;
                    }

                    @Override
                    public boolean isSupportZoomOut() {
                        // Declining zoom-out leaves onZoomOut with nothing to do.
                        return false;
                    }

                    @Override
                    public void onZoomOut() {
                    }
                }, 3000);
        await(() -> done[0]);
        // null when the ask ended in an error or a timeout, since only onLoad sets it.
        return info[0];
    }

    /**
     * Full-screen job: the game preloads its full-screen slots (a video waterfall, a feed and a
     * splash shown full screen), then asks for each and shows it until it closes; then a slot
     * that the config doesn't know.
     */
    public static void fullScreen() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // One call preloads the three configured slots; 4309 is asked for but never preloaded.
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Arrays.asList(4301L, 4302L, 4303L), false);
        for (final long slot : new long[]{4301, 4302, 4303, 4309}) {
            // 4309 skips the cache wait; every other slot waits until its full-screen cache holds
            // an ad.
            await(() -> slot == 4309 || UnionAdManagerImpl.fullScreenVideoCache.containsKey(slot)
                    && !UnionAdManagerImpl.fullScreenVideoCache.get(slot).isEmpty());
            final boolean[] done = new boolean[1];
            UnionAdManagerImpl.getInstance().loadFullScreenVideoAd(new UnionAdSlot.Builder().setSlotId(slot).build(),
                    new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int code, String msg) {
                            Log.i(TAG, "full-screen slot " + slot + " error " + code + ": " + msg);
                            done[0] = true;
                        }

                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            Log.i(TAG, "full-screen slot " + slot + ": " + ad.source() + " at cpm " + ad.getCpm());
                            // fullScreenLog sets done[0] when the ad closes.
                            ad.setUnionFullScreenAdInteractionListener(fullScreenLog(slot, done));
                            ad.showFullScreenVideoAd(host);
                        }
                    });
            // For 4302 a dialog may come up instead of a close, so the wait ends on either one.
            await(() -> done[0] || slot == 4302 && ShadowDialog.getLatestDialog() != null);
            // Still not done means the dialog case; back is pressed on it so the ad can close.
            if (!done[0]) {
                Log.i(TAG, "the feed shown full screen; the player goes back");
                ShadowDialog.getLatestDialog().onBackPressed();
            }
            // Waits for the close that the back press should bring.
            await(() -> done[0]);
        }
        Log.i(TAG, "tt bid notices: " + TTAdSdk.notices());
        // Waits for 4303's close to reach the server before logging every slot's events.
        await(() -> events(4303).contains("ad_close"));
        for (long slot : new long[]{4301, 4302, 4303, 4309}) {
            Log.i(TAG, "slot " + slot + " events at the local server: " + events(slot));
        }
    }

    /** The names of the ad events of the slot that arrived at the local server's log store, in order. */
    private static List<String> events(long slot) {
        List<String> names = new ArrayList<>();
        for (JSONObject log : ReportRoutes.logs(BoxApplication.setting("report.logstore"))) {
            // slot_id is compared as text, so the slot number is turned into its decimal string.
            if (String.valueOf(slot).equals(log.optString("slot_id"))) {
                names.add(log.optString("event_name"));
            }
        }
        return names;
    }

    /**
     * closed is the caller's done flag; only onAdClose sets it.
     */
    private static UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener fullScreenLog(final long slot, final boolean[] closed) {
        return new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.i(TAG, "full-screen slot " + slot + " shown");
            }

            @Override
            public void onAdVideoBarClick() {
            }

            @Override
            public void onAdClose() {
                Log.i(TAG, "full-screen slot " + slot + " closed");
                closed[0] = true;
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
                Log.i(TAG, "full-screen slot " + slot + " reward " + verify);
            }
        };
    }

    /**
     * The preload job: the ad server's config now names a bidding (04), an other-slot (06) and a
     * highest-price (05) slot; the game preloads its reward slot 4304 (two waterfall layers, a gdt
     * bid, retries) and asks the caches for their best cpm; then, before and after their preloads,
     * for the best cached interstitial and whether a feed beats the best reward.
     */
    public static void preload() throws Exception {
        // Only built and set up; the reference is not kept.
        Robolectric.buildActivity(Activity.class).setup();
        // The config is written with single quotes and turned into double quotes at the end to
        // make valid JSON. Its top-level keys set bidding 4307, other 4306, highest 4305, hmpc 30
        // and high_cpm_insert. wf adds six slots. Slot 4304 has cache_size 1, two retries 1000
        // apart, tt at pos 1 with cpm 40, gdt at pos 2 with cpm 25, and a gdt bid. Slot 4306 adds
        // a tt entry under dso.
        final JSONObject extra = new JSONObject(("{'bidding_slot_id':4307,'other_ad_slot_id':4306,'highest_slot_id':4305,"
                + "'hmpc':30,'wf':[{'slot_id':4304,'cache_size':1,'retry_delay_time':1000,'retry_count':2,'so':["
                + so("tt", "tt-reward-4304", 1, 40) + "," + so("gdt", "gdt-reward-4304", 2, 25) + "],'bso':["
                + so("gdt", "gdt-bid-4304", 1, 0) + "]},{'slot_id':4305,'so':[" + so("tt", "tt-high-4305", 1, 80)
                + "]},{'slot_id':4306,'so':[" + so("ks", "4306003", 1, 18) + "],'dso':[" + so("tt", "tt-multi-4306", 1, 0)
                + "]},{'slot_id':4307,'so':["
                + so("gdt", "gdt-reward-4307", 1, 22) + "]},{'slot_id':4308,'feed_reward_multiple':4,'so':["
                + so("tt", "tt-feed-4308", 1, 25) + "]},{'slot_id':4310,'so':[" + so("tt", "tt-inter-4310", 1, 35)
                + "]}],'high_cpm_insert':true}").replace('\'', '"'));
        // A one-element array so the handler can call the route it replaces; served[0] gets the
        // previous route that LocalServer.route returns.
        final LocalServer.Route[] served = new LocalServer.Route[1];
        served[0] = LocalServer.route("/adx/config", request -> {
            // Gets the normal config from the previous route and parses it as UTF-8 JSON.
            JSONObject config = new JSONObject(new String(served[0].answer(request).body, StandardCharsets.UTF_8));
            JSONObject as = config.getJSONObject("data").getJSONObject("as");
            // Every top-level key of extra except wf is copied into data.as, overwriting keys with
            // the same name.
            for (java.util.Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("wf")) {
                    as.put(key, extra.get(key));
                }
            }
            // The added wf entries are appended to the existing array, not swapped in for it.
            for (int i = 0; i < extra.getJSONArray("wf").length(); i++) {
                as.getJSONArray("wf").put(extra.getJSONArray("wf").get(i));
            }
            return LocalServer.Answer.json(200, config.toString());
        });
        try {
            final boolean[] fetched = new boolean[1];
            // fetched flips only when ok is true, so a failed fetch leaves the wait to run to its
            // limit.
            AdLoader.requestConfig(ok -> fetched[0] = ok);
            await(() -> fetched[0]);
            Log.i(TAG, "config with the bidding, other and highest-price slots fetched");
            // Only 4304 is preloaded. The wait also expects the highest, other and bidding slots'
            // caches and the buffer to fill.
            UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(4304L), false);
            await(() -> !cached(UnionAdManagerImpl.rewardVideoHighCache, 4305).isEmpty()
                    && !cached(UnionAdManagerImpl.rewardVideoCache, 4306).isEmpty()
                    && !cached(UnionAdManagerImpl.rewardVideoCache, 4307).isEmpty()
                    && !cached(UnionAdManagerImpl.rewardVideoWaterfallCache, 4304).isEmpty()
                    && !UnionAdManagerImpl.rewardVideoBuffer.isEmpty());
            Log.i(TAG, "slot 4304 waterfall: " + cached(UnionAdManagerImpl.rewardVideoCache, 4304)
                    + ", its bids: " + cached(UnionAdManagerImpl.rewardVideoWaterfallCache, 4304));
            Log.i(TAG, "bidding slot 4307: " + cached(UnionAdManagerImpl.rewardVideoCache, 4307)
                    + ", other slot 4306: " + cached(UnionAdManagerImpl.rewardVideoCache, 4306) + " and its multi-target ad "
                    + UnionAdManagerImpl.rewardVideoBuffer.get(0).getAdInfo().unitId
                    + ", highest-price slot 4305: " + cached(UnionAdManagerImpl.rewardVideoHighCache, 4305));
            // Best cpm across 4304's caches, as the manager computes it.
            Log.i(TAG, "best cached reward cpm for 4304: " + UnionAdManagerImpl.getInstance().getHCpmFromCacheReward(4304));
            // Asked before 4308 and 4310 are preloaded, for comparison with the values logged
            // after.
            Log.i(TAG, "best cached interstitial cpm for 4310: " + UnionAdManagerImpl.getInstance().getHCpmFromCacheInsert(4310)
                    + "; feed ready for 4308: " + UnionAdManagerImpl.getInstance().isReady(4308));
            UnionAdManagerImpl.getInstance().preloadFeedWf(new UnionAdSlot.Builder().setSlotId(4308).build());
            UnionAdManagerImpl.getInstance().preloadInteractionAdWf(new UnionAdSlot.Builder().setSlotId(4310).build());
            // Waits until 4310's best interstitial cpm is positive and 4308's feed cache holds an
            // ad.
            await(() -> UnionAdManagerImpl.getInstance().getHCpmFromCacheInsert(4310) > 0
                    && UnionAdManagerImpl.feedAdCache.containsKey(4308L) && !UnionAdManagerImpl.feedAdCache.get(4308L).isEmpty());
            Log.i(TAG, "after their preloads, best cached interstitial cpm for 4310: "
                    + UnionAdManagerImpl.getInstance().getHCpmFromCacheInsert(4310)
                    + "; feed ready for 4308: " + UnionAdManagerImpl.getInstance().isReady(4308));
        } finally {
            // In finally, so the previous route is restored even when a step throws; adConfig is
            // then set to null.
            LocalServer.route("/adx/config", served[0]);
            AdManagerImpl.getInstance().adConfig = null;
        }
    }

    private static String so(String source, String unit, int pos, int cpm) {
        // For example, so("tt", "tt-reward-4304", 1, 40) gives
        // {'id':'tt','si':'tt-reward-4304','pos':1,'cpm':'40','vt':1800000}. cpm is quoted as a
        // string while pos stays a number.
        return "{'id':'" + source + "','si':'" + unit + "','pos':" + pos + ",'cpm':'" + cpm + "','vt':1800000}";
    }

    /** "source unit cpm" of each cached ad of the slot. */
    private static <T> List<String> cached(java.util.Map<Long, List<T>> cache, long slot) {
        List<String> ads = new ArrayList<>();
        // Iterates over a copy of the cached list; a slot with no key gives an empty result.
        for (Object ad : cache.containsKey(slot) ? new ArrayList<>(cache.get(slot)) : new ArrayList<>()) {
            // Every entry is cast to UnionRewardVideoAd, whatever T is.
            AdInfo2 info = ((UnionRewardVideoAd) ad).getAdInfo();
            ads.add(info.source + " " + info.unitId + " " + info.cpm);
        }
        return ads;
    }
}
