/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public interface ATNativeAdRenderer<T extends CustomNativeAd> {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, T ad);
}
