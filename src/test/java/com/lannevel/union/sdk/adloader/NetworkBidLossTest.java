/*
 * Runs one reward-video waterfall preload for a single slot with five bidding sources. It checks
 * that the tt bid, priced highest, is cached first and that each of the other four networks
 * records exactly one loss notice with the winning price. The order is fixed: wait for the config
 * callback flag, store the slot config, reset held state and set prices, and only then preload and
 * poll.
 */
package com.lannevel.union.sdk.adloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.heytap.msp.mobad.api.MobAdManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.cache.BiddingAdManager;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.noah.api.NoahSdk;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Timed reward bids of the Baidu, Oppo, Noah and Sigmob helpers, as the video preload caches them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkBidLossTest {
    /**
     * The slot id is used in the stored config, in the preload call and as the cache key.
     */
    private static final long SLOT = 2002;

    /**
     * Polls the condition and idles the main looper for 100 ms between checks, so posted and
     * delayed tasks run. It fails with "timed out" once ten seconds of wall-clock time pass.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Keeps, in their order, only the notices that begin with "loss ".
     */
    private static List<String> losses(List<String> notices) {
        List<String> losses = new ArrayList<>();
        for (String notice : notices) {
            if (notice.startsWith("loss ")) {
                losses.add(notice);
            }
        }
        return losses;
    }

    @Test
    public void aTtBidWinsAndEachOtherNetworkHearsItLost() {
        // Waits until ad_config_callback is stored as "true" before the liquid config is written.
        await(() -> "true".equals(SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication())
                .getString("ad_config_callback", "")));
        // Each entry uses the source as id and the source plus "-bid" as si, so "tt" gives
        // {"id":"tt","si":"tt-bid",...}. A comma goes before every entry but the first.
        String bid = "{\"id\":\"%s\",\"si\":\"%s-bid\",\"vat\":\"rw\",\"vt\":600000}";
        StringBuilder bids = new StringBuilder();
        for (String source : new String[]{"tt", "ssp", "op", "noah", "smb"}) {
            bids.append(bids.length() == 0 ? "" : ",").append(String.format(bid, source, source));
        }
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).putString("liquid_ad_config",
                "{\"data\":{\"as\":{\"new_bidding_cache_size\":1,"
                        + "\"brc\":{\"sid\":" + SLOT + ",\"bst\":1,\"bbt\":2,\"brt\":0,\"bmc\":1},"
                        + "\"wf\":[{\"slot_id\":" + SLOT + ",\"bso_new\":[" + bids + "]}]}}}");
        ((AdManagerImpl) AdTool.getAdTool().getAdxManager()).adConfig = null;
        UnionAdManagerImpl.rewardVideoBiddingCache.clear();
        BiddingAdManager.getInstance().timeoutCount = 0;
        // Prices are keyed by si, so tt-bid at 900 beats ssp at 700, op at 500, noah at 300 and
        // smb at 200.
        TTAdSdk.setPrice("tt-bid", 900);
        BDAdConfig.setPrice("ssp-bid", 700);
        MobAdManager.setPrice("op-bid", 500);
        NoahSdk.setPrice("noah-bid", 300);
        WindAds.setPrice("smb-bid", 200);

        UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(SLOT), false);
        // The wait ends once all five bids are cached for the slot and Sigmob has at least one
        // loss notice.
        await(() -> UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(SLOT)
                && UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).size() == 5);
        await(() -> !losses(WindAds.notices()).isEmpty());

        assertEquals("tt", UnionAdManagerImpl.rewardVideoBiddingCache.get(SLOT).get(0).getAdInfo().source);
        // each loser is told the winner's price (cpm 9.00) and, where the network asks, that tt won
        List<String> ssp = losses(BDAdConfig.notices());
        assertEquals(1, ssp.size());
        assertTrue(ssp.get(0), ssp.get(0).startsWith("loss ssp-bid-") && ssp.get(0).contains("ecpm=900")
                && ssp.get(0).contains("adn=1"));
        assertEquals(1, losses(MobAdManager.notices()).size());
        // The Oppo notice must match in full: the bid id with a numeric suffix, then 1, other and
        // 900.
        assertTrue(losses(MobAdManager.notices()).get(0).matches("loss op-bid-\\d+ 1 other 900"));
        List<String> noah = losses(NoahSdk.notices());
        assertEquals(1, noah.size());
        assertTrue(noah.get(0), noah.get(0).startsWith("loss noah-bid-") && noah.get(0).contains("tt")
                && noah.get(0).contains("900"));
        List<String> smb = losses(WindAds.notices());
        assertEquals(1, smb.size());
        assertTrue(smb.get(0), smb.get(0).startsWith("loss smb-bid-") && smb.get(0).contains("ADN_ID=2")
                && smb.get(0).contains("900.0"));
    }
}
