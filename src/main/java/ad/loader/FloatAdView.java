/*
 * Wraps a FloatAdapter supplied by a platform behind the FloatAdapter interface itself. show()
 * releases any held float ad and starts an asynchronous load with the activity and container. The
 * result comes back through loadCallback, is kept in floatAd and is reported as a show at once.
 * getSource(), getTag() and isLoaded() delegate to floatAd when one is held.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.FloatAdapter;
import app.listener.AdEventListener;
import app.listener.CustomAdListener;
import app.ad.result.AdHolder;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;
import ad.loader.source.AdLoader.AdFactory;
import ad.loader.source.ConfigAdListProvider;
import app.ad.loader.FeedAdLoader;
import d.d.a.c.loader.base.Callback;
import ad.sdk.core.loader.show.params.FloatShowParams;

public class FloatAdView extends FloatAdapter {

    public AdLoader<FloatAdapter, FeedAdLoader, FloatShowParams> loader;
    public FloatAdapter floatAd = null;

    public Callback<FloatAdapter> loadCallback = new Callback<FloatAdapter>() {
        @Override
        public void accept(FloatAdapter ad) {
            floatAd = ad;
            // Guards against a callback that runs before the constructor assigns loader; the ad is
            // stored in that case too.
            if(loader != null) {
                loader.reportShow(floatAd);
            }
        }
    };

    public FloatAdView(Context context, ArrowAdSlot slot) {
        this(context, slot, new ConfigAdListProvider());
    }

    public FloatAdView(Context context, ArrowAdSlot slot, AdListProvider sourceProvider) {
        super(context, slot);
        AdFactory<FloatAdapter, FeedAdLoader> factory = new AdFactory<FloatAdapter, FeedAdLoader>() {

            @Override
            public FloatAdapter createAd(AdPlatform platform, ArrowAdSlot slot) {
                // appContext is the inherited field, not the Activity later passed to show().
                return platform.createFloat(appContext, slot);
            }

            @Override
            public FeedAdLoader wrapLoader(FloatAdapter ad) {
                // Each wrapper gets the superclass listener cast to AdEventListener, read at the
                // moment of wrapping.
                FeedAdLoader loader = new FeedAdLoader(ad, (AdEventListener)FloatAdView.this.ad);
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
        return floatAd != null ? floatAd.getSource() : super.getSource();
    }

    @Override
    public Object getTag() {
        return floatAd != null ? floatAd.getTag() : super.getTag();
    }

    @Override
    public boolean isLoaded() {
        return floatAd != null && floatAd.isLoaded();
    }

    @Override
    public void load() {
        // Only clears the held ad; no request is made until show().
        releaseFloatAd();
    }

    @Override
    public void show(Activity activity, ViewGroup viewGroup) {
        releaseFloatAd();
        // isLoaded() is false at this point, since releaseFloatAd() has just nulled floatAd.
        loader.loadAsync(isLoaded(), new FloatShowParams(activity, viewGroup));
    }

    public final void releaseFloatAd() {
        // Calls load() on the held adapter before forgetting it; a second call finds null and does
        // nothing.
        if (floatAd != null) {
            floatAd.load();
            floatAd = null;
        }
    }

    @Override
    public void setAd(CustomAdListener listener) {
        super.setAd(listener);
        loader.setCallback(listener);
    }

}
