/*
 * Base for the banner-slot formats (banner, button, floating icon) that route framework requests
 * to the SDK. loadBannerAd reads app_id, unit_id and the optional ad_id from the server extras and
 * checks them and the Activity context. It then initialises the SDK via BxmInitManager and hands
 * off to the subclass's startLoadAd. Listeners are fetched from the owning BxmBannerAdapter at
 * each call. installAppNativeVideo lets ads request rewarded videos through a provider-supplied
 * video control.
 */
package com.lanvadex.custom.network.bianxianmao.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorvanor.sdk.BDAdvanceBaseAppNative;
import com.dorvanor.sdk.BDAppNativeOnClickListener;
import com.lanvadex.custom.network.bianxianmao.BxmBannerAdapter;
import com.lanvadex.custom.network.bianxianmao.BxmInitManager;

import com.anythink.banner.api.ATBannerView;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

public abstract class BxmBannerProxy {
    /**
     * Set from unit_id; stays empty when the extras lack it.
     */
    public String placement_id = "";
    /**
     * Optional override for the video unit id, taken from ad_id; empty means the id the SDK passes
     * to onClick is used.
     */
    public String rvAdId = "";
    /**
     * Set by installAppNativeVideo when a provider is registered; while it is null, video actions
     * are ignored.
     */
    public BxmAppNativeVideoControl mVideoControl;

    public BxmBannerAdapter adapter;

    public BxmBannerProxy(BxmBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public String getPlacementId() {
        return placement_id;
    }

    /**
     * Delegates to the adapter on every call instead of caching the listener.
     */
    public CustomBannerEventListener getCustomBannerListener() {
        return adapter.getCustomBannerListener();
    }

    public ATCustomLoadListener getLoadListener() {
        return adapter.getLoadListener();
    }

    /**
     * Clean ad object
     */
    public abstract void clean();

    /**
     * @return The return view is added to the page
     */
    public abstract View getBannerView();

    /**
     * Load banner ad
     */
    public abstract void startLoadAd(Activity activity, ATBannerView bannerContainer, String placementId);

    public void loadBannerAd(ATBannerView bannerContainer, Context context, Map<String, Object> serviceExtras) {
        // read app, unit and reward video ids
        String appId = "";
        if (serviceExtras.containsKey("app_id")) {
            appId = serviceExtras.get("app_id").toString();
        }
        String unitId = "";
        if (serviceExtras.containsKey("unit_id")) {
            unitId = serviceExtras.get("unit_id").toString();
            placement_id = unitId;
        }
        if (serviceExtras.containsKey("ad_id")) {
            rvAdId = serviceExtras.get("ad_id").toString();
        }

        // Here the Activity check runs before initSDK, so a bad context never initialises the SDK.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            if (getLoadListener() != null) {
                getLoadListener().onAdLoadError("4001", "bxm appid or unitId is empty.");
            }
            return;
        }
        if (!(context instanceof Activity)) {
            if (getLoadListener() != null) {
                getLoadListener().onAdLoadError("4001", "Context must be activity.");
            }
            return;
        }

        // Initialisation runs on every load; its result decides between the subclass load and a
        // 4001 error.
        boolean initSuccess = BxmInitManager.getInstance().initSDK(context.getApplicationContext(), appId);

        if (initSuccess) {
            startLoadAd((Activity) context, bannerContainer, unitId);
        } else {
            if (getLoadListener() != null) {
                getLoadListener().onAdLoadError("4001", "bxm initSDK failed.");
            }
        }
    }

    /**
     * Obtains a video control once, wrapping the ad in a BxmAppNativeEventImp so video events flow
     * back to it, then registers a click listener that turns the ad's action codes into video
     * requests.
     */
    public void installAppNativeVideo(Activity activity, final BDAdvanceBaseAppNative appNativeAd) {
        BxmVideoControlProvider videoControlProvider = BxmInitManager.getInstance().getVideoControlProvider();
        if (videoControlProvider != null) {
            mVideoControl = videoControlProvider.requestVideoControl(new BxmAppNativeEventImp(appNativeAd));
        }
        appNativeAd.setBdAppNativeOnClickListener(new BDAppNativeOnClickListener() {
            @Override
            public void onClick(int actionType, String id) {
                // Without a control (no provider registered, or cleared by a subclass's clean),
                // every action is dropped; codes other than 1 and 2 are ignored as well.
                if (mVideoControl == null) {
                    return;
                }
                // 1: load the video, 2: play it; a configured ad_id overrides the id from the SDK
                if (actionType == 1) {
                    mVideoControl.loadVideo(activity, !TextUtils.isEmpty(rvAdId) ? rvAdId : id);
                } else if (actionType == 2) {
                    mVideoControl.playVideo(activity, !TextUtils.isEmpty(rvAdId) ? rvAdId : id);
                }
            }

            @Override
            public void onActivityClosed() {
            }
        });
    }
}
