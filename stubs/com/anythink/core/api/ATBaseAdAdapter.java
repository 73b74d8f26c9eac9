/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/** Base of every custom-network adapter; TopOn makes one from its class name for each request. */
public abstract class ATBaseAdAdapter {
    public ATCustomLoadListener mLoadListener;
    BaseAd[] cachedAds;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    /** True once the adapter reported its ad cached; adapters that know better override it. */
    public boolean isAdReady() {
        return cachedAds != null;
    }

    public BaseAd[] getCachedAds() {
        return cachedAds;
    }
}
