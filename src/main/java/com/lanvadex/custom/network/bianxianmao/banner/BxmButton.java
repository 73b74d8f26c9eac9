/*
 * Loads the SDK's button-style ad into a FrameLayout placed inside the framework's banner
 * container, and enables rewarded-video actions on it. startLoadAd clears prior state, attaches a
 * new view and wires the SDK listener. It then installs the video hook from BxmBannerProxy and
 * only after that calls loadAd. As with the other formats, the first onAdShow reports the load as
 * successful.
 */
package com.lanvadex.custom.network.bianxianmao.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvanor.sdk.BDAdvanceButtonAd;
import com.dorvanor.sdk.BDAdvanceButtonListener;
import com.lanvadex.custom.network.bianxianmao.BxmBannerAdapter;

import com.anythink.banner.api.ATBannerView;

public class BxmButton extends BxmBannerProxy {
    public BDAdvanceButtonAd mButtonAd;
    public ViewGroup mBannerView;
    /**
     * Makes onAdCacheLoaded fire once per load; clean resets it.
     */
    public boolean isLoadedCallback = false;

    public BxmButton(BxmBannerAdapter adapter) {
        super(adapter);
    }

    private void onLoadedCallback() {
        if (!isLoadedCallback && getLoadListener() != null) {
            isLoadedCallback = true;
            getLoadListener().onAdCacheLoaded();
        }
    }

    @Override
    public void clean() {
        // Drops references only, including the video control, so video clicks are ignored until
        // installAppNativeVideo sets a control again.
        isLoadedCallback = false;
        mButtonAd = null;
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

        // clean has just cleared mBannerView, so each load gets a new FrameLayout.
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

        mButtonAd = new BDAdvanceButtonAd(activity, mBannerView, placementId);
        mButtonAd.setBdAdvanceButtonListener(new BDAdvanceButtonListener() {
            @Override
            public void onActivityClosed() {
            }

            @Override
            public void onAdShow() {
                // The first show doubles as the load-success signal.
                onLoadedCallback();
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdShow();
                }
            }

            @Override
            public void onAdFailed() {
                // Load failures go to the load listener with code 4001, not to the banner
                // listener.
                if (getLoadListener() != null) {
                    getLoadListener().onAdLoadError("4001", "bxm load button failed!");
                }
            }

            @Override
            public void onAdClicked() {
                if (getCustomBannerListener() != null) {
                    getCustomBannerListener().onBannerAdClicked();
                }
            }
        });


        // Video requests are wired before the load starts.
        installAppNativeVideo(activity, mButtonAd);

        mButtonAd.loadAd();
    }

}
