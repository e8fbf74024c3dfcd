/*
 * Binder interface for the Samsung device ID service, with one getId call. SamsungStub.asInterface
 * returns the local object when the binder lives in this process and implements this interface.
 * Otherwise it wraps the binder in SamsungProxy, which sends getId as transaction 1 with the
 * service descriptor as the interface token.
 */
package device.info;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SamsungDeviceIdService extends IInterface
{
    String getId() throws RemoteException;

    abstract class SamsungStub extends Binder implements SamsungDeviceIdService
    {
        public static SamsungDeviceIdService asInterface(IBinder paramIBinder)
        {
            // A null binder gives null, so callers must check the result before calling getId.
            if (paramIBinder == null) {
                return null;
            }
            IInterface localIInterface = paramIBinder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
            if ((localIInterface != null) && ((localIInterface instanceof SamsungDeviceIdService))) {
                return (SamsungDeviceIdService)localIInterface;
            }
            return new SamsungProxy(paramIBinder);
        }

        private static class SamsungProxy implements SamsungDeviceIdService
        {
            private IBinder remote;

            SamsungProxy(IBinder b)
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
                    request.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                    remote.transact(1, request, response, 0);
                    // RemoteException from transact and errors rethrown by readException reach the
                    // caller. The finally block still recycles both parcels.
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
