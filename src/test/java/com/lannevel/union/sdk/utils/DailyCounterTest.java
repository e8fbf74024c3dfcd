/*
 * Reads the cap from the adx manager's feed show time, then calls getCanShowAd and addCount on the
 * DailyCounter singleton cap times; each check must pass, and the check after the last count must
 * fail.
 */
package com.lannevel.union.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevel.adx.sdk.AdTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed dialog's daily cap: shows are allowed until today's count reaches the configured feedShowTime. */
@RunWith(RobolectricTestRunner.class)
public class DailyCounterTest {

    @Test
    public void capStopsShowsAtTheConfiguredCount() {
        int cap = AdTool.getAdTool().getAdxManager().getFeedShowTime();
        // With a cap of zero the loop would not run and the test would prove nothing.
        assertTrue(cap > 0);
        DailyCounter counter = DailyCounter.getInstance();
        for (int i = 0; i < cap; i++) {
            assertTrue("show " + (i + 1) + " of " + cap, counter.getCanShowAd());
            counter.addCount();
        }
        assertFalse(counter.getCanShowAd());
    }
}
