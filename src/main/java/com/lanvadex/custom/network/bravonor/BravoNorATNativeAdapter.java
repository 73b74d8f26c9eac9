/*
 * Each ModelAdResponse from one request becomes one BravoNorNativeAd, and they are handed together
 * to mLoadListener. Validation and SDK init run first, and the request itself is built inside the
 * init callback. The adapter is the request's NativeModelListener, so results arrive in reqSuccess
 * or reqError.
 */
package com.lanvadex.custom.network.bravonor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.bravonor.game.adsdk.Interface.NativeModelListener;
import com.bravonor.game.adsdk.Tools.BravonorNativeModelAd;
import com.bravonor.game.adsdk.bean.DrawSlot;
import com.bravonor.game.adsdk.bean.ModelAdResponse;
import com.bravonor.game.adsdk.global.KJADSize;
import com.lanvadex.custom.network.AdInfoHolder;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loads template native ads and wraps each response as BravoNorNativeAd, using the context saved at
 * load time.
 */
public class BravoNorATNativeAdapter extends CustomNativeAdapter implements NativeModelListener {

    public static final String TAG = BravoNorATNativeAdapter.class.getSimpleName();
    public String mPlacementId = "";
    /**
     * Kept only as the live request object; destory does not release it.
     */
    public BravonorNativeModelAd mBravonorNativeModelAd = null;
    /**
     * Saved before any validation, so a rejected load still replaces the context from an earlier
     * call. reqSuccess uses whatever is stored when the response arrives.
     */
    public Context curContext;

    @Override
    public void destory() {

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
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceParams, Map<String, Object> one_trackingInfo) {
        AdInfoHolder.parseAndAdd(serviceParams);
        curContext = context;
        Log.e(TAG, "loadNativeAd: 铠甲native");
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

        // BravonorNativeModelAd takes an Activity, so other contexts fail the load.
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "context must be instance of Activity.");
            }
            return;
        }

        BravoNorATInitManager.getInstance().initSDK(context, serviceParams, () -> {
            // The ad view fills the parent's width and takes its height from its content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT; //广告View宽度
            int hight = ViewGroup.LayoutParams.WRAP_CONTENT;//广告View高度
            KJADSize mAdSize = new KJADSize(width, hight);
            DrawSlot slot = new DrawSlot.Builder()
                    .setAdZoneId(mPlacementId) //广告位ID
                    .setKjadSize(mAdSize) //view大小
                    .build();
            mBravonorNativeModelAd = new BravonorNativeModelAd((Activity) context, slot, this);
            mBravonorNativeModelAd.requestAd();
        });
    }


    /**
     * The SDK's message is passed on unchanged as the load error.
     */
    @Override
    public void reqError(String s) {
        Log.e(TAG, "reqError: 铠甲native：" + s);
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError("", s);
        }
    }

    @Override
    public void reqSuccess(List<ModelAdResponse> list) {
        // A null or empty list is reported as a load error instead of an empty success.
        if (list != null && list.size() > 0) {
            List<CustomNativeAd> nativeAds = new ArrayList<>();
            for (ModelAdResponse response : list) {
                BravoNorNativeAd nativeAd = new BravoNorNativeAd(curContext, response);
                nativeAds.add(nativeAd);
            }
            Log.e(TAG, "reqSuccess: 铠甲native");
            // Without a load listener the wrappers just built are discarded.
            if (mLoadListener == null) return;
            if (nativeAds.size() != 0) {
                mLoadListener.onAdCacheLoaded(nativeAds.toArray(new CustomNativeAd[nativeAds.size()]));
            } else {
                mLoadListener.onAdLoadError("", "no ad loaded");
            }
        } else {
            Log.e(TAG, "reqSuccess: 铠甲native：空 native 列表");
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("", "native ad list is empty.");
            }
        }
    }
}
