/*
 * Runs one full-screen interstitial adapter as a step of a loader chain and forwards its events.
 * show keeps the chain, starts the base-class timeout and shows the adapter on the given Activity;
 * no views are created here. A load calls finishSuccess and an error or timeout calls loadNext
 * with the kept chain, and the chain is cleared after each. Click, close, expose, start, fail,
 * complete and pause events reach the listener directly.
 */
package app.ad.loader;

import android.app.Activity;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.ad.event.model.AdEventAction;
import app.listener.AdEventListener;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public class InterstitialAdLoader extends BaseLoader<Activity> implements AdEventListener {
    public InterstitialAdapter ad;
    public AdEventListener listener;
    public Chain callback;
    public Callback<InterstitialAdapter> holder;

    public InterstitialAdLoader(InterstitialAdapter ad, AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void show(Activity param, Chain callback) {
        Activity p = (Activity) param;
        // With the adapter already released, nothing happens: the chain is not stored and no
        // timeout starts.
        if (null != this.ad) {
            // The chain is set before ad.show. An error or load raised during that call can then
            // still hand it to the base class.
            this.callback = callback;
            startTimeout();
            ad.show(p);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onAdClick(AdHolder holder) {
        AdEventAction action = AdEventAction.ACTION_CLICK;
        if (listener != null) {
            listener.onAdClick(holder);
        }
    }

    @Override
    public void onAdError(AdHolder holder, AdError2 error) {
        logEvent(ad, 2, error);
        // The error and the current chain go to the base class together. Clearing the chain
        // afterwards means only the first error after a show carries it.
        super.loadNext(callback, listener, holder, error);
        callback = null;
    }

    @Override
    public void onAdClose(AdHolder holder) {
        if (listener != null) {
            listener.onAdClose(holder);
        }
    }

    @Override
    public void onAdExpose(AdHolder holder) {
        AdEventAction action = AdEventAction.ACTION_IMPRESSION;
        if (listener != null) {
            listener.onAdExpose(holder);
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
        // There is no container to clean up here. After release the guard blocks reporting;
        // otherwise the timeout becomes a TIME_OUT error through onAdError.
        if (listener != null && ad != null) {
            onAdError(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        // Drops all four references. Later show calls do nothing and timeouts report nothing.
        this.holder = null;
        this.callback = null;
        this.ad = null;
        this.listener = null;
    }

    @Override
    public void onAdLoad(AdHolder holder) {
        super.finishSuccess(listener, holder);
        AdEventAction action = AdEventAction.ACTION_REQUEST_SUCCESS;
        logEvent(ad, 1, null);
        this.callback = null;
    }

    @Override
    public void onAdStart(AdHolder holder) {
        if (listener != null) {
            listener.onAdStart(holder);
        }
    }

    @Override
    public void onAdFail(AdHolder holder, AdError2 error) {
        if (listener != null) {
            listener.onAdFail(holder, error);
        }
    }

    @Override
    public void onAdComplete(AdHolder holder) {
        if (listener != null) {
            listener.onAdComplete(holder);
        }
    }

    @Override
    public void onAdPause(AdHolder holder) {
        if (listener != null) {
            listener.onAdPause(holder);
        }
    }
}
