/*
 * Runs one ad of each kind through the SDK in turn and logs each step, as a host app would. It
 * first waits until startup has stored the server's config, then loads a feed ad, a splash ad, a
 * reward video and a draw video. Callbacks are delivered through the main looper, so every wait
 * pumps Robolectric's main looper between short sleeps. Loads that return a single ad put it in
 * the shared one-slot array, which is cleared before each awaited load. Nothing is asserted: a
 * wait that times out or is interrupted just returns.
 */
package com.lannevel.adx.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lannevel.adx.sdk.ad.RewardVideoActivity;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The README's ADX example, run at the start (AppStart): after AdTool.init has fetched the config
 * from the ad server stand-in, it loads one ad of each Liquid type from it and shows it the way a
 * host screen does, logging each step (tag AdxExample).
 */
public final class AdxExample {
    private static final String TAG = "AdxExample";
    /**
     * Holds the ad from the latest single-result load callback. run() clears it before each load
     * it waits on, and the feed load does not use it.
     */
    private static final Object[] loaded = new Object[1];

    /**
     * Polls the condition and idles the main looper so posted callbacks run, sleeping 5 ms between
     * rounds so other threads can deliver. It stops after 10 s or on interrupt without raising
     * anything, unlike the test class's await.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static LiquidAdSlot slot(long slotId) {
        return new LiquidAdSlot.Builder().setSlotId(slotId).build();
    }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void run() {
        LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
        Context context = AdTool.getAdTool().getContext();
        // Startup stores the config callback flag and the unit config; waiting for both keeps the
        // getters logged below from reading defaults.
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(context).getString("ad_config_callback", "")));
        await(() -> !SharedPreferencesHelper.getInstance(context).getString("liquid_ad_unit_config", "").isEmpty());
        log("config from the ad server: feed slot 1001 unit " + manager.getAdUnitId(1001, "adx")
                + ", feed slots " + manager.getFeedSlots() + ", unit/slot config " + manager.getUnitIds());

        // The feed load is not awaited; its listener clicks each ad as soon as it arrives, and the
        // later waits keep the looper running so that can happen.
        manager.loadFeedAd(slot(1001), new LiquidFeedAd.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("feed error " + code + " " + msg);
            }

            @Override
            public void onLoad(List<LiquidFeedAd> ads) {
                for (LiquidFeedAd ad : ads) {
                    View clickView = new TextView(context);
                    ad.registerInteraction(new FrameLayout(context), clickView, new AdxActionCallback() {
                        @Override
                        public void onAdClick() {
                            // Type 5 marks an app-download ad, as the tests also check; any other
                            // type is logged as a landing page.
                            log("feed ad clicked: " + (ad.getType() == 5 ? "app download" : "landing page"));
                        }

                        @Override
                        public void onAdShow() {
                            log("feed ad shown: " + ad.getTitle() + " / " + ad.getDescreption() + " / " + ad.getImageUrl());
                        }
                    });
                    // Clicking the registered view triggers the click path; in the tests this
                    // yields show, then click.
                    clickView.performClick();
                }
            }
        });

        manager.loadSplashAd(slot(1002), new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("splash error " + code + " " + msg);
            }

            @Override
            public void onLoad(LiquidSplashAd ad) {
                loaded[0] = ad;
            }
        }, 0);
        await(() -> loaded[0] != null);
        LiquidSplashAd splash = (LiquidSplashAd) loaded[0];
        splash.setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
            }

            @Override
            public void onAdSkip() {
                log("splash ad skipped after its countdown");
            }

            @Override
            public void onAdShow(View view) {
                // The jump button's text carries the countdown, which the tests expect to start at
                // 5.
                log("splash ad shown: " + ((TextView) view.findViewById(R.id.splash_jump_button)).getText());
            }

            @Override
            public void onAdTimeOver() {
            }
        });
        // getView displays the ad and starts its countdown. Idling 6 s of looper time, past the
        // countdown shown as 5, lets the skip callback fire.
        splash.getView();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        // Cleared so the wait below sees the reward ad and not the splash ad still held in the
        // slot.
        loaded[0] = null;
        manager.loadRewardVideoAd(slot(1003), new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("reward error " + code + " " + msg);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd ad) {
                loaded[0] = ad;
            }
        }, false);
        await(() -> loaded[0] != null);
        LiquidRewardVideoAd reward = (LiquidRewardVideoAd) loaded[0];
        reward.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                log("reward video playing, cpm " + reward.getCpm());
            }

            @Override
            public void onAdClick(int type) {
            }

            @Override
            public void onVideoComplete() {
                log("reward video complete");
            }

            @Override
            public void onRewardVerify() {
                log("reward given");
            }

            @Override
            public void onAdClose() {
                log("reward video closed");
            }
        });
        // A resumed host activity is needed to start the player from. Robolectric records the
        // started intent instead of launching it, so the player is built from that intent by hand.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        reward.showRewardVideoAd(host, false);
        ActivityController<RewardVideoActivity> player = Robolectric.buildActivity(RewardVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // The player's content root holds the video view at index 0 and the close button at index
        // 1, as the tests also check.
        FrameLayout root = (FrameLayout) ((FrameLayout) player.get().findViewById(android.R.id.content)).getChildAt(0);
        // the video plays to its end, then the close button is pressed
        shadowOf((VideoView) root.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        root.getChildAt(1).performClick();
        // Takes the player through the rest of its lifecycle, as a real finish would.
        player.pause().stop().destroy();

        loaded[0] = null;
        manager.loadDrawVideoAd(slot(1004), new LiquidDrawVideoAd.DrawVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                log("draw error " + code + " " + msg);
            }

            @Override
            public void onLoad(List<LiquidDrawVideoAd> ads) {
                // Keeps only the first draw ad of the answer.
                loaded[0] = ads.get(0);
            }
        });
        await(() -> loaded[0] != null);
        LiquidDrawVideoAd draw = (LiquidDrawVideoAd) loaded[0];
        draw.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                log("draw video playing: " + draw.getTitle() + ", " + draw.getDuration() + " s");
            }

            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                log("draw video rendered " + (int) width + "x" + (int) height);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                log("draw render failed " + msg);
            }
        });
        // Renders before starting the video; the tests expect the rendered callback to come before
        // show.
        draw.render();
        draw.startVideo();
        // Releases the draw ad at the end of the run.
        draw.destroy();
    }
}
