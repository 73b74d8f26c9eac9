/*
 * Adapts the ad SDK's interstitial to the AnyThink CustomInterstitialAdapter contract. The adapter
 * acts as the ad's listener: loadCustomNetworkAd validates the params and inits the SDK, and the
 * init callback creates and loads KjInterstitialAd. SDK events are then turned into load results
 * on mLoadListener and impression events on mImpressListener. Readiness comes from the SDK ad
 * itself.
 */
package com.lanvadex.custom.network.bravonor;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.bravonor.game.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.game.adsdk.Tools.KjInterstitialAd;
import com.lanvadex.custom.network.AdInfoHolder;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

public class BravoNorATInterstitialAdapter extends CustomInterstitialAdapter implements KjInterstitialADListener {

    public static final String TAG = BravoNorATRewardVideoAdapter.class.getSimpleName();
    public String mPlacementId = "";

    public KjInterstitialAd mKjInterstitialAd = null;

    /**
     * Only drops the reference; no SDK call releases the ad.
     */
    @Override
    public void destory() {
        mKjInterstitialAd = null;
    }

    @Override
    public String getNetworkName() {
        return BravoNorATInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return mPlacementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return BravoNorATConst.getSDKVersion();
    }

    @Override
    public boolean isAdReady() {
        // Ready only after the init callback has built the ad and the SDK reports it ready.
        return mKjInterstitialAd != null && mKjInterstitialAd.isReady();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceParams, Map<String, Object> one_trackingInfo) {
        AdInfoHolder.parseAndAdd(serviceParams);
        Log.e(TAG, "loadInterstitialAd: 铠甲插屏");
        if (serviceParams == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "service params is empty.");
            }
            return;
        }
        // app_id is only checked for presence here; initSDK reads it again from the same map.
        String appId = serviceParams.containsKey("app_id") ? serviceParams.get("app_id").toString() : "";
        if (serviceParams.containsKey("unit_id")) {
            mPlacementId = serviceParams.get("unit_id").toString();
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPlacementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id, unit_id could not be null.");
            }
            return;
        }

        // KjInterstitialAd is constructed with an Activity, so any other context is rejected
        // before init.
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "context must be activity.");
            }
            return;
        }

        // The ad is created only after init; onReady reports the load.
        BravoNorATInitManager.getInstance().initSDK(context, serviceParams, () -> {
            mKjInterstitialAd = new KjInterstitialAd((Activity) context, mPlacementId, 300, 450, 1, this);
            mKjInterstitialAd.loadAd();
        });
    }

    /** The KJ interstitial tells when its ad is ready: that is the load TopOn waits for. */
    @Override
    public void onReady() {
        Log.e(TAG, "onReady: 铠甲插屏");
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }
    }

    @Override
    public void onAdShow() {
        Log.e(TAG, "onAdShow: 铠甲插屏");
        if (mImpressListener != null) mImpressListener.onInterstitialAdShow();
    }

    @Override
    public void onAdClick() {
        Log.e(TAG, "onAdClick: 铠甲插屏");
        if (mImpressListener != null) mImpressListener.onInterstitialAdClicked();
    }

    @Override
    public void onAdDismiss() {
        Log.e(TAG, "onAdDismiss: 铠甲插屏");
        if (mImpressListener != null) mImpressListener.onInterstitialAdClose();
    }

    /**
     * A failure is turned into a load error only while the ad is not ready. A failure reported
     * after onReady therefore reaches no listener.
     */
    @Override
    public void onFailed(String s) {
        Log.e(TAG, "onFailed: 铠甲插屏：" + s);
        if (!isAdReady()) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "" + s);
            }
        }
    }


    @Override
    public void show(Activity activity) {
        try {
            // Showing an ad that is not ready does nothing and raises no event; exceptions from
            // the SDK are only logged.
            if (isAdReady()) {
                mKjInterstitialAd.showAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
