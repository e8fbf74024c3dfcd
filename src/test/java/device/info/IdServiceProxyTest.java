/*
 * Tests for the vendor device-id proxies, using in-process Binders as fake services. Each proxy
 * must write the expected interface token, send its transaction code, read the no-exception header
 * and then read the id string. The tests also check that the Samsung stub returns a local
 * interface directly when one is attached.
 */
package device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdServiceProxyTest {

    /** An id service in this process: answers its code with an id, for calls that name its descriptor. */
    private static Binder idService(String descriptor, int code, String id) {
        // onTransact returns false for any other code, so a proxy that sends the wrong code gets
        // no reply. That is why DeviceIdProxy with code 1 yields null.
        return new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                if (c != code) {
                    return false;
                }
                // enforceInterface checks the token the proxy wrote against the expected
                // descriptor.
                data.enforceInterface(descriptor);
                // The exception header is written before the string, matching the proxy's read
                // order.
                reply.writeNoException();
                reply.writeString(id);
                return true;
            }
        };
    }

    @Test
    public void vendorProxiesReadTheIdOverTheBinder() throws Exception {
        assertEquals("s-id", SamsungDeviceIdService.SamsungStub.asInterface(
                idService("com.samsung.android.deviceidservice.IDeviceIdService", 1, "s-id")).getId());
        assertEquals("z-id", ZuiDeviceIdService.ZuiStub.asInterface(
                idService("com.zui.deviceidservice.IDeviceidInterface", 1, "z-id")).getId());
        // the two proxies whose descriptors are hidden send an empty one
        assertEquals("i-id", new IdServiceProxy(idService("", 1, "i-id")).getId());
        // DeviceIdProxy reads its id with transaction code 3, not 1.
        assertEquals("d-id", new DeviceIdProxy(idService("", 3, "d-id")).getId());
        assertNull(new DeviceIdProxy(idService("", 1, "d-id")).getId());

        // A null binder gives a null interface rather than a proxy.
        assertNull(SamsungDeviceIdService.SamsungStub.asInterface(null));
        Binder local = new Binder();
        SamsungDeviceIdService service = new SamsungDeviceIdService() {
            public String getId() {
                return "local";
            }

            public android.os.IBinder asBinder() {
                return local;
            }
        };
        // After attachInterface, queryLocalInterface finds the local object, so asInterface
        // returns that same instance instead of wrapping it in a proxy.
        local.attachInterface(service, "com.samsung.android.deviceidservice.IDeviceIdService");
        assertSame(service, SamsungDeviceIdService.SamsungStub.asInterface(local));
    }
}
