/*
 * Points VendorOaidClient at the MSA id service component, with its interface token and
 * transaction code 3. serviceIntent has a side effect: each call first sends a start intent
 * carrying this package's name, printing and swallowing any failure. It then returns a separate
 * bind intent that also carries the package name.
 */
package device.identifier.provider;

import android.content.Context;
import android.content.Intent;

/**
 * The MSA id service (ZTE, FreemeOS, SSUI and the default for other makers); it is started for this
 * package before it is bound.
 */
public class ZteOaidClient extends VendorOaidClient {
    private static final String PACKAGE = "com.mdid.msa";
    private static final String SERVICE = "com.mdid.msa.service.MsaIdService";

    public ZteOaidClient(Context context) {
        super(context);
    }

    @Override
    public Intent serviceIntent() {
        try {
            Intent start = new Intent("com.bun.msa.action.start.service").setClassName(PACKAGE, SERVICE);
            start.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
            start.putExtra("com.bun.msa.param.runinset", true);
            // A failure to start is caught below, so the bind intent is still returned and the
            // bind is still tried with BIND_AUTO_CREATE.
            context.startService(start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent bind = new Intent("com.bun.msa.action.bindto.service").setClassName(PACKAGE, SERVICE);
        bind.putExtra("com.bun.msa.param.pkgname", context.getPackageName());
        return bind;
    }

    @Override
    public String descriptor() {
        return "com.bun.lib.MsaIdInterface";
    }

    @Override
    public int transactionCode() {
        return 3;
    }
}
