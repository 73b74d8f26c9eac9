/*
 * Runs one float-type ad adapter as a step of a loader chain. show keeps the chain, starts the
 * base-class timeout and renders the adapter into a fresh frame added to the caller's container. A
 * success reaches finishSuccess and a failure or timeout reaches loadNext with the kept chain,
 * which is then cleared. Skip events go only to listeners that understand them, and the remaining
 * events pass straight to the listener.
 */
package app.ad.loader;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.FloatAdapter;
import app.ad.event.model.AdEventAction;
import app.listener.AdEventListener;
import app.listener.CustomAdListener;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;
import ad.sdk.core.loader.show.params.FloatShowParams;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public class FeedAdLoader extends BaseLoader<FloatShowParams> implements CustomAdListener {
    public AdEventListener listener;
    public FloatAdapter ad;
    public Chain callback;
    public Callback<FloatAdapter> holder;
    public ViewGroup container;

    public FeedAdLoader(FloatAdapter ad, AdEventListener listener) {
        this.ad = ad;
        this.listener = listener;
        ad.setAd(this);
    }

    @Override
    public void show(FloatShowParams param, Chain callback) {
        FloatShowParams p = param;
        // A released loader, whose adapter is null, ignores show completely: no chain, timeout,
        // frame or log entry.
        if (null != this.ad) {
            this.callback = callback;
            startTimeout();
            container = p.container;
            // A null container fails here. The new frame is sized MATCH_PARENT in both directions
            // and becomes the adapter's drawing area.
            FrameLayout f = new FrameLayout(container.getContext());
            container.addView(f, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ad.show(p.activity, f);
            AdEventAction action = AdEventAction.ACTION_REQUEST;
            logEvent(ad, 0, null);
        }
    }

    @Override
    public void onAdSkip(AdHolder holder) {
        // instanceof is false for null, so no separate null check is needed. A listener that is
        // not a CustomAdListener never sees skips.
        if (listener instanceof CustomAdListener) {
            ((CustomAdListener) listener).onAdSkip(holder);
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
        // Dropped after the handoff, so a second error or timeout passes a null chain to loadNext.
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
            // Hands the adapter to the pending Callback, then clears the field. A repeated
            // onFinish therefore delivers nothing more.
            holder.accept(ad);
            holder = null;
        }
    }

    @Override
    public void onTimeout() {
        if (null != container) {
            // Clears all of the container's children, not just this loader's frame, before the
            // timeout is reported.
            container.removeAllViews();
            container = null;
        }
        // Once release has run, a timeout is silent. Otherwise it is turned into an adapter error
        // with code TIME_OUT and routed through onAdError.
        if (listener != null && ad != null) {
            onAdError(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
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
