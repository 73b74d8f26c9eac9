package ads.topon;

import android.app.Activity;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.ads.topon.TopOnAdManager;

import d.c.d.c.l;
import ad.core.AdController;
import ad.core.Cancelable;
import ad.core.ResultListener;
import app.ads.adapter.AdError2;
import ad.event.Ad;
import d.d.d.c.i.AnalyticsManager;

/**
 * Bridges the ad loader callbacks to the load and show listeners; the ad object lives only between
 * activity attach and show.
 */
public class RewardedVideoAd extends AdController<d.c.h.b.a_2> implements d.c.h.b.c {

    // Forwards rewarded video callbacks until cancelled and reports play start to an extra callback.
    public static class ListenerProxy implements d.c.h.b.c, Cancelable {

        public d.c.h.b.c listener;
        public ResultListener<d.c.d.c.a_2> callback;

        public ListenerProxy(d.c.h.b.c listener) {
            this.listener = listener;
        }

        public void setCallback(ResultListener<d.c.d.c.a_2> callback) {
            this.callback = callback;
        }

        @Override
        public void onReward(d.c.d.c.a_2 rewardAdEvent) {
            if (listener == null) return;
            listener.onReward(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdClosed(d.c.d.c.a_2 rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdClosed(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdFailed(l adError2) {
            if (listener == null) return;
            listener.onRewardedVideoAdFailed(adError2);
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            if (listener == null) return;
            listener.onRewardedVideoAdLoaded();
        }

        @Override
        public void onRewardedVideoAdPlayClicked(d.c.d.c.a_2 rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayClicked(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdPlayEnd(d.c.d.c.a_2 rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayEnd(rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdPlayFailed(l adError2, d.c.d.c.a_2 rewardAdEvent) {
            if (listener == null) return;
            listener.onRewardedVideoAdPlayFailed(adError2, rewardAdEvent);
        }

        @Override
        public void onRewardedVideoAdPlayStart(d.c.d.c.a_2 rewardAdEvent) {
            if (listener != null) {
                listener.onRewardedVideoAdPlayStart(rewardAdEvent);
            }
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
        // The loader gets the proxy, not this object, so cancelling it stops callbacks from
        // reaching a controller that has moved on.
        ListenerProxy proxy = new ListenerProxy(this);
        proxy.setCallback(new ResultListener<d.c.d.c.a_2>() {
            @Override
            public void onResult(d.c.d.c.a_2 result) {
                reportRewardedAd(result);
            }
        });
        // The proxy is registered as the cancelable so the base controller can silence this ad's
        // callbacks.
        setCancelable(proxy);
        ad = new d.c.h.b.a_2(activity, adUnit.unit_id);
        ad.j(proxy);
        // Loading starts as soon as an activity is attached, before any show request.
        ad.h();
    }

    @Override
    public void onShowActivity(Activity activity) {
        super.onShowActivity(activity);
        if (loadListener != null) {
            loadListener.onShowRequested(toAdInfo(adUnit));
        }
        // After showing, the ad is dropped and the cancelable cleared, so later callbacks reach
        // the listener through the proxy and isValidFor is false until the next attach.
        ad.k(activity);
        ad = null;
        clearCancelable();
    }

    /**
     * Called from the proxy callback on play start, so loadListener must be set by then.
     */
    public final void reportRewardedAd(d.c.d.c.a_2 rewardAdEvent) {
        loadListener.onVideoStart(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    public final Ad toAdInfo(AdUnit adUnit) {
        return TopOnAdManager.unit2AdInfo(adUnit);
    }

    @Override
    public boolean isValidFor(Activity activity) {
        // Valid only for the activity it was created in, before it is shown, and while the loader
        // reports ready.
        return isSameActivity(activity) && ad != null && ad.f();
    }

    @Override
    public void onReward(d.c.d.c.a_2 rewardAdEvent) {
        loadListener.onRewarded(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onRewardGranted(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onRewardedVideoAdClosed(d.c.d.c.a_2 rewardAdEvent) {
        loadListener.onClosed(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onRewardedVideoAdFailed(l adError2) {
        // A pending show request gets the error; otherwise it counts as a plain load failure.
        if (showListener != null) {
            showListener.onLoadError(toAdInfo(adUnit), adError2.e());
        } else {
            loadListener.onLoadFailed(toAdInfo(adUnit), new AdError2(adError2.e(), 0));
        }
        // onRequestFailed and the timeout restart happen in both cases, after the branch.
        Ad adInfo = toAdInfo(adUnit);
        TopOnAdManager.tryAddErrorInfo(adInfo, adError2);
        loadListener.onRequestFailed(adInfo);
        restartTimeout(false);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        if (showListener != null) {
            showListener.onLoaded(toAdInfo(adUnit));
        } else {
            loadListener.onLoaded(toAdInfo(adUnit));
        }
        loadListener.onRequestFilled(toAdInfo(adUnit));
        restartTimeout(true);
        // Filled and timeout updates go first so a pending show starts on a loaded ad.
        showIfPending();
    }

    @Override
    public void onRewardedVideoAdPlayClicked(d.c.d.c.a_2 rewardAdEvent) {
        loadListener.onClicked(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));

    }

    @Override
    public void onRewardedVideoAdPlayEnd(d.c.d.c.a_2 rewardAdEvent) {
        loadListener.onVideoEnd(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));

    }

    @Override
    public void onRewardedVideoAdPlayFailed(l adError2, d.c.d.c.a_2 rewardAdEvent) {
        // The loader error is not passed on; callers always see a generic message.
        loadListener.onShowFailed(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent), new AdError2("unkonwn error"));
    }

    @Override
    public void onRewardedVideoAdPlayStart(d.c.d.c.a_2 rewardAdEvent) {
        // An analytics failure must not stop the show and impression callbacks below.
        try {
            AnalyticsManager.getInstance().put("latest_showed_rv_adsource_id", rewardAdEvent.e());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadListener.onAdShow(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onImpression(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }
}
