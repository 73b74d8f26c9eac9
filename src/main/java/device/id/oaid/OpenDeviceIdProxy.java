/*
 * Wraps a remote binder and makes two synchronous calls on it. Each call writes the same interface
 * token, sends transaction code 1, and checks the reply for a remote exception before reading it.
 * Parcels are obtained per call and recycled in finally, and the binder is the only state kept.
 */
package device.id.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class OpenDeviceIdProxy implements IInterface {
    public IBinder binder;

    public OpenDeviceIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    public boolean isSupported() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // Returns true only when the call succeeds and the reply int is 0. A nonzero int or any
        // thrown error gives false.
        boolean limit = true;
        int limitedState;
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            limitedState = reply.readInt();
            if (limitedState != 0) {
                limit = false;
            }
        } catch (Throwable ignored) {
            limit = false;
        } finally {
            data.recycle();
            reply.recycle();
        }
        return limit;
    }

    public String getOaid() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String oaid = null;
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            binder.transact(1, data, reply, 0);
            reply.readException();
            // Stays null when the call throws, after the stack trace is printed.
            oaid =  reply.readString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            data.recycle();
            reply.recycle();
        }
        return oaid;
    }
}
