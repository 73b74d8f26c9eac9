/*
 * Runs one load for a slot across several sources. loadAsync validates the slot, and then a
 * background LoadTask waits once if AdManager has no data. The task builds one adapter per usable
 * source through the factory and posts the list to AdManager's handler. There, dispatchAds wraps
 * each adapter in a loader that carries its position and starts the first loader in an AdBatch
 * with the caller's context of type V. Errors go to callback, while reportShow logs and records a
 * show for an adapter tagged with its AdSourceEntity.
 */
package ad.loader.source;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.log.ArrowLogger;
import app.ad.adapter.AdConfig;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.AdPlatform;
import app.ad.adapter.AdType2;
import app.ad.adapter.BaseAdapter;
import app.listener.AdEventListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdSourceEntity;
import ad.sdk.AdSdkManager;
import ad.sdk.AdapterRegistry;
import app.ad.loader.AdBatch;
import d.d.a.c.loader.base.BaseLoader;
import app.device.info.DeviceTool;

import java.util.ArrayList;
import java.util.List;

public class AdLoader<AD extends BaseAdapter, L extends BaseLoader<V>, V> {
    /**
     * May be null; slot, disabled and no-ad errors are then dropped, and only the checkLoadable
     * failures are still logged.
     */
    public AdEventListener callback;
    public AdListProvider sourceProvider;
    public AdFactory<AD,L> factory;
    public ArrowAdSlot adSlot;

    public AdLoader(AdFactory<AD, L> factory, ArrowAdSlot adSlot) {
        this.factory = factory;
        this.adSlot = adSlot;
    }


    // 上报展示数据层数据
    public void reportShow(AD ad) {
        Object tag = ad.getTag();
        // A missing or foreign tag, such as on an adapter not built by buildAds, only logs an
        // error and records nothing.
        if (tag instanceof AdSourceEntity) {
            AdSourceEntity entity = (AdSourceEntity) tag;
            ArrowLogger.error("展示广告==================================");
            ArrowLogger.errorFormat("展示广告：m_pid=%s, pid=%s, pn=%s, pt=%d, unit_id=%s, ads_unit_id=%s, plat=%s", entity.getMainPlacementId(), entity.getPlacementId(), entity.getPlacementName(), entity.getPlacementType(), entity.getUnitId(), entity.getAdsourceUnitId(), getSourceName(entity.getAdsourceFirmId()));
            ArrowLogger.error("展示广告==================================");
            AdManager.getInstance().recordStatAsync(entity.getPlacementId(), entity.getUnitId());
            AdManager.getInstance().updatePollingInfoAsync(entity);
            ArrowLogger.debugFormat("addShowCount +1 success! source : %s - name :%s", ArrowSource.fromType(entity.getAdsourceFirmId()), entity.getAdsourceName());
        } else {
            ArrowLogger.error("addShowCount entity error -> tag is null!!!!");
        }
    }


    /**
     * The checks run in order and the first hit decides the result. An ad already prepared returns
     * false with only a log line. A null slot or an empty code id reports ADSLOT_ERROR, a disabled
     * server reports AD_DISABLE, and anything else returns true. For example, hasAd true with a
     * null adSlot still only logs, because hasAd is tested first.
     */
    public final boolean checkLoadable(boolean hasAd){
        String errorMsg=null;
        ArrowSource source=ArrowSource.UNKNOWN;
        if (hasAd) {
            errorMsg = "load 广告已经准备好";
        } else if (adSlot == null) {
            if (callback != null) {
                callback.onAdError(new AdHolder(source), new AdError2(AdErrorCode.ADSLOT_ERROR));
            }
            errorMsg = "load 没有设置adSlot";
        } else if (TextUtils.isEmpty(adSlot.getCodeId())) {
            if (callback != null) {
                callback.onAdError(new AdHolder(source), new AdError2(AdErrorCode.ADSLOT_ERROR));
            }
            errorMsg = "load 广告位id 设置不正确 ";
        } else if (!AdManager.getInstance().isUrlEnabled()) {
            if (callback != null) {
                callback.onAdError(new AdHolder(source), new AdError2(AdErrorCode.AD_DISABLE));
            }
            errorMsg = "server disable ad";
        }else {//可以正常加载广告
            return true;
        }
        ArrowLogger.error(errorMsg);
        return false;
    }

