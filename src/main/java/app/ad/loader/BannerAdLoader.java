package app.ad.loader;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.ButtonAdapter;
import app.ad.event.model.AdEventAction;
import app.ad.listener.AdEventListener;
import app.ad.listener.ButtonAdListener;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback2;
import d.d.a.c.loader.base.Chain;
import app.ad.loader.params.ButtonShowParams;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

/**
 * Same flow as NativeAdLoader for a ButtonAdapter, adding the button-specific onCallback event.
 */
public class BannerAdLoader extends BaseLoader implements ButtonAdListener {
    public AdEventListener listener;
    public ButtonAdapter ad;
    public Chain callback;
    public Callback2<ButtonAdapter> holder;
    public ViewGroup container;

    public BannerAdLoader(ButtonAdapter ad, AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void load(Object param, Chain callback) {
        ButtonShowParams p = (ButtonShowParams) param;
        if (null != this.ad) {
            this.callback = callback;
            // Timeout starts before show so a silent adapter still ends in onTimeout.
            startTimeout();
            container = p.container;
            FrameLayout f = new FrameLayout(container.getContext());
            container.addView(f, -1, -1);
            ad.show(p.activity, f);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onCallback(AdHolder holder) {
        // The callback reaches the listener only when it also implements ButtonAdListener; other
        // listeners never see it.
        if (listener != null && listener instanceof ButtonAdListener) {
            ((ButtonAdListener) listener).onCallback(holder);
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
        if (null != container) {
            container.removeAllViews();
            container = null;
        }
        if (listener != null && ad != null) {
            onLoadFailed(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        ad = null;
        listener = null;
        callback = null;
        holder = null;
        container = null;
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
