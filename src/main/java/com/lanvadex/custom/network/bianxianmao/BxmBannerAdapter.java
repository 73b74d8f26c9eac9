/*
 * Connects a network's banners to the mediation framework. It picks one of three proxy variants
 * from the server's type value and hands load, view lookup, placement id and teardown to that
 * proxy. loadCustomNetworkAd records the server extras in AdInfoHolder, builds the proxy and
 * starts its load with the adapter's banner view. The proxy reports results through
 * getCustomBannerListener and getLoadListener. Before the first load, getNetworkPlacementId
 * returns an empty string and getBannerView returns null.
 */
package com.lanvadex.custom.network.bianxianmao;

import android.content.Context;
import android.view.View;

import com.lanvadex.custom.network.AdInfoHolder;
import com.lanvadex.custom.network.bianxianmao.banner.BxmBanner;
import com.lanvadex.custom.network.bianxianmao.banner.BxmBannerProxy;
import com.lanvadex.custom.network.bianxianmao.banner.BxmButton;
import com.lanvadex.custom.network.bianxianmao.banner.BxmFloat;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.banner.unitgroup.api.CustomBannerEventListener;
import com.anythink.core.api.ATCustomLoadListener;

import java.util.Map;

public class BxmBannerAdapter extends CustomBannerAdapter {
    public BxmBannerProxy mBannerProxy;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> mExtraInfo, Map<String, Object> mLocalExtra) {
        AdInfoHolder.parseAndAdd(mExtraInfo);
        // Each load replaces mBannerProxy with a newly built proxy chosen from the "type" extra.
        mBannerProxy = crateBannerProxy(mExtraInfo.get("type"));
        mBannerProxy.loadBannerAd(mATBannerView,context,mExtraInfo);
    }

    // 1: float view, 2: button, anything else: plain banner
    private BxmBannerProxy crateBannerProxy(Object adType) {
        int type = 0;
        {
            if (adType != null) {
                try {
                    // Any parse failure falls back to 0: " 1" with a leading space or "1.0" both
                    // throw and yield the plain banner, while an Integer 2 becomes "2" and gives
                    // the button.
                    type = Integer.parseInt(adType.toString());
                } catch (Exception e) {
                    type = 0;
                }
            }
        }

        if (type == 1) {
            return new BxmFloat(this);
        } else if(type == 2) {
            return new BxmButton(this);
        }
        return new BxmBanner(this);
    }

    @Override
    public String getNetworkPlacementId() {
        // The id comes from the current proxy, so it follows whichever variant the last load
        // chose.
        return mBannerProxy == null ? "" : mBannerProxy.getPlacementId();
    }

    @Override
    public void destory() {
        if(mBannerProxy != null) {
            mBannerProxy.clean();
        }
    }

    @Override
    public View getBannerView() {
        return mBannerProxy != null ? mBannerProxy.getBannerView() : null;
    }

    @Override
    public String getNetworkName() {
        return BxmInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkSDKVersion() {
        return BxmInitManager.getInstance().getVersionName();
    }

    /**
     * Exposes the framework listeners so proxy classes in another package can report load and
     * impression events.
     */
    public CustomBannerEventListener getCustomBannerListener() {
        return  mImpressionEventListener;
    }

    public ATCustomLoadListener getLoadListener() {
        return  mLoadListener;
    }
}
