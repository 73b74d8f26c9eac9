/*
 * Adapts an SDK UnifiedBannerView to the BannerAdapter contract. show builds and loads a new view,
 * and the SDK callbacks are turned into onAdLoad, onRenderSuccess, onAdError, onAdFail, exposure,
 * click and close calls on the ad field. The loading flag separates the first load result from
 * later ones. The closed flag lets a close be reported once, whether it comes from the SDK or from
 * load. The static helpers each return ad, and reportError alone checks it for null first.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.BannerAdapter;
import app.listener.AdNetworkListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

public class GdtBanner extends BannerAdapter {
    public ArrowSource source = ArrowSource.GDT;
    public UnifiedBannerView bannerView;
    /**
     * Starts true and is set false by the first onADReceive or onNoAD; nothing sets it back, so
     * only the first SDK result in this instance's life counts as the load result.
     */
    public boolean loading = true;
    /**
     * Guards onAdClose so it fires at most once per instance, whether from the SDK close callback
     * or from release.
     */
    public boolean closed = false;
    public GdtBanner(Context context, ArrowAdSlot adSlot) {
        super(context, adSlot);
    }

    @Override
    public AdHolder createSource() {
        // Placement and unit id are copied into the holder only when the tag is an AdSourceEntity;
        // any other tag, or null, leaves a holder that carries only the source.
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
        // True as soon as show has created the view, before the SDK has delivered anything.
        return bannerView != null;
    }

    @Override
    public void load() {
        super.load();
        // Destroys and drops the current view, so a released adapter holds no SDK view and
        // isLoaded returns false.
        if (bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
        // Sends the close unless the SDK close callback or an earlier load has already sent it.
        reportClose();
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        // Without a slot there is no code id, so the error goes to ad when it is set and nothing
        // is requested.
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null){
                ad.onAdError(getSource(), error);
            }
            return;
        }

        // Any earlier view is destroyed before the field is replaced, so at most one view per
        // adapter is live.
        if (bannerView != null){
            bannerView.destroy();
            bannerView = null;
        }
        bannerView = new UnifiedBannerView(activity, slot.getCodeId(), new UnifiedBannerADListener() {
            @Override
            public void onADReceive() {
                // bannerView is checked because load may have destroyed and cleared it before the
                // SDK answers.
                if (loading && bannerView != null){
                    getReceiveListener(GdtBanner.this).onAdLoad(getSource());
                    getRenderListener(GdtBanner.this).onRenderSuccess(getSource(), new RenderInfo(bannerView));
                }
                loading = false;
            }

            @Override
            public void onNoAD(AdError adError) {
                // 仅第一次回调按加载失败上报，之后的失败单独上报
                if (loading){
                    AdError2 error2 = new AdError2(AdErrorCode.PLATFORM_ERROR, adError.getErrorMsg());
                    reportError(GdtBanner.this, error2);
                }else {
                    // Failures after the first result go to onAdFail, and the listener is
                    // used without a check.
                    getFailListener(GdtBanner.this).onAdFail(getSource(),
                            new AdError2(AdErrorCode.PLATFORM_ERROR, adError.getErrorMsg()));
                }
                loading = false;
            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADExposure() {
                // One SDK exposure is reported as both onAdStart and onAdExpose.
                getExposureListener(GdtBanner.this).onAdStart(getSource());
                getShowListener(GdtBanner.this).onAdExpose(getSource());

            }

            @Override
            public void onADClicked() {
                getClickListener(GdtBanner.this).onAdClick(getSource());

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADCloseOverlay() {

            }

            @Override
            public void onADClosed() {
                reportClose();
            }
        });
        bannerView.loadAD();
    }

    public final void reportClose(){
        if (!closed){
            closed = true;
            if (ad != null){
                ad.onAdClose(getSource());
            }
        }
    }

    /**
     * Each getter below returns the ad field as it is; reportError is the only helper that checks
     * it for null.
     */
    public static AdNetworkListener getReceiveListener(GdtBanner banner){
        return banner.ad;
    }

    public static AdNetworkListener getRenderListener(GdtBanner banner){
        return banner.ad;
    }

    public static void reportError(GdtBanner banner, AdError2 error2){
        if (banner.ad != null){
            banner.ad.onAdError(banner.getSource(), error2);
        }
    }

    public static AdNetworkListener getFailListener(GdtBanner banner){
        return banner.ad;
    }

    public static AdNetworkListener getExposureListener(GdtBanner banner){
        return banner.ad;
    }

    public static AdNetworkListener getShowListener(GdtBanner banner){
        return banner.ad;
    }

    public static AdNetworkListener getClickListener(GdtBanner banner){
        return banner.ad;
    }
}
