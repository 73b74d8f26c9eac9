/*
 * Binds to an ID service in another package and waits for the binder to arrive through the
 * connection callback. It then reads the OAID through a proxy built on that binder and passes it
 * to the listener. The single-slot queue hands the binder from the callback thread to the waiting
 * caller.
 */
package device.identifier.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.device.info.OaidCallback;
import device.id.oaid.OpenDeviceIdProxy;

public class HuaweiOaidClient {
    public Context context;
    public ServiceConnection serviceConnection;

    /**
     * Capacity one means the queue holds the binder of at most one connection; poll in fetchOaid
     * empties it again.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public HuaweiOaidClient(Context context) {
        this.serviceConnection =  new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // Service connection callbacks arrive on the main thread; a second connect
                    // while a binder is still queued is ignored.
                    binderQueue.offer(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
        };

        this.context = context;
    }

    public void fetchOaid(OaidListener callback) {
        try {
            // If the package is missing, the lookup only logs, and binding is attempted anyway.
            this.context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch(Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // poll() below waits up to a bounded time for onServiceConnected. That callback runs on the
        // main thread, so fetchOaid has to be called from another thread.
        boolean bindResut = context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        // When bindService returns false, the listener is not called and no unbind is made.
        if (bindResut) {
            String oaid;
            try {
                IBinder binder = binderQueue.poll(10, TimeUnit.SECONDS);
                // After ten seconds without a connection, the method returns without calling the
                // listener, and the finally block still unbinds.
                if (binder == null) {
                    return;
                }
                OpenDeviceIdProxy proxy = new OpenDeviceIdProxy(binder);
                oaid = proxy.getOaid();
                proxy.isSupported();
                // The listener must be an OaidCallback; any other type makes the cast throw, and
                // that exception is only logged.
                if (callback != null) {
                    ((OaidCallback) callback).onOaidObtained(oaid);
                }
            } catch(Exception exception) {
                exception.printStackTrace();
            } finally {
                // Unbinding here releases the connection after success, timeout and failure alike.
                context.unbindService(serviceConnection);
            }
        }
    }
}
