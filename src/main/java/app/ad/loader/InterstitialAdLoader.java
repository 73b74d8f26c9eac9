package app.ad.loader;

import android.app.Activity;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.ad.event.model.AdEventAction;
import app.ad.listener.AdEventListener;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback2;
import d.d.a.c.loader.base.Chain;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

/**
 * Loads an interstitial by showing it on the given Activity; it has no container, so a timeout
 * only reports failure.
 */
public class InterstitialAdLoader extends BaseLoader implements AdEventListener {
    public InterstitialAdapter ad;
    public AdEventListener listener;
    public Chain callback;
    public Callback2<InterstitialAdapter> holder;

    public InterstitialAdLoader(InterstitialAdapter ad, AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void load(Object param, Chain callback) {
        // The load parameter must be an Activity, unlike the container-based loaders.
        Activity p = (Activity) param;
        if (null != this.ad) {
            this.callback = callback;
            // The timeout starts before show so a show that never calls back still fails over.
            startTimeout();
            ad.show(p);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onClick(AdHolder holder) {
        AdEventAction action = AdEventAction.ACTION_CLICK;
        if (listener != null) {
            listener.onClick(holder);
        }
    }

    @Override
    public void onLoadFailed(AdHolder holder, AdError2 error) {
        logEvent(ad, 2, error);
        super.loadNext(callback, listener, holder, error);
        callback = null;
    }

    @Override
    public void onClose(AdHolder holder) {
        if (listener != null) {
            listener.onClose(holder);
        }
    }

    @Override
    public void onImpression(AdHolder holder) {
        AdEventAction action = AdEventAction.ACTION_IMPRESSION;
        if (listener != null) {
            listener.onImpression(holder);
        }
    }

    @Override
    public void onFinish() {
        if (null != holder) {
            holder.accept(ad);
            holder = null;
        }
    }

    @Override
    public void onTimeout() {
        if (listener != null && ad != null) {
            onLoadFailed(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        this.holder = null;
        this.callback = null;
        this.ad = null;
        this.listener = null;
    }

    @Override
    public void onLoadSuccess(AdHolder holder) {
        super.finishSuccess(listener, holder);
        AdEventAction action = AdEventAction.ACTION_REQUEST_SUCCESS;
        logEvent(ad, 1, null);
        this.callback = null;
    }

    @Override
    public void onShow(AdHolder holder) {
        if (listener != null) {
            listener.onShow(holder);
        }
    }

    @Override
    public void onRenderFailed(AdHolder holder, AdError2 error) {
        if (listener != null) {
            listener.onRenderFailed(holder, error);
        }
    }

    @Override
    public void onExpose(AdHolder holder) {
        if (listener != null) {
            listener.onExpose(holder);
        }
    }
}
