package com.pm.awesome.clean.utils

import android.app.Activity
import app.ads.common.util.lifecycle.ActivityLifecycleMonitor
import com.zalnezo.helper.ads.AdsHelper

/**
 * The app's ad calls for the placements 105 (short video), 106 (WeChat) and 119 (QQ), made through
 * the SDK's ads facade and its ads module.
 */
class AdShower {
    /** True when a full-screen ad (interstitial or rewarded video) of the placement is loaded for the screen in front. */
    fun isReady(placementId: Int): Boolean {
        val ads = AdsHelper.getInstance()
        val placement = placementId.toString()
        // Checked against the foreground activity, which may not be the caller.
        val activity = ActivityLifecycleMonitor.getInstance().currentActivity
        return ads.isInterstitialReady(activity, placement) || ads.isRewardedVideoReady(activity, placement)
    }

    /** Shows the placement's ad; [finishAfter] closes the calling screen, which the ad then replaces. */
    fun show(activity: Activity, placementId: Int, finishAfter: Boolean) {
        AdsHelper.getInstance().showSimpleAd(activity, placementId.toString())
        // Finishes right after requesting the ad, without waiting for it to show or close.
        if (finishAfter) {
            activity.finish()
        }
    }
}
