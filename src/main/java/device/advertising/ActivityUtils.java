/*
 * Device and UI helpers. They read the advertising id and the limit-tracking flag over a bound
 * service binder, and read MAC addresses from network interfaces or from sysfs. They also show one
 * non-cancelable dialog whose button finishes every tracked activity. showOfflineDialog and
 * dismissOfflineDialog share the one static dialog field, and the dialog is always built on the
 * main looper.
 */
package device.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import app.util.Preferences;
import app.device.info.BinderQueueConnection;
import app.device.info.IdHolder;
import ad.sdk.core.manager.activity.ActivityStack;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class ActivityUtils {
    /**
     * Only one dialog reference is kept, and showOfflineDialog dismisses whatever is here before
     * replacing it.
     */
    public static AlertDialog offlineDialog;

    /**
     * Returns the advertising id and the limit-tracking flag, read straight from the service
     * binder with two synchronous transactions. Any failure, checked or not, reaches the caller
     * unchanged through rethrowUnchecked.
     */
    public static IdHolder getAdvertisingIdInfo(Context context) {
        // Transact calls with flag 0 wait for the remote reply, so the connection wait and both
        // calls below would block the main looper; it is refused outright.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            PackageManager pm = context.getPackageManager();
            // Throws when the Play Store is not installed
            pm.getPackageInfo("com.android.vending", 0);
            // Connect to Google Play Services and read AdvertisingId
            BinderQueueConnection connection = new BinderQueueConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            // A false return from bindService skips the whole block and ends in the
            // connection-failed exception below.
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    // A null binder from the connection is reported as a time-out.
                    IBinder binder = connection.takeBinder();
                    if (binder == null) {
                        throw new IOException("Google Play connection timed out");
                    }
                    // Interface descriptors
                    final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
                    final int TRANSACTION_getAdvertisingId = 0x1;
                    final int TRANSACTION_isAdTrackingLimited = 0x2;
                    // getAdvertisingId
                    String advertisingId;
                    {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            // The interface token is written first so the remote stub accepts the
                            // call. readException then rethrows any exception the service
                            // reported, before the reply payload is read.
                            data.writeInterfaceToken(DESCRIPTOR);
                            binder.transact(TRANSACTION_getAdvertisingId, data, reply, 0);
                            reply.readException();
                            advertisingId = reply.readString();
                        } finally {
                            // Both parcels go back to the pool even when transact or readException
                            // throws.
                            reply.recycle();
                            data.recycle();
                        }
                    }
                    // isAdTrackingLimited
                    boolean adTrackingLimited;
                    {
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        try {
                            data.writeInterfaceToken(DESCRIPTOR);
                            data.writeInt(1);
                            binder.transact(TRANSACTION_isAdTrackingLimited, data, reply, 0);
                            reply.readException();
                            // Any nonzero int in the reply means tracking is limited.
                            adTrackingLimited = reply.readInt() != 0;
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                    }
                    return new IdHolder(advertisingId, adTrackingLimited);
                } finally {
                    // Unbinding in finally releases the service both on success and on every
                    // failure that comes after a successful bind.
                    context.unbindService(connection);
                }
            }
            throw new IOException("Google Play connection failed");
        } catch (Exception e) {
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Null and empty input are returned as is; otherwise every whitespace character is removed.
     * For example, " 0A: FF " becomes "0A:FF", and an all-whitespace string becomes empty.
     */
    public static String removeWhitespace(String address) {
        if(TextUtils.isEmpty(address)){
            return address;
        }
        String result = null;
        if (address == null) {
            result = null;
        } else {
            //去除所有的空白符
            String replaceStr = address.replaceAll("\\s", "");
            result = !TextUtils.isEmpty(replaceStr) ? replaceStr : "";
        }
        return result;
    }

    public static void dismissOfflineDialog() {
        // Cancels only a dialog that is still showing, but always drops the reference.
        if (offlineDialog != null && offlineDialog.isShowing()) {
            offlineDialog.cancel();
        }
        offlineDialog = null;
    }

    /**
     * Falls back to eth0 when wlan0 yields nothing; if both are empty the result is an empty
     * string.
     */
    public static String getMacAddress() {
        String macAddress = getMacOfInterface("wlan0");
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        return getMacOfInterface("eth0");
    }

    public static String getMacOfInterface(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Interface names are matched ignoring case, and the first match decides the
                // result.
                if (!intf.getName().equalsIgnoreCase(interfaceName))
                    continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A and 0xFF
                // build "0A:FF:". The next line drops the trailing colon, leaving "0A:FF".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return removeWhitespace(buf.toString());
            }
        } catch (Exception e) {
            // Failures while listing interfaces are logged and end in an empty string.
            e.printStackTrace();
        }
        return "";
    }

    public static void showOfflineDialog(Context context) {
        // An unset or empty statement means no dialog is shown at all.
        String statement = Preferences.getInstance().getString("arrow_ad_offline_statement", "");
        if (TextUtils.isEmpty(statement)) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                dismissOfflineDialog();
                // The builder uses context, which must be an Activity because of the cast in
                // setOwnerActivity below.
                offlineDialog = new AlertDialog
                        .Builder(context)
                        .setMessage(statement)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button finishes every tracked activity that is not already
                                // destroyed, then empties the shared stack so no finished activity
                                // stays listed.
                                dismissOfflineDialog();
                                ActivityStack activityStack = ActivityTracker.activityStack;
                                for (Activity activity : activityStack.activities) {
                                    if (!activity.isDestroyed()) {
                                        activity.finish();
                                    }
                                }
                                activityStack.activities.clear();
                            }
                        })
                        .create();
                // Together with the outside-touch setting, this leaves the button as the only way
                // to close the dialog.
                offlineDialog.setCancelable(false);
                offlineDialog.setOwnerActivity((Activity) context);
                offlineDialog.setCanceledOnTouchOutside(false);
                offlineDialog.show();
            }
        };
        // The dialog is built and shown on the main thread. Callers on other threads post the task
        // to a main-looper handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }

    }

    /**
     * Reads the whole sysfs address file for the named interface and returns its raw contents. It
     * returns null when the file cannot be read.
     */
    public static String readNetworkAddress(String interfaceName) {
        try {
            String s = "/sys/class/net/" + interfaceName + "/address";
            StringBuilder fileData = new StringBuilder(1000);
            BufferedReader reader = new BufferedReader(new FileReader(s), 1024);
            char[] buf = new char[1024];
            int numRead;
            while ((numRead = reader.read(buf)) != -1) {
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
            }
            reader.close();
            return fileData.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown as is.
        // The RuntimeException return type only lets callers write throw rethrowUnchecked(e).
        throw (T) thrown;
    }
}
