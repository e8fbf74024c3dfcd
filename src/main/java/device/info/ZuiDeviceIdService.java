/*
 * Binder interface for the ZUI device ID service, with one getId call. ZuiStub.asInterface returns
 * the local object when the binder is in-process and implements this interface. Otherwise it wraps
 * the binder in ZuiProxy, which sends getId as transaction 1 with the service descriptor as the
 * interface token.
 */
package device.info;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ZuiDeviceIdService extends IInterface
{
    String getId() throws RemoteException;

    abstract class ZuiStub extends Binder implements ZuiDeviceIdService
    {
        public static ZuiDeviceIdService asInterface(IBinder paramIBinder)
        {
            // A null binder gives null, so callers must check the result before calling getId.
            if (paramIBinder == null) {
                return null;
            }
            IInterface localIInterface = paramIBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
            if ((localIInterface != null) && ((localIInterface instanceof ZuiDeviceIdService))) {
                return (ZuiDeviceIdService)localIInterface;
            }
            return new ZuiProxy(paramIBinder);
        }

        private static class ZuiProxy implements ZuiDeviceIdService
        {
            private IBinder remote;

            ZuiProxy(IBinder b)
            {
                remote = b;
            }

            @Override
            public IBinder asBinder()
            {
                return remote;
            }

            @Override
            public String getId() throws RemoteException
            {
                Parcel request = Parcel.obtain();
                Parcel response = Parcel.obtain();
                try
                {
                    request.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
                    remote.transact(1, request, response, 0);
                    // Errors rethrown here, and RemoteException from transact, reach the caller.
                    // Both parcels are still recycled in finally.
                    response.readException();
                    return response.readString();
                }
                finally
                {
                    response.recycle();
                    request.recycle();
                }
            }
        }
    }
}
