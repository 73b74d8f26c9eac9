/*
 * Wraps the network's rewarded video ad for the mediation framework, following the same flow as
 * the interstitial adapter. It checks app_id and unit_id, initialises the SDK through
 * BxmInitManager and requires an Activity. startLoadAd then creates a new ad object whose
 * callbacks drive the framework's load and impression listeners. onAdLoad marks the ad ready and
 * show uses up that readiness, so one load allows one show. Play start, click, completion, reward
 * and close are each forwarded to the matching framework method.
 */
package com.lanvadex.custom.network.bianxianmao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorvanor.sdk.BDAdvanceRewardAd;
import com.dorvanor.sdk.BDAdvanceRewardListener;
import com.lanvadex.custom.network.AdInfoHolder;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

public class BxmRewardVideoAdapter extends CustomRewardVideoAdapter {
    public BDAdvanceRewardAd mRewardAd;
    /**
     * Set only by onAdLoad and read together with mRewardAd in isAdReady().
     */
    public boolean isAdReady = false;
    public String placementId = "";

    @Override
    public void destory() {
        // Drops the ad reference and readiness only; startLoadAd calls this before each new load.
        mRewardAd = null;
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
    public boolean isAdReady() {
        // True only between onAdLoad and the next show or new load.
        return mRewardAd != null && isAdReady;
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
            // Stored as soon as the key exists, even if a later check stops the load.
            placementId = unitId;
        }

        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm appid or unitId is empty.");
            }
            return;
        }

        // Here initialisation runs before the Activity check, so a non-Activity context still sets
        // up the SDK before the error is reported.
        boolean status =  BxmInitManager.getInstance().initSDK(context.getApplicationContext(),appId);

        if(!(context instanceof Activity)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "context must be activity.");
            }
            return;
        }

        if(status) {
            startLoadAd((Activity)context, unitId);
        } else {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm initSDK failed.");
            }
        }
    }

    private void startLoadAd(Activity context, String unitId) {
        destory();

        mRewardAd = new BDAdvanceRewardAd(context, unitId);
        mRewardAd.setBdAdvanceRewardListener(new BDAdvanceRewardListener() {
            @Override
            public void onAdLoad() {
                isAdReady = true;
                if(mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailed() {
                if(mLoadListener != null) {
                    mLoadListener.onAdLoadError("4001","bxm reward onAdFailed");
                }
            }

            @Override
            public void onAdShow() {
                if(mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayStart();
                }
            }

            @Override
            public void onAdClicked() {
                if(mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayClicked();
                }
            }

            @Override
            public void onAdClose() {
                if(mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdClosed();
                }
            }

            @Override
            public void onPlayCompleted() {
                if(mImpressionListener != null) {
                    mImpressionListener.onRewardedVideoAdPlayEnd();
                }
            }

            @Override
            public void onReward() {
                if(mImpressionListener != null) {
                    mImpressionListener.onReward();
                }
            }
        });
        mRewardAd.loadAD();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public void show(Activity activity) {
        if(isAdReady()) {
            mRewardAd.showAd();
            // Cleared right after showing, so repeated show calls do nothing until onAdLoad fires
            // for a new load.
            isAdReady = false;
        }
    }

}
