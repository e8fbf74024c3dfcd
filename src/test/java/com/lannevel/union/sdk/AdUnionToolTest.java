package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.lannevel.union.sdk.utils.UnionActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start initialises the union SDK: the app ids of the settings, and the activity tracking the ads show on. */
@RunWith(RobolectricTestRunner.class)
public class AdUnionToolTest {

    @Test
    public void startStoresTheAppIdsAndTracksTheHostActivity() {
        // The gdt app id is the one from the settings that the start reads.
        assertEquals("1100000001", AdUnionTool.getAdTool().getAppId("gdt"));
        // Setting up a plain activity is enough for the tracker to record it as both the current
        // activity and the current non-ad activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(host, UnionActivityUtils.getInstance().getCurrentActivity());
        assertSame(host, UnionActivityUtils.getInstance().getCurrentNotAdActivity());
    }
}
