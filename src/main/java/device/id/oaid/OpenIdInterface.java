/*
 * Declares a binder interface whose stub returns the in-process implementation for the queried
 * descriptor when present. Otherwise it wraps the binder in a proxy that only holds it.
 */
package device.id.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OpenIdInterface extends IInterface {

    abstract class OpenIdStub extends Binder implements OpenIdCompatInterface {
        public static OpenIdInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (localInterface != null && (localInterface instanceof OpenIdInterface)) {
                return (OpenIdInterface) localInterface;
            }
            // A remote binder gets a new proxy on every call, and a null binder yields null.
            return new OpenIdProxy(binder);
        }

        public static class OpenIdProxy implements OpenIdInterface {
            public IBinder binder;

            public OpenIdProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
