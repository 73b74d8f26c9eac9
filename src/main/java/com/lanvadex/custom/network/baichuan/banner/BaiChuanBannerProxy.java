package com.lanvadex.custom.network.baichuan.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import d.c.a.b.c;
import d.c.a.c.a.a_2;
import d.c.a.c.a.b_2;
import d.c.d.c.e_2;

import java.util.Map;

/**
 * Base for the banner proxies: it reads the load parameters, checks them, and hands off to
 * startLoadAd with an Activity.
 */
public abstract class BaiChuanBannerProxy {

    public e_2 mLoadListener;
    public b_2 mImpressionEventListener;
    public a_2 adapter;

    public abstract void clean();
    public abstract View getBannerView();
    public abstract void startLoadAd(Activity mActivity, c mAdSlot, String unitId,String link, a_2 mAdapter);

    public BaiChuanBannerProxy(a_2 adapter) {
        this.adapter = adapter;
    }

    /**
     * Each listener is stored before validation so the failure paths below can report through
     * them.
     */
    public void loadBannerAd(c mAdSlot, Context mContext, Map<String, Object> loadParams, e_2 loadListener,b_2 customBannerListener) {
        mLoadListener = loadListener;
        mImpressionEventListener = customBannerListener;

        String appId = "";
        String unitId ="";
        String link ="";

        // Missing keys leave an empty string, which the check below rejects; a key present with a
        // null value would throw on toString.
        if(loadParams.containsKey("app_id")) {
            appId = loadParams.get("app_id").toString();
        }

        if(loadParams.containsKey("unit_id")) {
            unitId = loadParams.get("unit_id").toString();
        }

        if(loadParams.containsKey("link")) {
            link = loadParams.get("link").toString();
        }

        // All three of app_id, unit_id and link are required; any one empty fails the load with an
        // empty error code.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId) || TextUtils.isEmpty(link)) {
            if(mLoadListener != null) {
                mLoadListener.b("", "bc unitId/appId/link is empty.");
            }
            return;
        }

        // Only an Activity context starts a load; the failure callback fires otherwise.
        if(mContext instanceof Activity) {
            startLoadAd((Activity)mContext,mAdSlot,unitId,link,adapter);
        } else {
            if(mLoadListener != null) {
                mLoadListener.b("", "Context must be activity.");
            }
        }
    }
}
