/*
 * Shows the self-served banner: a RelativeLayout holding one ImageView, into which Glide loads the
 * picture of the AdResponse handed over by Banner. Load success, load failure and taps become
 * calls on both the game's BannerAdListener and the AdStateListener. The AdStateListener must be
 * set with setBannerListener before setAdResponse or the first tap, since every one of these paths
 * calls it.
 */
package com.bravonor.game.adsdk.Tools;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.BannerAdListener;
import com.bravonor.game.adsdk.bean.AdResponse;
import com.bravonor.game.adsdk.global.GlobalConstants;

public class BannerAd extends RelativeLayout implements RequestListener {

    public Activity activity;
    public ImageView imageView;
    public BannerAdListener adListener;
    public int retryCount;
    /**
     * Holds the doName from Banner; when it is empty, failures also reach adListener.onFailed.
     */
    public String spareType;
    public AdResponse adResponse;
    public AdStateListener stateListener;


    public BannerAd(Activity activity, String zoneId, String doName, BannerAdListener adListener, int retryCount) {
        super(activity);
        this.activity = activity;
        this.spareType = doName;
        this.adListener = adListener;
        this.retryCount = retryCount;
        if (!activity.isDestroyed()) {
            setupView();
        }

    }

    private void setupView() {
        imageView = new ImageView(activity);
        // The image takes the full GlobalConstants.Width and a third of GlobalConstants.Height,
        // stretched by FIT_XY; for example, 1080 by 1920 gives 1080 by 640.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(
                GlobalConstants.Width, GlobalConstants.Height / 3));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before an ad response arrives are ignored.
                if (adResponse != null) {
                    adListener.onAdClick();
                    stateListener.click("", "", "banner");
                }
            }
        });
    }


    public void loadPic() {
        if (!activity.isDestroyed() && adResponse != null) {
            // DATA caches the downloaded source bytes on disk, and dontAnimate shows the picture
            // with no transition.
            final RequestOptions options = new RequestOptions().dontAnimate().diskCacheStrategy(DiskCacheStrategy.DATA);
            com.bumptech.glide.RequestBuilder<Drawable> drawableTypeRequest = Glide.with(activity).load(adResponse.getPicUrl());
            drawableTypeRequest.listener(this);
            drawableTypeRequest.apply(options);
            drawableTypeRequest.into(imageView);
        }
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException glideException, Object model, Target target, boolean isFirstResource) {
        if (!activity.isFinishing()) {
            if (glideException != null) {
                if ("".equals(spareType)) {
                    adListener.onFailed(glideException.getMessage());
                }
                stateListener.error("",glideException.getMessage(),spareType,"","",retryCount);
            } else {
                if ("".equals(spareType)){
                    adListener.onFailed("");
                }
                stateListener.error("","",spareType,"","",retryCount);

            }
        }

        // Returning false leaves Glide's own failure handling on the target in place.
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        if (!activity.isFinishing()) {
            // A show is reported only after the picture is ready, and not when the activity is
            // finishing.
            adListener.onAdShow();
            stateListener.show("","","banner");
        }

        // Returning false lets Glide set the drawable into imageView.
        return false;

    }


    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = null;
        this.adResponse = adResponse;
        // loadPic does nothing if the activity is destroyed or the response is null.
        loadPic();
    }

    public void setBannerListener(AdStateListener stateListener) {
        this.stateListener = stateListener;
    }
}
