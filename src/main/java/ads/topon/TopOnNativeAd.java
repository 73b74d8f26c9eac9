/*
 * Adapts an AnyThink native ad to AdController. Attaching an activity starts a request through an
 * ATNative loader, sized from bounds, with a cancelable proxy as its listener. When the load
 * completes, the NativeAd is taken from the loader, and the outcome goes to showListener when one
 * is set and otherwise to loadListener. Showing renders the ad into adView, attaches the proxy for
 * events and a dislike wrapper that forwards close-button clicks to the external callback, then
 * drops the ad. reset clears the loader, proxy, view and wrapper.
 */
package ads.topon;

import android.app.Activity;
import android.graphics.Rect;

import com.anythink.nativead.api.ATNativeAdView;
import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.ads.topon.TopOnAdManager;

import ad.core.AdController;
import ad.core.Cancelable;
import ad.event.Ad;
import app.ads.adapter.AdError2;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class TopOnNativeAd extends AdController<NativeAd> implements TopOnNativeListener {

    /**
     * Must be set before onActivityAttached; its width and height go into the request's local
     * extras.
     */
    Rect bounds;
    ATNative loader;
    /**
     * Target for rendering; if it is null, onShowActivity renders nothing.
     */
    ATNativeAdView adView;
    /**
     * Proxy that serves as the loader's listener and, after show, as the NativeAd's event
     * listener.
     */
    NativeListenerProxy listener;

    private ATNativeDislikeListener callback;
    /**
     * True once a NativeAd was obtained and cleared by reset; show nulls ad instead, which is
     * enough to make isValidFor false.
     */
    private boolean ready;

    public TopOnNativeAd(AdUnit adUnit) {
        super(adUnit);
    }

    public void setCallback(ATNativeDislikeListener callback) {
        this.callback = callback;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setAdView(ATNativeAdView adView) {
        this.adView = adView;
    }

    /**
     * An impression is reported as show, show success and interstitial video complete, in that
     * order.
     */
    @Override
    public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
        onAdShow(atNativeAdView, rewardAdEvent);
        loadListener.onAdShowSuccess(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));

        loadListener.onInterVideoComplete(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
        loadListener.onClick(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    @Override
    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
        // Uses the descriptor built from the unit alone, because this callback carries no
        // ATAdInfo.
        loadListener.onAdEnd(TopOnAdManager.unit2AdInfo(adUnit));
    }

    @Override
    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
    }

    @Override
    public boolean isValidFor(Activity activity) {
        if(isSameActivity(activity) && ad != null && ready) {
            return true;
        }

        return false;
    }

    @Override
    public void onNativeAdLoaded() {
        // The loader is null after reset or after a completed load, so a late callback is ignored.
        if(loader == null) {
            return;
        }

        ad = loader.getNativeAd();
        if(ad == null) {
            // A load callback without an ad is reported as a failure with a null error, which
            // becomes a fixed message there.
            onNativeAdLoadFail(null);
            return;
        }
        ready = true;
        if(showListener != null) {
            showListener.onLoaded(TopOnAdManager.unit2AdInfo(adUnit));
        }
        else {
            loadListener.onAdReady(TopOnAdManager.unit2AdInfo(adUnit));
        }
        loadListener.onAdRequestOK(TopOnAdManager.unit2AdInfo(adUnit));

        restartTimeout(true);

        // Dropping the loader makes any repeated load callback return early.
        loader = null;

        showIfPending();
    }

    @Override
    public void onNativeAdLoadFail(AdError adError) {
        String err = null;
        // Null when onNativeAdLoaded found no ad; tryAddErrorInfo then also receives null.
        if(adError == null) {
            err = "loaded err no NativeAd ";
        }
        else {
            err = adError.getDesc();
        }

        if(showListener != null) {
            showListener.onLoadError(TopOnAdManager.unit2AdInfo(adUnit), err);
        }
        else {
            loadListener.onAdLoadFailed(TopOnAdManager.unit2AdInfo(adUnit), new AdError2(err, 0));
        }

        Ad adInfo = TopOnAdManager.unit2AdInfo(adUnit);

        TopOnAdManager.tryAddErrorInfo(adInfo, adError);
        loadListener.onAdRequestFailed(adInfo);

        restartTimeout(false);
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);

        // A fresh proxy is made on each attach and registered as the cancelable.
        listener = new NativeListenerProxy(this);
        setCancelable(listener);

        loader = new ATNative(activity, adUnit.unit_id, listener);

        //set bounds
        Map<String, Object> extra = new HashMap<>();
        extra.put("key_width", bounds.width());
        extra.put("key_height", bounds.height());

        loader.setLocalExtra(extra);

        loader.makeAdRequest();
    }

    int adChoicesPosition;

    public void setAdChoicesPosition(int pos) {
        this.adChoicesPosition = pos;
    }

    /**
     * Besides the base reset, clears the wrapper's delegate, so a dislike listener already given
     * to the SDK no longer reaches the external callback.
     */
    public void reset() {
        super.reset();

        ready = false;
        loader = null;
        listener = null;
        adView = null;

        if(callbackWrapper != null) {
            callbackWrapper.clear();
            callbackWrapper = null;
        }
    }

    @Override
    public void onShowActivity(Activity showActivity) {
        super.onShowActivity(showActivity);

        // The base show handling has already run, but nothing is rendered unless both a loaded ad
        // and a view are present.
        if(ad == null || adView == null) {
            return;
        }

        // The proxy that served the load now also receives the ad's events.
        ad.setNativeEventListener(listener);

        // The wrapper stands between the SDK and innerCallback, so reset can cut that link.
        callbackWrapper = new NativeCallbackProxy(innerCallback);
        ad.setDislikeCallbackListener(callbackWrapper);

        // Renders with an AdMediaHolder built from the position given to setAdChoicesPosition,
        // then calls prepare on the same view.
        ad.renderAdView(adView, new AdMediaHolder(adChoicesPosition));

        ad.prepare(adView);

        // Dropping ad makes isValidFor false, so the same load cannot be shown twice.
        ad = null;
        listener = null;
        clearCancelable();
    }

    @Override
    public void onAdShow(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
        loadListener.onAdShow(TopOnAdManager.unit2AdInfo(adUnit, rewardAdEvent));
    }

    NativeCallbackProxy callbackWrapper;
    /**
     * Reads the callback field on each click, so a setCallback made after show still takes effect.
     */
    private ATNativeDislikeListener innerCallback = new ATNativeDislikeListener() {
        @Override
        public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
            if(callback != null) {
                callback.onAdCloseButtonClick(atNativeAdView, rewardAdEvent);
            }
        }
    };

    /**
     * Drops every callback once cancel has nulled the delegate.
     */
    public static class NativeListenerProxy implements TopOnNativeListener, Cancelable {

        TopOnNativeListener delegate;

        public NativeListenerProxy(TopOnNativeListener delegate) {
            this.delegate = delegate;
        }


        @Override
        public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
            if(delegate == null) {
                return;
            }
            delegate.onAdImpressed(atNativeAdView, rewardAdEvent);
        }

        @Override
        public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
            if(delegate == null) {
                return;
            }
            delegate.onAdClicked(atNativeAdView, rewardAdEvent);
        }

        @Override
        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
            if(delegate == null) {
                return;
            }
            delegate.onAdVideoProgress(atNativeAdView, i);
        }

        @Override
        public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
            if(delegate == null) {
                return;
            }
            delegate.onAdVideoEnd(atNativeAdView);
        }

        @Override
        public void onNativeAdLoaded() {
            if(delegate == null) {
                return;
            }
            delegate.onNativeAdLoaded();
        }

        @Override
        public void onAdShow(ATNativeAdView atNativeAdView, ATAdInfo rewardAdEvent) {
            if(delegate == null) {
                return;
            }
            delegate.onAdShow(atNativeAdView, rewardAdEvent);
        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            if(delegate == null) {
                return;
            }
            delegate.onNativeAdLoadFail(adError);
        }

        @Override
        public void cancel() {
            this.delegate = null;
        }
    }


    /**
     * Forwards close-button clicks until clear nulls the delegate.
     */
    public static class NativeCallbackProxy extends ATNativeDislikeListener {

        ATNativeDislikeListener delegate;

        public NativeCallbackProxy(ATNativeDislikeListener listener) {
            this.delegate = listener;
        }

        public void onAdCloseButtonClick(ATNativeAdView nativeAdView, ATAdInfo rewardAdEvent) {
            if(delegate == null) {
                return;
            }
            delegate.onAdCloseButtonClick(nativeAdView, rewardAdEvent);
        }

        public void clear() {
            delegate = null;
        }
    }

}
