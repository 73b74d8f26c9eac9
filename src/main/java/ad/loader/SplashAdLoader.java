/*
 * Puts several splash sources behind one slot. show() clears the previous winner and hands
 * AdLoader a SplashContainer holding the activity and the container. AdLoader builds one splash
 * adapter per source and wraps each one in a ViewLoader. The winner arrives through listener,
 * which stores it in splashAd and reports the show at once, whereas the reward proxy reports only
 * at dismissal. Until a winner arrives, getSource and getTag fall back to the superclass and
 * isLoaded is false.
 */
package ad.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.ad.adapter.AdPlatform;
import app.ad.adapter.SplashAdapter;
import app.listener.SplashData;
import app.ad.result.AdHolder;
import app.ad.loader.ViewLoader;
import d.d.a.c.loader.base.Callback;
import ad.sdk.core.loader.show.params.SplashContainer;
import ad.loader.source.AdListProvider;
import ad.loader.source.AdLoader;
import ad.loader.source.ConfigAdListProvider;

/**
 * 开屏广告的代理加载器
 */
public class SplashAdLoader extends SplashAdapter {
    public SplashAdapter splashAd;
    /**
     * Stores the winning adapter and records its show straight away through reportShow, which
     * reads back the AdSourceEntity tag that buildAds set.
     */
    public Callback<SplashAdapter> listener=new Callback<SplashAdapter>() {
        @Override
        public void accept(SplashAdapter ad) {
            splashAd=ad;
            loader.reportShow(splashAd);
        }
    };
    public AdLoader<SplashAdapter, ViewLoader,SplashContainer> loader;
    public SplashAdLoader(Context appContext, ArrowAdSlot adSlot) {
        // Without an explicit provider, sources come from the slot's placement configuration via
        // ConfigAdListProvider.
        this(appContext,adSlot,new ConfigAdListProvider());
    }
    public SplashAdLoader(Context appContext, ArrowAdSlot adSlot,AdListProvider listProvider){
        super(appContext, adSlot);
        AdLoader.AdFactory<SplashAdapter,ViewLoader> factory=new AdLoader.AdFactory<SplashAdapter,ViewLoader>() {
            @Override
            public SplashAdapter createAd(AdPlatform platForm, ArrowAdSlot adSlot) {
                return platForm.createSplash(SplashAdLoader.this.appContext,adSlot);
            }

            @Override
            public ViewLoader wrapLoader(SplashAdapter ad) {
                // The proxy's callback is shared by all wrapped loaders, so
                // the winning source reports to one listener.
                ViewLoader adLoader=new ViewLoader(ad, SplashAdLoader.this.ad);
                // Copies the timestamp buildAds set on the adapter, which is the request timeout
                // scaled by 1000.
                adLoader.timeout = ad.getTimestamp();
                adLoader.callback = listener;
                return  adLoader;
            }
        };
        loader = new AdLoader<SplashAdapter, ViewLoader,SplashContainer>(factory,adSlot);
        // Calls the overridden setAd, which needs loader already assigned above; moving this
        // line earlier would throw a NullPointerException.
        setAd(ad);
        // The provider is only read later by fetchSources inside the load task, so setting it last
        // in the constructor is enough.
        loader.setSourceProvider(listProvider);
    }

    @Override
    public AdHolder getSource() {
        return splashAd==null?super.getSource():splashAd.getSource();
    }

    @Override
    public Object getTag() {
        return splashAd==null?super.getTag():splashAd.getTag();
    }

    @Override
    public boolean isLoaded() {
        return splashAd!=null && splashAd.isLoaded();
    }

    @Override
    public void load() {
        releaseAd();//不需要提前load
    }

    @Override
    public void show(Activity activity, ViewGroup adContainer) {
        releaseAd();
        // The activity and the container travel together as AdLoader's V type; because releaseAd
        // has just run, hasAd is false here.
        loader.loadAsync(isLoaded(),new SplashContainer(activity,adContainer));
    }

    public final void releaseAd(){
        if (splashAd!=null){
            // Asks the old winner to load() before dropping the reference, so later getSource and
            // getTag calls fall back to the superclass.
            splashAd.load();
            splashAd=null;
        }
    }
    @Override
    public void setAd(SplashData callback) {
        super.setAd(callback);
        // Keeps the superclass listener and AdLoader's callback identical, so slot, disabled and
        // no-ad errors reach this callback.
        loader.setCallback(callback);
    }
}
