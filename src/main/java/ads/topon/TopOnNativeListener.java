/*
 * Combines the SDK's native network and event listener interfaces and adds onAdShow, so one object
 * receives all native ad callbacks.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;

public interface TopOnNativeListener extends ATNativeNetworkListener, ATNativeEventListener {
    void onAdShow(ATNativeAdView view, ATAdInfo info);

}
