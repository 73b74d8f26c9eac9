/*
 * Runs one native-type adapter shown on an Activity as a step of a loader chain. Its single
 * listener, a NativeAdListener2, receives render results as well as ad events. show keeps the
 * chain, starts the base-class timeout and shows the adapter. A load passes to finishSuccess, an
 * error or timeout passes to loadNext with the kept chain, and the chain is cleared after each.
 * Release nulls all four fields, after which show and timeouts do nothing.
 */
package app.ad.loader;

import android.app.Activity;

import com.zalnezo.ad.common.ad.RenderInfo;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.NativeAdapter;
import app.ad.event.model.AdEventAction;
import app.listener.NativeAdListener2;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public class RewardAdLoader extends BaseLoader<Activity> implements NativeAdListener2 {
    public NativeAdapter ad;
    public NativeAdListener2 listener;
    public Chain callback;
    public Callback<NativeAdapter> holder;

    public RewardAdLoader(NativeAdapter ad, NativeAdListener2 listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void show(Activity param, Chain callback) {
        Activity p = param;
        // A released loader has no adapter, so the whole show is skipped.
        if (null != this.ad) {
            // The chain is stored before ad.show. A load or error raised from inside that call
            // still reaches the base class with it.
            this.callback = callback;
            startTimeout();
            ad.show(p);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onRenderError(AdHolder holder, AdError2 error) {
        // Render results go to the same listener as ad events, since NativeAdListener2 covers
        // both.
        if (this.listener != null) {
            this.listener.onRenderError(holder, error);
        }
    }

    @Override
    public void onRenderReady(AdHolder holder, RenderInfo renderInfo) {
        if (this.listener != null) {
            this.listener.onRenderReady(holder, renderInfo);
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
        // loadNext receives this loader's NativeAdListener2 as the listener. The chain is cleared
        // afterwards, so only the first error per show carries it.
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
            // The adapter goes to the pending Callback once; clearing the field stops a repeated
            // onFinish from delivering again.
            holder.accept(ad);
            holder = null;
        }
    }

    @Override
    public void onTimeout() {
        // No views exist here to remove. A timeout after release is silent; otherwise it becomes a
        // TIME_OUT error through onAdError.
        if (listener != null && ad != null) {
            onAdError(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        this.ad = null;
        this.listener = null;
        this.callback = null;
        this.holder = null;
    }

    @Override
    public void onAdLoad(AdHolder holder) {
        // finishSuccess gets the listener and holder. The chain is dropped after logging, so a
        // later error passes null to loadNext.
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
