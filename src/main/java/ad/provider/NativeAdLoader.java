/*
 * Splash slot that loads a display-sized native splash ad into a given container and relays the
 * SDK's events to the current adCallback. loadInto sizes the request from the activity's display,
 * creates a SplashAdLoader with an anonymous callback and shows it in the container. Every relayed
 * event carries the record returned by resolveAdInfo, which notes the serving source on the shared
 * ad record. release drops the callback and the container, and SDK events that arrive after it are
 * ignored.
 */
package ad.provider;

import android.app.Activity;
import android.graphics.Point;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ads.arrow.ArrowADManager;
import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdsSource;

import ad.event.Ad;
import ad.event.AdLoaderBase;
import app.ads.splash.SplashAdSlot;
import app.listener.SplashData;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ad.loader.SplashAdLoader;

/**
 * 闪屏广告
 */
public class NativeAdLoader extends SplashAdSlot {
    public boolean loaded = false;
    public ViewGroup container;

    public SplashAdLoader nativeLoader;
    public NativeAdLoader(Activity context, AdUnit adUnit) {
        super(context, adUnit);
    }

    @Override
    public ViewGroup getContainerView() {
        return container;
    }

    @Override
    public boolean isReady() {
        return this.loaded;
    }

    @Override
    public void release() {
        this.adCallback = null;
        removeFromParent(container);
        container = null;
    }

    @Override
    public void loadInto(AdLoaderBase.ViewAdListener listener, ViewGroup container) {
        // The listener and container are stored before the request, because the SDK callbacks read
        // them through the fields and not through the arguments.
        adCallback = listener;
        this.container = container;
        final Point point = new Point();
        // Requests an ad as large as the display, for example 1080 by 2340 on a screen of that
        // size.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        final ArrowAdSlot splashAdSlot = new ArrowAdSlot();
        splashAdSlot.setSupportDeepLink(true);
        splashAdSlot.setSize(point.x, point.y);
        splashAdSlot.setCodeId(adUnit.unit_id);
        nativeLoader = new SplashAdLoader(activity, splashAdSlot);
        nativeLoader.setAd(new SplashData() {

            @Override
            public void onAdClick(AdHolder item) {
                // Each callback checks adCallback, because release may have cleared it before the
                // SDK reports.
                if (adCallback != null) adCallback.onShown(resolveAdInfo(item));
            }

            @Override
            public void onAdError(AdHolder item, AdError2 error) {
                if (adCallback != null) adCallback.onError(resolveAdInfo(item), error.getMessage());
            }

            @Override
            public void onAdClose(AdHolder item) {
                if (adCallback != null) adCallback.onLoaded(resolveAdInfo(item));
            }

            @Override
            public void onAdExpose(AdHolder item) {
                if (adCallback != null) adCallback.onClosed(resolveAdInfo(item));
            }

            @Override
            public void onAdLoad(AdHolder item) {
                // loaded becomes true only in this callback, so isReady stays false until it
                // fires.
                loaded = true;
                if (adCallback != null) adCallback.onShowView(NativeAdLoader.this.container, resolveAdInfo(item));
            }

            // Completion, start and pause have no counterpart on the view listener and are
            // ignored.
            @Override
            public void onAdComplete(AdHolder adHolder) {
            }

            @Override
            public void onAdFail(AdHolder item, AdError2 error) {
                if (adCallback != null) adCallback.onError(resolveAdInfo(item), error.getMessage());
            }

            @Override
            public void onAdStart(AdHolder adHolder) {
            }

            @Override
            public void onAdPause(AdHolder adHolder) {
            }
        });
        nativeLoader.show(activity, container);
    }

    /**
     * Returns the same ad record on every call and updates its currentSource when the holder's
     * source converts; a null holder or an unknown source leaves the previous source in place.
     */
    public final Ad resolveAdInfo(AdHolder item) {
        if (item != null) {
            AdsSource source = ArrowADManager.convertArrowSource(item.source);
            if (source != null) ad.currentSource = source;
        }
        return ad;
    }

}
