/*
 * Runs one banner-type ad adapter as a step of a loader chain and relays two kinds of events. show
 * keeps the chain, starts the base-class timeout and mounts a new full-size frame in the caller's
 * container for the adapter to render into. Load success goes to finishSuccess, and errors and
 * timeouts go to loadNext with the kept chain, which is cleared after either. Render results go to
 * a separate render listener, while every other event goes to the main listener.
 */
package app.ad.loader;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalnezo.ad.common.ad.RenderInfo;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.BannerAdapter;
import app.ad.event.model.AdEventAction;
import app.listener.AdEventListener;
import app.listener.AdNetworkListener;
import app.listener.BannerRenderListener;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;
import ad.sdk.core.loader.show.params.BannerShowParams;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public class NativeAdLoader extends BaseLoader<BannerShowParams> implements AdNetworkListener {
    public AdEventListener listener;
    public BannerAdapter ad;
    public Chain callback;
    public Callback<BannerAdapter> holder;
    public ViewGroup container;
    /**
     * Receives only onRenderFail and onRenderSuccess. It is independent of listener and may be
     * null.
     */
    public BannerRenderListener renderListener;

    public NativeAdLoader(BannerAdapter ad, AdEventListener listener, BannerRenderListener renderListener) {
        this.ad = ad;
        this.listener = listener;
        this.renderListener = renderListener;
        ad.setAd(this);
    }

    @Override
    public void show(BannerShowParams param, Chain callback) {
        BannerShowParams p = param;
        // After release the adapter is null, so show stores no chain, starts no timeout and logs
        // nothing.
        if (null != this.ad) {
            this.callback = callback;
            startTimeout();
            container = p.container;
            // container comes from the show parameters and must not be null. The adapter is given
            // this new MATCH_PARENT frame rather than the container itself.
            FrameLayout f = new FrameLayout(container.getContext());
            container.addView(f, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ad.show(p.activity, f);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onRenderFail(AdHolder holder, AdError2 error) {
        // Render outcomes bypass the main listener entirely. With no render listener they are
        // dropped.
        if (renderListener != null) {
            renderListener.onRenderFail(holder, error);
        }
    }

    @Override
    public void onRenderSuccess(AdHolder holder, RenderInfo renderInfo) {
        if (renderListener != null) {
            renderListener.onRenderSuccess(holder, renderInfo);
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
        super.loadNext(callback, listener, holder, error);
        // Cleared so that only the first error or timeout after a show passes the chain to
        // loadNext.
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
        if (null != container) {
            // All of the container's children are removed, including any the caller placed there.
            // The container reference is then dropped, so a repeated timeout does not repeat this.
            container.removeAllViews();
            container = null;
        }
        // When listener or ad is null, for example after release, the timeout stops here.
        // Otherwise it is reported as a TIME_OUT error through the same path as adapter errors.
        if (listener != null && ad != null) {
            onAdError(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        // renderListener is not among the cleared fields. The render callbacks therefore keep
        // forwarding after release.
        ad = null;
        listener = null;
        callback = null;
        holder = null;
        container = null;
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
