/*
 * Checks three behaviours of ResultBuilder and ValueSet. A default ResultBuilder builds a failed
 * result with code -1, a null message and no values. A built result keeps its values after both
 * builders change. ValueSet reads typed values, missing keys and mismatched types in set ways.
 */
package com.bykv.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultBuilderTest {

    @Test
    public void buildsAFixedResultWithTypedValues() {
        Result empty = ResultBuilder.create().build();
        assertFalse(empty.isSuccess());
        assertEquals(-1, empty.code());
        assertNull(empty.message());
        assertEquals(0, empty.values().sparseArray().size());

        ValueSetBuilder values = ValueSetBuilder.create().put(1, 5L).put(2, "text").put(3, true);
        ResultBuilder builder = ResultBuilder.create().setSuccess(true).setCode(0).setMessage("ok").setValues(values.build());
        Result result = builder.build();
        // Changing both builders after build must not reach the result: the code stays 0 and key 1
        // still reads 5, not 9.
        builder.setCode(7);
        values.put(1, 9);
        assertTrue(result.isSuccess());
        assertEquals(0, result.code());
        ValueSet set = result.values();
        // The long 5 reads back as int 5 and as float 5, so the numeric getters convert across
        // number types.
        assertEquals(5, set.intValue(1));
        assertEquals(5f, set.floatValue(1), 0f);
        assertEquals("text", set.stringValue(2));
        assertTrue(set.booleanValue(3));
        // a missing key or a value of another type reads as 0, false or null
        assertEquals(0, set.intValue(2));
        assertNull(set.stringValue(1));
        assertFalse(set.booleanValue(4));
        // objectValue returns null when the stored value does not match the requested type: key 2
        // holds a String, not an Integer.
        assertNull(set.objectValue(2, Integer.class));
        // the array handed out is a copy
        set.sparseArray().put(1, 100);
        assertEquals(5, set.intValue(1));
    }
}
