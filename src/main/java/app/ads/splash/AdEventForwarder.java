/*
 * Fans each splash ad callback out to up to three optional sinks: messageListener, typed through
 * the import as ad.event.AdEventListener (the single-type import shadows this package's interface
 * of the same name); listener, which gets an AdMessageEvent tagged with an AdAction; and
 * loadErrorListener, which gets failure lists. Each sink is null-checked, so an unset one is just
 * skipped. Show, start, end and close reach only messageListener, while request, show-call,
 * show-success, enter clicks and video completion reach only listener; click, show error and
 * reward reach both. Ready and load-error outcomes also go to the SubAdManager singleton.
 */
package app.ads.splash;

import ad.event.Ad;
import ad.event.AdAction;
import ad.event.AdEventCallback;
import ad.event.AdItem;
import ad.event.AdListCallback;
import ad.event.AdMessageEvent;
import ad.event.AdEventListener;
import app.ads.core.AdLogger;
import app.ads.adapter.AdError2;
import ads.subads.SubAdManager;

import java.util.ArrayList;
import java.util.List;

public class AdEventForwarder implements SplashAdListener {
    
    /**
     * Set by the constructor or by setMessageListener.
     */
    public AdEventListener messageListener;
    /**
     * Receives the events built by createEvent; stays null until setListener is called.
     */
    public AdEventCallback listener;
    /**
     * Only onAdLoadError uses this, handing it the whole failure list.
     */
    public AdListCallback loadErrorListener;
    
    public AdEventForwarder(AdEventListener listener) {
        messageListener = listener;
    }
    
    @Override
    public void onClick(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdClick : " + ad.adId);
        if (messageListener != null) {
            messageListener.clicked(ad);
        }
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.CLICK));
    }
    
    @Override
    public void onAdShow(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdShow : " + ad.source + " " + ad.adId);
        
        if (messageListener != null) {
            messageListener.shown(ad);
        }
    }
    
    @Override
    public void onButtonEnterClick(Ad ad) {
        AdLogger.logObjectDebug(this, "onButtonEnterClick : " + ad.adId);
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.BUTTON_ENTER_CLICK));
    }
    
    @Override
    public void onAdRequestFailed(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdRequestFailed : " + ad.adId + " network : " + ad.currentSource.toString());
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.REQUEST_FAIL));
    }
    
    @Override
    public void onAdShowError(Ad ad, AdError2 error) {
        AdLogger.logObjectDebug(this, ad.adId + " onAdShowError : " + error.message);
        if (messageListener != null) {
            // Show errors pass the error's own code and false as the last argument, whereas
            // onAdLoadError passes code 0 and true.
            messageListener.error(ad, error.errorCode, error.message, false);
        }
        
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.SHOW_FAILED));
        
    }
    
    @Override
    public void onAdLoadFailed(Ad ad, AdError2 error) {
    
        // A single load failure is wrapped as a one-item list so it takes the same path as batched
        // failures; the message goes in as the AdItem's second argument, and onAdLoadError reports
        // item.id as the message.
        List<AdItem> list = new ArrayList<>();
        list.add(new AdItem(ad, error.message));
        onAdLoadError(list);
    }
    
    @Override
    public void onAdShowSuccess(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdShowSuccess : " + ad.adId + " network : " + ad.currentSource.toString());
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.SHOW_SUCCESS));
    }
    
    @Override
    public void onAdRequest(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdRequest : " + ad.adId + " network : " + ad.currentSource.toString());
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.REQUEST));
    }
    
    @Override
    public void onFloatEnterClick(Ad ad) {
        AdLogger.logObjectDebug(this, "onFloatEnterClick : " + ad.adId);
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.FLOAT_ENTER_CLICK));
    }
    
    
    @Override
    public void onAdStart(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdStart : " + ad.adId);
        if (messageListener != null) {
            messageListener.opened(ad);
        }
    }
    
    
    @Override
    public void onInterVideoComplete(Ad ad) {
        AdLogger.logObjectDebug(this, "onInterVideoComplete : " + ad.adId + " network : " + ad.currentSource.toString());
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.INTER_VIDEO_COMPLETE));
    }
    
    @Override
    public void onRewardVideoComplete(Ad ad) {
        AdLogger.logObjectDebug(this, "onRewardVideoComplete : " + ad.adId + " network : " + ad.currentSource.toString());
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.REWARD_VIDEO_COMPLETE));
    }
    
    @Override
    public void onAdReward(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdReward : " + ad.adId);
        if (messageListener != null) {
            messageListener.rewared(ad);
        }
        
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.RV_REWARD));
    }
    
    @Override
    public void onAdReady(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdReady success : " + ad.adId);
        if (messageListener != null) {
            messageListener.ready(ad);
        }
        // SubAdManager hears of every ready ad, whether or not messageListener is set.
        SubAdManager.getInstance().onAdSucceeded(ad);
    }

    @Override
    public void onAdLoadError(List<AdItem> list) {
        // A null or empty list is ignored entirely: no log, no listener call and no SubAdManager
        // report.
        if (list != null && !list.isEmpty()) {
            // Only the last item is reported as the error: for failures [a, b, c], messageListener
            // and SubAdManager get c, while loadErrorListener still receives all three.
            AdItem item = list.get(list.size() - 1);
            AdLogger.logObjectDebug(this, "onAdLoadError : " + item.ad.adId + " msg:" + item.id);
            if (messageListener != null) {
                messageListener.error(item.ad, 0, item.id, true);
            }

            if (loadErrorListener != null)
                loadErrorListener.onAdsLoaded(list);
            SubAdManager.getInstance().onAdFailed(item);
        }
    }
    
    @Override
    public void onAdShowCall(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdShowCall : " + ad.adId);
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.SHOW_CALL));
    }
    
    @Override
    public void onAdRequestOK(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdRequestOK : " + ad.adId + " network : " + ad.currentSource.toString());
        if (listener != null)
            listener.onAdEvent(createEvent(ad, AdAction.REQUEST_OK));
    }
    
    @Override
    public void onAdEnd(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdEnd : " + ad.adId);
        if (messageListener != null) {
            messageListener.playended(ad);
        }
    }
    
    @Override
    public void onAdClose(Ad ad) {
        AdLogger.logObjectDebug(this, "onAdClose : " + ad.adId);
        if (messageListener != null) {
            messageListener.closed(ad);
        }
    }
    
    /**
     * Every callback that reaches listener builds its event here from the ad and the action.
     */
    public final AdMessageEvent createEvent(Ad ad, AdAction action) {
        return new AdMessageEvent(ad, "", action);
    }
    
    
    public void setLoadErrorListener(AdListCallback loadErrorListener) {
        this.loadErrorListener = loadErrorListener;
    }
    
    public void setListener(AdEventCallback listener) {
        this.listener = listener;
    }
    
    public void setMessageListener(AdEventListener messageListener) {
        this.messageListener = messageListener;
        AdLogger.logObjectDebug(this, "setMessageListener : " + messageListener);
    }
}
