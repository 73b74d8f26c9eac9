package app.ad.loader;

import android.app.Activity;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.ads.sdk.core.listener.AdCallback;
import app.ads.sdk.core.result.AdError;
import app.ad.result.AdHolder;
import app.ads.sdk.core.result.RewardInfo;
import app.ad.event.model.AdEventAction;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;

/**
 * Loader for a reward ad shown in an activity; it forwards adapter callbacks to the listener and
 * hands load failures to the next loader in the chain.
 */
public class ActivityLoader extends BaseLoader implements AdCallback {

    public Chain loadChain;
    public Callback<RewardAdapter> callback;
    public RewardAdapter ad;
    public AdCallback listener;

    public ActivityLoader(RewardAdapter ad, AdCallback listener) {
        this.ad = ad;
        this.listener = listener;
        // Registers this loader with the adapter, so the constructor needs a non-null adapter even
        // though later methods check ad for null.
        ad.setAd(this);
    }

    @Override
    public void show(Object rewardAdActivity, Chain chain) {
        Activity activity = (Activity) rewardAdActivity;
        if (ad == null) return;
        loadChain = chain;
        // The timer starts before the adapter is asked to show, so a load that never reports back
        // still ends in onTimeout.
        startTimeout();
        ad.show(activity);
        logEvent(ad, 0, null);
        AdEventAction action = AdEventAction.ACTION_REQUEST;
    }

    public void onReward(AdHolder source, RewardInfo reward) {
        if (listener != null)
            listener.onReward(source, reward);
    }

    public void onAdStart(AdHolder source) {
        if (listener != null)
            listener.onAdStart(source);
    }

    public void onAdLoaded(AdHolder source) {
        finishSuccess(listener, source);
        RewardAdapter ad = this.ad;
        AdEventAction action = AdEventAction.ACTION_REQUEST_SUCCESS;
        logEvent(ad, 1, null);
        // Clearing the chain after success means a late failure or timeout cannot start the next
        // loader.
        loadChain = null;
    }

    public void onAdLoadFailed(AdHolder source, AdError adError) {
        logEvent(ad, 2, adError);
        loadNext(loadChain, listener, source, adError);
        // loadNext has already called release, so this only clears the field again.
        loadChain = null;
    }

    public void onAdComplete(AdHolder source) {
        if (listener != null)
            listener.onAdComplete(source);
    }

    public void onAdShowFailed(AdHolder source, AdError adError) {
        if (listener != null)
            listener.onAdShowFailed(source, adError);
    }

    public void onAdShow(AdHolder source) {
        AdEventAction action = AdEventAction.ACTION_IMPRESSION;
        if (listener != null)
            listener.onAdShow(source);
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

    @Override
    public void onTimeout() {
        // After release both fields are null, so a timeout that fires late does nothing.
        if (listener != null && ad != null) {
            onAdLoadFailed(ad.getSource(), new AdError(AdErrorCode.TIME_OUT));
        }
    }

    @Override
    public void release() {
        ad = null;
        listener = null;
        loadChain = null;
        callback = null;
    }

    @Override
    public void onFinish() {
        if(callback!=null) {
            // Hands the adapter to the callback once, then drops the callback so it cannot fire
            // twice.
            callback.accept(ad);
            callback = null;
        }
    }
}
