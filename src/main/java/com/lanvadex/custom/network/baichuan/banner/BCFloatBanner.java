package com.lanvadex.custom.network.baichuan.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lanvadex.custom.network.R;
import com.lanvadex.custom.network.baichuan.H5Activity;

import d.c.a.b.c;
import d.c.a.c.a.a_2;

import f.a.a.b_2;

import java.io.IOException;

/**
 * Float-style banner: the ad is just an ImageView showing a logo, and tapping it opens the
 * configured link in H5Activity.
 */
public class BCFloatBanner extends BaiChuanBannerProxy{

    public ImageView bcFloatView = null;
    public boolean isAdReady = false;

    public BCFloatBanner(a_2 mAdapter) {
        super(mAdapter);
    }

    @Override
    public View getBannerView() {
        return bcFloatView;
    }

    /**
     * Detaches the view from whatever parent holds it, then drops it and marks the ad not ready; a
     * later load can then build a fresh view without the old one staying on screen.
     */
    @Override
    public void clean() {
        isAdReady = false;
        if (bcFloatView != null) {
            ViewParent viewParent = bcFloatView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(bcFloatView);
            }
            bcFloatView = null;
        }
    }

    @Override
    public void startLoadAd(Activity activity, c adSlot, String unitId, String link, a_2 mAdapter) {
        // Clears any view from an earlier load so that only one float view exists per proxy.
        clean();
        bcFloatView = new ImageView(activity);
        // The b_2 drawable can throw IOException; the plain resource image is then used instead,
        // so the view always has an image.
        try {
            bcFloatView.setImageDrawable(new b_2(activity.getResources(),R.drawable.bc_topon_float_logo));
        } catch (IOException e) {
            bcFloatView.setImageResource(R.drawable.bc_topon_float_logo);
            e.printStackTrace();
        }

        // A tap reports a click even when the link is empty; only the page launch depends on the
        // link.
        bcFloatView.setOnClickListener(v -> {

            if(mImpressionEventListener != null) {
                mImpressionEventListener.b();
            }

            if (!TextUtils.isEmpty(link)) {
                H5Activity.launch(activity, link,new H5Activity.Action() {

                    @Override
                    public void onCreate() {
                        if(mImpressionEventListener != null) {
                            mImpressionEventListener.a();
                        }
                    }

                    @Override
                    public void onDestroy() {
                        if(mImpressionEventListener != null) {
                            mImpressionEventListener.c();
                        }
                    }

                    @Override
                    public void onWebViewClicked() {}
                });
            }
        });

        // Ready is set synchronously because nothing here is fetched over the network.
        isAdReady = true;
    }
}
