/*
 * Drives a BDAdvanceFloatIconAd built around the caller's container and forwards its callbacks as
 * calls on the ad field, which the helpers type as CustomAdListener. show tears down through
 * reset, takes the new container and starts the request. The first onAdShow afterwards marks the
 * ad ready and sends onAdLoad, before the onAdStart and onAdExpose that every onAdShow sends. load
 * runs the same reset and then reports a close.
 */
package adapter.baidu;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.dorvanor.sdk.BDAdvanceFloatIconAd;
import com.dorvanor.sdk.BDAdvanceFloatIconListener;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.FloatAdapter;
import app.listener.CustomAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

public class BianxianmaoFloatAd extends FloatAdapter {
    public ArrowSource source = ArrowSource.BIANXIANMAO;
    /**
     * Held from show until reset, and one of the three conditions of isLoaded.
     */
    public ViewGroup container;
    public BDAdvanceFloatIconAd floatIconAd;
    /**
     * Stays true from reset until the first onAdShow, so onAdLoad fires once per show call.
     */
    public boolean awaitingLoad = true;
    /**
     * Set by reportLoaded, cleared by reset.
     */
    public boolean ready = false;

    public BianxianmaoFloatAd(Context ctx, ArrowAdSlot slot){
        super(ctx, slot);
    }

    @Override
    public AdHolder createSource() {
        // Placement and unit id go in only when the tag is an AdSourceEntity.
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
        return container != null && floatIconAd != null && ready;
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

        // A null container stops the call with a platform error before any teardown.
        if (container == null){
            AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"container is null");
            ad.onAdError(getSource(), error);
            return;
        }
        // The earlier container is emptied and released, and the flags reset, before the new
        // container is kept.
        reset();
        container.removeAllViews();
        this.container = container;

        floatIconAd = new BDAdvanceFloatIconAd(activity, container, slot.getCodeId());
        floatIconAd.setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
            @Override
            public void onAdFailed() {
                // No message comes from the failure callback, so fixed text is sent.
                AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"bxm no errMsg");
                reportError(BianxianmaoFloatAd.this, error);
            }

            @Override
            public void onAdShow() {
                // Runs first so that onAdLoad comes before onAdStart and onAdExpose.
                reportLoaded(BianxianmaoFloatAd.this);
                getExposureListener(BianxianmaoFloatAd.this).onAdStart(getSource());
                getShowListener(BianxianmaoFloatAd.this).onAdExpose(getSource());
            }

            @Override
            public void onAdClicked() {
                // A click sends onAdSkip first and then onAdClick.
                getClickListener(BianxianmaoFloatAd.this).onAdSkip(getSource());
                getActionListener(BianxianmaoFloatAd.this).onAdClick(getSource());
            }

            @Override
            public void onActivityClosed() {

            }
        });

        floatIconAd.loadAd();
    }
    public final void reset(){
        awaitingLoad = true;
        ready = false;
        if (container != null){
            container.removeAllViews();
            container = null;
        }
        // The SDK object reference is dropped without destroying it.
        floatIconAd = null;
    }

    public static void reportLoaded(BianxianmaoFloatAd ad){
        // Only awaitingLoad is checked, not the container, so an onAdShow after reset still sets
        // ready and sends onAdLoad.
        if (ad.awaitingLoad){
            ad.awaitingLoad = false;
            ad.ready = true;
            ad.ad.onAdLoad(ad.getSource());
        }
    }

    public static void reportError(BianxianmaoFloatAd ad, AdError2 error){
        if (ad.ad != null){
            ad.ad.onAdError(ad.getSource(), error);
        }
    }
    /**
     * These getters return the ad field as it is.
     */
    public static CustomAdListener getExposureListener(BianxianmaoFloatAd ad){
        return ad.ad;
    }
    public static CustomAdListener getShowListener(BianxianmaoFloatAd ad){
        return ad.ad;
    }
    public static CustomAdListener getClickListener(BianxianmaoFloatAd ad){
        return ad.ad;
    }
    public static CustomAdListener getActionListener(BianxianmaoFloatAd ad){
        return ad.ad;
    }
}
