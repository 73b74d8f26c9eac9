/*
 * Gives VendorOaidClient the service to bind in Lenovo's ZUI device id package, named by explicit
 * class with no action, plus the interface descriptor and transaction code 1 for the call.
 */
package device.identifier.provider;

import android.content.Context;
import android.content.Intent;

/** Lenovo and Motorola (ZUI) device id service. */
public class LenovoOaidClient extends VendorOaidClient {
    public LenovoOaidClient(Context context) {
        super(context);
    }

    @Override
    public Intent serviceIntent() {
        return new Intent().setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
    }

    @Override
    public String descriptor() {
        return "com.zui.deviceidservice.IDeviceidInterface";
    }

    @Override
    public int transactionCode() {
        return 1;
    }
}
