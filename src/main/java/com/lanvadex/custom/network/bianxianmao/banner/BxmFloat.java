/*
 * Loads the SDK's floating-icon ad into a FrameLayout that fills the framework's banner container.
 * It follows the same flow as the button format: clear state, attach a new view, wire listeners,
 * install the rewarded-video hook, then load. The first onAdShow reports load success once; later
 * shows only reach the banner listener. Failures surface as a 4001 load error.
 */
package com.lanvadex.custom.network.bianxianmao.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvanor.sdk.BDAdvanceFloatIconAd;
import com.dorvanor.sdk.BDAdvanceFloatIconListener;
import com.lanvadex.custom.network.bianxianmao.BxmBannerAdapter;

import com.anythink.banner.api.ATBannerView;

public class BxmFloat extends BxmBannerProxy {

    /**
     * Replaced by each startLoadAd; clean only sets it to null.
     */
    public BDAdvanceFloatIconAd mFloatAd;
    public ViewGroup mBannerView;
    /**
     * One-shot guard for onAdCacheLoaded within a single load.
     */
    public boolean isLoadedCallback = false;


    public BxmFloat(BxmBannerAdapter adapter) {
        super(adapter);
    }

    /**
     * Skipped while no load listener exists, leaving the flag unset so a later show can still
     * report success.
     */
    private void onLoadedCallback() {
        if (!isLoadedCallback && getLoadListener() != null) {
            isLoadedCallback = true;
            getLoadListener().onAdCacheLoaded();
        }
    }

    @Override
    public void clean() {
        // Resets the one-shot flag and drops the ad, view and video control, so the next load
        // starts from nothing.
        isLoadedCallback = false;
        mFloatAd = null;
        mBannerView = null;
        mVideoControl = null;
    }

    @Override
    public View getBannerView() {
        return mBannerView;
    }

    @Override
    public void startLoadAd(Activity activity, ATBannerView bannerContainer, String placementId) {
        clean();
        // clean has just set mBannerView to null, so this branch always creates a new FrameLayout.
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

        // The SDK draws the icon into mBannerView, which is already attached to the container.
        mFloatAd = new BDAdvanceFloatIconAd(activity, mBannerView, placementId);
        mFloatAd.setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
            @Override
            public void onActivityClosed() {
            }

            @Override
            public void onAdShow() {
                // The first show stands in for a loaded callback.
                onLoadedCallback();
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdShow();
                }
            }

            @Override
            public void onAdFailed() {
                if (getLoadListener() != null) {
                    getLoadListener().onAdLoadError("4001", "bxm load float failed!");
                }
            }

            @Override
            public void onAdClicked() {
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdClicked();
                }
            }
        });

        // The click-to-video hook is installed before loadAd is called.
        installAppNativeVideo(activity, mFloatAd);
        mFloatAd.loadAd();
    }

}
