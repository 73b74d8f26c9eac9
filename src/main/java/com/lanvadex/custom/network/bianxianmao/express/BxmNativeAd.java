/*
 * Wraps an express (template) native ad item as a CustomNativeAd. The item's view is fetched once,
 * on the first getAdMediaView call, and cached until destroy releases both.
 */
package com.lanvadex.custom.network.bianxianmao.express;

import android.view.View;

import com.dorvanor.sdk.BDAdvanceNativeExpressAdItem;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;

public class BxmNativeAd extends CustomNativeAd {
    public BDAdvanceNativeExpressAdItem nativeAd;
    public View mAdView;

    public BxmNativeAd(BDAdvanceNativeExpressAdItem nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    public void render() {
        if (nativeAd != null){
            nativeAd.render();
        }
    }


    @Override
    public View getAdMediaView(Object... objects) {
        if (mAdView == null){
            mAdView = nativeAd != null ? nativeAd.getExpressAdView() : null;
        }
        return mAdView;
    }

    @Override
    public void destroy() {
        if (nativeAd != null){
            nativeAd.destroy();
            // Dropping the item makes later render calls do nothing and makes getAdMediaView
            // return null.
            nativeAd = null;
        }
        mAdView = null;
    }
}
