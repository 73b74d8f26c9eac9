/*
 * Exposes the NativeAdapter interface while delegating to a NativeAdapter fetched from a platform
 * and wrapped in a RewardAdLoader. show(activity) releases the current ad and starts a load with
 * the Activity as its parameter. loadCallback keeps the delivered adapter in nativeAd. destroy()
 * forwards to the held ad and then reports a show, but only if that ad is loaded.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.NativeAdapter;
import app.listener.NativeAdListener2;
import app.ad.result.AdHolder;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;
import ad.loader.source.AdLoader.AdFactory;
import ad.loader.source.ConfigAdListProvider;
import app.ad.loader.RewardAdLoader;
import d.d.a.c.loader.base.Callback;

public class NativeAdView extends NativeAdapter {

    public AdLoader<NativeAdapter, RewardAdLoader, Activity> loader;
    public NativeAdapter nativeAd;

    public Callback<NativeAdapter> loadCallback = new Callback<NativeAdapter>() {
        @Override
        public void accept(NativeAdapter ad) {
            // Stores the delivery without reporting it; reporting waits for destroy().
            nativeAd = ad;
        }
    };


    public NativeAdView(Context context, ArrowAdSlot slot) {
        this(context, slot, new ConfigAdListProvider());
    }

    public NativeAdView(Context context, ArrowAdSlot slot, AdListProvider sourceProvider) {
        super(context, slot);
        AdFactory<NativeAdapter, RewardAdLoader> factory = new AdFactory<NativeAdapter, RewardAdLoader>() {

            @Override
            public NativeAdapter createAd(AdPlatform platform, ArrowAdSlot slot) {
                // Each platform builds the adapter from the inherited appContext and the slot
                // passed in.
                return platform.createNative(appContext, slot);
            }

            @Override
            public RewardAdLoader wrapLoader(NativeAdapter ad) {
                // The superclass listener is read when each loader is wrapped.
                RewardAdLoader loader = new RewardAdLoader(ad, NativeAdView.this.ad);
                loader.timeout = ad.getTimestamp();
                loader.holder = loadCallback;
                return loader;
            }
        };
        loader = new AdLoader<>(factory, slot);
        loader.setCallback(ad);
        loader.setSourceProvider(sourceProvider);

    }

    @Override
    public AdHolder getSource() {
        return nativeAd != null ? nativeAd.getSource() : super.getSource();
    }

    @Override
    public Object getTag() {
        return nativeAd != null ? nativeAd.getTag() : super.getTag();
    }

    @Override
    public boolean isLoaded() {
        return nativeAd != null && nativeAd.isLoaded();
    }

    @Override
    public void load() {
        // Only clears the held ad; the next request is made by show().
        releaseNativeAd();
    }

    @Override
    public void show(Activity activity) {
        releaseNativeAd();
        // isLoaded() is false here because releaseNativeAd() has just cleared nativeAd.
        loader.loadAsync(isLoaded(), activity);
    }

    @Override
    public void destroy() {
        if(isLoaded()){
            // destroy() is forwarded to the held ad before the show is reported; a missing or
            // unloaded ad is left alone.
            nativeAd.destroy();
            loader.reportShow(nativeAd);
        }
    }


    public final void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.load();
            nativeAd = null;
        }
    }

    @Override
    public void setAd(NativeAdListener2 listener) {
        super.setAd(listener);
        // The constructor registered the listener held at that time, so the loader is updated here
        // as well.
        loader.setCallback(listener);
    }


}
