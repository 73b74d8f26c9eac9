/*
 * Drives a rewarded ad through one adapter as one step of a loader chain. show stores the chain,
 * arms the timeout, tells the adapter to show and logs the request, and the adapter reports back
 * through the methods here. A load success cancels the timeout, forwards the load and hands the
 * adapter to the callback once. An error or timeout logs the failure, passes control to the next
 * loader or the listener, and releases this loader. Other events are only forwarded while a
 * listener is set.
 */
package app.ad.loader;

import android.app.Activity;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.listener.RewardAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.ad.event.model.AdEventAction;
import d.d.a.c.loader.base.BaseLoader;
import d.d.a.c.loader.base.Callback;
import d.d.a.c.loader.base.Chain;

public class ActivityLoader extends BaseLoader<Activity> implements RewardAdListener {

    /**
     * Set by show and cleared after the first load success or failure.
     */
    public Chain loadChain;
    public Callback<RewardAdapter> callback;
    public RewardAdapter ad;
    public RewardAdListener listener;

    public ActivityLoader(RewardAdapter ad, RewardAdListener listener) {
        this.ad = ad;
        this.listener = listener;
        // Registers this loader as the adapter's event receiver, so the adapter's callbacks land
        // in the methods below.
        ad.setAd(this);
    }

    @Override
    public void show(Activity rewardAdActivity, Chain chain) {
        Activity activity = (Activity) rewardAdActivity;
        // A released loader has no adapter, so show does nothing and no timeout is armed.
        if (ad == null) return;
        loadChain = chain;
        startTimeout();
        ad.show(activity);
        logEvent(ad, 0, null);
        AdEventAction action = AdEventAction.ACTION_REQUEST;
    }

    public void onReward(AdHolder source, app.ad.result.AdCallback reward) {
        if (listener != null)
            listener.onReward(source, reward);
    }

    public void onAdStart(AdHolder source) {
        if (listener != null)
            listener.onAdStart(source);
    }

    public void onAdLoad(AdHolder source) {
        finishSuccess(listener, source);
        RewardAdapter ad = this.ad;
        AdEventAction action = AdEventAction.ACTION_REQUEST_SUCCESS;
        logEvent(ad, 1, null);
        loadChain = null;
    }

    public void onAdError(AdHolder source, AdError2 adError) {
        logEvent(ad, 2, adError);
        loadNext(loadChain, listener, source, adError);
        loadChain = null;
    }

    public void onAdComplete(AdHolder source) {
        if (listener != null)
            listener.onAdComplete(source);
    }

    public void onAdFail(AdHolder source, AdError2 adError) {
        if (listener != null)
            listener.onAdFail(source, adError);
    }

    public void onAdExpose(AdHolder source) {
        AdEventAction action = AdEventAction.ACTION_IMPRESSION;
        if (listener != null)
            listener.onAdExpose(source);
    }

    public void onAdClick(AdHolder source) {
        AdEventAction action = AdEventAction.ACTION_CLICK;
        if (listener != null)
            listener.onAdClick(source);
    }

    public void onAdPause(AdHolder source) {
        if (listener != null)
            listener.onAdPause(source);
    }

    public void onAdClose(AdHolder source) {
        if (listener != null)
            listener.onAdClose(source);
    }

    @Override
    public void onTimeout() {
        if (listener != null && ad != null) {
            // This runs only while the loader is not released. The timeout becomes a TIME_OUT
            // error, so it takes the same fallback path as a real failure.
            onAdError(ad.getSource(), new AdError2(AdErrorCode.TIME_OUT));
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
            // Runs from finishSuccess after a load. Clearing the callback means the adapter is
            // delivered at most once.
            callback.accept(ad);
            callback = null;
        }
    }
}
