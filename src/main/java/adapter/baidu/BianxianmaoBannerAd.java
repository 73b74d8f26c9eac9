/*
 * Drives a BDAdvanceBannerAd that is built around the caller's container. This SDK signals no
 * separate load. The first onAdShow after each reset therefore reports onAdLoad and
 * onRenderSuccess, followed by onAdStart and onAdExpose. reset is the shared teardown: show calls
 * it before building a new ad, and load calls it after reporting the close. It empties the held
 * container and destroys the SDK object.
 */
package adapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.dorvanor.sdk.BDAdvanceBannerAd;
import com.dorvanor.sdk.BDAdvanceBannerListener;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.BannerAdapter;
import app.listener.AdNetworkListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

public class BianxianmaoBannerAd extends BannerAdapter {
    public ArrowSource source = ArrowSource.BIANXIANMAO;
    public BDAdvanceBannerAd bannerAd;
    /**
     * The container passed to the last accepted show; reset empties and clears it.
     */
    public ViewGroup container;
    /**
     * Set by the first onAdShow after a reset and cleared by reset; it gates both isLoaded and the
     * once-only load report.
     */
    public boolean rendered = false;
    /**
     * Guards onAdClose so it fires at most once per instance, whether the close comes from the
     * SDK dislike callback or from release. reset does not clear it, so later shows on this
     * instance report no further close.
     */
    public boolean dislikeReported = false;

    public BianxianmaoBannerAd(Context context, ArrowAdSlot adSlot) {
        super(context, adSlot);
    }

    @Override
    public AdHolder createSource() {
        // Placement and unit id are added only when the tag is an AdSourceEntity.
        AdHolder holder = new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity){
            AdSourceEntity ent = (AdSourceEntity) getTag();
            holder.onMessage(ent.getPlacementId());
            holder.setTag(String.valueOf(ent.getUnitId()));
        }
        return holder;
    }

    @Override
    public boolean isLoaded() {
        // All three must hold, so isLoaded is false until the SDK has shown the ad once.
        return container != null && bannerAd != null && rendered;
    }

    @Override
    public void load() {
        super.load();
        // The close goes out before reset tears down the container and the SDK object.
        reportDislike();
        reset();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null){
                ad.onAdError(getSource(), error);
            }
            return;
        }

        // A null container is refused with a platform error, since the SDK object is built around
        // it.
        if (container == null){
            ArrowLogger.error("banner parent is null");
            AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"bxm \u9700\u8981\u4e00\u4e2a\u5df2\u7ecf\u5728\u754c\u9762\u4e0a\u5230view");
            if (ad != null){
                ad.onAdError(getSource(), error);
            }
            return;
        }

        // Tears down any earlier ad and container before the new one is taken, so only one is live
        // per instance.
        reset();
        // Clears the new container as well; reset only emptied the one held before.
        container.removeAllViews();
        this.container = container;
        this.bannerAd = new BDAdvanceBannerAd(activity, container, slot.getCodeId());
        // 设置 Banner 状态监听
        bannerAd.setBDAdvanceBannerListener(new BDAdvanceBannerListener() {
            @Override
            public void onAdFailed() {
                // The SDK failure callback carries no message, so fixed text is used.
                AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"bxm no errMsg");
                reportError(BianxianmaoBannerAd.this, error);
            }

            @Override
            public void onAdShow() {
                // Must run first: it marks the ad rendered and sends onAdLoad and onRenderSuccess
                // before show and exposure.
                reportShow(BianxianmaoBannerAd.this);
                getExposureListener(BianxianmaoBannerAd.this).onAdStart(getSource());
                getDisplayListener(BianxianmaoBannerAd.this).onAdExpose(getSource());
            }

            @Override
            public void onAdClicked() {
                getClickListener(BianxianmaoBannerAd.this).onAdClick(getSource());
            }

            @Override
            public void onDislike() {
                reportDislike();
            }
        });
        bannerAd.loadAD();
    }

    public final void reportDislike(){
        if (!dislikeReported){
            dislikeReported = true;
            if (ad != null){
                ad.onAdClose(getSource());
            }
        }
    }

    public final void reset(){
        this.rendered = false;
        if (this.container != null){
            this.container.removeAllViews();
            this.container = null;
        }

        // The SDK object is destroyed here, while the button and float adapters only drop their
        // reference.
        if (bannerAd != null){
            bannerAd.destroy();
            this.bannerAd = null;
        }
    }

    public static void reportShow(BianxianmaoBannerAd ad) {
        // The rendered flag lets onAdLoad and onRenderSuccess go out once per reset, with
        // RenderInfo wrapping the container held at that moment.
        if (!ad.rendered){
            ad.rendered = true;
            ad.ad.onAdLoad(ad.getSource());
            ad.ad.onRenderSuccess(ad.getSource(), new RenderInfo(ad.container, false));
        }
    }
    public static void reportError(BianxianmaoBannerAd ad, AdError2 error){
        if (ad.ad != null){
            ad.ad.onAdError(ad.getSource(), error);
        }
    }

    /**
     * These getters return the ad field of the given adapter as it is.
     */
    public static AdNetworkListener getExposureListener(BianxianmaoBannerAd util) {
        return util.ad;
    }
    public static AdNetworkListener getDisplayListener(BianxianmaoBannerAd util) {
        return util.ad;
    }
    public static AdNetworkListener getClickListener(BianxianmaoBannerAd util) {
        return util.ad;
    }

}
