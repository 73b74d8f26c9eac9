/*
 * Tells VendorOaidClient how to reach Asus's device id service: the intent to bind, with its
 * action and explicit class, the interface descriptor, and transaction code 3 for the call.
 */
package device.identifier.provider;

import android.content.Context;
import android.content.Intent;

/** Asus's supplementary device id service. */
public class AsusOaidClient extends VendorOaidClient {
    public AsusOaidClient(Context context) {
        super(context);
    }

    @Override
    public Intent serviceIntent() {
        return new Intent("com.asus.msa.action.ACCESS_DID").setClassName("com.asus.msa.SupplementaryDID",
                "com.asus.msa.SupplementaryDID.SupplementaryDIDService");
    }

    @Override
    public String descriptor() {
        return "com.asus.msa.SupplementaryDID.IDidAidlInterface";
    }

    @Override
    public int transactionCode() {
        return 3;
    }
}
