/*
 * Acts as a ButtonAdapter that delegates to whichever ButtonAdapter a platform delivers. show()
 * clears the held one and asks the AdLoader for a new one. The new one arrives through
 * loadCallback, is stored in buttonAd and is reported as shown at once. Until one is held,
 * getSource() and getTag() fall back to the superclass and isLoaded() is false.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.ButtonAdapter;
import app.listener.AdEventListener;
import app.listener.ButtonAdListener;
import app.ad.result.AdHolder;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;
import ad.loader.source.AdLoader.AdFactory;
import ad.loader.source.ConfigAdListProvider;
import app.ad.loader.BannerAdLoader;
import d.d.a.c.loader.base.Callback;
import ad.sdk.core.loader.show.params.ButtonShowParams;

public class ButtonAdView extends ButtonAdapter {

    public AdLoader<ButtonAdapter, BannerAdLoader, ButtonShowParams> loader;
    public ButtonAdapter buttonAd = null;

    public Callback<ButtonAdapter> loadCallback = new Callback<ButtonAdapter>() {
        @Override
        public void accept(ButtonAdapter ad) {
            buttonAd = ad;
            // The null check skips reporting if this runs before the constructor has assigned
            // loader; the ad is still stored.
            if(loader != null) {
                loader.reportShow(buttonAd);
            }
        }
    };

    public ButtonAdView(Context context, ArrowAdSlot slot) {
        this(context, slot, new ConfigAdListProvider());
    }

    public ButtonAdView(Context context, ArrowAdSlot slot, AdListProvider sourceProvider) {
        super(context, slot);
        AdFactory<ButtonAdapter, BannerAdLoader> factory = new AdFactory<ButtonAdapter, BannerAdLoader>() {

            @Override
            public ButtonAdapter createAd(AdPlatform platform, ArrowAdSlot slot) {
                return platform.createButton(appContext, slot);
            }

            @Override
            public BannerAdLoader wrapLoader(ButtonAdapter ad) {
                // The superclass listener field ad is cast to AdEventListener here. It must
                // implement that interface, or the cast throws ClassCastException.
                BannerAdLoader loader = new BannerAdLoader(ad, (AdEventListener)ButtonAdView.this.ad);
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
        return buttonAd != null ? buttonAd.getSource() : super.getSource();
    }

    @Override
    public Object getTag() {
        return buttonAd != null ? buttonAd.getTag() : super.getTag();
    }

    @Override
    public boolean isLoaded() {
        return buttonAd != null && buttonAd.isLoaded();
    }

    @Override
    public void load() {
        // load() only releases the held adapter; the fetch happens in show().
        releaseButtonAd();
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        releaseButtonAd();
        // Because buttonAd was just cleared, isLoaded() passes false here.
        loader.loadAsync(isLoaded(), new ButtonShowParams(activity, viewGroup));
    }

    public final void releaseButtonAd() {
        if (buttonAd != null) {
            buttonAd.load();
            buttonAd = null;
        }
    }

    @Override
    public void setAd(ButtonAdListener listener) {
        super.setAd(listener);
        // Keeps the loader's callback in step with the superclass listener; the constructor
        // registered the value ad had at that time.
        loader.setCallback(listener);
    }


}
