/*
 * Wraps the network's interaction ad for the mediation framework. loadCustomNetworkAd records the
 * server extras and checks that app_id and unit_id are non-empty and the context is an Activity.
 * It then initialises the SDK through BxmInitManager. Only if that succeeds does startLoadAd
 * create a fresh ad object, map its callbacks onto the framework's load and impression listeners
 * and start loading. The success callback sets the ready flag; show and destory clear it, so each
 * loaded ad can be shown once.
 */
package com.lanvadex.custom.network.bianxianmao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorvanor.sdk.BDAdvanceInteractionAd;
import com.dorvanor.sdk.BDAdvanceInteractionListener;
import com.lanvadex.custom.network.AdInfoHolder;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;

import java.util.Map;

public class BxmInterstitialAdapter extends CustomInterstitialAdapter {
    public BDAdvanceInteractionAd mInterAd;
    /**
     * Set only by onAdSuccess and read together with mInterAd in isAdReady().
     */
    public boolean isAdReady = false;
    public String placementId = "";

    @Override
    public void destory() {
        if(mInterAd != null) {
            mInterAd.destroy();
            mInterAd = null;
        }
        isAdReady = false;
    }

    @Override
    public String getNetworkName() {
        return BxmInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkSDKVersion() {
        return BxmInitManager.getInstance().getVersionName();
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra) {
        AdInfoHolder.parseAndAdd(serverExtra);
        String appId = "";
        String unitId = "";

        if(serverExtra.containsKey("app_id")) {
            appId = serverExtra.get("app_id").toString();
        }

        if(serverExtra.containsKey("unit_id")) {
            unitId = serverExtra.get("unit_id").toString();
            // The placement id is stored as soon as the key exists, even if a later check stops
            // the load.
            placementId = unitId;
        }

        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm appid or unitId is empty.");
            }
            return;
        }

        if(!(context instanceof Activity)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "context must be activity.");
            }
            return;
        }

        // Initialisation runs on every load and uses the application context; its boolean result
        // chooses between loading and an error callback.
        boolean status =  BxmInitManager.getInstance().initSDK(context.getApplicationContext(),appId);

        if(status) {
            startLoadAd((Activity)context,unitId);
        } else {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm initSDK failed.");
            }
        }
    }

    private void startLoadAd(Activity context, String unitId) {
        // destory releases any earlier ad and clears the flag, so a true flag left from the
        // previous ad cannot make the new, unloaded one look ready.
        destory();
        mInterAd = new BDAdvanceInteractionAd(context, unitId);
        mInterAd.setBdAdvanceInteractionListener(new BDAdvanceInteractionListener() {
            @Override
            public void onAdSuccess() {
                isAdReady = true;
                if(mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailed() {
                if(mLoadListener != null) {
                    mLoadListener.onAdLoadError("4001","bxm onAdFailed.");
                }
            }

            @Override
            public void onAdShow() {
                if(mImpressListener != null) {
                    mImpressListener.onInterstitialAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if(mImpressListener != null) {
                    mImpressListener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onAdClose() {
                if(mImpressListener != null) {
                    mImpressListener.onInterstitialAdClose();
                }
            }
        });
        mInterAd.loadAD();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdReady() {
        // True only between onAdSuccess and the next show or destory call.
        return mInterAd != null && isAdReady;
    }

    @Override
    public void show(Activity activity) {
        if(isAdReady()) {
            mInterAd.showAd();
            // Cleared right after showing, so another show call does nothing until a new load
            // succeeds.
            isAdReady = false;
        }
    }
}
