/*
 * Hosts a banner in a FrameLayout. An AdLoader built from a factory asks each AdPlatform for a
 * BannerAdapter and wraps it in a NativeAdLoader that carries this view's listeners. The adapter
 * handed back through loadCallback becomes bannerAd. renderListener then puts the rendered media
 * view into the frame, reports the show and forwards render events. Both load() and detaching from
 * the window drop the held banner first.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.RenderInfo;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.BannerAdapter;
import app.listener.AdEventListener;
import app.listener.AdNetworkListener;
import app.listener.BannerRenderListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;
import ad.loader.source.AdLoader.AdFactory;
import ad.loader.source.ConfigAdListProvider;
import app.ad.loader.NativeAdLoader;
import d.d.a.c.loader.base.Callback;
import ad.sdk.core.loader.show.params.BannerShowParams;

public class BannerAdView extends FrameLayout {

    public Activity activity;
    public ArrowAdSlot slot;
    public AdLoader<BannerAdapter, NativeAdLoader, BannerShowParams> loader;
    public AdEventListener adListener;
    public BannerAdapter bannerAd;

    public Callback<BannerAdapter> loadCallback = new Callback<BannerAdapter>() {
        @Override
        public void accept(BannerAdapter ad) {
            // The adapter is stored before destroy() is called on it; renderListener ignores every
            // render while bannerAd is null.
            bannerAd = ad;
            bannerAd.destroy();
        }
    };

    public BannerRenderListener renderListener = new BannerRenderListener() {

        @Override
        public void onRenderSuccess(AdHolder holder, RenderInfo en) {
            // A render is ignored unless a banner is held and the render info carries a media
            // view. When isAttach() is false the current children stay, but the show is still
            // reported.
            if (bannerAd != null && en != null && en.getMediaView() != null) {
                if(en.isAttach()) {
                    removeAllViews();
                    addView(en.getMediaView(), android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                }
                loader.reportShow(bannerAd);
                // Listeners that are not AdNetworkListener instances get no render events from
                // this view.
                if (adListener instanceof AdNetworkListener) ((AdNetworkListener) adListener).onRenderSuccess(holder, en);
            }
        }

        @Override
        public void onRenderFail(AdHolder holder, AdError2 error) {
            if (adListener instanceof AdNetworkListener) ((AdNetworkListener) adListener).onRenderFail(holder, error);
        }
    };

    public BannerAdView(@NonNull Context context) {
        this(context, new ConfigAdListProvider());
    }

    public BannerAdView(@NonNull Context context, AdListProvider sourceProvider) {
        super(context);
        // The factory reads activity, adListener and renderListener from this view each time it
        // runs, so it uses the values set after construction.
        AdFactory<BannerAdapter, NativeAdLoader> factory = new AdFactory<BannerAdapter, NativeAdLoader>() {

            @Override
            public BannerAdapter createAd(AdPlatform platform, ArrowAdSlot slot) {
                return platform.createBanner(activity, slot);
            }

            @Override
            public NativeAdLoader wrapLoader(BannerAdapter ad) {
                NativeAdLoader loader = new NativeAdLoader(ad, adListener, renderListener);
                loader.timeout = ad.getTimestamp();
                loader.holder = loadCallback;
                return loader;
            }
        };
        // The context must be an Activity; any other Context fails this cast with
        // ClassCastException.
        activity = (Activity) context;
        // slot and adListener are still null here. setSlot and setAdListener pass the real values
        // to the loader later.
        loader = new AdLoader<>(factory, slot);
        loader.setCallback(adListener);
        loader.setSourceProvider(sourceProvider);
    }

    /**
     * 是否加载好
     */
    public final boolean isBannerReady() {
        return bannerAd != null && bannerAd.isLoaded();
    }

    public void load() {
        releaseBannerAd();
        // releaseBannerAd has just cleared bannerAd, so isBannerReady() evaluates to false in this
        // call.
        loader.loadAsync(isBannerReady(), new BannerShowParams(activity, this));
    }

    public void release() {
        releaseBannerAd();
    }

    public final void releaseBannerAd() {
        // Calls load() on the held adapter and then drops the reference; with no banner held this
        // does nothing.
        if (bannerAd != null) {
            bannerAd.load();
            bannerAd = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void setAdListener(AdEventListener listener) {
        adListener = listener;
        loader.setCallback(listener);
    }

    public void setSlot(ArrowAdSlot slot) {
        this.slot = slot;
        loader.setAdSlot(slot);
    }



}
