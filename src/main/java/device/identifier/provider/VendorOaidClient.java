package device.identifier.provider;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.TimeUnit;

import app.device.info.BinderQueueConnection;
import app.device.info.OaidCallback;

/**
 * Reads the OAID from a vendor's id service: binds it, makes one binder call that answers a
 * String, reports it to the OaidCallback and unbinds. Runs on OaidFetcher's thread.
 */
public abstract class VendorOaidClient {
    public final Context context;

    public VendorOaidClient(Context context) {
        this.context = context;
    }

    /** The intent that binds the vendor's service. */
    public abstract Intent serviceIntent();

    /** Writes the call's arguments after the interface token. */
    public void writeArguments(Parcel data) {
    }

    /**
     * Written first into the request parcel as the interface token.
     */
    public abstract String descriptor();

    /**
     * Binder transaction code of the call that answers the OAID string.
     */
    public abstract int transactionCode();

    /**
     * Blocks the caller for up to 3 seconds. The callback is not called when binding fails, when
     * no binder arrives in time, or when the call throws.
     */
    public void getOaidwithResult(OaidListener callback) {
        BinderQueueConnection connection = new BinderQueueConnection();
        try {
            if (!context.bindService(serviceIntent(), connection, Context.BIND_AUTO_CREATE)) {
                return;
            }
            IBinder binder = connection.binderQueue.poll(3, TimeUnit.SECONDS);
            if (binder != null && callback != null) {
                ((OaidCallback) callback).onOaidObtained(readOaid(binder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Also runs when bindService returned false; any exception from unbinding is
                // swallowed.
                context.unbindService(connection);
            } catch (Exception ignored) {
            }
        }
    }

    private String readOaid(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Token first, then the arguments, in the order the service reads them.
            data.writeInterfaceToken(descriptor());
            writeArguments(data);
            binder.transact(transactionCode(), data, reply, 0);
            // Rethrows an exception the service wrote into the reply, before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels are recycled even when transact throws.
            data.recycle();
            reply.recycle();
        }
    }
}
