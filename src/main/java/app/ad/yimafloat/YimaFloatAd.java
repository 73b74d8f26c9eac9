/*
 * Floating ad for the YIMA source. show checks the AdSourceEntity tag and the container, keeps the
 * container and requests ad data. A result with a conversion h5Url reaches showImageAd, which
 * stores that URL in imagePath, sets ready, reports the load, fills the container with the bundled
 * logo image and reports exposure. Tapping the logo reports a click and opens imagePath in
 * ArrowADH5Activity. load() tears this down: it clears ready, empties and forgets the container
 * and reports close, so a result that arrives after it is dropped.
 */
package app.ad.yimafloat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pets.vacation.android.R;
import com.zalnezo.ad.common.ArrowADH5Activity;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.FloatAdapter;
import app.callback.ResultCallback;
import app.listener.CustomAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;

public class YimaFloatAd extends FloatAdapter {

    public ArrowSource source = ArrowSource.YIMA;
    public boolean ready = false;
    /**
     * Holds the conversion h5Url from the ad data, not an image; the logo click opens it as the
     * landing page.
     */
    public String imagePath;
    public ViewGroup container;

    public YimaFloatAd(Context context, ArrowAdSlot adSlot) {
        super(context, adSlot);
    }

    @Override
    public AdHolder createSource() {
        AdHolder adHolder = new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
            adHolder.onMessage(sourceEntity.getPlacementId());
            adHolder.setTag(String.valueOf(sourceEntity.getUnitId()));
        }
        return adHolder;
    }

    @Override
    public boolean isLoaded() {
        // Both are set together in showImageAd; load() clears only ready, so isLoaded turns false
        // while imagePath keeps the old URL.
        return ready && !TextUtils.isEmpty(imagePath);
    }

    @Override
    public void load() {
        ready = false;
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        if (getListener() != null) {
            getListener().onAdClose(getSource());
        }
    }

    public void showImageAd(final Activity activity, String path) {
        if (container == null) {
            // A load() after the request cleared the container; this result has nowhere to draw.
            return;
        }
        this.imagePath = path;
        ready = true;
        if (getListener() != null) {
            getListener().onAdLoad(getSource());
        }

        // Container was checked at the top; a load() between fetch and result returns early
        // above.
        container.removeAllViews();
        // The logo fills the container and replaces any earlier content. Only the bundled drawable
        // is loaded here, not the ad's own image, through Glide tied to the logo view.
        ImageView logo = new ImageView(activity);
        container.addView(logo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(logo)
                .load(R.drawable.yima_float_logo)
                .into(logo);
        logo.setOnClickListener(new YimaLogoClickListener(this, activity));
        if (getListener() != null) {
            getListener().onAdExpose(getSource());
        }
    }

    public void openH5Ad(Activity activity, String oriUrl) {
        // The tap was reported as the click (YimaLogoClickListener); the listener has no landing-page event.
        ArrowADH5Activity.launch(activity, oriUrl, new YimaH5Callback(this));
    }

    @Override
    public void show(final Activity activity, ViewGroup container) {
        Object tag = getTag();
        AdSourceEntity sourceEntity = null;
        if (tag instanceof AdSourceEntity) {
            sourceEntity = (AdSourceEntity) tag;
        }
        if (sourceEntity == null) {
            ad.onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "本地数据出错"));
            return;
        }
        // Checked before the request because showImageAd needs the container; a null one fails at
        // once with PLATFORM_ERROR.
        if (container == null) {
            ad.onAdError(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, "container is null"));
            return;
        }

        this.container = container;
        // 获取广告数据
        AdManager.getInstance().requestAd(sourceEntity, new ResultCallback<AdCustomInfoEntity>() {
            @Override
            public void onResult(AdCustomInfoEntity adCustomInfo) {
                // A null result reports NOAD through getListener and stops; nothing is stored or
                // shown.
                if (adCustomInfo == null) {
                    getListener().onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "获取自定义广告失败！"));
                    ArrowLogger.error("获取自定义广告失败！");
                    return;
                }

                if (!hasImageUrl(adCustomInfo)) {
                    getDataErrorListener().onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "自定义广告数据出错！"));
                    ArrowLogger.error("获取自定义广告失败-> 数据出错！");
                    return;
                }

                showImageAd(activity, adCustomInfo.getAdConversionInfo().h5Url);

            }
        });
    }

    /**
     * All four listener getters cast and return the same ad object; their names only mark which
     * event the caller reports.
     */
    public CustomAdListener getListener() {
        return (CustomAdListener) ad;
    }

    public CustomAdListener getClickListener() {
        return (CustomAdListener) ad;
    }

    public CustomAdListener getAdShowListener() {
        return (CustomAdListener) ad;
    }

    public CustomAdListener getDataErrorListener() {
        return (CustomAdListener) ad;
    }

    /**
     * Requires only a non-empty conversion h5Url; unlike XgSplashAd.isValidAd, base and material
     * info may be missing.
     */
    public final boolean hasImageUrl(AdCustomInfoEntity adCustomInfo) {
        return adCustomInfo != null
                && adCustomInfo.getAdConversionInfo() != null
                && !TextUtils.isEmpty(adCustomInfo.getAdConversionInfo().h5Url);
    }
}
