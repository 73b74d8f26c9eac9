/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.kwad.sdk.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class KsAdSDK {
    /** Position ids a run switches to "no fill": their load answers an error. */
    public static final Set<Long> noFill = new HashSet<>();
    public static int initCount = 0;
    public static SdkConfig config;
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        initCount++;
        return sdkConfig.appId != null && !sdkConfig.appId.isEmpty();
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
