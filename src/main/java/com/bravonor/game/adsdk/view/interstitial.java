package com.bravonor.game.adsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravonor.game.adsdk.Interface.AdState;
import com.bravonor.game.adsdk.Interface.AdStateListener;
import com.bravonor.game.adsdk.Interface.KjInterstitialADListener;
import com.bravonor.game.adsdk.Utils.download;
import com.bravonor.game.adsdk.activity.AppActivity;
import com.bravonor.game.adsdk.bean.AdResponse;
import com.bravonor.game.adsdk.bean.FileInfo;
import com.bravonor.game.adsdk.global.GlobalConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * The own interstitial: the ad picture in a dialog with a close mark. It loads the picture at once (ready
 * when loaded), shows on show(), opens the landing page or the APK download when tapped, and is dismissed
 * from its close mark.
 */
public class interstitial implements RequestListener<Drawable> {
    private final Activity activity;
    private final KjInterstitialADListener adListener;
    private final AdState adState;
    private final AdStateListener stateListener;
    private final String spareType;
    private final AdResponse adResponse;
    private final int retryCount;
    private final Dialog dialog;

    public interstitial(Activity activity, KjInterstitialADListener adListener, AdState adState, AdStateListener stateListener,
                        String spareType, String slotId, String uuid, AdResponse adResponse, int retryCount) {
        this.activity = activity;
        this.adListener = adListener;
        this.adState = adState;
        this.stateListener = stateListener;
        this.spareType = spareType;
        this.adResponse = adResponse;
        this.retryCount = retryCount;

        // Sized from the last screen size RequestBuilder stored, 0 before any request. Example:
        // width 1080 gives an 864 x 1296 picture and a 108 px close mark.
        int width = GlobalConstants.Width * 4 / 5;
        FrameLayout root = new FrameLayout(activity);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        root.addView(image, new FrameLayout.LayoutParams(width, width * 3 / 2));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextSize(22);
        close.setTextColor(Color.WHITE);
        // A translucent dark square keeps the white mark visible on light pictures.
        close.setBackgroundColor(0x66000000);
        close.setGravity(Gravity.CENTER);
        root.addView(close, new FrameLayout.LayoutParams(width / 8, width / 8, Gravity.TOP | Gravity.END));

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs on every dismiss, including after a tap on the picture, so a click is followed by
        // onAdDismiss.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                interstitial.this.adListener.onAdDismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget();
            }
        });
        // The load starts here, not in show(), so readiness is known before the host shows the ad.
        Glide.with(activity).load(adResponse.getPicUrl()).listener(this).into(image);
    }

    private void openTarget() {
        adListener.onAdClick();
        // The state listener hears of every click, whichever target it opens.
        stateListener.click("", "", "inScreen");
        if ("1".equals(adResponse.isDownApp())) {
            // clickUrl is the APK's address here; both sizes start at 0.
            download.down(activity, new FileInfo(adResponse.getAdId(), adResponse.getClickUrl(), adResponse.getAppName(), 0L, 0L, adResponse.getTargetPack()));
        } else {
            Intent intent = new Intent(activity, AppActivity.class);
            intent.putExtra("bravonor_adUrl", adResponse.getClickUrl());
            intent.putExtra("bravonor_adTitle", adResponse.getTitle());
            activity.startActivity(intent);
        }
        // The dialog closes after every click, whichever target it opened.
        dialog.dismiss();
    }

    public void show() {
        // Skipped while the activity is finishing, and then no dismiss callback follows.
        if (!activity.isFinishing()) dialog.show();
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        String msg = e != null ? e.getMessage() : "";
        // The host hears of the failure only when spareType is empty; the state listener always
        // does.
        if ("".equals(spareType)) adListener.onFailed(msg);
        stateListener.error("", msg, spareType, "", "", retryCount);
        // Returning false lets Glide apply its own failure handling to the image.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Ready is signaled only once the picture is in, so calling show() earlier shows an empty
        // frame.
        adState.isReady();
        adListener.onReady();
        // Returning false lets Glide set the picture into the image view.
        return false;
    }
}
