/*
 * Maps ad source names to AdPlatform instances that are created on first use. getPlatform first
 * looks the name up in a cache. On a miss it builds the registered class by reflection through its
 * constructor that takes an ArrowSource, and caches it on success. initPlatforms walks the
 * configured sources and calls initSDK on each platform that exists and has not finished
 * initialising.
 */
package ad.sdk;

import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowSource;

import app.log.ArrowLogger;
import app.ad.adapter.AdConfig;
import app.ad.adapter.AdPlatform;
import app.device.info.DeviceTool;
import ad.sdk.core.loader.config.AdSourceConfig;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterRegistry {

    //存放平台全局广告SDK
    public static Map<String, AdPlatform> platforms = new ConcurrentHashMap<>();
    //平台名称 -> Adapter类名，通过反射创建
    public static Map<String, String> adapterClassNames = new ConcurrentHashMap<>();
    static {
        // Class names are resolved only when a source is first requested, so an adapter missing
        // from the classpath shows up as a logged error from getPlatform, not at class load.
        adapterClassNames.put(ArrowSource.PANGOLIN.getName(), "com.zalnezo.ad.adapter.pangolin.PangolinADAdapter");
        adapterClassNames.put(ArrowSource.GDT.getName(), "com.zalnezo.ad.adapter.gdt.GdtAdAdapter");
        adapterClassNames.put(ArrowSource.TUIA.getName(), "com.zalnezo.ad.adapter.tuia.TuiaAdAdapter");
        adapterClassNames.put(ArrowSource.BC.getName(), "com.zalnezo.ad.adapter.bc.BCAdAdapter");
        adapterClassNames.put(ArrowSource.YIMA.getName(), "com.zalnezo.ad.adapter.yima.YMAdAdapter");
        adapterClassNames.put(ArrowSource.XIGUANG.getName(), "com.zalnezo.ad.adapter.xiguang.XiGuangAdAdapter");
        adapterClassNames.put(ArrowSource.MANGO.getName(), "com.zalnezo.ad.adapter.mango.MangoAdAdapter");
        adapterClassNames.put(ArrowSource.BAIDU.getName(), "com.zalnezo.ad.adapter.baidu.BaiduAdAdapter");
        adapterClassNames.put(ArrowSource.BRAVONOR.getName(), "com.zalnezo.ad.adapter.bravonor.BravoNorAdAdapter");
        adapterClassNames.put(ArrowSource.BIANXIANMAO.getName(), "com.zalnezo.ad.adapter.bianxianmao.BianxianmaoAdAdapter");
        adapterClassNames.put(ArrowSource.WUTONG.getName(), "com.zalnezo.ad.adapter.wutong.WutongAdAdapter");
        adapterClassNames.put(ArrowSource.KS.getName(), "com.zalnezo.ad.adapter.ks.KsAdAdapter");
        adapterClassNames.put(ArrowSource.SIGMOB.getName(), "com.zalnezo.ad.adapter.sigmob.SigmobAdapter");
    }

    public static AdPlatform getPlatform(ArrowSource adSource) {
        AdPlatform platform = platforms.get(adSource.getName());
        if (platform != null) {
            return platform;
        }
        try {
            String className = adapterClassNames.get(adSource.getName());
            // A source with no registered class logs an error and returns null without touching
            // the cache.
            if (className == null) {
                ArrowLogger.error(adSource.getName() + " cratePlatform err -> not find adapter");
                return null;
            }
            // Any reflective failure, such as a missing class or constructor, is logged and leaves
            // platform null.
            Constructor c = Class.forName(className).getConstructor(ArrowSource.class);
            platform = (AdPlatform) c.newInstance(adSource);
        } catch (Exception e) {
            e.printStackTrace();
            ArrowLogger.error(adSource.getName() + " cratePlatform err -> \n" + e.getMessage());
        }
        // Only successful creations are cached, so a failed source is tried again on its next
        // lookup.
        if (platform != null) {
            platforms.put(adSource.getName(), platform);
        }
        return platform;
    }


    public static void initPlatforms(List<AdSourceConfig> configs){
        if (configs == null) {
            return;
        }

        // Relies on AdSdkManager having set appContext; init does so before calling here.
        Context context = AdSdkManager.getAppContext();
        for (AdSourceConfig config : configs) {
            AdPlatform platform = AdapterRegistry.getPlatform(config.getSource());
            // Platforms that are null or that report isInitComplete() are skipped.
            if (platform != null && platform.isInitComplete() == false) {
                AdConfig.AdConfigBuilder builder = new AdConfig.AdConfigBuilder();
                // sourceKey becomes appId, sourceLabel becomes appKey, the saved channel goes into
                // extra and the config tag into channel. For example, key k, label l, tag t and
                // saved channel c give appId k, appKey l, extra c and channel t.
                builder.setAppId(config.getSourceKey());
                builder.setAppKey(config.getSourceLabel());
                builder.setExtra(DeviceTool.getSavedChannel(context));
                builder.setChannel(config.getTag());
                AdConfig adConfig = builder.build();
                platform.initSDK(context, adConfig);  //初始化SDK
            }
        }

    }

}
