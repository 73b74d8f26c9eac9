/*
 * Adapts the ad SDK's full-screen video ad to InterstitialAdapter. show requests a video for the
 * configured slot and, on success, reports the load and attaches a FullScreenAdListener that
 * forwards playback events. dismiss plays the held video on the given activity and drops the
 * reference, so each loaded video plays at most once. load only clears the reference.
 */
package ad.pangolin;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

public class PangolinVideoInterstitialAd extends InterstitialAdapter {

    public TTFullScreenVideoAd fullScreenAd;
    public ArrowSource source;
    public TTAdNative adNative;

    /**
     * Unlike the other adapters, the source comes from the caller, so events are reported under
     * whichever ArrowSource is given.
     */
    public PangolinVideoInterstitialAd(Context context, ArrowAdSlot arrowSlot, ArrowSource source) {
        super(context, arrowSlot);
        this.source = source;
        adNative = PangolinAdNativeHolder.getAdNative(context);
    }

    // Lets the separate interaction listener reach the inherited listener field.
    public static Object getListener(PangolinVideoInterstitialAd ad) {
        return ad.ad;
    }

    /**
     * Does nothing without a listener. It is static so the anonymous SDK callback can use it.
     */
    public static void reportError(PangolinVideoInterstitialAd ad, AdError2 error) {
        if (ad.ad != null) {
            ad.ad.onAdError(ad.getSource(), error);
        }
    }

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
        return fullScreenAd != null;
    }


    @Override
    public void load() {
        // Only drops the reference; the previous video object is not destroyed here.
        fullScreenAd = null;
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

        // Width and height go to setImageAcceptedSize unconverted, and no ad count is set, unlike
        // in the express-ad adapters.
        AdSlot slotModel = new AdSlot.Builder()
                .setCodeId(slot.getCodeId()).setSupportDeepLink(slot.isSupportDeepLink())
                .setImageAcceptedSize(slot.getWidth(), slot.getHeight())
                .setOrientation(1)
                .build();

        adNative.loadFullScreenVideoAd(slotModel, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String error) {
                reportError(PangolinVideoInterstitialAd.this, new AdError2(AdErrorCode.PLATFORM_ERROR, error));
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // The result is stored before the null check, so isLoaded reflects it at once.
                // onAdLoad is sent before the interaction listener is attached.
                fullScreenAd = ttFullScreenVideoAd;

                if (fullScreenAd == null) {
                    reportError(PangolinVideoInterstitialAd.this, new AdError2(AdErrorCode.PLATFORM_ERROR, "ad list is empty!"));
                } else {
                    ad.onAdLoad(getSource());
                    fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenAdListener(PangolinVideoInterstitialAd.this));
                }
            }

            // Nothing is done when caching completes; the ad already counts as loaded from the
            // load callback.
            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    @Override
    public void dismiss(Activity activity) {
        // Nulling after showFullScreenVideoAd makes a repeat call do nothing until the next
        // successful load.
        if (fullScreenAd != null) {
            fullScreenAd.showFullScreenVideoAd(activity);
            fullScreenAd = null;
        }

    }
}
