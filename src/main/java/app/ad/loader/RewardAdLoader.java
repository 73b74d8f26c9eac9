package app.ad.loader;

import android.app.Activity;

import com.zalnezo.ad.common.ad.RenderInfo;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.NativeAdapter;
import app.ad.event.model.AdEventAction;
import app.ad.listener.NativeAdListener2;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback2;
import d.d.a.c.loader.base.Chain;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

/**
 * Loader for a NativeAdapter shown on an Activity, also forwarding render events to a
 * NativeAdListener2.
 */
public class RewardAdLoader extends BaseLoader implements NativeAdListener2 {
    public NativeAdapter ad;
    public NativeAdListener2 listener;
    public Chain callback;
    public Callback2<NativeAdapter> holder;

    public RewardAdLoader(NativeAdapter ad, NativeAdListener2 listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void load(Object param, Chain callback) {
        // The load parameter must be an Activity; nothing happens once released.
        Activity p = (Activity) param;
        if (null != this.ad) {
            this.callback = callback;
            startTimeout();
            ad.show(p);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onRenderError(AdHolder holder, AdError2 error) {
        if (this.listener != null) {
            this.listener.onRenderError(holder, error);
        }
    }

    @Override
    public void onRender(AdHolder holder, RenderInfo renderInfo) {
        if (this.listener != null) {
            this.listener.onRender(holder, renderInfo);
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
        this.ad = null;
        this.listener = null;
        this.callback = null;
        this.holder = null;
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
