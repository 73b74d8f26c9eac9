/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): only the members the Arrow SDK calls; one placeholder ad per request, no network. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class TTAdSdk {
    /** Code ids a run switches to "no fill": their loads answer an error. */
    public static final Set<String> noFill = new HashSet<>();
    public static int initCount = 0;
    public static TTAdConfig config;
    private static final TTAdManager MANAGER = new TTAdManager();

    /**
     * Only stores config and counts calls; Pangle initializes its SDK.
     */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        initCount++;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
