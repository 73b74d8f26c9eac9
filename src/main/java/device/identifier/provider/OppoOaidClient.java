/*
 * Supplies VendorOaidClient with HeyTap's open id service: the intent to bind, the descriptor and
 * transaction code, and the arguments written into the call's parcel. Those arguments are this
 * app's package name, the hex SHA-1 of its first signing certificate, and the string "OUID".
 */
package device.identifier.provider;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;

import java.security.MessageDigest;

/**
 * HeyTap's open id service (OPPO, OnePlus): asks for the "OUID" of this package, named with its
 * signing certificate's SHA-1.
 */
public class OppoOaidClient extends VendorOaidClient {
    public OppoOaidClient(Context context) {
        super(context);
    }

    @Override
    public Intent serviceIntent() {
        return new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
    }

    @Override
    public void writeArguments(Parcel data) {
        data.writeString(context.getPackageName());
        data.writeString(signatureSha1());
        data.writeString("OUID");
    }

    @Override
    public String descriptor() {
        return "com.heytap.openid.IOpenID";
    }

    @Override
    public int transactionCode() {
        return 1;
    }

    private String signatureSha1() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed; each digest byte becomes two lowercase hex
            // digits, so the 20-byte SHA-1 gives a 40-character string.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or no signature, yields null, which
            // writeArguments then writes as the second string.
            return null;
        }
    }
}
