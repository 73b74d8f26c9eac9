/*
 * Declares a binder interface whose stub turns an IBinder into a local implementation when one is
 * registered in-process under the queried descriptor. Otherwise it wraps the binder in a proxy
 * that only stores it and declares no remote calls.
 */
package device.id.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OpenIdCompatInterface extends IInterface {
    abstract class OpenIdCompatStub extends Binder implements OpenIdInterface {
        public static OpenIdCompatInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            // queryLocalInterface gives non-null only in-process. The instanceof test rejects a
            // local object of another type.
            if (localInterface != null && (localInterface instanceof OpenIdCompatInterface)) {
                return (OpenIdCompatInterface) localInterface;
            }
            return new OpenIdCompatProxy(binder);
        }

        public static class OpenIdCompatProxy implements OpenIdCompatInterface {
            public IBinder binder;

            public OpenIdCompatProxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }
        }
    }
}
