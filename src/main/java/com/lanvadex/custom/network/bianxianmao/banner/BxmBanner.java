/*
 * Loads a plain banner from the BDAdvance SDK into a FrameLayout that it adds to the framework's
 * banner container. startLoadAd first calls clean, which destroys any earlier SDK banner, then
 * attaches a fresh view, creates and wires the SDK banner and starts loading. The first onAdShow
 * callback reports to the framework that the load has finished. Show, click and close events then
 * go through the adapter's banner listener.
 */
package com.lanvadex.custom.network.bianxianmao.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvanor.sdk.BDAdvanceBannerAd;
import com.dorvanor.sdk.BDAdvanceBannerListener;
import com.lanvadex.custom.network.bianxianmao.BxmBannerAdapter;

import com.anythink.banner.api.ATBannerView;

public class BxmBanner extends BxmBannerProxy {
    /**
     * clean destroys and clears it before each new load.
     */
    public BDAdvanceBannerAd mBannerAd;
    public ViewGroup mBannerView;
    /**
     * Keeps onAdCacheLoaded from being reported more than once per load; startLoadAd resets it.
     */
    public boolean isLoadedCallback = false;

    public BxmBanner(BxmBannerAdapter adapter) {
        super(adapter);
    }

    /**
     * Reports load success only on the first show; later shows of the same load skip it. If the
     * load listener is null, the flag stays false, so a later show can still report.
     */
    private void onLoadedCallback() {
        if (!isLoadedCallback && getLoadListener() != null) {
            isLoadedCallback = true;
            getLoadListener().onAdCacheLoaded();
        }
    }

    @Override
    public void clean() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        mBannerView = null;
    }

    @Override
    public View getBannerView() {
        return mBannerView;
    }

    @Override
    public void startLoadAd(Activity activity, ATBannerView bannerContainer, String placementId) {
        clean();

        // clean has just set mBannerView to null, so each load creates a new FrameLayout.
        if (mBannerView == null) {
            mBannerView = new FrameLayout(activity);
        } else {
            mBannerView.removeAllViews();
        }

        if (mBannerView.getParent() != null) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
        }

        //add
        bannerContainer.addView(mBannerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // Reset just before the SDK object is created, so the first show of this load is reported.
        isLoadedCallback = false;
        mBannerAd = new BDAdvanceBannerAd(activity, mBannerView, placementId);
        mBannerAd.setBDAdvanceBannerListener(new BDAdvanceBannerListener() {
            @Override
            public void onAdShow() {
                // This listener has no separate loaded callback, so the first show stands in for
                // it.
                onLoadedCallback();
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdShow();
                }
            }

            @Override
            public void onAdFailed() {
                if (getLoadListener() != null) {
                    getLoadListener().onAdLoadError("4001", "bxm load banner failed!");
                }
            }

            @Override
            public void onAdClicked() {
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdClicked();
                }
            }

            @Override
            public void onDislike() {
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdClose();
                }
            }
        });
        mBannerAd.loadAD();
    }

}
