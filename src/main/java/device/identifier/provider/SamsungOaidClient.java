/*
 * Supplies VendorOaidClient's three hooks for one vendor's id service: the explicit component to
 * bind, the interface token written first into the call, and transaction code 1. writeArguments is
 * not overridden, so the call carries only the token, and the reply's String is the id.
 */
package device.identifier.provider;

import android.content.Context;
import android.content.Intent;

/** Samsung's device id service. */
public class SamsungOaidClient extends VendorOaidClient {
    public SamsungOaidClient(Context context) {
        super(context);
    }

    @Override
    public Intent serviceIntent() {
        return new Intent().setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
    }

    @Override
    public String descriptor() {
        return "com.samsung.android.deviceidservice.IDeviceIdService";
    }

    @Override
    public int transactionCode() {
        return 1;
    }
}
