/*
 * Exercises the ad SDK end to end under Robolectric, against a local HTTP server whose routes the
 * tests can override and whose received requests they can inspect. Before each test, setup waits
 * until startup has stored the server's config, then nulls the manager's cached config so the next
 * getter reparses whatever is in preferences. Several tests use this by writing a config string
 * and nulling the cache again. Loads answer asynchronously, so tests collect callbacks in lists or
 * one-slot arrays and poll them through await. The tests cover config loading and defaults, each
 * ad kind's display and callbacks, reporting, downloads, complaints, user info, app control and
 * error paths.
 */
package com.lannevel.adx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannevel.adx.sdk.ad.AdLoader;
import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.impl.SplashAdImpl;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.AdxRoutes;
import localserver.LocalServer;
import localserver.ReportRoutes;

/**
 * The ADX SDK's jobs as the app starts it (BoxApplication.onCreate → AdTool.init), against the ad
 * server stand-in of stubs/localserver.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxSdkTest {
    private Application app;
    private LiquidAdManager manager;
    /** Answers of the ad server come on OkHttp's threads here (Retrofit under Robolectric), two at once. */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    /** Runs the main looper until the condition holds (answers arrive on it). */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // A wait that passes 10 s fails the test, and an interrupt becomes an AssertionError.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private SharedPreferencesHelper preferences() {
        return SharedPreferencesHelper.getInstance(app);
    }

    private static LiquidAdSlot slot(long slotId) {
        return new LiquidAdSlot.Builder().setSlotId(slotId).build();
    }

    @Before
    public void started() {
        app = RuntimeEnvironment.getApplication();
        manager = AdTool.getAdTool().getAdxManager();
        // the start's config request has stored the server's config
        await(() -> "true".equals(preferences().getString("ad_config_callback", "")));
        ((AdManagerImpl) manager).adConfig = null;
    }

    @Test
    public void startLoadsServerConfigAndSlotConfig() {
        // The public manager and the implementation's singleton must be the same object, which is
        // what lets the tests cast it to reach its config cache.
        assertTrue(manager == AdManagerImpl.getInstance());
        assertEquals("adx-feed-1001", manager.getAdUnitId(1001, "adx"));
        assertEquals("adx", manager.chooseAdSource(1003));
        assertEquals(10.0, manager.getAvgCpm(1002), 0);
        // Unit ids come from a separate slot-config request that may still be in flight, so this
        // waits instead of asserting at once.
        await(() -> manager.getUnitIds() != null);
        assertTrue(manager.getUnitIds().contains("adx-reward-1003"));
        assertTrue(AdTool.getLastLoadAdSlotConfigTime() > 0);
        List<Long> feedSlots = Arrays.asList(1001L, 4501L, 4502L, 4503L);
        assertEquals(feedSlots, manager.getFeedSlots());
        preferences().putString("liquid_ad_config", "{}"); // nothing stored: the bundled assets/ad_config.json
        ((AdManagerImpl) manager).adConfig = null;
        // Equal lists show that the bundled file and the server's config agree on the feed slots.
        assertEquals(feedSlots, manager.getFeedSlots());
    }

    @Test
    public void uploadConfigReplacesTheStoredConfig() {
        // Seeds a minimal stored config whose only unit for slot 1001 is old, so the change after
        // uploading is visible. The cache is cleared right after so this string gets parsed.
        preferences().putString("liquid_ad_config", "{\"data\":{\"as\":{\"wf\":[{\"slot_id\":1001,\"so\":[{\"id\":\"adx\",\"si\":\"old\"}]}]}}}");
        ((AdManagerImpl) manager).adConfig = null;
        assertEquals("old", manager.getAdUnitId(1001, "adx"));
        // uploadConfig fetches the config again and calls back with whether it succeeded. The
        // fetched config then replaces the seeded old unit with the server's unit.
        manager.uploadConfig(success -> events.add("back " + success));
        await(() -> !events.isEmpty());
        assertEquals("back true", events.get(0));
        assertEquals("adx-feed-1001", manager.getAdUnitId(1001, "adx"));
    }

    @Test
    public void withoutConfigOrKeysTheGettersGiveTheirDefaults() {
        // Valid JSON with an empty ad-source object, so every getter must fall back to its
        // built-in default, for example a cache size of 2 and a timeout of 3500.
        preferences().putString("liquid_ad_config", "{\"data\":{\"as\":{}}}");
        ((AdManagerImpl) manager).adConfig = null;
        assertEquals(2, manager.getCacheSize(1001));
        assertEquals(3500, manager.getSlotTimeout(1001));
        assertEquals(Arrays.asList("__sdk__tt", "__sdk__gdt"), manager.getBackupSdkList("1003"));
        assertEquals("tt", manager.chooseAdTypeInfo(1001).getSource());
        assertEquals("", manager.getAdUnitId(1001, "adx"));

        // Unparsable JSON must not throw; the getters give the same defaults, and -1 for the
        // bidding slot.
        preferences().putString("liquid_ad_config", "not json");
        ((AdManagerImpl) manager).adConfig = null;
        assertEquals("tt", manager.chooseAdSource(1001));
        assertEquals(-1, manager.getBiddingSlotId());
        assertEquals("", manager.getAdUnitId(1001, "adx"));
        // With no usable config, complaint starts no activity, whereas the complaint test below
        // expects one.
        manager.complaint();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void feedAdShowsAndItsClicksOpenTheLandingPageOrDownloadTheApp() {
        List<LiquidFeedAd> ads = new ArrayList<>();
        manager.loadFeedAd(slot(1001), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> loaded) {
                ads.addAll(loaded);
            }
        });
        await(() -> !ads.isEmpty());
        // The server's feed answer for slot 1001 holds two ads: a landing-page ad first, then a
        // download ad.
        assertEquals(2, ads.size());
        LiquidFeedAd landing = ads.get(0);
        assertEquals("Liquid feed ad 1", landing.getTitle());
        assertTrue(landing.getImageUrl().endsWith(".jpg"));
        assertTrue(landing.getLogo() != null);
        View clickView = new View(app);
        // Registering a click view wires up both callbacks. A plain View is enough, since only
        // performClick is needed.
        landing.registerInteraction(new FrameLayout(app), clickView, new AdxActionCallback() {
            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }
        });
        clickView.performClick();
        // The list must be exactly one show followed by one click.
        assertEquals(Arrays.asList("show", "click"), events);
        // the show and click reach the log store through the app's report engine
        await(() -> ReportRoutes.logs("app_event").stream().anyMatch(log -> "adx_click".equals(log.optString("event_name"))
                && landing.getUuid().equals(log.optString("uuid"))));
        // The click also started the web activity, with a landing URL that includes the ad's uuid.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").contains("/adx/page/landing?ad=" + landing.getUuid()));

        LiquidFeedAd download = ads.get(1);
        // Type 5 is the download kind, and clicking it starts a download instead of opening a
        // page.
        assertEquals(5, download.getType());
        // Stays 0 until a final callback arrives. It becomes -1 on failure, otherwise the reported
        // total if the saved file's length matches it.
        long[] done = new long[1];
        download.setDownloadListener(new AdxDownloadListener() {
            @Override
            public void onDownloadStart(long total, long curr) {
            }

            @Override
            public void onDownloadPause(long total, long curr) {
            }

            @Override
            public void onDownloadFailed(long total, long curr, String fileName, String appName) {
                done[0] = -1;
            }

            @Override
            public void onDownloadFinished(long total, String fileName, String appName) {
                // Checks the file on disk rather than trusting the callback, so a file shorter
                // than the reported total counts as a failure.
                done[0] = new File(app.getFilesDir(), fileName).length() == total ? total : -1;
            }

            @Override
            public void onDownloadProgressUpdate(long total, long curr, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
        View downloadView = new View(app);
        // No action callback is passed, because this part follows only the download listener.
        download.registerInteraction(new FrameLayout(app), downloadView, null);
        downloadView.performClick();
        await(() -> done[0] != 0);
        // Requires a download of at least 16384 bytes, which also rules out the -1 failure marker.
        assertTrue(done[0] >= 16384);
    }

    @Test
    public void splashViewCountsDownThenSkips() {
        LiquidSplashAd[] splash = new LiquidSplashAd[1];
        manager.loadSplashAd(slot(1002), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                splash[0] = ad;
            }
        }, 0);
        await(() -> splash[0] != null);
        splash[0].setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }

            @Override
            public void onAdShow(View view) {
                events.add("show");
            }

            @Override
            public void onAdTimeOver() {
            }
        });
        View view = splash[0].getView();
        TextView jump = view.findViewById(R.id.splash_jump_button);
        // The jump button starts at 5 with its skip label, and show has already been reported once
        // getView returns.
        assertEquals("5 跳过", jump.getText().toString());
        assertEquals(Arrays.asList("show"), events);
        // Idling 6 s of looper time, past the countdown shown as 5, must produce exactly one skip.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(Arrays.asList("show", "skip"), events);
    }

    @Test
    public void aSplashBidWithoutNativeAssetsShowsTheDefaultImage() throws Exception {
        // Builds a bid whose native asset list is empty directly, without the server; its splash
        // view must then use the default background drawable.
        AdItem.Bid bid = new AdItem.Bid(new JSONObject("{\"uuid\":\"no-assets\",\"admnative\":{\"assets\":[]}}"));
        bid.setSlotWaitTime(5000);
        ImageView image = new SplashAdImpl(bid).getView().findViewById(R.id.splash_image);
        // getCreatedFromResId shows which resource the image's drawable was loaded from.
        assertEquals(R.drawable.ad_splash_default_bg, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void rewardVideoPlaysInThePlayerAndRewards() {
        LiquidRewardVideoAd[] reward = new LiquidRewardVideoAd[1];
        manager.loadRewardVideoAd(slot(1003), new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                reward[0] = ad;
            }
        }, false);
        await(() -> reward[0] != null);
        // The server's reward ad is an app ad priced at 20, with the CPM returned as a string.
        assertTrue(reward[0].isApp());
        assertEquals("20", reward[0].getCpm());
        reward[0].setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick(int type) {
                events.add("click");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onRewardVerify() {
                events.add("reward");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        reward[0].showRewardVideoAd(host, false);
        // Robolectric records the started intent instead of launching it, so the player is built
        // from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<RewardVideoActivity> controller = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup();
        FrameLayout root = (FrameLayout) ((FrameLayout) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = (VideoView) root.getChildAt(0);
        Button close = (Button) root.getChildAt(1);
        // The close button stays hidden until the video completes.
        assertEquals(View.GONE, close.getVisibility());
        // Completion is fired by hand through the listener the player set on its video view.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Clicking close finishes the player.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // The expected order is show, complete, reward, close, with no click since nothing was
        // tapped.
        assertEquals(Arrays.asList("show", "complete", "reward", "close"), events);
    }

    @Test
    public void drawVideoRendersThenPlays() {
        List<LiquidDrawVideoAd> ads = new ArrayList<>();
        manager.loadDrawVideoAd(slot(1004), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> loaded) {
                ads.addAll(loaded);
            }
        });
        await(() -> !ads.isEmpty());
        LiquidDrawVideoAd draw = ads.get(0);
        // The duration of 15 comes from the server's draw answer.
        assertEquals(15.0, draw.getDuration(), 0);
        draw.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                events.add("show");
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                events.add("rendered");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                events.add("fail");
            }
        });
        draw.render();
        draw.startVideo();
        // Both callbacks are asserted right after the calls with no wait: rendered from render,
        // then show from startVideo.
        assertEquals(Arrays.asList("rendered", "show"), events);
        // The draw ad's view is a FrameLayout whose first child is the video view, which must now
        // report that it is playing.
        assertTrue(((VideoView) ((FrameLayout) draw.getView()).getChildAt(0)).isPlaying());
    }

    @Test
    public void complaintOpensTheServersComplaintPage() {
        manager.complaint();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL joins the server base from the system property, the complaint path and this
        // app's package name.
        assertEquals(System.getProperty("server.base_url") + "/adx/page/complain?pkg=" + app.getPackageName(), page.getStringExtra("url"));
    }

    @Test
    public void userInfoIsStoredAndSentWithAdRequests() {
        // The user info must be kept both in memory and in preferences under the user key.
        manager.setUserInfo(app, "{\"user_id\":\"u-42\"}", null);
        assertTrue(manager.getUserInfo().toString().contains("u-42"));
        assertTrue(preferences().getString("liquid_ad_user", "").contains("u-42"));
        // Counting earlier requests first shows that at least one new ad request was sent by this
        // load.
        int before = LocalServer.received("/adx/ad").size();
        manager.loadFeedAd(slot(1001), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onLoad(List<LiquidFeedAd> loaded) {
                events.add("load");
            }
        });
        await(() -> !events.isEmpty());
        List<LocalServer.Request> requests = LocalServer.received("/adx/ad");
        // The newest ad request's body must carry the user id.
        assertTrue(requests.get(requests.size() - 1).body.contains("u-42"));
        assertTrue(requests.size() > before);
    }

    @Test
    public void appControlFollowsTheServer() {
        // The two app-control answers can arrive in either order, so the checks use contains
        // rather than indexes. The server hides the reward player and allows the other page.
        manager.loadAppControl(RewardVideoActivity.class.getName(), show -> events.add("player " + show));
        manager.loadAppControl("com.againremove.xlyx.MainActivity", show -> events.add("main " + show));
        await(() -> events.size() == 2);
        assertTrue(events.contains("player false"));
        assertTrue(events.contains("main true"));
    }

    @Test
    public void failedRequestsAndSlotsWithoutAdsReachTheListener() {
        LiquidFeedAd.FeedAdListener listener = new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> loaded) {
                events.add("load");
            }
        };
        // The server has no feed ads for slot 1003, which reaches onError with NO_AD rather than
        // onLoad.
        manager.loadFeedAd(slot(1003), listener);
        await(() -> events.size() == 1);
        assertEquals("error " + AdLoader.NO_AD, events.get(0));

        // Both the ad and config routes now answer 500. The finally block restores the normal
        // routes so later tests see them.
        LocalServer.route("/adx/ad", request -> LocalServer.Answer.json(500, "{}"));
        LocalServer.route("/adx/config", request -> LocalServer.Answer.json(500, "{}"));
        try {
            // The two failing requests run together and can finish in either order, giving a feed
            // error of -1 and a failed config upload.
            manager.loadFeedAd(slot(1001), listener);
            manager.uploadConfig(success -> events.add("config " + success));
            await(() -> events.size() == 3);
        } finally {
            AdxRoutes.register();
        }
        assertTrue(events.contains("error -1"));
        assertTrue(events.contains("config false"));
        // the stored config stays
        assertEquals("adx-feed-1001", manager.getAdUnitId(1001, "adx"));
    }
}
