package com.lannevel.union.sdk.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The union caches: the timed bids of a slot, as the video preload fills them with tt stand-in ads. */
@RunWith(RobolectricTestRunner.class)
public class UnionCacheTest {
    /**
     * The one slot every test preloads, fills and reads back.
     */
    private static final long SLOT = 2001;

    /**
     * The ad config of one slot with three timed tt bids; each bid is valid for validMillis. The
     * bidding countdown runs from 1 s to bbt s. The caches and the bidding countdown count are
     * static, so each test starts them afresh.
     */
    private static void useConfig(int validMillis, int bbt) {
        UnionAdManagerImpl.rewardVideoBiddingCache.clear();
        BiddingAdManager.getInstance().timeoutCount = 0;
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("ad_config_callback", "")));
        // Each bid is a tt entry of kind "rw" whose vt is validMillis; the three differ only in
        // si. useConfig(1, 2) makes each bid valid for 1 ms.
        String bid = "{\"id\":\"tt\",\"si\":\"%s\",\"vat\":\"rw\",\"vt\":" + validMillis + "}";
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config",
                "{\"data\":{\"as\":{\"new_bidding_cache_size\":1,"
                        + "\"brc\":{\"sid\":" + SLOT + ",\"bst\":1,\"bbt\":" + bbt + ",\"brt\":0,\"bmc\":1},"
                        + "\"wf\":[{\"slot_id\":" + SLOT + ",\"bso_new\":[" + String.format(bid, "tt-bid-high") + ","
                        + String.format(bid, "tt-bid-mid") + "," + String.format(bid, "tt-bid-low") + "]}]}}}");
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
        TTAdSdk.reset();
        // The prices rank the bids high 900, mid 600, low 300; the first test expects high kept
        // and mid and low told they lost.
        TTAdSdk.setPrice("tt-bid-high", 900);
        TTAdSdk.setPrice("tt-bid-mid", 600);
        TTAdSdk.setPrice("tt-bid-low", 300);
    }

    /** Runs the main looper (the loads answer on it) until the condition holds. */
    private static void await(BooleanSupplier done) {
        // The limit is 10 s of wall time. Each round moves the looper on 100 ms, so delayed tasks
        // such as the bidding countdown come due.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Unit ids of the "loss <id>" notices, sorted so the check does not depend on the order the
     * losses are sent. "loss tt-bid-mid" gives "tt-bid-mid".
     */
    private static List<String> losses() {
        List<String> losses = new ArrayList<>();
        for (String notice : TTAdSdk.notices()) {
            if (notice.startsWith("loss ")) {
                losses.add(notice.split(" ")[1]);
            }
        }
        Collections.sort(losses);
        return losses;
    }

    @Test
    public void theBestTimedBidIsKeptAndTheOthersGetLossNotices() {
        // 600000 ms is ten minutes, so no bid expires during the test. bbt 2 lets the countdown
        // run from 1 s to 2 s.
        useConfig(600000, 2);
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(SLOT), false);
        await(() -> UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(SLOT)
                && UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).size() == 3);
        // the bidding countdown ends: the cache keeps its best bid, the others are told they lost
        await(() -> !losses().isEmpty());
        assertEquals(Arrays.asList("tt-bid-low", "tt-bid-mid"), losses());
        UnionRewardVideoAd kept = UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).get(0);
        assertEquals("tt-bid-high", kept.getAdInfo().unitId);
        assertEquals(AdCacheUtils.BID_WIN_FLAG, kept.getAdInfo().flag);
    }

    @Test
    public void aBidPastItsValidTimeIsDroppedWhenTheCacheIsAskedForItsBestCpm() throws InterruptedException {
        useConfig(1, 2);
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(SLOT), false);
        await(() -> UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(SLOT)
                && UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).size() == 3);
        // Sleeping 5 ms puts every 1 ms bid past its valid time.
        Thread.sleep(5);
        // -2: the slot had cached ads, none of them valid any more
        assertEquals(-2, UnionAdManagerImpl.getInstance().getHCpmFromCacheReward(SLOT), 0);
        // The expired bids are taken out of the cache, not only skipped.
        assertTrue(UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).isEmpty());
    }

    @Test
    public void aCountdownThatStartsAndEndsAtOnceStillSendsTheBids() {
        // With bbt 1 equal to bst 1, the countdown starts and ends at once, and all three bids
        // must still reach the cache.
        useConfig(600000, 1);
        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(SLOT), false);
        await(() -> UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(SLOT)
                && UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).size() == 3);
    }
}
