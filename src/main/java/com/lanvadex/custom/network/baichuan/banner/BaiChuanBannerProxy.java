/*
 * Base class for banner variants served by one adapter. loadBannerAd stores both listeners and
 * reads app_id, unit_id and link from the load parameters. It passes control to the subclass's
 * startLoadAd only when all three are non-empty and the context is an Activity. Otherwise it sends
 * an error through the load listener. Subclasses report their results through mLoadListener and
 * mImpressionEventListener, so those fields are set before any check runs.
 */
package com.lanvadex.custom.network.baichuan.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.banner.api.ATBannerView;
import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

public abstract class BaiChuanBannerProxy {

    /**
     * Overwritten on every loadBannerAd call and may be null, so each use in these classes checks
     * it first.
     */
    public ATCustomLoadListener mLoadListener;
    public CustomBannerEventListener mImpressionEventListener;
    public CustomBannerAdapter adapter;

    public abstract void clean();
    public abstract View getBannerView();
    public abstract void startLoadAd(Activity mActivity, ATBannerView mAdSlot, String unitId,String link, CustomBannerAdapter mAdapter);

    public BaiChuanBannerProxy(CustomBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void loadBannerAd(ATBannerView mAdSlot, Context mContext, Map<String, Object> loadParams, ATCustomLoadListener loadListener,CustomBannerEventListener customBannerListener) {
        mLoadListener = loadListener;
        mImpressionEventListener = customBannerListener;

        String appId = "";
        String unitId ="";
        String link ="";

        if(loadParams.containsKey("app_id")) {
            // Values go through toString, so a number such as 123 in the map becomes "123".
            appId = loadParams.get("app_id").toString();
        }

        if(loadParams.containsKey("unit_id")) {
            unitId = loadParams.get("unit_id").toString();
        }

        if(loadParams.containsKey("link")) {
            link = loadParams.get("link").toString();
        }

        // appId is only checked here; it is not passed on to startLoadAd.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId) || TextUtils.isEmpty(link)) {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "bc unitId/appId/link is empty.");
            }
            return;
        }

        // startLoadAd needs an Activity to build views and launch pages; any other Context ends
        // with an error callback and no load.
        if(mContext instanceof Activity) {
            startLoadAd((Activity)mContext,mAdSlot,unitId,link,adapter);
        } else {
            if(mLoadListener != null) {
                mLoadListener.onAdLoadError("", "Context must be activity.");
            }
        }
    }
}
