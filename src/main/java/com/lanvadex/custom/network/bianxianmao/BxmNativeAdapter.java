/*
 * Loads the network's native express ads for the mediation framework, one ad per request. It runs
 * the same parameter, Activity and SDK initialisation checks as the other adapters. startLoadAd
 * then clears earlier state and registers a listener. onLoadExpressList wraps each returned item
 * in a BxmNativeAd and asks it to render. The render callbacks then decide the result.
 * isResponseCallback means the first render success reports all wrappers as loaded, and later
 * render callbacks for that load are ignored. Clicks and closes from the SDK are forwarded to
 * every wrapper.
 */
package com.lanvadex.custom.network.bianxianmao;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorvanor.sdk.BDAdvanceNativeExpressAd;
import com.dorvanor.sdk.BDAdvanceNativeExpressAdItem;
import com.dorvanor.sdk.BDAdvanceNativeExpressListener;
import com.lanvadex.custom.network.AdInfoHolder;
import com.lanvadex.custom.network.bianxianmao.express.BxmNativeAd;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BxmNativeAdapter extends CustomNativeAdapter{
    public BDAdvanceNativeExpressAd mNativeAd;
    public String placementId;

    /**
     * Wrappers for the items of the latest list; null before a list arrives and after destory.
     */
    public List<CustomNativeAd> mAds ;
    /**
     * Reset at each load; once true, neither render callback reports anything more for that load.
     */
    public boolean isResponseCallback = false;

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

        boolean status =  BxmInitManager.getInstance().initSDK(context.getApplicationContext(),appId);

        if(status) {
            startLoadAd((Activity)context, unitId);
        } else {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm initSDK failed.");
            }
        }
    }

    @Override
    public void destory() {
        // Only the references are dropped here; the wrappers are cleared so old callbacks find no
        // ads.
        mNativeAd = null;
        if(mAds != null) {
            mAds.clear();
            mAds = null;
        }
    }

    @Override
    public String getNetworkName() {
        return BxmInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkSDKVersion() {
        return BxmInitManager.getInstance().getVersionName();
    }

    private void startLoadAd(Activity context, String unitId) {
        destory();
        mNativeAd = new BDAdvanceNativeExpressAd(context, unitId);
        // Requests one ad, though mAds takes as many wrappers as the returned list holds.
        mNativeAd.setAdCount(1);

        // number of ads whose rendering failed
        int [] loadResult = new int[1];
        isResponseCallback = false;

        // The listener is an anonymous class, so the failure counter lives in a one-element array
        // it can change; a captured local int could not be incremented.
        mNativeAd.registerBxmAdvanceExpressListener(new BDAdvanceNativeExpressListener() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdClicked() {
                // The SDK callback names no ad, so every wrapper is told of the click.
                if(mAds != null && !mAds.isEmpty()) {
                    for(CustomNativeAd obj :mAds) {
                        obj.notifyAdClicked();
                    }
                }

            }

            @Override
            public void onAdClose(View view) {
                if(mAds != null && !mAds.isEmpty()) {
                    for(CustomNativeAd obj :mAds) {
                        // A close from the SDK is passed to the framework as a dislike click on
                        // each wrapper.
                        obj.notifyAdDislikeClick();
                    }
                }
            }

            @Override
            public void onAdFailed() {
                // Reports a request-level failure directly, apart from the render counter and
                // flag.
                if(mLoadListener != null) {
                    mLoadListener.onAdLoadError("4001", "bxm native onAdFailed!");
                }
            }

            @Override
            public void onAdRenderFailed(View view) {
                if(isResponseCallback) {return;}
                loadResult[0]+=1;
                // An error is sent only when failures reach the wrapper count: with two wrappers,
                // the first failure makes the count 1 and is held back, and the second makes it 2
                // and reports. While mAds is null nothing is sent.
                if(mAds != null && mLoadListener != null && loadResult[0] >= mAds.size()) {
                    isResponseCallback = true;
                    mLoadListener.onAdLoadError("4001", "bxm render failed!");
                }
            }

            @Override
            public void onAdRenderSuccess(View view, float width, float height) {
                if(isResponseCallback) {return;}
                // The flag is set before reporting, so later successes or failures of the same
                // load are ignored.
                isResponseCallback = true;

                if(mLoadListener != null) {
                    if(mAds != null && !mAds.isEmpty()) {
                        // Every wrapper is passed on, including any whose rendering has not
                        // finished or has failed; with an empty or null list nothing is reported.
                        CustomNativeAd[] tAds = new CustomNativeAd[mAds.size()];

                        for (int i = 0 ; i < mAds.size(); i++){
                            tAds[i] = mAds.get(i);
                        }
                        mLoadListener.onAdCacheLoaded(tAds);
                    }
                }
            }

            @Override
            public void onLoadExpressList(List<BDAdvanceNativeExpressAdItem> list) {

                // Without a load listener the list is ignored and no wrappers are built.
                if(mLoadListener == null) {
                    return;
                }

                if(list == null || list.isEmpty()) {
                    mLoadListener.onAdLoadError("4001", "bxm native no ad!");
                    return;
                }

                // Each wrapper is added before its render call, so a render callback that arrives
                // during this loop counts against the wrappers added so far.
                mAds = new ArrayList<>();

                for(BDAdvanceNativeExpressAdItem item:list) {
                    BxmNativeAd ad = new BxmNativeAd(item);
                    mAds.add(ad);
                    ad.render();
                }
            }
        });
        mNativeAd.loadAD();
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }
}
