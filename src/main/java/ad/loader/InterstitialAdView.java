/*
 * Presents an InterstitialAdapter facade over whichever interstitial a platform delivers through
 * AdLoader. show(activity) clears the current ad and requests a new one, and loadCallback only
 * stores the result in interstitialAd. The show is reported from dismiss(), and only when an ad is
 * held and loaded.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.InterstitialAdapter;
import app.listener.AdEventListener;
import app.ad.result.AdHolder;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;
import ad.loader.source.AdLoader.AdFactory;
import app.ad.loader.InterstitialAdLoader;
import d.d.a.c.loader.base.Callback;

public class InterstitialAdView extends InterstitialAdapter {

    public AdLoader<InterstitialAdapter, InterstitialAdLoader, Activity> loader;
    public InterstitialAdapter interstitialAd;

    public Callback<InterstitialAdapter> loadCallback = new Callback<InterstitialAdapter>() {
        @Override
        public void accept(InterstitialAdapter ad) {
            // No report is made on delivery; loader.reportShow runs from dismiss() for this
            // format.
            interstitialAd = ad;
        }
    };


    public InterstitialAdView(Context context, ArrowAdSlot slot, AdListProvider sourceProvider) {
        super(context, slot);
        AdFactory<InterstitialAdapter, InterstitialAdLoader> factory = new AdFactory<InterstitialAdapter, InterstitialAdLoader>() {

            @Override
            public InterstitialAdapter createAd(AdPlatform platform, ArrowAdSlot slot) {
                return platform.createInterstitial(appContext, slot);
            }

            @Override
            public InterstitialAdLoader wrapLoader(InterstitialAdapter ad) {
                InterstitialAdLoader loader = new InterstitialAdLoader(ad, InterstitialAdView.this.ad);
                loader.timeout = ad.getTimestamp();
                // timeout takes the adapter's getTimestamp() value. holder is loadCallback, the
                // only code shown that sets interstitialAd.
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
        return interstitialAd != null ? interstitialAd.getSource() : super.getSource();
    }

    @Override
    public Object getTag() {
        return interstitialAd != null ? interstitialAd.getTag() : super.getTag();
    }

    @Override
    public boolean isLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void load() {
        releaseInterstitialAd();
    }

    @Override
    public void show(Activity activity) {
        releaseInterstitialAd();
        // interstitialAd was just released, so the readiness flag passed here is false; the
        // Activity itself serves as the show parameter.
        loader.loadAsync(isLoaded(), activity);
    }

    @Override
    public void dismiss(Activity activity) {
        // With nothing held, or an ad not yet loaded, dismiss() does nothing and no show is
        // reported.
        if(isLoaded()){
            interstitialAd.dismiss(activity);
            loader.reportShow(interstitialAd);
        }
    }


    public final void releaseInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.load();
            interstitialAd = null;
        }
    }

    @Override
    public void setAd(AdEventListener listener) {
        super.setAd(listener);
        // Registers the new listener with the loader, which otherwise keeps the one from
        // construction.
        loader.setCallback(listener);
    }


}
