/*
 * Adapts an AnyThink interstitial to AdController. Attaching an activity creates and loads an
 * ATInterstitial whose events arrive through a cancelable proxy. Each SDK callback becomes a
 * listener call carrying an Ad built from the unit, with the SDK's ATAdInfo where one is given.
 * Load results go to showListener when one is set and otherwise to loadListener, and both paths
 * also report the request outcome and restart the timeout. Showing hands the ad to the SDK and
 * then drops it. Video end also reaches the controller through the proxy's callback as an
 * interstitial video complete.
 */
package ads.topon;

import android.app.Activity;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.ads.topon.TopOnAdManager;

import ad.core.AdController;
import ad.core.Cancelable;
import ad.core.ResultListener;
import ad.event.Ad;
import app.ads.adapter.AdError2;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

public class TopOnInterstitialAd extends AdController<ATInterstitial> implements ATInterstitialListener {

    public TopOnInterstitialAd(AdUnit adUnit) {
        super(adUnit);
    }

    @Override
    public void onInterstitialAdLoaded() {
        // A set showListener gets onLoaded; otherwise loadListener gets onAdReady. loadListener
        // must be non-null either way, since it is called unconditionally below.
        if(showListener != null) {
            showListener.onLoaded(toAdInfo(adUnit));
        }
        else {
            loadListener.onAdReady(toAdInfo(adUnit));
        }
        loadListener.onAdRequestOK(toAdInfo(adUnit));

        // Passes true after a load and false after a failure.
        restartTimeout(true);

        // Called last, after readiness has been reported to the listeners.
        showIfPending();
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo rewardAdEvent) {
        loadListener.onAdShow(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public boolean isValidFor(Activity activity) {
        // Valid only for the activity it was attached to and only while the SDK reports the ad
        // ready; after a show, ad is null and this returns false.
        if(isSameActivity(activity) && ad != null && ad.isAdReady()) {
            return true;
        }

        return false;
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);

        //proxy
        InterstitialListenerProxy proxy = new InterstitialListenerProxy(this);
        // The proxy invokes this only on video end, and it turns into onInterVideoComplete through
        // forwardAdEvent.
        proxy.setCallback(new ResultListener<ATAdInfo>() {
            @Override
            public void onResult(ATAdInfo rewardAdEvent) {
                forwardAdEvent(TopOnInterstitialAd.this, rewardAdEvent);
            }
        });
        setCancelable(proxy);

        // A new ATInterstitial is created on each attach and replaces any previous one.
        ad = new ATInterstitial(activity, adUnit.unit_id);
        ad.setAdListener(proxy);

        ad.load();
    }

    @Override
    public void onShowActivity(Activity showActivity) {
        super.onShowActivity(showActivity);

        if(loadListener != null) {
            // The show call is reported before show is called on the SDK.
            loadListener.onAdShowCall(toAdInfo(adUnit));
        }

        // ad must be non-null here; it is released right after show, so isValidFor no longer
        // accepts this controller.
        ad.show(showActivity);

        ad = null;
        clearCancelable();
    }

    @Override
    public void onInterstitialAdClicked(ATAdInfo rewardAdEvent) {
        loadListener.onClick(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo rewardAdEvent) {
        // Close is reported as video end, then closed.
        loadListener.onAdEnd(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onAdClose(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onInterstitialAdVideoError(AdError adError) {
        // The SDK's error description is wrapped with code 0.
        loadListener.onAdShowError(toAdInfo(adUnit), new AdError2(adError.getDesc(), 0));
    }

    @Override
    public void onInterstitialAdVideoStart(ATAdInfo rewardAdEvent) {
        loadListener.onAdStart(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onInterstitialAdLoadFail(AdError adError) {
        if(showListener != null) {
            showListener.onLoadError(toAdInfo(adUnit), adError.getDesc());
        }
        else {
            loadListener.onAdLoadFailed(toAdInfo(adUnit), new AdError2(adError.getDesc(), 0));
        }

        // A separate descriptor is built for the request-failed report, and tryAddErrorInfo is
        // given adError for it.
        Ad adInfo = TopOnAdManager.unit2AdInfo(adUnit);
        TopOnAdManager.tryAddErrorInfo(adInfo, adError);
        loadListener.onAdRequestFailed(adInfo);

        restartTimeout(false);
    }

    @Override
    public void onInterstitialAdVideoEnd(ATAdInfo rewardAdEvent) {
        loadListener.onAdShowSuccess(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    private Ad toAdInfo(AdUnit unit) {

        return TopOnAdManager.unit2AdInfo(unit);
    }

    private void reportAdEvent(final ATAdInfo rewardAdEvent) {
        loadListener.onInterVideoComplete(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    private static void forwardAdEvent(TopOnInterstitialAd controller, final ATAdInfo rewardAdEvent) {
        controller.reportAdEvent(rewardAdEvent);
    }

    /**
     * Forwards each SDK callback to the delegate while one is set; cancel detaches it. Video end
     * also goes to the callback, which cancel leaves in place.
     */
    public static class InterstitialListenerProxy implements ATInterstitialListener, Cancelable {

        ATInterstitialListener delegate;

        public InterstitialListenerProxy(ATInterstitialListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onInterstitialAdLoaded() {
            if(delegate != null) {
                delegate.onInterstitialAdLoaded();
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo rewardAdEvent) {
            if(delegate != null) {
                delegate.onInterstitialAdShow(rewardAdEvent);
            }
        }

        ResultListener<ATAdInfo> callback;

        public void setCallback(ResultListener<ATAdInfo> callback) {
            this.callback = callback;
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo rewardAdEvent) {
            if(delegate != null) {
                delegate.onInterstitialAdClicked(rewardAdEvent);
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo rewardAdEvent) {
            if(delegate != null) {
                delegate.onInterstitialAdClose(rewardAdEvent);
            }
        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            if(delegate != null) {
                delegate.onInterstitialAdVideoError(adError);
            }
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo rewardAdEvent) {
            if(delegate != null) {
                delegate.onInterstitialAdVideoStart(rewardAdEvent);
            }
        }

        @Override
        public void onInterstitialAdLoadFail(AdError adError) {
            if(delegate != null) {
                delegate.onInterstitialAdLoadFail(adError);
            }
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo rewardAdEvent) {
            if(delegate != null) {
                delegate.onInterstitialAdVideoEnd(rewardAdEvent);
            }

            // Runs after the delegate, and still runs after cancel, because cancel clears only the
            // delegate.
            if(callback != null) {
                callback.onResult(rewardAdEvent);
            }
        }

        @Override
        public void cancel() {
            this.delegate = null;
        }
    }
}
