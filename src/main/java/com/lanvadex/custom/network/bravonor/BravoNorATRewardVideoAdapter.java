/*
 * Adapts the ad SDK's rewarded video to the AnyThink CustomRewardVideoAdapter contract. After the
 * usual param and Activity checks, the init callback creates KjRewardVideoAD with this adapter as
 * listener and starts the load. Two flags carry state across the SDK callbacks. isLoad marks a
 * loaded ad that has not been shown. mIsVideoPlayComplete decides at close whether onReward is
 * sent.
 */
package com.lanvadex.custom.network.bravonor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bravonor.game.adsdk.Interface.RewardVideoADListener;
import com.bravonor.game.adsdk.Tools.KjRewardVideoAD;
import com.lanvadex.custom.network.AdInfoHolder;

import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;

import java.util.Map;

public class BravoNorATRewardVideoAdapter extends CustomRewardVideoAdapter implements RewardVideoADListener {
    public static final String TAG = BravoNorATRewardVideoAdapter.class.getSimpleName();
    public String mPlacementId = "";

    public KjRewardVideoAD mKjRewardVideoAD = null;
    /**
     * Cleared when the video starts and set when playback completes; videoAdClose reads it to
     * decide the reward.
     */
    public boolean mIsVideoPlayComplete;
    /**
     * Set by videoLoadSuccess and cleared by show, videoAdFailed and destory. isAdReady therefore
     * allows one show per successful load.
     */
    public boolean isLoad = false;

    @Override
    public void destory() {
        //销毁对象
        mKjRewardVideoAD = null;
        isLoad = false;
        mIsVideoPlayComplete = false;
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
        return mKjRewardVideoAD != null && isLoad;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceParams, Map<String, Object> one_trackingInfo) {
        AdInfoHolder.parseAndAdd(serviceParams);
        Log.e(TAG, "loadRewardVideoAd: 铠甲rv");
        if (serviceParams == null) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "service params is empty.");
            }
            return;
        }
        String appId = serviceParams.containsKey("app_id") ?
                serviceParams.get("app_id").toString() : "";
        if (serviceParams.containsKey("unit_id")) {
            mPlacementId = serviceParams.get("unit_id").toString();
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(mPlacementId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "app_id, unit_id could not be null.");
            }
            return;
        }
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "context must be instance of Activity.");
            }
            return;
        }
        // The context was checked above, so the cast cannot fail here.
        BravoNorATInitManager.getInstance().initSDK((Activity) context, serviceParams, new BravoNorATInitManager.InitCallback() {
            @Override
            public void onFinish() {
                mKjRewardVideoAD = new KjRewardVideoAD((Activity) context, mPlacementId, "", 0, BravoNorATRewardVideoAdapter.this);
                //拉取广告
                mKjRewardVideoAD.load();
            }
        });
    }

    @Override
    public void show(Activity activity) {
        try {
            if (isAdReady()) {
                mKjRewardVideoAD.show();
                // Cleared right after the show call, so a second show on the same load is refused.
                isLoad = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void videoADClick() {
        Log.e(TAG, "videoADClick: 铠甲rv");
        if (mImpressionListener != null) mImpressionListener.onRewardedVideoAdPlayClicked();
    }

    @Override
    public void videoADShow() {
        Log.e(TAG, "videoADShow: 铠甲rv");
        // Reset at each start, so a completion from an earlier play cannot grant a reward for this
        // one.
        mIsVideoPlayComplete = false;
        if (mImpressionListener != null) mImpressionListener.onRewardedVideoAdPlayStart();
    }

    @Override
    public void videoAdClose() {
        Log.e(TAG, "videoAdClose: 铠甲rv");
        if (null != mImpressionListener) {
            // The reward goes out before the close event, and only if videoPlayComplete came
            // first. Closing early sends only onRewardedVideoAdClosed.
            if (mIsVideoPlayComplete) {
                Log.e(TAG, "onReward: 铠甲 rv");
                mImpressionListener.onReward();
            }
            mImpressionListener.onRewardedVideoAdClosed();
        }
    }

    /**
     * Every failure is reported as a load error, including one that arrives after a successful
     * load.
     */
    @Override
    public void videoAdFailed(String s) {
        isLoad = false;
        Log.e(TAG, "videoAdFailed: 铠甲rv：" + s);
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", s);
        }
    }

    @Override
    public void videoLoadSuccess() {
        isLoad = true;
        Log.e(TAG, "videoLoadSuccess: 铠甲rv");
        if (mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }
    }

    /**
     * Readiness is signalled by videoLoadSuccess alone; the cache event is ignored.
     */
    @Override
    public void videoCached() {

    }

    @Override
    public void videoPlayComplete() {
        mIsVideoPlayComplete = true;
        Log.e(TAG, "videoPlayComplete: 铠甲rv");
        if (mImpressionListener != null) mImpressionListener.onRewardedVideoAdPlayEnd();
    }
}
