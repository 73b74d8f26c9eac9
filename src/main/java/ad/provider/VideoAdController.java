/*
 * Rewarded interstitial controller that loads one ad for the attached activity, shows it on a
 * later resume, and reports load, show and reward events to loadListener and showListener. Each
 * attach cancels the wrapper still held from the previous load and loads through a fresh
 * ForwardingVideoListener, so callbacks from a replaced load are dropped. Showing hands the ad to
 * the activity and forgets it, so every show needs a new load. A successful load arms the
 * ten-minute release and serves a pending show; a failed load releases at once.
 */
package ad.provider;

import android.app.Activity;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ads.arrow.ArrowADManager;
import com.zalnezo.ads.rest.AdUnit;

import ad.event.Ad;
import ad.core.AdController;
import ad.core.Cancelable;
import app.ads.adapter.AdError2;
import app.listener.RewardAdListener;
import app.ad.result.AdHolder;
import app.ad.hybrid.RewardedInterstitialHybridAd;

public class VideoAdController extends AdController<RewardedInterstitialHybridAd> implements RewardAdListener {
    public VideoAdController(AdUnit adUnit) {
        super(adUnit);
    }

    @Override
    public boolean isValidFor(Activity activity) {
        // The ad must have been loaded for this same activity; a different or recreated activity
        // forces a new load.
        return this.isSameActivity(activity) && ad != null && ad.isLoaded();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        ForwardingVideoListener listener = new ForwardingVideoListener(this);
        // The earlier load's wrapper is cancelled before it is replaced.
        this.cancelTimeout();
        this.setCancelable(listener);
        ArrowAdSlot advance = new ArrowAdSlot();
        advance.setSupportDeepLink(true);
        advance.setCodeId(adUnit.unit_id);
        // The size stays 1080 by 1920 whatever the screen; an is_video of 1 requests video and any
        // other value does not, with one ad per request.
        advance.setSize(1080, 1920);
        advance.setVideo(adUnit.is_video == 1);
        advance.setAdCount(1);
        ad = new RewardedInterstitialHybridAd(activity, advance);
        ad.setAd(listener);
        // load only fetches the ad; it is shown later from onShowActivity.
        ad.load(activity);
    }

    @Override
    public void onShowActivity(Activity activity) {
        super.onShowActivity(activity);
        RewardedInterstitialHybridAd rewardAd = ad;
        rewardAd.show(activity);
        // The field is cleared so the same ad is not shown twice; clearCancelable keeps the
        // wrapper active, so its exposure, reward and close callbacks still reach this controller,
        // and a later cancelTimeout no longer cuts them off.
        ad = null;
        this.clearCancelable();
    }

    /**
     * Builds an ad record from the unit alone, without holder details, for request-level events.
     */
    public final Ad toAdInfo(AdUnit adUnit) {
        return ArrowADManager.unit2AdInfo(adUnit);
    }

    @Override
    public void onAdClick(AdHolder adHolder) {
        loadListener.onClick(ArrowADManager.unit2AdInfo(adUnit, adHolder));
    }

    @Override
    public void onAdError(AdHolder item, app.ad.result.AdError2 error) {
        // When a showListener is set, it receives the load error; loadListener always receives the
        // request failure, with the message as its desc extra.
        if (showListener == null) {
            loadListener.onAdLoadFailed(ArrowADManager.unit2AdInfo(adUnit, item), new AdError2(error.message));
        } else {
            showListener.onLoadError(ArrowADManager.unit2AdInfo(adUnit, item), error.message);
        }
        Ad ad = toAdInfo(adUnit);
        ad.putExtra("desc", error.message);
        loadListener.onAdRequestFailed(ad);
        // Releases at once: clears the ad, cancels the wrapper, and drops showListener and the
        // activity.
        restartTimeout(false);
    }

    @Override
    public void onAdClose(AdHolder adHolder) {
        loadListener.onAdClose(ArrowADManager.unit2AdInfo(adUnit, adHolder));
    }

    @Override
    public void onAdExpose(AdHolder item) {
        loadListener.onAdShow(ArrowADManager.unit2AdInfo(adUnit, item));
        loadListener.onAdShowSuccess(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdLoad(AdHolder adHolder) {
        if (showListener == null) {
            loadListener.onAdReady(ArrowADManager.unit2AdInfo(adUnit, adHolder));
        } else {
            showListener.onLoaded(ArrowADManager.unit2AdInfo(adUnit, adHolder));
        }
        // Request success goes to loadListener whichever listener got the load result.
        loadListener.onAdRequestOK(toAdInfo(adUnit));
        // Restarts the ten-minute release, then shows on the UI thread if a resume is waiting.
        restartTimeout(true);
        showIfPending();
    }

    @Override
    public void onAdComplete(AdHolder item) {
        loadListener.onAdEnd(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdFail(AdHolder item, app.ad.result.AdError2 error) {
        loadListener.onAdShowError(ArrowADManager.unit2AdInfo(adUnit, item), new AdError2(error.message));
    }

    @Override
    public void onReward(AdHolder item, app.ad.result.AdCallback reward) {
        // The reward is reported with the holder's details; the reward payload itself is not
        // passed on.
        loadListener.onAdReward(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdStart(AdHolder item) {
        // Each start is first reported as a show call and then as a start.
        loadListener.onAdShowCall(ArrowADManager.unit2AdInfo(this.adUnit, item));
        AdUnit adUnit = this.adUnit;
        // Type 1 is a video start, every other type an image start; the common listener has one
        // start event for both.
        if (adUnit.type == 1) {
            loadListener.onAdStart(ArrowADManager.unit2AdInfo(adUnit, item));
        } else {
            loadListener.onAdStart(ArrowADManager.unit2AdInfo(adUnit, item));
        }
    }

    @Override
    public void onAdPause(AdHolder item) {
        // The common listener has no pause event; the ad's end or close is reported instead.
    }

    /**
     * Proxy the SDK calls in place of the controller; cancel nulls the delegate, so each callback
     * after it returns without effect.
     */
    public static class ForwardingVideoListener implements RewardAdListener, Cancelable {
        public RewardAdListener delegate;

        public ForwardingVideoListener(RewardAdListener listener) {
            this.delegate = listener;
        }

        @Override
        public void onAdClick(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdClick(adHolder);
        }

        @Override
        public void onAdError(AdHolder adHolder, app.ad.result.AdError2 adError2) {
            if (this.delegate == null) return;
            this.delegate.onAdError(adHolder, adError2);
        }

        @Override
        public void onAdClose(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdClose(adHolder);
        }

        @Override
        public void onAdExpose(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdExpose(adHolder);
        }

        @Override
        public void onAdLoad(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdLoad(adHolder);
        }

        @Override
        public void onAdComplete(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdComplete(adHolder);
        }

        @Override
        public void onAdStart(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdStart(adHolder);
        }

        @Override
        public void onAdPause(AdHolder adHolder) {
            if (this.delegate == null) return;
            this.delegate.onAdPause(adHolder);
        }

        @Override
        public void onAdFail(AdHolder adHolder, app.ad.result.AdError2 adError2) {
            if (this.delegate == null) return;
            this.delegate.onAdFail(adHolder, adError2);
        }

        @Override
        public void onReward(AdHolder adHolder, app.ad.result.AdCallback reward) {
            if (this.delegate == null) return;
            this.delegate.onReward(adHolder, reward);
        }

        @Override
        public void cancel() {
            delegate = null;
        }
    }
}
