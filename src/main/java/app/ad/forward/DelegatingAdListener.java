package app.ad.forward;

import app.ad.listener.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.ad.result.AdResult;

/**
 * Forwards every AdCallback event to one delegate; each call is a no-op while the delegate is
 * null, so the delegate may be cleared or swapped at any time.
 */
public class DelegatingAdListener implements AdCallback {
    /**
     * Public and mutable; setting it to null silences all later callbacks without unregistering
     * this listener.
     */
    public AdCallback delegate;

    public DelegatingAdListener(AdCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(AdHolder holder) {
        if (delegate != null) {
            delegate.onClick(holder);
        }
    }

    @Override
    public void onLoadFailed(AdHolder source, AdError2 error) {
        if (delegate != null) {
            delegate.onLoadFailed(source, error);
        }
    }

    @Override
    public void onClose(AdHolder holder) {
        if (delegate != null) {
            delegate.onClose(holder);
        }
    }

    @Override
    public void onImpression(AdHolder source) {
        if (delegate != null) {
            delegate.onImpression(source);
        }
    }

    @Override
    public void onResult(AdHolder holder, AdResult result) {
        if (delegate != null) {
            delegate.onResult(holder, result);
        }
    }

    @Override
    public void onLoadSuccess(AdHolder source) {
        if (delegate != null) {
            delegate.onLoadSuccess(source);
        }
    }

    @Override
    public void onShow(AdHolder holder) {
        if (delegate != null) {
            delegate.onShow(holder);
        }
    }

    @Override
    public void onRenderFailed(AdHolder holder, AdError2 error) {
        if (delegate != null) {
            delegate.onRenderFailed(holder, error);
        }
    }

    @Override
    public void onExpose(AdHolder holder) {
        if (delegate != null) {
            delegate.onExpose(holder);
        }
    }
}
