/*
 * Feed ad controller that loads a native ad view for the attached activity and reports its
 * lifecycle to loadListener and showListener. Each attach cancels the wrapper still held from the
 * previous load and builds a new ForwardingFeedListener, so callbacks from a replaced ad stop
 * reaching this controller. The size comes from the bounds passed to setDisplayParams, and a
 * rendered media view is added to the stored container. A successful load arms the ten-minute
 * release and serves a pending show; a failed load releases at once.
 */
package ad.provider;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.zalnezo.ads.arrow.ArrowADManager;
import com.zalnezo.ads.rest.AdUnit;

import ad.event.Ad;
import ad.core.AdController;
import ad.core.Cancelable;
import app.ads.adapter.AdError2;
import app.listener.NativeAdListener2;
import app.ad.result.AdHolder;
import ad.loader.NativeAdView;

/**
 * 信息流业务类
 */
public class FeedAdController extends AdController<NativeAdView> implements NativeAdListener2 {
    public ViewGroup container;
    public Rect bounds;
    public int backgroundColor;
    public FeedAdController(AdUnit adUnit) {
        super(adUnit);
    }

    @Override
    public boolean isValidFor(Activity activity) {
        return this.isSameActivity(activity) && ad != null && ad.isLoaded();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        final ForwardingFeedListener listener = new ForwardingFeedListener(this);
        // The earlier load's wrapper is cancelled before it is replaced.
        this.cancelTimeout();
        this.setCancelable(listener);
        ArrowAdSlot feedAdSlot = new ArrowAdSlot();
        feedAdSlot.setSupportDeepLink(true);
        feedAdSlot.setCodeId(adUnit.unit_id);
        // Without bounds the slot defaults to 1080 by 1920; with bounds from 0,0 to 720,400 it
        // requests 720 by 400.
        int width  = 1080, height = 1920;

        if (bounds != null) {
            width = bounds.width();
            height = bounds.height();
        }

        feedAdSlot.setSize(width, height);

        ad = new NativeAdView(activity, feedAdSlot);
        // Registering the wrapper instead of this lets cancelTimeout cut off its callbacks later.
        ad.setAd(listener);
        ad.show(activity);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Dropping the container on reset keeps later render callbacks from adding a view to a
        // stale layout, because onRenderReady returns when it is null.
        container = null;
    }

    @Override
    public void onShowActivity(Activity activity) {
        super.onShowActivity(activity);
        // A loaded ad for this same activity is destroyed and dropped, so the next resume finds
        // isValidFor false and starts a new load; clearCancelable detaches the wrapper without
        // cancelling it, so it keeps forwarding.
        if (this.isValidFor(activity)) {
            ad.destroy();
            ad = null;
            this.clearCancelable();
        }
    }

    public void setDisplayParams(Rect bounds, int backgroundColor, ViewGroup adContainer) {
        this.bounds = bounds;
        this.backgroundColor = backgroundColor;
        this.container = adContainer;
    }

    @Override
    public void onRenderError(AdHolder item, app.ad.result.AdError2 error) {
        loadListener.onAdShowError(ArrowADManager.unit2AdInfo(adUnit, item), new AdError2(error.message));
    }

    @Override
    public void onRenderReady(AdHolder adHolder, RenderInfo renderInfo) {
        View adView = renderInfo.getMediaView();
        ViewGroup container = this.container;
        // Nothing is added if setDisplayParams gave no container, reset cleared it, or the SDK
        // supplied no media view.
        if (container == null || adView == null) return;
        // Zero, the transparent color value, leaves the view's own background unchanged.
        if (backgroundColor != 0) {
            adView.setBackgroundColor(backgroundColor);
        }
        container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAdClick(AdHolder adHolder) {
        loadListener.onClick(ArrowADManager.unit2AdInfo(adUnit, adHolder));
    }

    @Override
    public void onAdError(AdHolder item, app.ad.result.AdError2 error) {
        // When a showListener is set, it takes the load error in place of loadListener; the
        // request failure below always goes to loadListener.
        if (showListener == null) {
            loadListener.onAdLoadFailed(ArrowADManager.unit2AdInfo(adUnit, item), new AdError2(error.message));
        }else {
            showListener.onLoadError(ArrowADManager.unit2AdInfo(adUnit, item), error.message);
        }
        // The request-level record carries the error message as its desc extra.
        Ad ad = ArrowADManager.unit2AdInfo(adUnit);
        ad.putExtra("desc", error.message);
        loadListener.onAdRequestFailed(ad);
        // Passing false removes any queued release and runs it now, clearing the ad, the wrapper,
        // showListener and the activity.
        restartTimeout(false);
    }

    @Override
    public void onAdClose(AdHolder adHolder) {
        loadListener.onAdClose(ArrowADManager.unit2AdInfo(adUnit, adHolder));
    }

    @Override
    public void onAdExpose(AdHolder item) {
        // An exposure is reported both as a show and as a show success.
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
        loadListener.onAdRequestOK(ArrowADManager.unit2AdInfo(adUnit));
        // Arms the ten-minute release, then shows on the UI thread if a resume asked for it while
        // this load was running.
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
    public void onAdStart(AdHolder item) {
        loadListener.onAdStart(ArrowADManager.unit2AdInfo(adUnit, item));
    }

    @Override
    public void onAdPause(AdHolder item) {
        // The common listener has no pause event; the ad's end or close is reported instead.
    }

    /**
     * Proxy given to the SDK in place of the controller; after cancel, every callback does
     * nothing, which drops events from a replaced or abandoned load.
     */
    public static class ForwardingFeedListener implements NativeAdListener2, Cancelable {
        public NativeAdListener2 delegate;

        public ForwardingFeedListener(NativeAdListener2 adListener) {
            this.delegate = adListener;
        }

        @Override
        public void onRenderError(AdHolder adHolder, app.ad.result.AdError2 adError2) {
            if (this.delegate == null) return;
            this.delegate.onRenderError(adHolder, adError2);
        }

        @Override
        public void onRenderReady(AdHolder adHolder, RenderInfo renderInfo) {
            if (this.delegate == null) return;
            this.delegate.onRenderReady(adHolder, renderInfo);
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
        public void onAdFail(AdHolder adHolder, app.ad.result.AdError2 adError2) {
            if (this.delegate == null) return;
            this.delegate.onAdFail(adHolder, adError2);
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
        public void cancel() {
            delegate = null;
        }
    }
}
