/*
 * Shows a floating ad logo in a caller's container. show checks that the tag is an AdSourceEntity
 * and that the container is non-null, keeps the container and asks AdManager for ad data. When the
 * reply has conversion info with a non-empty h5Url, showFloatingLogo stores that URL, reports
 * onAdExpose, fills the container with the logo image and reports onAdLoad. Tapping the logo goes
 * to BcAdClickListener, which opens clickUrl in ArrowADH5Activity. load undoes a show: it clears
 * shown, empties and drops the container, and reports onAdClose.
 */
package ads.bc.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.FloatAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.callback.ResultCallback;
import device.advertising.AdManager;
import app.listener.CustomAdListener;
import app.log.ArrowLogger;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;
import com.bumptech.glide.Glide;
import com.pets.vacation.android.R;
import com.zalnezo.ad.common.ArrowADH5Activity;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

public class BcCustomAd extends FloatAdapter {

    /**
     * Landing-page URL from the last valid reply; BcAdClickListener opens it, and isLoaded
     * requires it to be non-empty.
     */
    public String clickUrl;
    /**
     * Set by show and cleared by load; if load runs before the AdManager reply arrives,
     * showFloatingLogo finds it null and adds nothing.
     */
    public ViewGroup container;
    /**
     * Becomes true only in showFloatingLogo and false again in load.
     */
    public boolean shown = false;
    public ArrowSource source = ArrowSource.BC;

    public BcCustomAd(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public AdHolder createSource() {
        AdHolder baseAdInfo = new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity ad = (AdSourceEntity) getTag();
            baseAdInfo.onMessage(ad.getPlacementId());
            baseAdInfo.setTag(String.valueOf(ad.getUnitId()));
        }
        return baseAdInfo;
    }

    @Override
    public boolean isLoaded() {
        // True after showFloatingLogo has run with a non-empty URL, until the next load resets
        // shown.
        return shown && !TextUtils.isEmpty(clickUrl);
    }

    @Override
    public void load() {
        shown = false;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (ad != null) {
            ((CustomAdListener) ad).onAdClose(getSource());
        }
    }

    @Override
    public void show(final Activity activity, final ViewGroup container) {
        AdSourceEntity ad = getTag() instanceof AdSourceEntity ? (AdSourceEntity) getTag() : null;
        if (ad == null) {
            this.ad.onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "本地数据出错"));
            return;
        }

        if (container == null) {
            this.ad.onAdError(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, "container is null"));
            return;
        }
        // Stored before the request so the asynchronous reply can reach it through
        // owner.container.
        this.container = container;
        AdManager.getInstance().requestAd(ad, new ResultCallback() {

            @Override
            public void onResult(Object data) {
                AdCustomInfoEntity info = (AdCustomInfoEntity) data;
                if (info == null) {
                    ((CustomAdListener) getListenerForShow(BcCustomAd.this)).onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "获取自定义广告失败！"));
                    ArrowLogger.errorFormat("获取自定义广告失败！");
                } else {
                    // An invalid reply is reported as NOAD and leaves the container untouched.
                    if (isValidAd(info)) {
                        BcCustomAd.showFloatingLogo(BcCustomAd.this, activity, info.getAdConversionInfo().h5Url);
                    } else {
                        ((CustomAdListener) getListenerForLoad(BcCustomAd.this)).onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "自定义广告数据出错！"));
                        ArrowLogger.errorFormat("获取自定义广告失败-> 数据出错！");
                    }
                }
            }
        });
    }

    public static void showFloatingLogo(BcCustomAd owner, Activity activity, String url) {
        // Returns without reporting anything when no container is held, for instance after load
        // has run.
        if (owner.container == null) {
            return;
        }
        owner.clickUrl = url;
        owner.shown = true;
        // The listener gets onAdExpose before the logo view exists, and gets onAdLoad only after
        // the click listener is attached.
        if (owner.ad != null) {
            ((CustomAdListener) owner.ad).onAdExpose(owner.getSource());
        }
        // Clearing the container first keeps repeated shows from stacking logos in it.
        owner.container.removeAllViews();
        ImageView imageView = new ImageView(activity);
        // The logo fills the container.
        owner.container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(imageView)
                .load(R.drawable.bc_float_logo)
                .into(imageView);

        imageView.setOnClickListener(new BcAdClickListener(owner, activity));
        if (owner.ad != null) {
            ((CustomAdListener) owner.ad).onAdLoad(owner.getSource());
        }
    }

    /**
     * For example, a reply whose conversion info is present but has an empty h5Url fails here.
     */
    private boolean isValidAd(AdCustomInfoEntity info) {
        return info != null && info.getAdConversionInfo() != null && !TextUtils.isEmpty(info.getAdConversionInfo().h5Url);
    }

    /**
     * All four getters return the same owner.ad and differ only in name.
     */
    public static Object getListenerForShow(BcCustomAd owner) {
        return owner.ad;
    }

    public static Object getListenerForLoad(BcCustomAd owner) {
        return owner.ad;
    }

    public static Object getListenerForClick(BcCustomAd owner) {
        return owner.ad;
    }

    public static Object getListenerForClose(BcCustomAd owner) {
        return owner.ad;
    }

    /**
     * 通知点击转化后打开落地页
     */
    public static void openH5Page(BcCustomAd owner, Activity activity, String url) {
        // The tap was reported as the click (BcAdClickListener); the listener has no landing-page event.
        ArrowADH5Activity.start(activity, url, new BcH5Callback(owner));
    }
}
