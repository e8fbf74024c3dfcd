/*
 * Checks what PluginBridgeFunction.apply answers for a plug-in name that does not exist, per
 * operation code, and that a null argument array yields null.
 */
package com.bytedance.sdk.openadsdk.api.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PluginBridgeFunctionTest {

    /**
     * Builds one call: the operation code under -99999987 and the plug-in name under key 0.
     */
    private static Object ask(int op) {
        SparseArray<Object> args = new SparseArray<>();
        args.put(-99999987, op);
        args.put(0, "no.such.plugin");
        return PluginBridgeFunction.getInstance().apply(args);
    }

    @Test
    public void aMissingPluginGetsTheFallbackAnswers() {
        assertEquals(false, ask(6));
        assertEquals(false, ask(104));
        assertEquals(false, ask(5));
        assertEquals("0.0.0.0", ask(8));
        // Operations 13 and -99999986 both answer a SparseArray whose entry 10000 is 4.
        assertEquals(4, ((SparseArray<?>) ask(13)).get(10000));
        assertNull(ask(101));
        assertNull(ask(103));
        assertEquals(4, ((SparseArray<?>) ask(-99999986)).get(10000));
        assertNull(PluginBridgeFunction.getInstance().apply(null));
    }
}
