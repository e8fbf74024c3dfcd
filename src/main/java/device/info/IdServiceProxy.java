package device.info;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class IdServiceProxy implements IInterface {

    private final IBinder remote;

    public IdServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public String getId() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String id = null;

        try {
            data.writeInterfaceToken(
                (String) StringDecoder.decode(16777217, 0, 0L, "",
                new byte[] {}));
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            id = reply.readString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }

        return id;
    }
}
