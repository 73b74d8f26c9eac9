package ads.topon;

import adlib.sdk.nativead.loader.NativeEventListener;
import adlib.sdk.nativead.loader.NativeLoadListener;

/**
 * One listener type covering both native load and event callbacks.
 */
public interface TopOnNativeListener extends NativeLoadListener, NativeEventListener {

}
