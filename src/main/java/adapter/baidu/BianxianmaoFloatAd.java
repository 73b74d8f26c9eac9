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

/**
 * Floating icon adapter that lets the SDK draw into a caller-supplied container; the first
 * onAdShow is reported as the load.
 */
public class BianxianmaoFloatAd extends FloatAdapter {
    public ArrowSource source = ArrowSource.BIANXIANMAO;
    public ViewGroup container;
    public BDAdvanceFloatIconAd floatIconAd;
    /**
     * Stays true from reset until the first onAdShow, so onAdLoaded fires once per show call.
     */
    public boolean awaitingLoad = true;
    public boolean ready = false;

    public BianxianmaoFloatAd(Context ctx, ArrowAdSlot slot){
        super(ctx, slot);
    }

    @Override
    public AdHolder getAdInfo() {
        AdHolder holder = new AdHolder(source);
        if (getSourceEntity() != null && getSourceEntity() instanceof AdSourceEntity){
            AdSourceEntity ent = (AdSourceEntity) getSourceEntity();
            holder.onMessage(ent.getPlacementId());
            holder.setTag(String.valueOf(ent.getUnitId()));
        }
        return holder;
    }

    @Override
    public boolean isReady() {
        return container != null && floatIconAd != null && ready;
    }

    @Override
    public void release() {
        // Every release reports a close, so repeated releases each send onAdClosed.
        reset();
        if (this.listener != null){
            this.listener.onAdClosed(getAdObject());
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (listener != null){
                listener.onAdFailed(getAdObject(), error);
            }
            return;
        }

        // This path calls the listener without a check, so a listener must be set when the
        // container is null.
        if (container == null){
            AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"container is null");
            listener.onAdFailed(getAdObject(), error);
            return;
        }
        // reset forgets the previous SDK object and empties the previous container before the new
        // one is taken.
        reset();
        container.removeAllViews();
        this.container = container;

        floatIconAd = new BDAdvanceFloatIconAd(activity, container, slot.getCodeId());
        floatIconAd.setBdAdvanceFloatIconListener(new BDAdvanceFloatIconListener() {
            @Override
            public void onAdFailed() {
                AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR,"bxm no errMsg");
                reportError(BianxianmaoFloatAd.this, error);
            }

            @Override
            public void onAdShow() {
                // Runs first so that onAdLoaded comes before onAdShow and onAdExposure.
                reportLoaded(BianxianmaoFloatAd.this);
                getExposureListener(BianxianmaoFloatAd.this).onAdShow(getAdObject());
                getShowListener(BianxianmaoFloatAd.this).onAdExposure(getAdObject());
            }

            @Override
            public void onAdClicked() {
                // One SDK click is sent as both an action and a click, with the action first.
                getClickListener(BianxianmaoFloatAd.this).onAdAction(getAdObject());
                getActionListener(BianxianmaoFloatAd.this).onAdClicked(getAdObject());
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
        floatIconAd = null;
    }

    /**
     * Only awaitingLoad gates this, so the first show callback after any reset reports loaded,
     * whether or not a container is held.
     */
    public static void reportLoaded(BianxianmaoFloatAd ad){
        if (ad.awaitingLoad){
            ad.awaitingLoad = false;
            ad.ready = true;
            ad.listener.onAdLoaded(ad.getAdObject());
        }
    }

    public static void reportError(BianxianmaoFloatAd ad, AdError2 error){
        if (ad.listener != null){
            ad.listener.onAdFailed(ad.getAdObject(), error);
        }
    }
    /**
     * All four return the same listener, and callers use it without a check.
     */
    public static CustomAdListener getExposureListener(BianxianmaoFloatAd ad){
        return ad.listener;
    }
    public static CustomAdListener getShowListener(BianxianmaoFloatAd ad){
        return ad.listener;
    }
    public static CustomAdListener getClickListener(BianxianmaoFloatAd ad){
        return ad.listener;
    }
    public static CustomAdListener getActionListener(BianxianmaoFloatAd ad){
        return ad.listener;
    }
}
