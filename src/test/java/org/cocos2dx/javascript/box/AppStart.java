package org.cocos2dx.javascript.box;

import android.app.Application;
import com.g.is.AppReportEngine;
import java.util.Collections;
import localserver.ReportRoutes;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: the app under Robolectric, its Android host here. Robolectric creates
 * the Application that the manifest names and runs its onCreate; the app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Lets the start run as a plain main. Failure traces go to stderr, and the exit code is 0 only
     * when every test passed.
     */
    public static void main(String[] args) {
        // This runs every test in this class, the ad examples included, not only start.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println(app.getClass().getName() + " started");
        reportEngine();
    }

    /** An event reported through the report engine arrives at the local server's log store. */
    private void reportEngine() throws InterruptedException {
        // Printed before getInstance is called, so the line shows whether the start itself had
        // already created the engine.
        System.out.println("report engine started: " + (AppReportEngine.peekInstance() != null));
        AppReportEngine.getInstance().reportEventWithPriority("app_start", Collections.singletonMap("from", "AppStart"));
        // Polls up to 200 times at 50 ms, about 10 seconds. The event reaches the server some time
        // after the report call returns.
        for (int i = 0; i < 200; i++) {
            // This is the log store named by the report.logstore setting, which the engine's
            // events land in.
            for (JSONObject log : ReportRoutes.logs(BoxApplication.setting("report.logstore"))) {
                if ("app_start".equals(log.optString("event_name"))) {
                    System.out.println("event arrived at the local server: " + log);
                    return;
                }
            }
            Thread.sleep(50);
        }
        // Throwing here, not returning, makes the start command exit with 1.
        throw new AssertionError("app_start did not arrive at the local server");
    }

    /** The ADX SDK's example: one ad of each Liquid type from the ad server stand-in, shown. */
    @Test
    public void adxAds() {
        // Each example below runs inside this same Robolectric application, against the same local
        // server.
        com.lannevel.adx.sdk.AdxExample.run();
    }

    /** The union SDK's example: the reward video that the start's preload cached, served and shown. */
    @Test
    public void unionAds() {
        com.lannevel.union.sdk.UnionExample.run();
    }

    /** The union reward video on each network the dispatcher routes to, closed through the watch-again dialog. */
    @Test
    public void unionRewardVideo() {
        com.lannevel.union.sdk.UnionExample.rewardEachSource();
    }

    /** loadUnionVideoAd: the best-paying cached video served, the bids told whether they won. */
    @Test
    public void unionVideo() {
        com.lannevel.union.sdk.UnionExample.unionVideo();
    }

    /** The union interstitial: preloaded, served from the cache, rendered, shown, clicked, closed and reported. */
    @Test
    public void unionInterstitial() {
        com.lannevel.union.sdk.UnionExample.interstitial();
    }

    /** The union banner: preloaded, taken, shown and tapped; the advertised app's install reported; fetched. */
    @Test
    public void unionBannerAndInstall() {
        com.lannevel.union.sdk.UnionExample.bannerAndInstall();
    }

    /** A game event reported through the union SDK, as it arrived at the local server. */
    @Test
    public void unionGameEvent() {
        com.lannevel.union.sdk.UnionExample.gameEvent();
    }

    /** The union feed job: preloaded and live feed ads, self-rendered into the templates and express, shown. */
    @Test
    public void unionFeed() {
        com.lannevel.union.sdk.UnionExample.feed();
    }

    /** The union draw video job: preloaded and live draw videos played, a download ad confirmed in its dialog. */
    @Test
    public void unionDraw() {
        com.lannevel.union.sdk.UnionExample.drawVideo();
    }

    /** The union SDK's splash: live, preloaded and raced splash ads shown, and a slot without config. */
    @Test
    public void unionSplash() {
        com.lannevel.union.sdk.UnionExample.splash();
    }

    /** The union full-screen job: a full-screen video, a feed and a splash shown full screen. */
    @Test
    public void unionFullScreen() {
        com.lannevel.union.sdk.UnionExample.fullScreen();
    }

    /** The union video preload job: bidding, the other-slot pass, waterfall, retries, high price; the cache probes. */
    @Test
    public void unionPreload() throws Exception {
        com.lannevel.union.sdk.UnionExample.preload();
    }
}
