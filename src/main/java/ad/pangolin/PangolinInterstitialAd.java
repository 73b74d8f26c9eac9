/*
 * Adapts the ad SDK's native express interstitial to InterstitialAdapter. show requests the ad,
 * renders the first result, attaches an InteractionAdListener and marks the ad ready. dismiss then
 * displays it on the given activity and clears ready, so each loaded ad is displayed at most once.
 * load destroys any held ad and clears ready.
 */
package ad.pangolin;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import sdk.ad.mediation.base.util.DensityUtil;
import ads.entity.AdSourceEntity;

import java.util.List;

public class PangolinInterstitialAd extends InterstitialAdapter {

    public TTNativeExpressAd expressAd;
    public ArrowSource source = ArrowSource.PANGOLIN;
    public TTAdNative adNative;

    public PangolinInterstitialAd(Context context, ArrowAdSlot arrowSlot) {
        super(context, arrowSlot);
        adNative = PangolinAdNativeHolder.getAdNative(context);
    }

    // Lets the separate interaction listener reach the inherited listener field.
    public static Object getListener(PangolinInterstitialAd ad) {
        return ad.ad;
    }

    /**
     * Static so the SDK callback can report through the outer instance. It is skipped when no
     * listener is set.
     */
    public static void reportError(PangolinInterstitialAd ad, AdError2 error) {
        if (ad.ad != null) {
            ad.ad.onAdError(ad.getSource(), error);
        }
    }

    /**
     * Builds the holder from source. An AdSourceEntity tag adds its placement id through onMessage
     * and its unit id as a string tag.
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

    /**
     * True only between a successful load callback and the next dismiss or load. isLoaded needs
     * both this flag and a non-null expressAd.
     */
    public boolean ready = false;

    @Override
    public boolean isLoaded() {
        return ready && expressAd != null;
    }


    @Override
    public void load() {
        // Unlike the banner adapter, this neither calls super.load() nor reports a close; it only
        // releases the old ad and clears ready.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        ready = false;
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

        AdSlot slotModel = new AdSlot.Builder()
                .setCodeId(slot.getCodeId()).setSupportDeepLink(slot.isSupportDeepLink())
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(DensityUtil.dpToPx(activity, slot.getWidth()), DensityUtil.dpToPx(activity, slot.getHeight()))
                .setImageAcceptedSize(640, 320).build();

        adNative.loadInteractionExpressAd(slotModel, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                reportError(PangolinInterstitialAd.this, new AdError2(AdErrorCode.PLATFORM_ERROR, message));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    reportError(PangolinInterstitialAd.this, new AdError2(AdErrorCode.NOAD));
                    return;
                }

                // Render is started and ready is set before the interaction listener is attached
                // and onAdLoad is sent. An empty list or a null first ad reports NOAD instead.
                expressAd = ads.get(0);
                if (expressAd == null) {
                    reportError(PangolinInterstitialAd.this, new AdError2(AdErrorCode.NOAD));
                } else {
                    expressAd.render();
                    ready = true;
                    expressAd.setExpressInteractionListener(new InteractionAdListener(PangolinInterstitialAd.this));
                    ad.onAdLoad(getSource());
                }
            }
        });
    }

    @Override
    public void dismiss(Activity activity) {
        // ready is cleared after the check, so a second call without a new load only logs the
        // debug message.
        if (isLoaded()) {
            expressAd.showInteractionExpressAd(activity);
        } else {
            ArrowLogger.debug("没有准备广告");
        }
        ready = false;
    }


}
