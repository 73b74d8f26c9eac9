package device.identifier.provider;

import android.content.Context;

/** OnePlus serves the OAID through HeyTap's open id service, like OPPO. */
public class OnePlusOaidClient extends OppoOaidClient {
    /**
     * Intent, arguments, descriptor and transaction code all come from OppoOaidClient.
     */
    public OnePlusOaidClient(Context context) {
        super(context);
    }
}
