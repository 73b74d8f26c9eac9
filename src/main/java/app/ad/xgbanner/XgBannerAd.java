/*
 * Banner ad that fetches a custom ad record for its AdSourceEntity tag, loads the record's image
 * into a reused BannerView, and then attaches that view over the activity's content. show() builds
 * the view from the slot size, records the activity and starts the asynchronous request. The
 * result goes through isValidXgAd and BannerView.loadImage, whose BannerLoadCallbackImpl sets
 * loaded. destroy() then adds the container to the content view, wires the touch and event
 * listeners, and reports start, exposure and render success. load() reports close and posts
 * BannerRemoveTask to take the container down.
 */
package app.ad.xgbanner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.BannerAdapter;
import app.callback.ResultCallback;
import app.listener.AdNetworkListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;

public class XgBannerAd extends BannerAdapter {

    public ArrowSource source = ArrowSource.XIGUANG;
    /**
     * Set only by BannerLoadCallbackImpl; isLoaded returns it and destroy() requires it.
     */
    public boolean loaded = false;
    public BannerView bannerView;
    /**
     * Holds the latest fetch result, null included.
     */
    public AdCustomInfoEntity xgAd;
    /**
     * Set by show(); destroy() attaches the banner to this activity's content view.
     */
    public Activity activity;

    public XgBannerAd(Context appContext, ArrowAdSlot slot) {
        super(appContext, slot);
    }

    @Override
    public AdHolder createSource() {
        // Same holder setup as CustomAd: placement id through onMessage and unit id as the string
        // tag when the tag is an AdSourceEntity.
        AdHolder adHolder = new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity source = (AdSourceEntity) getTag();
            adHolder.onMessage(source.getPlacementId());
            adHolder.setTag(String.valueOf(source.getUnitId()));
        }
        return adHolder;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load() {
        // The listener is told closed; the view is removed later on the banner's handler.
        super.load();
        if (ad != null) {
            ad.onAdClose(getSource());
        }
        if (bannerView != null) {
            try {
                // Removal runs later on the banner's handler; a failure while posting is printed
                // and not thrown.
                bannerView.handler.post(new BannerRemoveTask(bannerView));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show(final Activity activity, ViewGroup container) {
        // Stored before any check, so even a show that fails replaces the previous activity.
        this.activity = activity;

        // The view is built once and reused by later loads; slot sizes of 0 become MATCH_PARENT.
        if (bannerView == null && slot != null) {
            int width = slot.getWidth();
            int height = slot.getHeight();
            // Example: a 320 by 0 slot gives a view 320 wide and MATCH_PARENT tall.
            if (width == 0) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            if (height == 0) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            bannerView = new BannerView(appContext, width, height);
        }

        // With no slot the view is never built, so the callback below cannot run with a null
        // bannerView.
        if (slot == null) {
            ArrowLogger.error("not config slot ");
            ad.onAdError(getSource(), new AdError2(AdErrorCode.ADSLOT_ERROR));
            return;
        }

        AdSourceEntity entity = null;
        if (getTag() instanceof AdSourceEntity) {
            entity = (AdSourceEntity) getTag();
        }

        if (entity == null) {
            ad.onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "本地数据出错"));
            return;
        }

        // The parameter named ad hides the listener field, so the listener is reached through
        // getAdListener().
        AdManager.getInstance().requestAd(entity, new ResultCallback<AdCustomInfoEntity>() {
            @Override
            public void onResult(AdCustomInfoEntity ad) {
                xgAd = ad;

                if (ad == null) {
                    getAdListener().onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "获取自定义广告失败！"));
                    ArrowLogger.errorFormat("获取自定义广告失败！");
                    return;
                }

                if (isValidXgAd(ad)) {
                    // bannerView is non-null here because a slot is present, and show() builds the
                    // view whenever a slot exists and none has been built yet.
                    bannerView.adData = xgAd;
                    try {
                        // A fresh load listener is installed on each fetch before the image
                        // request starts.
                        bannerView.loadListener = new BannerLoadCallbackImpl(XgBannerAd.this);
                        bannerView.loadImage(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getAdListener().onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "自定义广告数据出错！"));
                    ArrowLogger.errorFormat("获取自定义广告失败-> 数据出错！");
                }
            }
        });
    }

    /**
     * Requires base, material and conversion info and a material type of 1; the material URL
     * itself is checked later in loadImage.
     */
    public final boolean isValidXgAd(AdCustomInfoEntity ad) {
        return ad != null && ad.getAdBaseInfo() != null && ad.getAdMaterialInfo() != null
                && ad.getAdConversionInfo() != null
                && ad.getAdMaterialInfo().materialType == 1;
    }


    @Override
    public void destroy() {
        super.destroy();

        // Attaching needs both a finished image load and the activity recorded by show();
        // otherwise a NOAD_READY failure is reported.
        if (!loaded || activity == null) {
            ad.onAdFail(getSource(), new AdError2(AdErrorCode.NOAD_READY, "xg banner is not ready"));
            return;
        }

        // Replaced on each call. onClicked comes from BannerTouchCallback, onFailed from a failed
        // Glide fetch, and onShown from the call below.
        bannerView.eventListener = new BannerAdBase.BannerEventListener() {
            @Override
            public void onClicked() {
                ArrowLogger.info("xg splash onAdClicked");
                ad.onAdClick(getSource());
            }

            @Override
            public void onFailed(String errorMsg) {
                ad.onAdError(getSource(), new AdError2(AdErrorCode.NETWORK_ERROR, errorMsg));
            }

            @Override
            public void onShown() {
                ArrowLogger.info("xg splash onAdShow");
                ad.onAdStart(getSource());
                ad.onAdExpose(getSource());
            }
        };

        ((ViewGroup) activity.findViewById(android.R.id.content))
                .addView(bannerView.container, new ViewGroup.LayoutParams(bannerView.width, bannerView.height));
        // Posted after the container is attached, so BannerSizeTask reads the size it has in the
        // activity.
        bannerView.container.post(new BannerSizeTask(bannerView));

        // A tap runs BannerTouchCallback, which calls onClicked (reporting onAdClick) and then the
        // banner's own onAdClick.
        TouchTracker touchTracker = new TouchTracker(new BannerTouchCallback(bannerView));
        bannerView.container.setOnTouchListener(touchTracker);

        // The listener was just set, so onShown runs here and reports start and exposure before
        // render success.
        if (bannerView.eventListener != null) {
            bannerView.eventListener.onShown();
        }
        ad.onRenderSuccess(getSource(), new RenderInfo(bannerView.container));
    }


    /**
     * Used inside the request callback, where the parameter named ad hides the listener field.
     */
    public AdNetworkListener getAdListener() {
        return ad;
    }
}
