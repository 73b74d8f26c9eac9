package ad.provider;

import android.app.Activity;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ads.arrow.ArrowADManager;
import com.zalnezo.ads.rest.AdUnit;

import ad.event.Ad;
import ad.core.AdController;
import ad.core.Cancelable;
import app.ads.mediation.error.AdError;
import app.ads.sdk.api.listener.AdCallback;
import app.ads.sdk.api.result.AdError2;
import app.ad.result.AdHolder;
import app.ads.sdk.api.result.AdPrepareInfo;
import app.ad.hybrid.RewardedInterstitialHybridAd;

/**
 * Rewarded interstitial controller. It follows the same load, timeout and forwarding rules as the
 * feed controller.
 */
public class VideoAdController extends AdController<RewardedInterstitialHybridAd> implements AdCallback {
    public VideoAdController(AdUnit adUnit) {
        super(adUnit);
    }

    @Override
    public boolean isValidFor(Activity activity) {
        return this.isSameActivity(activity) && ad != null && ad.isLoaded();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        // The wrapper becomes the cancelable, so a reset or timeout stops callbacks from this
        // load.
        ForwardingVideoListener listener = new ForwardingVideoListener(this);
        this.setCancelable(listener);
        ArrowAdSlot advance = new ArrowAdSlot();
        advance.setSupportDeepLink(true);
        advance.setCodeId(adUnit.unit_id);
        // The size is fixed at 1080x1920 and one ad is requested.
        advance.setSize(1080, 1920);
        // Only is_video equal to 1 requests video. Any other value does not.
        advance.setVideo(adUnit.is_video == 1);
        advance.setAdCount(1);
        ad = new RewardedInterstitialHybridAd(activity, advance);
        ad.setAd(listener);
        ad.load(activity);
    }

    @Override
    public void onShowActivity(Activity activity) {
        super.onShowActivity(activity);
        RewardedInterstitialHybridAd rewardAd = ad;
        rewardAd.show(activity);
        // The ad is handed off and then forgotten. Its callbacks still arrive because the
        // cancelable is only cleared.
        ad = null;
        this.clearCancelable();
    }

    public final Ad toAdInfo(AdUnit adUnit) {
        return ArrowADManager.unit2AdInfo(adUnit);
    }

    @Override
    public void onAdLoaded(AdHolder adHolder) {
        loadListener.onLoaded(ArrowADManager.unit2AdInfo(adUnit, adHolder));
    }

    @Override
    public void onAdLoadError(AdHolder item, AdError2 error) {
        // The error is routed to the load listener when no show listener is set. Otherwise it goes
        // to the show listener.
        if (showListener == null) {
            loadListener.onShowError(ArrowADManager.unit2AdInfo(adUnit, item), new AdError(error.message));
        } else {
            showListener.onLoadError(ArrowADManager.unit2AdInfo(adUnit, item), error.message);
        }
        Ad ad = toAdInfo(adUnit);
        ad.putExtra("desc", error.message);
        loadListener.onError(ad);
        // The release runs immediately, clearing the ad, the show listener and the activity.
        restartTimeout(false);
    }

    @Override
    public void onAdShown(AdHolder adHolder) {
        loadListener.onShow(ArrowADManager.unit2AdInfo(adUnit, adHolder));
    }

    @Override
    public void onAdClick(AdHolder item) {
        loadListener.onClick(ArrowADManager.unit2AdInfo(adUnit, item));
        loadListener.onExposed(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdClosed(AdHolder adHolder) {
        if (showListener == null) {
            loadListener.onReady(ArrowADManager.unit2AdInfo(adUnit, adHolder));
        } else {
            showListener.onLoaded(ArrowADManager.unit2AdInfo(adUnit, adHolder));
        }
        loadListener.onRewardVerify(toAdInfo(adUnit));
        // The timer is restarted before showIfPending, so a pending show always happens within a
        // fresh ten-minute window.
        restartTimeout(true);
        showIfPending();
    }

    @Override
    public void onAdExposed(AdHolder item) {
        loadListener.onClose(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdShowError(AdHolder item, AdError2 error) {
        loadListener.onLoadError(ArrowADManager.unit2AdInfo(adUnit, item), new AdError(error.message));
    }

    @Override
    public void onAdReward(AdHolder item) {
        loadListener.onReward(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdPrepared(AdHolder item, AdPrepareInfo prepareInfo) {
        loadListener.onPrepared(ArrowADManager.unit2AdInfo(this.adUnit, item));
        AdUnit adUnit = this.adUnit;
        // Only type 1 reports a video start. Every other type reports an image start.
        if (adUnit.type == 1) {
            loadListener.onVideoStart(ArrowADManager.unit2AdInfo(adUnit, item));
        } else {
            loadListener.onImageStart(ArrowADManager.unit2AdInfo(adUnit, item));
        }
    }

    /**
     * Forwards every callback until cancel nulls the delegate.
     */
    public static class ForwardingVideoListener implements AdCallback, Cancelable {
        public AdCallback delegate;

        public ForwardingVideoListener(AdCallback listener) {
            this.delegate = listener;
        }

        @Override
        public void onAdLoaded(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdLoaded(adHolder);
        }

        @Override
        public void onAdLoadError(AdHolder adHolder, AdError2 adError2) {
            if (this.delegate == null) return;
            this.delegate.onAdLoadError(adHolder, adError2);
        }

        @Override
        public void onAdShown(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdShown(adHolder);
        }

        @Override
        public void onAdClick(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdClick(adHolder);
        }

        @Override
        public void onAdClosed(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdClosed(adHolder);
        }

        @Override
        public void onAdExposed(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdExposed(adHolder);
        }

        @Override
        public void onAdPrepared(AdHolder adHolder, AdPrepareInfo prepareInfo) {
            if (this.delegate == null) return;
            this.delegate.onAdPrepared(adHolder, prepareInfo);
        }

        @Override
        public void onAdShowError(AdHolder adHolder, AdError2 adError2) {
            if (this.delegate == null) return;
            this.delegate.onAdShowError(adHolder, adError2);
        }

        @Override
        public void onAdReward(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdReward(adHolder);
        }

        @Override
        public void cancel() {
            delegate = null;
        }
    }
}
