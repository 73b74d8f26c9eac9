/*
 * Adapts the ad SDK's splash to the AnyThink CustomSplashAdapter contract. Loading creates a
 * FrameLayout container and, after init, builds a KjSplashAd that renders into it. The SDK only
 * reports onAdShow, so that single event marks the load as successful and also counts as the
 * impression. show then attaches the already-filled container to the host view. isLoadSuccess and
 * mContainer together make up the ready state.
 */
package com.lanvadex.custom.network.bravonor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravonor.game.adsdk.Interface.KjSplashAdListener;
import com.bravonor.game.adsdk.Tools.KjSplashAd;
import com.lanvadex.custom.network.AdInfoHolder;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

public class BravoNorATSplashAdapter extends CustomSplashAdapter {
    public static final String TAG = BravoNorATSplashAdapter.class.getSimpleName();
    public String mPlacementId = "";
    /**
     * Becomes true only in onAdShow, so "loaded" here means the SDK has already started showing
     * into mContainer.
     */
    public boolean isLoadSuccess = false;
    public FrameLayout mContainer = null;

    @Override
    public void destory() {
        mContainer = null;
        isLoadSuccess = false;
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
        // Needs both flags, so show does nothing before onAdShow or after destory.
        return mContainer != null && isLoadSuccess;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceParams, Map<String, Object> one_trackingInfo) {
        AdInfoHolder.parseAndAdd(serviceParams);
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

        // A new container is made for each load, replacing any earlier one.
        mContainer = new FrameLayout(context);
        // The KJ splash sizes its picture from the container's measured height: measure it to the screen before the load.
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mContainer.measure(android.view.View.MeasureSpec.makeMeasureSpec(dm.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(dm.heightPixels, android.view.View.MeasureSpec.EXACTLY));
        BravoNorATInitManager.getInstance().initSDK(context, serviceParams, () -> {
             // No reference to the splash object is kept; it is only given the container and the
             // listener.
             new KjSplashAd((Activity) context, mPlacementId, mContainer, new KjSplashAdListener() {
                @Override
                public void onAdShow() {
                    Log.e(TAG, "onAdShow: 铠甲splash");
                    isLoadSuccess = true;
                    // onAdCacheLoaded and onSplashAdShow are sent together, the load result first.
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                @Override
                public void onAdClick() {
                    Log.e(TAG, "onAdClick: 铠甲splash");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                @Override
                public void onFailed(String s) {
                    // Reported as a load error whenever it arrives, even after onAdShow.
                    Log.e(TAG, "onFailed: 铠甲splash：" + s);
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("", s);
                    }
                }

                @Override
                public void onAdDismiss() {
                    Log.e(TAG, "onAdDismiss: 铠甲splash");
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
        });
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (isAdReady()) {
            // Call once per load: addView throws if mContainer already has a parent. The container
            // fills the host container.
            container.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
