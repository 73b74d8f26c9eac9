/*
 * Drives a splash ad through one adapter as one step of a loader chain, rendering into a container
 * the caller supplies. show clears the container, adds a full-size FrameLayout for the adapter,
 * arms the timeout and logs the request. Unlike the rewarded loader, this one hands the adapter to
 * the callback on the first exposure rather than on load, so onFinish does nothing. Errors and
 * timeouts log the failure, move to the next loader or the listener, and release this loader. A
 * timeout also empties the container.
 */
package app.ad.loader;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.SplashAdapter;
import app.listener.SplashData;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.ad.event.model.AdEventAction;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;
import ad.sdk.core.loader.show.params.SplashContainer;

public class ViewLoader extends BaseLoader<SplashContainer> implements SplashData {

    public Chain loadChain;
    public Callback<SplashAdapter> callback;
    public ViewGroup container;
    public SplashAdapter ad;
    public SplashData listener;

    public ViewLoader(SplashAdapter ad, SplashData listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void show(SplashContainer container, Chain chain) {
        // A released loader ignores show, so nothing is armed or added.
        if (ad == null) return;
        loadChain = chain;
        startTimeout();
        // Kept so onTimeout can clear whatever the adapter drew.
        this.container = container.container;
        this.container.removeAllViews();
        // the adapter renders into a fresh full-size child of the given container
        FrameLayout frameLayout = new FrameLayout(this.container.getContext());
        this.container.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ad.show(container.activity, frameLayout);
        AdEventAction action = AdEventAction.ACTION_REQUEST;
        logEvent(ad, 0, null);
    }

    public void onAdExpose(AdHolder source) {
        AdEventAction action = AdEventAction.ACTION_IMPRESSION;
        if (listener != null)
            listener.onAdExpose(source);
        if (callback != null) {
            // The first exposure delivers the adapter. Clearing the callback stops later exposures
            // from delivering it again.
            callback.accept(ad);
            callback = null;
        }
    }

    public void onAdClick(AdHolder source) {
        AdEventAction action = AdEventAction.ACTION_CLICK;
        if (listener != null)
            listener.onAdClick(source);
    }

    public void onAdClose(AdHolder source) {
        if (listener != null)
            listener.onAdClose(source);
    }

    public void onAdStart(AdHolder source) {
        if (listener != null)
            listener.onAdStart(source);
    }

    public void onAdLoad(AdHolder source) {
        finishSuccess(listener, source);
        SplashAdapter ad = this.ad;
        AdEventAction action = AdEventAction.ACTION_REQUEST_SUCCESS;
        logEvent(ad, 1, null);
        loadChain = null;
    }

    public void onAdError(AdHolder source, AdError2 adError) {
        logEvent(ad, 2, adError);
        // loadNext cancels the timeout and calls release, so ad and listener are null after this
        // line.
        loadNext(loadChain, listener, source, adError);
        loadChain = null;
    }

    public void onAdPause(AdHolder source) {
        if (listener != null)
            listener.onAdPause(source);
    }

    public void onAdComplete(AdHolder source) {
        if (listener != null)
            listener.onAdComplete(source);
    }

    public void onAdFail(AdHolder source, AdError2 adError) {
        if (listener != null)
            listener.onAdFail(source, adError);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onTimeout() {
        if (this.container != null) {
            // Removes the partly shown ad before the error is reported, and forgets the container
            // so it is not cleared twice.
            this.container.removeAllViews();
            this.container = null;
        }
        if (listener != null && ad != null) {
            onAdError(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        if (ad != null) {
            // Unlike the rewarded loader, release calls the adapter's load before dropping the
            // adapter.
            ad.load();
            ad = null;
        }
        listener = null;
        loadChain = null;
        callback = null;
        container = null;
    }
}
