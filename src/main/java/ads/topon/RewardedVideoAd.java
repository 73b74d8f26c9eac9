/*
 * Wraps a TopOn rewarded video as an AdController. Attaching an activity creates and loads the ad,
 * with SDK callbacks routed through a cancelable ListenerProxy back into this object, which turns
 * them into loadListener and showListener events built from the ad unit. Showing hands the ad to
 * the SDK, then drops the ad reference and clears the cancelable, so a new attach is needed before
 * the next show. Play start also reaches reportRewardedAd through the proxy's extra callback, so
 * onAdStart fires alongside the onAdShow events.
 */
package ads.topon;

import android.app.Activity;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.ads.topon.TopOnAdManager;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import ad.core.AdController;
import ad.core.Cancelable;
import ad.core.ResultListener;
import app.ads.adapter.AdError2;
import ad.event.Ad;
import app.sdk.core.common.util.AnalyticsManager;

public class RewardedVideoAd extends AdController<ATRewardVideoAd> implements ATRewardVideoListener {

    // Forwards rewarded video callbacks until cancelled and reports play start to an extra callback.
    public static class ListenerProxy implements ATRewardVideoListener, Cancelable {

        /**
         * Set to null by cancel, after which every forwarded callback is dropped.
         */
        public ATRewardVideoListener listener;
        public ResultListener<ATAdInfo> callback;

        public ListenerProxy(ATRewardVideoListener listener) {
            this.listener = listener;
        }

        public void setCallback(ResultListener<ATAdInfo> callback) {
            this.callback = callback;
        }

        @Override
        public void onReward(ATAdInfo rewardAdEvent) {
            if (listener == null) return;
            listener.onReward(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdClosed(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            if (listener == null) return;
            listener.onRewardedVideoAdFailed(adError);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (listener == null) return;
            listener.onRewardedVideoAdLoaded();
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayClicked(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayEnd(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayFailed(adError, rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo rewardAdEvent) {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(rewardAdEvent);
            }
            // cancel does not clear this callback, so play start still reaches it after the
            // listener is gone.
            if (callback != null) {
                callback.onResult(rewardAdEvent);
            }
        }

        @Override
        public void cancel() {
            listener = null;
        }
    }

    public RewardedVideoAd(AdUnit adUnit) {
        super(adUnit);
    }

    @Override
    public void onActivityAttached(final Activity activity) {
        super.onActivityAttached(activity);
        // The SDK gets the proxy rather than this object, so cancelling the proxy stops callbacks
        // from an abandoned load.
        ListenerProxy proxy = new ListenerProxy(this);
        proxy.setCallback(new ResultListener<ATAdInfo>() {
            @Override
            public void onResult(ATAdInfo result) {
                reportRewardedAd(result);
            }
        });
        setCancelable(proxy);
        // A new ATRewardVideoAd replaces any previous one on every attach, and loading starts at
        // once.
        ad = new ATRewardVideoAd(activity, adUnit.unit_id);
        ad.setAdListener(proxy);
        ad.load();
    }

    @Override
    public void onShowActivity(Activity activity) {
        super.onShowActivity(activity);
        if (loadListener != null) {
            loadListener.onAdShowCall(toAdInfo(adUnit));
        }
        ad.show(activity);
        // With ad set to null, isValidFor returns false until the next attach creates a new ad.
        ad = null;
        clearCancelable();
    }

    public final void reportRewardedAd(ATAdInfo rewardAdEvent) {
        loadListener.onAdStart(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    public final Ad toAdInfo(AdUnit adUnit) {
        return TopOnAdManager.unit2AdInfo(adUnit);
    }

    @Override
    public boolean isValidFor(Activity activity) {
        // Valid only for the activity the ad was attached in, and only while an ad exists that the
        // SDK reports ready.
        return isSameActivity(activity) && ad != null && ad.isAdReady();
    }

    @Override
    public void onReward(ATAdInfo rewardAdEvent) {
        // One reward callback produces two events, onAdReward then onRewardVideoComplete, each
        // with its own freshly built Ad.
        loadListener.onAdReward(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onRewardVideoComplete(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo rewardAdEvent) {
        loadListener.onAdClose(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onRewardedVideoAdFailed(AdError adError) {
        // When a show is waiting (showListener set), the error goes to it as a load error;
        // otherwise it is a load failure with code 0. In both cases a request-failed event with
        // the SDK error details follows.
        if (showListener != null) {
            showListener.onLoadError(toAdInfo(adUnit), adError.getFullErrorInfo());
        } else {
            loadListener.onAdLoadFailed(toAdInfo(adUnit), new AdError2(adError.getFullErrorInfo(), 0));
        }
        Ad adInfo = toAdInfo(adUnit);
        TopOnAdManager.tryAddErrorInfo(adInfo, adError);
        loadListener.onAdRequestFailed(adInfo);
        // The false flag marks this as the failure path; onRewardedVideoAdLoaded passes true.
        restartTimeout(false);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (showListener != null) {
            showListener.onLoaded(toAdInfo(adUnit));
        } else {
            loadListener.onAdReady(toAdInfo(adUnit));
        }
        loadListener.onAdRequestOK(toAdInfo(adUnit));
        restartTimeout(true);
        // showIfPending runs last, so the ready and request-OK events are delivered before any
        // show it starts.
        showIfPending();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(ATAdInfo rewardAdEvent) {
        loadListener.onClick(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));

    }

    @Override
    public void onRewardedVideoAdPlayEnd(ATAdInfo rewardAdEvent) {
        loadListener.onAdEnd(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));

    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo rewardAdEvent) {
        loadListener.onAdShowError(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent), new AdError2("unkonwn error"));
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo rewardAdEvent) {
        // An exception from the analytics write is printed and swallowed, so the show events below
        // are still delivered.
        try {
            AnalyticsManager.getInstance().putString("latest_showed_rv_adsource_id", rewardAdEvent.getAdsourceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadListener.onAdShow(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onAdShowSuccess(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }
}
