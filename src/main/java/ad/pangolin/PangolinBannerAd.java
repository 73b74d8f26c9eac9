/*
 * Adapts the ad SDK's banner express ad to the app's BannerAdapter. show requests a banner for the
 * configured slot and keeps the first returned ad in expressAd. destroy then attaches interaction
 * callbacks and renders that ad. load reports a close, then releases the held ad, so isLoaded
 * turns false. Every outcome reaches the app through the inherited listener field ad.
 */
package ad.pangolin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.BannerAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import sdk.ad.mediation.base.util.DensityUtil;
import ads.entity.AdSourceEntity;

import java.util.List;

public class PangolinBannerAd extends BannerAdapter {

    public TTNativeExpressAd expressAd;
    public ArrowSource source = ArrowSource.PANGOLIN;
    public TTAdNative adNative;

    public PangolinBannerAd(Context context, ArrowAdSlot arrowSlot) {
        super(context, arrowSlot);
        adNative = PangolinAdNativeHolder.getAdNative(context);
    }

    /**
     * Static so the anonymous SDK callback can report through the outer instance. It does nothing
     * when no listener is set.
     */
    public static void reportError(PangolinBannerAd ad, AdError2 error) {
        if (ad.ad != null) {
            ad.ad.onAdError(ad.getSource(), error);
        }
    }

    /**
     * The holder is built from source. Only when the tag is an AdSourceEntity does it also get the
     * placement id through onMessage and the unit id as a string tag; for example, unit id 42
     * becomes "42".
     */
    @Override
    public AdHolder createSource() {
        AdHolder holder = new AdHolder(source);
        if (getTag() != null) {
            if (getTag() instanceof AdSourceEntity) {
                AdSourceEntity sdkPlatform = (AdSourceEntity) getTag();
                holder.onMessage(sdkPlatform.getPlacementId());
                holder.setTag(String.valueOf(sdkPlatform.getUnitId()));
            }
        }
        return holder;
    }

    @Override
    public boolean isLoaded() {
        return expressAd != null;
    }

    @Override
    public void load() {
        // The base load runs first. The close is then reported before the old ad is destroyed and
        // cleared.
        super.load();
        if (ad != null) {
            ad.onAdClose(getSource());
        }
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public void show(Activity activity, final ViewGroup container) {
        // Without a slot no request is made, and the error goes to the listener only if one is
        // set.
        if (slot == null) {
            ArrowLogger.error("not config slot ");
            AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null) {
                ad.onAdError(getSource(), error);
            }
            return;
        }

        // The express view size is the slot's width and height passed through DensityUtil.dpToPx
        // for this activity. The image size is fixed at 640 by 320.
        AdSlot slotModel = new AdSlot.Builder()
                .setCodeId(slot.getCodeId()).setSupportDeepLink(slot.isSupportDeepLink())
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(DensityUtil.dpToPx(activity, slot.getWidth()), DensityUtil.dpToPx(activity, slot.getHeight()))
                .setImageAcceptedSize(640, 320).build();


        adNative.loadBannerExpressAd(slotModel, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(PangolinBannerAd.this, new AdError2(AdErrorCode.PLATFORM_ERROR, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list and a null first element both count as no ad. Only the
                // first ad is kept, even if the slot asked for more.
                if (ads == null || ads.size() == 0) {
                    reportError(PangolinBannerAd.this, new AdError2(AdErrorCode.NOAD));
                    return;
                }
                expressAd = ads.get(0);
                if (expressAd == null) {
                    reportError(PangolinBannerAd.this, new AdError2(AdErrorCode.NOAD));
                } else {
                    // Sets the slide interval to 30 * 1000 = 30000 before the load is announced.
                    expressAd.setSlideIntervalTime(30 * 1000);
                    ad.onAdLoad(getSource());
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (expressAd == null) {
            return;
        }

        // A new listener is attached on each call before render() runs. A success callback with a
        // null view is reported as a render failure.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
                ad.onAdClick(getSource());
            }

            @Override
            public void onAdShow(View view, int i) {
                ad.onAdStart(getSource());
                ad.onAdExpose(getSource());
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                ad.onRenderFail(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, s));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (view != null) {
                    RenderInfo info = new RenderInfo(view);
                    ad.onRenderSuccess(getSource(), info);
                } else {
                    ad.onRenderFail(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, "渲染view 出错"));
                }
            }
        });

        expressAd.render();
    }

}
