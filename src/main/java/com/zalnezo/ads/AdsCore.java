package com.zalnezo.ads;

import android.app.Application;

import androidx.annotation.Keep;

import app.ads.common.util.lifecycle.ActivityLifecycleMonitor;

/**
 * The ads module's start, which ArrowSDK.initAds finds by name: it follows the app's activities and
 * makes the controller, which loads the network list and starts each network's manager.
 */
@Keep
public class AdsCore {
    /**
     * Touching the monitor first makes it exist before the controller's constructor registers its
     * lifecycle callbacks.
     */
    public static void init(Application application) {
        ActivityLifecycleMonitor.getInstance();
        AdsControllerImp.getInstance(application);
    }
}
