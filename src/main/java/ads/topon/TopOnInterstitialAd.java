package ads.topon;

import android.app.Activity;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.ads.topon.TopOnAdManager;

import ad.core.AdController;
import ad.core.Cancelable;
import ad.core.ResultListener;
import ad.event.Ad;
import adlib.sdk.common.info.RewardAdEvent;
import adlib.sdk.common.info.SdkError;
import adlib.sdk.interstitial.loader.InterstitialListener;
import adlib.sdk.interstitial.loader.InterstitialLoader;

/**
 * Interstitial controller that loads on activity attach and shows once, after which the loader is
 * dropped.
 */
public class TopOnInterstitialAd extends AdController<InterstitialLoader> implements InterstitialListener {

    public TopOnInterstitialAd(AdUnit adUnit) {
        super(adUnit);
    }

    @Override
    public void onAdLoaded() {
        // A waiting show request gets onLoaded; otherwise the load listener does. onReady always
        // goes to the load listener.
        if(showListener != null) {
            showListener.onLoaded(toAdInfo(adUnit));
        }
        else {
            loadListener.onLoaded(toAdInfo(adUnit));
        }
        loadListener.onReady(toAdInfo(adUnit));

        restartTimeout(true);

        // Called after restartTimeout so a pending show happens only once the load is reported.
        showIfPending();
    }

    @Override
    public void onAdShow(RewardAdEvent rewardAdEvent) {
        loadListener.onAdShow(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public boolean isValidFor(Activity activity) {
        // Valid only for the activity it loaded in, while the loader exists and reports ready.
        if(isSameActivity(activity) && ad != null && ad.isReady()) {
            return true;
        }

        return false;
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);

        //proxy
        InterstitialListenerProxy proxy = new InterstitialListenerProxy(this);
        proxy.setCallback(new ResultListener<RewardAdEvent>() {
            @Override
            public void onResult(RewardAdEvent rewardAdEvent) {
                // Impressions also go through this callback and are reported as played.
                forwardAdEvent(TopOnInterstitialAd.this, rewardAdEvent);
            }
        });
        setCancelable(proxy);

        // Replaces any earlier loader with a new one for this activity.
        ad = new InterstitialLoader(activity, adUnit.unit_id);
        ad.setAdListener(proxy);

        ad.loadAd();
    }

    @Override
    public void onShowActivity(Activity showActivity) {
        super.onShowActivity(showActivity);

        if(loadListener != null) {
            // Finish is reported before show is called on the SDK.
            loadListener.onAdFinished(toAdInfo(adUnit));
        }

        ad.show(showActivity);

        // The loader is single use; after showing, isValidFor is false until a new attach.
        ad = null;
        clearCancelable();
    }

    @Override
    public void onAdClick(RewardAdEvent rewardAdEvent) {
        loadListener.onAdClicked(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onAdClose(RewardAdEvent rewardAdEvent) {
        // Close is reported as video end, closed and dismissed, in that order.
        loadListener.onAdVideoEnd(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onAdClosed(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
        loadListener.onAdDismissed(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onLoadFailed(SdkError adError) {
        // The error code is always 0; only the message is kept.
        loadListener.onLoadFailed(toAdInfo(adUnit), new adlib.app.ads.adapter.AdError2(adError.getMessage(), 0));
    }

    @Override
    public void onAdVideoStart(RewardAdEvent rewardAdEvent) {
        loadListener.onAdVideoStart(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onShowFailed(SdkError adError) {
        if(showListener != null) {
            // The show listener, if set, gets the error; the load listener still always gets
            // onAdFailed.
            showListener.onLoadError(toAdInfo(adUnit), adError.getMessage());
        }
        else {
            loadListener.onShowFailed(toAdInfo(adUnit), new adlib.app.ads.adapter.AdError2(adError.getMessage(), 0));
        }

        Ad adInfo = TopOnAdManager.unit2AdInfo(adUnit);
        TopOnAdManager.tryAddErrorInfo(adInfo, adError);
        loadListener.onAdFailed(adInfo);

        restartTimeout(false);
    }

    @Override
    public void onAdImpression(RewardAdEvent rewardAdEvent) {
        loadListener.onAdImpression(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    private Ad toAdInfo(AdUnit unit) {

        Ad ad = TopOnAdManager.unit2AdInfo(unit);
        return ad;
    }

    private void reportAdEvent(final RewardAdEvent rewardAdEvent) {
        loadListener.onAdPlayed(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    private static void forwardAdEvent(TopOnInterstitialAd controller, final RewardAdEvent rewardAdEvent) {
        controller.reportAdEvent(rewardAdEvent);
    }

    /**
     * Forwards each SDK callback to its delegate until cancel; impressions also go to the
     * callback.
     */
    public static class InterstitialListenerProxy implements InterstitialListener, Cancelable {

        InterstitialListener delegate;

        public InterstitialListenerProxy(InterstitialListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onAdLoaded() {
            if(delegate != null) {
                delegate.onAdLoaded();
            }
        }

        @Override
        public void onAdShow(RewardAdEvent rewardAdEvent) {
            if(delegate != null) {
                delegate.onAdShow(rewardAdEvent);
            }
        }

        ResultListener<RewardAdEvent> callback;

        public void setCallback(ResultListener<RewardAdEvent> callback) {
            this.callback = callback;
        }

        @Override
        public void onAdClick(RewardAdEvent rewardAdEvent) {
            if(delegate != null) {
                delegate.onAdClick(rewardAdEvent);
            }
        }

        @Override
        public void onAdClose(RewardAdEvent rewardAdEvent) {
            if(delegate != null) {
                delegate.onAdClose(rewardAdEvent);
            }
        }

        @Override
        public void onLoadFailed(SdkError adError) {
            if(delegate != null) {
                delegate.onLoadFailed(adError);
            }
        }

        @Override
        public void onAdVideoStart(RewardAdEvent rewardAdEvent) {
            if(delegate != null) {
                delegate.onAdVideoStart(rewardAdEvent);
            }
        }

        @Override
        public void onShowFailed(SdkError adError) {
            if(delegate != null) {
                delegate.onShowFailed(adError);
            }
        }

        @Override
        public void onAdImpression(RewardAdEvent rewardAdEvent) {
            if(delegate != null) {
                delegate.onAdImpression(rewardAdEvent);
            }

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