    public final List<AD> buildAds(){
        // A null list from a missing provider and an empty list both yield an empty result, which
        // LoadTask turns into a NOAD error.
        List<AdSourceEntity> adList=fetchSources();
        List<AD> list=new ArrayList<>();
        if (adList!=null && !adList.isEmpty()) {
            for (AdSourceEntity source : adList) {
                // Each source gets its own slot copy carrying that source's unit id as code id,
                // and the video flag is set when the source's ad type is FULLSCREEN. adSlot must
                // be non-null here, which checkLoadable ensures before the task starts.
                ArrowAdSlot copy = adSlot.copy();
                copy.setCodeId(source.getAdsourceUnitId());
                copy.setVideo(source.getAdsourceAdType() == AdType2.FULLSCREEN.getValue());
                ArrowSource arrowSource = ArrowSource.fromType(source.getAdsourceFirmId());
                AdPlatform platform = AdapterRegistry.getPlatform(arrowSource);
                if (platform==null){
                    ArrowLogger.errorFormat("%s platform not adapter/init !!!!", arrowSource.getDesc());
                    continue;
                }
                // An uninitialized platform is initialized on the spot from the source's app
                // credentials and then checked again; if init has not completed by the time
                // initSDK returns, the source is skipped for this load.
                if (!platform.isInitComplete()) {
                    ArrowLogger.errorFormat("%s platform init when request ad", arrowSource.getDesc());
                    Context context = AdSdkManager.getAppContext();
                    AdConfig.AdConfigBuilder builder = new AdConfig.AdConfigBuilder();
                    builder.setAppId(source.getAdsourceAppId());
                    builder.setAppKey(source.getAdsourceAppKey());
                    builder.setExtra(DeviceTool.getSavedChannel(AdSdkManager.getAppContext()));
                    builder.setChannel(source.getAdsourceAppSecret());
                    platform.initSDK(context, builder.build());
                }
                if (!platform.isInitComplete()) {
                    ArrowLogger.errorFormat("%s sdk init not finish when request ad", arrowSource.getDesc());
                    continue;
                }
                AD ad=factory.createAd(platform,copy);//创建一个广告组件
                // A null from the factory skips only this source; the remaining sources are still
                // built.
                if (ad==null) {
                    ArrowLogger.error("attach ad create reward not imp -> " + arrowSource.getName());
                    continue;
                }
                ArrowLogger.debug(ad.getClass().getSimpleName() + " attach ad source -> " + arrowSource.getName());
                // The source entity travels as the tag, and reportShow and the proxies' getTag
                // read it back.
                ad.setTag(source);
                // 需要设置广告超过时间
                ad.setTimestamp(AdManager.getInstance().getRequestTimeout() * 1000L);
                list.add(ad);
            }
        }
        return  list;
    }

    public final List<AdSourceEntity> fetchSources(){
        return sourceProvider!=null?sourceProvider.provideAdList(adSlot):null;
    }

    public String getSourceName(int firmId) {
        ArrowSource src = ArrowSource.fromType(firmId);
        return src.getName();
    }

    /**
     * 异步加载广告
     */
    public void loadAsync(boolean hasAd,V context) {
        //判断是否可以正常加载
        if (!checkLoadable(hasAd)) {
            return;
        }
        // Each call starts a new thread to build sources, and refreshSegment then runs on the
        // caller's thread without waiting for that thread.
        new Thread(new LoadTask(this,context)).start();

        // 检查缓存机制，拉取add信息
        AdManager.getInstance().refreshSegment();
    }
    /**
     * 加载，分发广告,必须主线程
     */
    public final void dispatchAds(List<AD> list,V context) {
        List<L> loaders=new ArrayList<>();
        int index=0;
        for (AD source : list) {
            L loader=factory.wrapLoader(source);
            // orderIndex follows list order from 0 to n-1 after skipped sources are gone, so it
            // mirrors provider order.
            loader.orderIndex = index++;
            loaders.add(loader);
        }
        AdBatch batch = new AdBatch(loaders);
        if (batch.items != null && !batch.items.isEmpty()) {
            batch.item=context;
            batch.index = 0;
            batch.count = batch.items.size();
            // Only the first loader is started here with the batch and the context; a single-item
            // batch also gets requireResult() called on it first.
            d.d.a.c.loader.base.AdLoader l = (d.d.a.c.loader.base.AdLoader) batch.items.get(batch.index);
            if (batch.items.size() == 1) {
                l.requireResult();
            }
            l.show(context,batch);
        }
    }

    public void setSourceProvider(AdListProvider sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public void setAdSlot(ArrowAdSlot adSlot) {
        this.adSlot = adSlot;
    }
    public void setCallback(AdEventListener callback) {
        this.callback = callback;
    }

    /**
     * Each proxy implements this: createAd builds the platform adapter for one source slot, and
     * wrapLoader wraps that adapter and sets its timeout and winner callback.
     */
    public interface AdFactory<AD, L extends BaseLoader> {
        AD createAd(AdPlatform platForm, ArrowAdSlot adSlot);

        L wrapLoader(AD ad);
    }

    class LoadTask implements Runnable {
        AdLoader loader;
        Object context;
        LoadTask(AdLoader loader, Object context) {
            this.loader=loader;
            this.context=context;
        }

        @Override
        public void run() {

            // Waits 2000 ms once when AdManager has no data yet, then continues whether or not
            // data has arrived.
            if (!AdManager.getInstance().hasData()) {
                SystemClock.sleep(2000);
            }

            List<AD> list=buildAds();//在子线程调用
            if (list.isEmpty()){
                if (callback!=null){
                    // The no-ad error is delivered on this worker thread, not through the handler.
                    callback.onAdError(new AdHolder(ArrowSource.UNKNOWN), new AdError2(AdErrorCode.NOAD, "没有获取到对应广告位的广告"));
                }
            }else {
                // dispatchAds runs on AdManager's handler thread, never on this worker.
                AdManager.getInstance().getHandler().post(new PostResultTask(this,list));
            }
        }

        class PostResultTask implements Runnable {
            LoadTask task;
            List ads;
            PostResultTask(LoadTask task,List ads) {
                this.task=task;
                this.ads=ads;
            }
            @Override
            public void run() {
                loader.dispatchAds(ads,task.context);//创建加载器，验证缓存，调用广告show
            }
        }
    }
}
