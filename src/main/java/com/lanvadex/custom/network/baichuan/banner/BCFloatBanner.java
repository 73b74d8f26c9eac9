/*
 * Supplies a banner that is one local image view showing a bundled animated logo, built without
 * any network request. Tapping it reports a click and, when a link was given, opens it in
 * H5Activity; that page's onCreate and onDestroy callbacks are reported as the banner's show and
 * close. loadBannerAd in the base class checks the parameters first and then calls startLoadAd.
 * startLoadAd clears the previous view, builds a new one and reports the load at once. clean
 * resets readiness and detaches the view.
 */
package com.lanvadex.custom.network.baichuan.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.pets.vacation.android.R;
import com.lanvadex.custom.network.baichuan.H5Activity;

import com.anythink.banner.api.ATBannerView;
import com.anythink.banner.unitgroup.api.CustomBannerAdapter;

import pl.droidsonroids.gif.GifDrawable;

import java.io.IOException;

public class BCFloatBanner extends BaiChuanBannerProxy{

    /**
     * Null before the first startLoadAd and again after clean; getBannerView hands it out
     * unchanged.
     */
    public ImageView bcFloatView = null;
    public boolean isAdReady = false;

    public BCFloatBanner(CustomBannerAdapter mAdapter) {
        super(mAdapter);
    }

    @Override
    public View getBannerView() {
        return bcFloatView;
    }

    @Override
    public void clean() {
        isAdReady = false;
        if (bcFloatView != null) {
            // Detaching from the parent lets the host layout accept the view built by the next
            // load; the parent is cast to ViewGroup.
            ViewParent viewParent = bcFloatView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(bcFloatView);
            }
            bcFloatView = null;
        }
    }

    @Override
    public void startLoadAd(Activity activity, ATBannerView adSlot, String unitId, String link, CustomBannerAdapter mAdapter) {
        // Clearing first detaches the image from any earlier load before the field is replaced.
        clean();
        bcFloatView = new ImageView(activity);
        // The GifDrawable drawable can throw IOException; the plain resource image is then used instead,
        // so the view always has an image.
        try {
            bcFloatView.setImageDrawable(new GifDrawable(activity.getResources(),R.drawable.bc_topon_float_logo));
        } catch (IOException e) {
            bcFloatView.setImageResource(R.drawable.bc_topon_float_logo);
            e.printStackTrace();
        }

        // The lambda captures this call's activity and link, so each load's view opens its own
        // link.
        bcFloatView.setOnClickListener(v -> {

            if(mImpressionEventListener != null) {
                mImpressionEventListener.onBannerAdClicked();
            }

            if (!TextUtils.isEmpty(link)) {
                // Show is reported only when the opened page's onCreate fires, not when the banner
                // itself appears.
                H5Activity.launch(activity, link,new H5Activity.Action() {

                    @Override
                    public void onCreate() {
                        if(mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdShow();
                        }
                    }

                    @Override
                    public void onDestroy() {
                        if(mImpressionEventListener != null) {
                            mImpressionEventListener.onBannerAdClose();
                        }
                    }

                    @Override
                    public void onWebViewClicked() {}
                });
            }
        });

        // Ready is set and reported synchronously because nothing here is fetched over the network.
        isAdReady = true;
        if(mLoadListener != null) {
            mLoadListener.onAdCacheLoaded();
        }
    }
}
