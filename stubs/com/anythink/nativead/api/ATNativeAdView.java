/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
