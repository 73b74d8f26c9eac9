/*
 * Front object for mixed reward/interstitial ads. It reuses a loaded HybridAd from the shared
 * AdCache, keyed by code id and scene, or else creates a HybridAdLoader. It forwards the listener
 * and the load and show calls to that delegate. After a show, if the first source has its preload
 * flag set, it loads the next ad 1000 ms later and stores it in the cache for a later load.
 */
package app.ad.hybrid;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;

import app.log.ArrowLogger;
import app.listener.RewardAdListener;
import ad.sdk.AdSdkManager;
import ad.sdk.core.loader.cache.AdCache;
import app.ad.event.cache.PlacementFilterCallable;
import app.ad.event.cache.PlacementSelector;
import ads.entity.AdSourceEntity;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 激励视频/插屏混投
 */
public class RewardedInterstitialHybridAd extends HybridAd {

    /**
     * The ad being loaded or shown. Each load call replaces it.
     */
    public HybridAd delegate;

    public RewardedInterstitialHybridAd(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public boolean isLoaded() {
        return delegate!=null && delegate.isLoaded();
    }

    @Override
    public void destroy() {
        super.destroy();
        if(delegate!=null){
            delegate.destroy();
            delegate = null;
        }
    }

    @Override
    public void load(Activity activity) {
        setActivity(activity);
        // pollCachedAd also evicts idle cache entries and removes the entry under this slot's key.
        HybridAd ad = pollCachedAd();
        if(ad==null) {
            ad = new HybridAdLoader(appContext, slot);
        }
        delegate = ad;
        // The listener is set before loading, so load results reach the caller.
        delegate.setAd(this.ad); //delegate 将事件转发出去 callback
        delegate.load(activity); //开始加载
    }

    @Override
    public void show(Activity activity) {
        setActivity(activity);
        if(!isLoaded()){
            ArrowLogger.error("ArrowRvIntHybridad not ready!!!!!");
            return;
        }
        // The delegate is non-null here, because isLoaded returned true.
        delegate.show(activity);

        boolean needPreLoad = false;

        // Only HybridAdLoader reports the preload flag. Other delegates leave needPreLoad false.
        if(delegate instanceof HybridAdLoader){ //判断是否预加载状态
            needPreLoad = ((HybridAdLoader)delegate).isPreloaded();
        }

        if(!needPreLoad){//获取预加载广告状态
            ArrowLogger.debugFormat("ArrowRvIntHybrid \u4e0d\u9700\u8981\u9884\u52a0\u8f7d placementId %s ", slot.getCodeId());
            return;
        }
        //进行预加载
        schedulePreload();
    }

    /**延时预加载*/
    public final void schedulePreload() {
        // The preload gets its own copy of the slot, because startLoading sets the video flag on
        // the slot it holds.
        final ArrowAdSlot copiedSlot = slot.copy();
        // A loaded cached ad may be reused here. Calling load on it again only reports onAdLoad.
        HybridAd preloadHybridAd = pollCachedAd();
        if(preloadHybridAd==null){
            preloadHybridAd = new HybridAdLoader(appContext, copiedSlot);
        }
        final HybridAd target = preloadHybridAd;
        AdSdkManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is gone when the 1000 ms delay ends, the target is neither
                // loaded nor cached.
                if(getActivity()!=null) {
                    target.load(getActivity());
                    String key = AdCache.joinKeys(copiedSlot.getCodeId(), copiedSlot.getScene());
                    ArrowLogger.debugFormat("ArrowRvIntHybrid\u8fdb\u884c\u9884\u52a0\u8f7d -> placementId %s", key);
                    // The target is stored while still loading. The eviction in pollCachedAd keeps
                    // it, because its state is 1.
                    AdCache.CacheStoreHolder.instance.entries.put(key, target);
                }
            }
        }, 1000);
    }

    /**从缓存中获取当前的广告对象*/
    public final HybridAd pollCachedAd() {
        HybridAd ad = null;
        String key = AdCache.joinKeys(slot.getCodeId(), slot.getScene());
        AdCache adCache = AdCache.CacheStoreHolder.instance;
        //清除以前缓存的无效广告对象
        ArrayList<String> expiredKeys = new ArrayList<>();
        for (Map.Entry<String, HybridAd> entry : adCache.entries.entrySet()) {
            try {
                // Only entries with state 0 that are not loaded are evicted, meaning idle or
                // failed loads. Loading or ready entries stay.
                if (entry.getValue().getState() == 0 && !entry.getValue().isLoaded()) {
                    expiredKeys.add(entry.getKey());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!expiredKeys.isEmpty()) {
            for (String expiredKey : expiredKeys) {
                adCache.entries.remove(expiredKey);
            }
        }
        // The entry is taken out of the cache even if it then fails validation, so an invalid ad
        // is dropped.
        HybridAd cached = adCache.entries.remove(key);
        // 尝试从缓存中获取
        boolean isValid = false;
        if(cached!=null && cached.isLoaded()) {
            ArrowLogger.debugFormat("ArrowRvIntHybrid find cache ad key : %s", key);
            Object tag = cached.getTag();
            if (tag instanceof AdSourceEntity) { //判断广告源是否有效，过滤广告源
                PlacementSelector selector = PlacementSelector.getInstance();
                try {
                    // The source filter runs on the selector's executor and waits at most 1000 ms.
                    isValid = (Boolean) selector.executor.submit(new PlacementFilterCallable(selector, (AdSourceEntity) tag)).get(1000L, TimeUnit.MILLISECONDS);
                } catch (Exception e) {
                    // 超时或异常时视为有效
                    e.printStackTrace();
                    isValid = true;
                }
                ArrowLogger.debug("ArrowRvIntHybrid checkValidAdSource : " + isValid);
            } else {
                // 预加载缓存池里的Source怎么就可能不是SourceEntity呢？
                ArrowLogger.error("ArrowRvIntHybrid cache ad get tag not AdSourceEntity");
            }
        }
        // With no valid cached ad this returns null, because ad is never assigned.
        return isValid ? cached : ad; // 返回有效广告
    }

    @Override
    public void setAd(RewardAdListener ad) {
        super.setAd(ad);
        if(delegate!=null){
            // A listener set after load still reaches the current delegate and, through it, the
            // delegate's wrapper.
            delegate.setAd(ad);
        }
    }
}
