/*
 * Loads one feed ad through the tt SDK, wraps it with an AdInfo2 whose template is set, then
 * inflates the view with getView and fills it with render. The test then checks that the lottery
 * bar is present and that the title, description and action views show the ad's texts.
 */
package com.lannevel.union.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ui.LotteryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A self-rendered tt feed ad: its template type picks the layout, and render binds the ad's texts through the holder. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdImplTest {

    /**
     * Returns the first ad handed to onFeedAdLoad. onError does nothing, so if no ad arrives the
     * list stays empty and get(0) throws IndexOutOfBoundsException, which fails the test.
     */
    private static TTFeedAd loadTtFeedAd() {
        List<TTFeedAd> loaded = new ArrayList<>();
        TTAdSdk.getAdManager().createAdNative(RuntimeEnvironment.getApplication()).loadFeedAd(
                new AdSlot.Builder().setCodeId("9001").setAdCount(1).build(), new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        loaded.addAll(ads);
                    }
                });
        // Runs the tasks queued on Robolectric's main looper, so a load callback posted there has
        // filled the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return loaded.get(0);
    }

    @Test
    public void templateFeedIsInflatedAndBoundThroughItsHolder() {
        TTFeedAd ttAd = loadTtFeedAd();
        AdInfo2 info = new AdInfo2(7L, "9001");
        // Template 104 must give a layout that contains R.id.lottery, as the assertion below
        // requires.
        info.template = 104;
        info.expressViewWidth = 300;
        FeedAdImpl feedAd = new FeedAdImpl(ttAd, info);

        // getView is called before render, and the texts are then found in this same view, so
        // render binds into the view already inflated here.
        View view = feedAd.getView();
        feedAd.render();

        LotteryView lottery = view.findViewById(R.id.lottery);
        assertNotNull("template d carries the lottery bar", lottery);
        assertEquals(ttAd.getDescription(), ((TextView) view.findViewById(R.id.mTitle)).getText().toString());
        assertEquals(ttAd.getTitle(), ((TextView) view.findViewById(R.id.mDescription)).getText().toString());
        assertEquals(ttAd.getButtonText(), ((TextView) view.findViewById(R.id.mAction)).getText().toString());
    }
}
