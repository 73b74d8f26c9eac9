/*
 * Drives a BDAdvanceButtonAd built around the caller's container and maps its callbacks onto calls
 * on the ad field. The first onAdShow after a show marks the ad loaded and sends onAdLoad. Every
 * onAdShow then sends onAdStart and onAdExpose. A click sends onAdClick followed by onAdDismiss.
 * reset clears the flags and the container, and both show and load use it.
 */
package adapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.dorvanor.sdk.BDAdvanceButtonAd;
import com.dorvanor.sdk.BDAdvanceButtonListener;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.ButtonAdapter;
import app.listener.ButtonAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

public class BianxianmaoButtonAd extends ButtonAdapter {
    public ArrowSource source = ArrowSource.BIANXIANMAO;
    /**
     * Held from show until reset; isLoaded and reportLoaded both require it.
     */
    public ViewGroup container;
    public BDAdvanceButtonAd buttonAd;
    /**
     * Set only by reportLoaded and cleared by reset; it is the third condition of isLoaded.
     */
    public boolean loaded = false;
    /**
     * Stays true from reset until the first onAdShow, so onAdLoad fires once per show call.
     */
    public boolean awaitingLoad = true;

    public BianxianmaoButtonAd(Context ctx, ArrowAdSlot slot){
        super(ctx, slot);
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
        // False until the SDK has shown the ad once after the latest show.
        return buttonAd != null && container != null && loaded;
    }

    @Override
    public void load() {
        // Every release reports a close, so repeated releases each send onAdClose.
        reset();
        if (this.ad != null){
            this.ad.onAdClose(getSource());
        }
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

        // The SDK object needs a container, so a null one ends the call with a platform error.
        if (container == null){
            AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"container is null");
            ad.onAdError(getSource(), error);
            return;
        }

        // Clears the old container and flags first, so a new show starts with loaded false and
        // awaitingLoad true.
        reset();
        container.removeAllViews();
        this.container = container;

        buttonAd = new BDAdvanceButtonAd(activity, container, slot.getCodeId());
        buttonAd.setBdAdvanceButtonListener(new BDAdvanceButtonListener() {
            @Override
            public void onAdFailed() {
                // The failure callback gives no message, so fixed text is sent.
                AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"bxm no errMsg");
                reportError(BianxianmaoButtonAd.this, error);
            }

            @Override
            public void onAdShow() {
                // Runs first so that onAdLoad comes before onAdStart and onAdExpose.
                reportLoaded(BianxianmaoButtonAd.this);
                getExposureListener(BianxianmaoButtonAd.this).onAdStart(getSource());
                getShowListener(BianxianmaoButtonAd.this).onAdExpose(getSource());
            }

            @Override
            public void onAdClicked() {
                getClickListener(BianxianmaoButtonAd.this).onAdClick(getSource());
                // Each click reports onAdClick and then onAdDismiss, in that order.
                getActionListener(BianxianmaoButtonAd.this).onAdDismiss(getSource());
            }

            @Override
            public void onActivityClosed() {

            }
        });

        buttonAd.loadAd();
    }

    public final void reset(){
        this.loaded = false;
        this.awaitingLoad = true;
        if (this.container != null){
            this.container.removeAllViews();
            this.container = null;
        }
        // The SDK object is only dereferenced here, not destroyed.
        this.buttonAd = null;
    }

    public static void reportLoaded(BianxianmaoButtonAd ad){
        // Also needs a container, so once reset has cleared it, a late onAdShow sends no load.
        if (ad.awaitingLoad && ad.container != null){
            ad.awaitingLoad = false;
            ad.loaded = true;
            ad.ad.onAdLoad(ad.getSource());
        }
    }

    public static void reportError(BianxianmaoButtonAd ad, AdError2 error){
        if (ad.ad != null){
            ad.ad.onAdError(ad.getSource(), error);
        }
    }

    /**
     * These getters return the ad field as it is.
     */
    public static ButtonAdListener getExposureListener(BianxianmaoButtonAd ad){
        return ad.ad;
    }
    public static ButtonAdListener getShowListener(BianxianmaoButtonAd ad){
        return ad.ad;
    }
    public static ButtonAdListener getClickListener(BianxianmaoButtonAd ad){
        return ad.ad;
    }
    public static ButtonAdListener getActionListener(BianxianmaoButtonAd ad){
        return ad.ad;
    }
}
