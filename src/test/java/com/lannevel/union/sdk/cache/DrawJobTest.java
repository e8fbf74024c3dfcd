/*
 * Drives draw video ads through UnionAdManagerImpl the way a host game does, with the test object
 * registered as the load, interaction, video and item click listener. Each callback appends a word
 * to heard and each loaded ad goes to loaded. The tests cover serving a preloaded ad and the
 * refill that follows its show, a download ad that asks through a dialog before downloading, a
 * slot without config that ends in one error, and releasing self-rendered ads while delayed steps
 * are still queued. Assertions compare heard as a whole list, so both the set and the order of
 * callbacks matter.
 */
package com.lannevel.union.sdk.cache;

import static com.lannevel.union.sdk.cache.FeedJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The draw video job as a game runs it on the start's config: slot 4511 (waterfall ks, tt), slot
 * 4512 (tt, self-rendered), no slot 4519. The test is the host's listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawJobTest implements UnionDrawVideoAd.UnionDrawVideoAdListener, UnionDrawVideoAd.InteractionListener,
        UnionDrawVideoAd.VideoListener, UnionDrawVideoAd.CustomItemClickListener {
    /**
     * Ads handed over by onLoad, in arrival order; tests index into it, so the second ad of a
     * two-ad load is loaded.get(1).
     */
    private final List<UnionDrawVideoAd> loaded = new ArrayList<>();
    /**
     * Callback trace compared in full, so an extra, missing or reordered callback fails the test.
     */
    private final List<String> heard = new ArrayList<>();
    private final UnionAdManagerImpl manager = UnionAdManagerImpl.getInstance();
    private Activity host;

    /** The host's screen, once the served config (with the 45xx slots) is in use. */
    @Before
    public void start() throws InterruptedException {
        // Uses FeedJobTest.await, which also sleeps 5 ms per pass so loads finishing on other
        // threads get time to post their answer.
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("ad_config_callback", "")));
        // setup() takes the activity to the resumed state, so a view set as its content is
        // attached to a live window.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Override
    public void onError(int code, String msg) {
        heard.add("error " + code);
    }

    @Override
    public void onLoad(List<UnionDrawVideoAd> ads) {
        loaded.addAll(ads);
    }

    @Override
    public void onAdShow(View view, int type) {
        heard.add("show");
    }

    @Override
    public void onAdClick(View view, int type) {
        heard.add("click");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        heard.add("render failed");
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        heard.add("rendered");
    }

    @Override
    public void onVideoLoad() {
    }

    @Override
    public void onVideoError(int code, int extra) {
        heard.add("video error");
    }

    @Override
    public void onVideoAdStartPlay() {
        heard.add("play");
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
        heard.add("complete");
    }

    @Override
    public void onTitleClick(int interactionType) {
        // The interaction type is recorded so the download test can check that the title click
        // reports 4.
        heard.add("title " + interactionType);
    }

    @Override
    public void onDownload() {
        heard.add("download");
    }

    @Override
    public void onCancel() {
        heard.add("cancel");
    }

    /** The ad as the host plays it: listeners set, rendered, its view put on screen. */
    private View play(UnionDrawVideoAd ad) throws InterruptedException {
        // All three listeners go on before render(), because the render, show and video callbacks
        // the tests expect only come after it.
        ad.setVideoListener(this);
        ad.setCustomItemClickListener(this);
        ad.setInteractionListener(this);
        ad.render();
        View view = ad.getDrawView();
        // Putting the draw view on screen is what the wait below depends on: play returns only
        // after onAdShow has added "show".
        host.setContentView(view);
        await(() -> heard.contains("show"));
        return view;
    }

    @Test
    public void preloadedDrawVideoIsPlayedAndItsShowPreloadsTheNext() throws InterruptedException {
        // One ad for slot 4511, preloaded first so the load call can be served from
        // drawVideoCache.
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(4511).setAdCount(1).build();
        manager.preloadDrawAdWf(slot);
        await(() -> !UnionAdManagerImpl.drawVideoCache.get(4511L).isEmpty());

        // The ad is handed over inside this call: loaded is read straight after without waiting,
        // and the slot's cache list is then expected to be empty.
        manager.loadDrawVideoAd(slot, this);
        assertEquals("ks", loaded.get(0).getSource());
        assertTrue(UnionAdManagerImpl.drawVideoCache.get(4511L).isEmpty());
        // Clicks the draw view once it is shown; the following wait sees the cache for 4511 filled
        // again after the show.
        play(loaded.get(0)).performClick();
        await(() -> !UnionAdManagerImpl.drawVideoCache.get(4511L).isEmpty());
        // The ks ad renders, shows, starts and completes its video before the click is heard.
        assertEquals(Arrays.asList("rendered", "show", "play", "complete", "click"), heard);
    }

    @Test
    public void downloadDrawAdAsksBeforeItDownloads() throws InterruptedException {
        // Slot 4512 with slot type 1, scene 1 and two ads; this load answers later, so the test
        // waits for both ads.
        manager.loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(4512).setSlotType(1).setScene(1).setAdCount(2).build(), this);
        await(() -> loaded.size() == 2);
        UnionDrawVideoAd ad = loaded.get(1);
        assertTrue("the stand-in's second ad downloads an app", ad.getAdInfo().isApp);

        // A title click on a download ad opens an AlertDialog rather than downloading; onDownload
        // is heard only after the positive button.
        play(ad).findViewById(R.id.layoutTitle).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> heard.contains("download"));
        // The title click reports interaction type 4 and a click, and the download comes last,
        // after the dialog's confirmation.
        assertEquals(Arrays.asList("rendered", "show", "title 4", "click", "download"), heard);
    }

    @Test
    public void aSlotWithoutConfigFailsAfterTheBackfill() throws InterruptedException {
        // Slot 4519 has no config; the test waits for the first callback and expects exactly one
        // error carrying the EMPTY_PLACEMENT code, with nothing loaded.
        manager.loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(4519).setAdCount(1).build(), this);
        await(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("error " + com.qq.e.comm.managers.StandInAd.EMPTY_PLACEMENT), heard);
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void aSelfRenderedAdReleasedWhileItsDetailIsStillDueStaysQuiet() throws InterruptedException {
        // Two self-rendered ads from 4512 without a scene; the first is released right after
        // render and never shown, the second after its detail card has appeared.
        manager.loadDrawVideoAd(new UnionAdSlot.Builder().setSlotId(4512).setSlotType(1).setAdCount(2).build(), this);
        await(() -> loaded.size() == 2);
        // released at once: its detail animation is cancelled within its 5 s start offset
        UnionDrawVideoAd first = loaded.get(0);
        // The interaction listener is set so that any callback from the released first ad would
        // land in heard.
        first.setInteractionListener(this);
        first.render();
        first.release();
        // released once its detail card is in: the action button's steps at 3 s and 5 s are still due
        UnionDrawVideoAd second = loaded.get(1);
        View card = play(second).findViewById(R.id.rl_ad_detail_card);
        // Steps the main looper 50 ms at a time, so the loop stops soon after the card turns
        // visible instead of running past the later steps still due.
        while (card.getVisibility() != View.VISIBLE) { // the detail animation ends 0.3 s after it starts
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        second.release();
        // Six seconds of looper time runs every step queued for the 3 s and 5 s marks after
        // release, so any of them that still touches the released ad runs inside this test.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // The second ad's show preloaded 4512 again; waiting for it and then clearing the list
        // keeps that ad out of other tests' cache.
        await(() -> !UnionAdManagerImpl.drawVideoCache.get(4512L).isEmpty()); // the show's preload
        UnionAdManagerImpl.drawVideoCache.get(4512L).clear();
    }
}
