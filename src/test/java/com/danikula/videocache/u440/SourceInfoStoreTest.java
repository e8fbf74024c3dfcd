/*
 * Tests the source info store that u12a0.ʣ returns. Given a Context, it keeps one entry per URL,
 * and a second put for that URL replaces the first. The store from the no-argument ʣ keeps
 * nothing.
 */
package com.danikula.videocache.u440;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.danikula.videocache.u1821;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourceInfoStoreTest {
    /**
     * The apostrophe puts a quote character in the key, so the round trip also covers keys that
     * contain quotes.
     */
    private static final String URL = "http://127.0.0.1/video/it's.mp4";

    @Test
    public void entryIsStoredPerUrlAndReplaced() {
        // Two puts for the same URL: only the later length, 2048, should survive.
        u12a0.ʣ(RuntimeEnvironment.getApplication()).ʣ(URL, new u1821(URL, 1024, "video/mp4"));
        u12a0.ʣ(RuntimeEnvironment.getApplication()).ʣ(URL, new u1821(URL, 2048, "video/mp4"));

        u1821 stored = u12a0.ʣ(RuntimeEnvironment.getApplication()).ʣ(URL);
        assertEquals(URL, stored.url);
        assertEquals(2048, stored.length);
        assertEquals("video/mp4", stored.mime);
        // The same URL with an extra query is a different key and has no entry.
        assertNull(u12a0.ʣ(RuntimeEnvironment.getApplication()).ʣ(URL + "?other"));
    }

    @Test
    public void noArgumentStoreKeepsNothing() {
        u440_2 store = u12a0.ʣ();
        // Right after this put, the no-argument store still returns null.
        store.ʣ(URL, new u1821(URL, 1024, "video/mp4"));
        assertNull(store.ʣ(URL));
    }
}
