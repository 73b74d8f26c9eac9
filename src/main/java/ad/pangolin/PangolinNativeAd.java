/*
 * Adapts the ad SDK's native express ad to NativeAdapter. show requests a single ad and keeps the
 * first result in expressAd. destroy attaches interaction callbacks and renders that ad, or
 * reports NOAD_READY when nothing is held. load reports a close through notifyClosed and releases
 * the held ad. Both load and the SDK's dismiss callback close through notifyClosed, which the
 * ready flag guards.
 */
package ad.pangolin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.NativeAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import sdk.ad.mediation.base.util.DensityUtil;
import ads.entity.AdSourceEntity;

import java.util.List;

public class PangolinNativeAd extends NativeAdapter {

    public TTNativeExpressAd expressAd;
    public ArrowSource source = ArrowSource.PANGOLIN;
    public TTAdNative adNative;

    public PangolinNativeAd(Context context, ArrowAdSlot arrowSlot) {
        super(context, arrowSlot);
        adNative = PangolinAdNativeHolder.getAdNative(context);
    }

    /**
     * Lets the anonymous load callback report errors through the outer instance. It does nothing
     * without a listener.
     */
    public static void reportError(PangolinNativeAd ad, AdError2 error) {
        if (ad.ad != null) {
            ad.ad.onAdError(ad.getSource(), error);
        }
    }

    /**
     * The unit id becomes the holder's tag as a string; for example, 42 gives "42". Any other kind
     * of tag leaves only the source.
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

    // Set once the close callback has been delivered.
    public boolean ready;

    @Override
    public boolean isLoaded() {
        return expressAd != null;
    }

    @Override
    public void load() {
        // The close is reported before the held ad is destroyed.
        notifyClosed();
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
    }

    @Override
    public void show(Activity activity) {

        if (slot == null) {
            ArrowLogger.error("not config slot ");
            AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null) {
                ad.onAdError(getSource(), error);
            }
            return;
        }

        // Deep link support and ad count are fixed to true and 1 here instead of being read from
        // the slot. Sizes are converted with appContext rather than the activity.
        AdSlot slotModel = new AdSlot.Builder()
                .setCodeId(slot.getCodeId()).setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DensityUtil.dpToPx(appContext, slot.getWidth()),
                        DensityUtil.dpToPx(appContext, slot.getHeight()))
                .setImageAcceptedSize(640, 320).build();

        adNative.loadNativeExpressAd(slotModel, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(PangolinNativeAd.this, new AdError2(AdErrorCode.PLATFORM_ERROR, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {

                if (ads == null || ads.size() == 0) {
                    reportError(PangolinNativeAd.this, new AdError2(AdErrorCode.NOAD));
                    return;
                }

                // A null list, an empty list or a null first element all report NOAD. onAdLoad is
                // sent only when a listener is set.
                expressAd = ads.get(0);
                if (expressAd == null) {
                    reportError(PangolinNativeAd.this, new AdError2(AdErrorCode.NOAD));
                    return;
                }
                if (ad != null) {
                    ad.onAdLoad(getSource());
                }
            }
        });
    }

    @Override
    public void destroy() {
        if (expressAd != null) {
            expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    ad.onAdClick(getSource());
                }

                @Override
                public void onAdShow(View view, int type) {
                    ad.onAdStart(getSource());
                    ad.onAdExpose(getSource());
                }

                @Override
                public void onAdDismiss() {
                    notifyClosed();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    // Unlike the other adapters, this passes the SDK's own code into AdError2
                    // instead of PLATFORM_ERROR.
                    ad.onRenderError(getSource(), new AdError2(code, msg));
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // Wraps the rendered view in RenderInfo for onRenderReady.
                    RenderInfo renderInfo = new RenderInfo(view);
                    ad.onRenderReady(getSource(), renderInfo);
                }
            });
            expressAd.render();
        } else {
            ad.onAdFail(getSource(), new AdError2(AdErrorCode.NOAD_READY));
        }
    }


    /**
     * The first call sets ready and notifies the listener. Later calls return at once, since
     * nothing in this class sets ready back to false. For example, the SDK's onAdDismiss followed
     * by load() yields one onAdClose, not two.
     */
    public final void notifyClosed() {
        if (ready) {
            return;
        }
        ready = true;
        if (ad != null) {
            ad.onAdClose(getSource());
        }
    }
}
