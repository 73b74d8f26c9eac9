/*
 * Wraps a remote binder and fetches a device id string through one synchronous call with
 * transaction code 5, recycling both parcels in finally. Any exception is printed and null is
 * returned.
 */
package device.id.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public class ZuiDeviceIdProxy implements IInterface {

    public IBinder binder;

    public ZuiDeviceIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    public String getDeviceId() {
        String deviceId = null;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.zui.deviceidservice.IDeviceidInterface");
            binder.transact(5, data, reply, 0);
            reply.readException();
            // The string is read only after readException has confirmed the remote side threw
            // nothing.
            deviceId = reply.readString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return deviceId;
    }
}
