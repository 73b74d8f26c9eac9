/*
 * Loads a TopOn splash ad and shows it in a caller-supplied container. A 5-second timer, if it
 * fires first, reports a timeout error and turns every later loader callback into a no-op.
 * loadInto stores the callback and container, starts the timer and creates the loader; the ad is
 * shown from onAdLoaded, or directly when the loader already reports an ad ready. The deprecated
 * setLoadListener path first inflates a full-screen splash layout over the activity content, then
 * loads into its ad container. release drops the callback, destroys the loader and detaches the
 * container.
 */
package ads.topon;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.pets.vacation.android.R;
import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.ads.topon.TopOnAdManager;
import com.zalnezo.base.ads.AdsSource;

import app.ads.core.AdLogger;
import app.ads.splash.SplashAdSlot;
import ad.event.Ad;
import ad.event.AdLoaderBase.AdLoadListener;
import ad.event.AdLoaderBase.ViewAdListener;

public class SplashAd extends SplashAdSlot {
    public ATSplashAd splashLoader;
    public ViewGroup container;
    public boolean adLoaded = false;
    /**
     * Nothing shown resets this, so once the timer fires, this instance reports no later load
     * result.
     */
    public boolean timedOut = false;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the object must be
     * built on a thread that has one.
     */
    public Handler handler = new Handler();
    // Marks the load as timed out; later loader callbacks are then ignored.
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            if (adCallback != null) {
                adCallback.onError(ad, "load ad timeout");
            }
        }
    };

    public SplashAd(Activity context, AdUnit adUnit) {
        super(context, adUnit);
    }

    @Override
    @Deprecated
    public void setLoadListener(AdLoadListener cb) {
        super.setLoadListener(cb);
        showSplashView();
        ViewGroup adContainer = view.findViewById(R.id.ad_container);
        loadInto(new ViewAdListener() {
            @Override
            public void onShown(Ad info) {

            }

            @Override
            public void onError(Ad ad, String error) {
                // The error is logged with the ad source before it is forwarded; only onError and
                // onLoaded reach cb, and the other events stop here.
                AdLogger.logDebug(adUnit.source + " splash : " + error);
                cb.onError(ad, error);
            }

            @Override
            public void onClosed(Ad ad) {

            }

            @Override
            public void onShowView(ViewGroup view, Ad ad) {

            }

            @Override
            public void onLoaded(Ad ad) {
                cb.onLoaded(ad);
            }
        }, adContainer);
    }

    public final void showSplashView() {
        // Inflated with no parent, so the layout's root params are replaced by the MATCH_PARENT
        // params below, and the view covers the whole content area.
        view = LayoutInflater.from(activity).inflate(R.layout.ads_splash_layout, null);
        ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getContainerView() {
        return container;
    }

    @Override
    public boolean isReady() {
        return adLoaded;
    }

    @Override
    public void release() {
        super.release();
        // The callback is cleared before the loader is destroyed, so no loader event reaches the
        // old listener from here on.
        adCallback = null;
        if (splashLoader != null) {
            splashLoader.onDestory();
            splashLoader = null;
        }
        removeFromParent(container);
        container = null;
    }

    /**
     * Updates the shared ad object in place: the source only when the network firm id maps to a
     * known source, the label and extras whenever info is present; with null info the ad is
     * returned unchanged.
     */
    public final Ad applyAdInfo(ATAdInfo adInfo) {
        if (adInfo != null) {
            AdsSource source = TopOnAdManager.getSourceByNetworkId(adInfo.getNetworkFirmId());
            if (source != null) {
                ad.currentSource = source;
            }
            ad.label = adInfo.getNetworkPlacementId();
            TopOnAdManager.attachExtra(ad, adInfo);
        }
        return ad;
    }

    @Override
    public void loadInto(ViewAdListener cb, ViewGroup container) {
        adCallback = cb;
        // A container without an id is given a fixed resource id before it is handed to the
        // loader.
        if (container.getId() == View.NO_ID) {
            container.setId(R.id.ks_topon_splash_container_id);
        }
        this.container = container;
        // The timer uses 5000 ms, and the same 5000 is the loader's last constructor argument.
        handler.postDelayed(timeoutTask, 5000);
        splashLoader = new ATSplashAd(activity, adUnit.unit_id, null, new ATSplashAdListener() {
            @Override
            public void onAdClick(ATAdInfo adInfo) {
                if (timedOut) return;
                if (adCallback != null) {
                    adCallback.onShown(applyAdInfo(adInfo));
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                if (timedOut) return;
                // Cancelling the timer keeps a no-fill error from being followed by a second,
                // timeout error.
                handler.removeCallbacks(timeoutTask);
                if (adCallback != null) {
                    TopOnAdManager.tryAddErrorInfo(ad, adError);
                    adCallback.onError(ad, adError.getDesc());
                }
            }

            @Override
            public void onAdShow(ATAdInfo adInfo) {
                if (timedOut) return;
                if (adCallback != null) {
                    adCallback.onClosed(applyAdInfo(adInfo));
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo adInfo) {
                if (timedOut) return;
                if (adCallback != null) {
                    adCallback.onLoaded(ad);
                }
            }

            @Override
            public void onAdLoaded() {
                if (timedOut) return;
                // If release has already cleared the container, the ad is neither shown nor marked
                // loaded, and the timer is not cancelled.
                if (SplashAd.this.container != null) {
                    adLoaded = true;
                    splashLoader.show(activity, SplashAd.this.container);
                    handler.removeCallbacks(timeoutTask);
                    if (adCallback != null) {
                        // container here is loadInto's parameter captured by the listener, the
                        // same view the field held when loading started.
                        adCallback.onShowView(container, ad);
                    }
                }
            }
        }, 5000);
        // An ad that is already ready is shown at once without calling loadAd.
        if (!splashLoader.isAdReady()) {
            splashLoader.loadAd();
        } else {
            // onAdLoaded is not called on this path, so it is handled here as a load.
            adLoaded = true;
            handler.removeCallbacks(timeoutTask);
            splashLoader.show(activity, container);
            if (adCallback != null) {
                adCallback.onShowView(container, ad);
            }
        }
    }
}
