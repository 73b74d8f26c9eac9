/*
 * Wraps one RewardAdListener and passes each of its ten callbacks through to it unchanged. It adds
 * no state, logging or ordering of its own. The delegate is checked on every call, so whoever
 * holds the instance controls delivery by assigning the field.
 */
package app.ad.forward;

import app.listener.RewardAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.ad.result.AdCallback;

/**
 * Forwards every RewardAdListener event to one delegate; each call is a no-op while the delegate is
 * null, so the delegate may be cleared or swapped at any time.
 */
public class DelegatingAdListener implements RewardAdListener {
    /**
     * Public and read at each callback rather than captured once. Assigning null silences all
     * later events, and assigning another listener redirects them at once.
     */
    public RewardAdListener delegate;

    public DelegatingAdListener(RewardAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAdClick(AdHolder holder) {
        if (delegate != null) {
            delegate.onAdClick(holder);
        }
    }

    @Override
    public void onAdError(AdHolder source, AdError2 error) {
        // onAdError and onAdFail are separate paths; each reaches only the delegate method with
        // the same name.
        if (delegate != null) {
            delegate.onAdError(source, error);
        }
    }

    @Override
    public void onAdClose(AdHolder holder) {
        if (delegate != null) {
            delegate.onAdClose(holder);
        }
    }

    @Override
    public void onAdExpose(AdHolder source) {
        if (delegate != null) {
            delegate.onAdExpose(source);
        }
    }

    @Override
    public void onReward(AdHolder holder, AdCallback result) {
        // The reward result object is handed over exactly as received, with no check of its
        // contents.
        if (delegate != null) {
            delegate.onReward(holder, result);
        }
    }

    @Override
    public void onAdLoad(AdHolder source) {
        if (delegate != null) {
            delegate.onAdLoad(source);
        }
    }

    @Override
    public void onAdStart(AdHolder holder) {
        if (delegate != null) {
            delegate.onAdStart(holder);
        }
    }

    @Override
    public void onAdFail(AdHolder holder, AdError2 error) {
        if (delegate != null) {
            delegate.onAdFail(holder, error);
        }
    }

    @Override
    public void onAdComplete(AdHolder holder) {
        if (delegate != null) {
            delegate.onAdComplete(holder);
        }
    }

    @Override
    public void onAdPause(AdHolder holder) {
        if (delegate != null) {
            delegate.onAdPause(holder);
        }
    }
}
