/*
 * Calls Dispatcher.call with each handler id and otherwise fixed arguments, and checks the value
 * each handler returns for the Robolectric application: extra package info, the false handler, the
 * source dir, a UUID string, signature bytes, several lookups that fall back to empty values, and
 * an id with no handler.
 */
package device.info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {

    /**
     * Only the id varies; the remaining arguments stay 0, 0L and null.
     */
    private static Object call(int id) throws Throwable {
        return Dispatcher.call(id, 0, 0L, null, null);
    }

    @Test
    public void handlersAnswerTheirIds() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName(), ((JSONObject) call(Dispatcher.EXTRA_INFO)).getString("package"));
        assertEquals(Boolean.FALSE, call(Dispatcher.FALSE));
        assertEquals(context.getApplicationInfo().sourceDir, call(Dispatcher.SOURCE_DIR));
        assertNotNull(call(Dispatcher.SOURCE_DIR));
        // Lowercase hex in 8-4-4-4-12 groups.
        assertTrue(((String) call(Dispatcher.UUID)).matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));

        // Null while the package has no signatures; once one is set, its bytes come back
        // unchanged.
        assertNull(call(Dispatcher.SIGNATURE));
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[] { new Signature(new byte[] { 1, 2, 3 }) };
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) call(Dispatcher.SIGNATURE));

        // these rest on hidden service and class names, and answer as with none
        assertEquals("[]", call(Dispatcher.DHCP_DNS));
        assertEquals(Boolean.FALSE, call(Dispatcher.SIM_STATE));
        assertEquals("0", call(Dispatcher.REFLECTIVE_INT));
        // An id with no handler returns null.
        assertNull(call(0x30001));
    }
}
