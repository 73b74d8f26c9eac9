/*
 * Adapts the BDAdvance splash SDK to the mediation framework's custom splash contract.
 * loadCustomNetworkAd reads app_id and unit_id from the server extras and initialises the SDK
 * through BxmInitManager. When the context is an Activity, it builds a private FrameLayout and
 * starts the SDK load into it, with a skip label in the top corner. SDK callbacks mark the load as
 * successful and forward load, show, click and dismiss events to the inherited load and impression
 * listeners. The host then calls isAdReady and show, which moves the prepared container into its
 * own view group; destory drops both references.
 */
package com.lanvadex.custom.network.bianxianmao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvanor.sdk.BDAdvanceSplashAd;
import com.dorvanor.sdk.BDAdvanceSplashListener;
import com.lanvadex.custom.network.AdInfoHolder;
import com.pets.vacation.android.R;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import java.util.Map;

public class BxmSplashAdapter extends CustomSplashAdapter {
    /**
     * Created fresh on each load; isAdReady needs it to be non-null, together with isLoadSuccess
     * and mContainer.
     */
    public BDAdvanceSplashAd mSplashAd;
    /**
     * Off-screen FrameLayout that the SDK renders into during load; show attaches it to the host
     * container.
     */
    public FrameLayout mContainer = null;
    /**
     * Set true only by the SDK's onAdSuccess callback; isAdReady reports it.
     */
    public boolean isLoadSuccess = false;
    /**
     * Holds unit_id once it is read; getNetworkPlacementId returns it, and it stays null if the
     * extras carry no unit_id.
     */
    public String placementId;

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        // read app and unit ids
        AdInfoHolder.parseAndAdd(serviceExtras);
        // A missing key leaves its id empty, and the check below turns that into a 4001 load error
        // rather than an exception.
        String appId = "";
        if (serviceExtras.containsKey("app_id")) {
            appId = serviceExtras.get("app_id").toString();
        }
        String unitId = "";
        if (serviceExtras.containsKey("unit_id")) {
            unitId = serviceExtras.get("unit_id").toString();
            placementId = unitId;
        }

        // Both ids must be non-empty; for example, extras with app_id but no unit_id stop here
        // with one error callback and no SDK call.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm appid or unitId is empty.");
            }
            return;
        }
        // The SDK is initialised with the application context before the Activity check, so a
        // non-Activity context still runs initSDK and then fails.
        boolean initSuccess = BxmInitManager.getInstance().initSDK(context.getApplicationContext(), appId);

        // The splash SDK and the skip label need an Activity, which is why startLoadAd receives a
        // cast context.
        if (!(context instanceof Activity)) {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "context must be activity.");
            }
            return;
        }

        if (initSuccess) {
            // Each load gets a new container, which startLoadAd then fills.
            mContainer = new FrameLayout(context);
            startLoadAd((Activity) context, unitId, mContainer);
        } else {
            if (mLoadListener != null) {
                mLoadListener.onAdLoadError("4001", "bxm initSDK failed.");
            }
        }
    }

    /**
     * Builds a 60x30dp skip label at the top end of the container with 15dp margins, binds the SDK
     * to the container and label, wires its callbacks and starts loading; results arrive later
     * through the listener.
     */
    private void startLoadAd(Activity activity, final String unitId, ViewGroup viewGroup) {
        // drop the previous ad but keep the container the caller just created
        mSplashAd = null;
        viewGroup.removeAllViews();

        TextView skipView = new TextView(activity);
        skipView.setTextColor(Color.WHITE);
        skipView.setText("跳过");
        skipView.setBackgroundResource(R.drawable.skip_shape);
        skipView.setGravity(Gravity.CENTER);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Layout params must match the container type: a FrameLayout uses gravity END, a
        // RelativeLayout uses parent-alignment rules, and any other group gets only the size.
        if (viewGroup instanceof FrameLayout) {
            FrameLayout.LayoutParams splashParamsrams = new FrameLayout.LayoutParams(dip2px(activity, 60f), dip2px(activity, 30f));
            splashParamsrams.gravity = Gravity.END;
            splashParamsrams.rightMargin = dip2px(activity, 15f);
            splashParamsrams.topMargin = dip2px(activity, 15f);
            viewGroup.addView(skipView, splashParamsrams);
        } else if (viewGroup instanceof RelativeLayout) {
            RelativeLayout.LayoutParams splashParamsrams = new RelativeLayout.LayoutParams(dip2px(activity, 60f), dip2px(activity, 30f));
            // ALIGN_PARENT_END exists from API 17 (JELLY_BEAN_MR1), so older devices fall back to
            // ALIGN_PARENT_RIGHT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                splashParamsrams.addRule(RelativeLayout.ALIGN_PARENT_END);
            } else {
                splashParamsrams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            splashParamsrams.rightMargin = dip2px(activity, 15f);
            splashParamsrams.topMargin = dip2px(activity, 15f);
            viewGroup.addView(skipView, splashParamsrams);
        } else {
            viewGroup.addView(skipView, dip2px(activity, 60f), dip2px(activity, 30f));
        }
        // The SDK receives the container it draws into, together with the label view and its text.
        mSplashAd = new BDAdvanceSplashAd(activity, unitId, viewGroup, skipView, "跳过");
        mSplashAd.setCsjAcceptedSize(1080, 1920);
        mSplashAd.setSplashListener(new BDAdvanceSplashListener() {
            @Override
            public void onAdSuccess() {
                // Setting the flag before notifying means isAdReady already returns true when
                // onAdCacheLoaded reaches the host.
                isLoadSuccess = true;
                if (mLoadListener != null) {
                    mLoadListener.onAdCacheLoaded();
                }
            }

            @Override
            public void onAdFailed() {
                // Failures use the same 4001 code as the parameter checks in loadCustomNetworkAd.
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("4001", "bxm splash onAdFailed");
                }
            }

            @Override
            public void onAdShow() {
                // Display-phase events go to mImpressionListener; while it is null, they are
                // dropped.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onClose() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });
        mSplashAd.loadAD();
    }

    /**
     * Converts density-independent pixels to pixels, rounding to nearest: at density 2.0, 60dp
     * gives 60*2+0.5=120.5, which truncates to 120; at 1.5, 15dp gives 22.5+0.5=23.
     */
    public static int dip2px(Context mContext, float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkName() {
        return BxmInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkSDKVersion() {
        return BxmInitManager.getInstance().getVersionName();
    }

    @Override
    public boolean isAdReady() {
        // All three must hold: an SDK object, a success callback, and a container to attach.
        return (mSplashAd != null && isLoadSuccess && mContainer != null);
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Attaches the preloaded container so it fills the host's view group; after destory has
        // cleared it, this does nothing.
        if (mContainer != null) {
            container.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void destory() {
        // Only clears references, so isAdReady returns false afterwards.
        mSplashAd = null;
        mContainer = null;
    }
}
