package app.ads.adapter;

import com.zalnezo.base.ads.AdsSource;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告管理器注册表 — 负责创建和缓存 AdManagerBase 实例
 *
 * <p>各广告平台的管理器通过 {@code Class.forName()} 反射加载，
 * 主 App 不直接依赖具体的平台实现。</p>
 *
 * <h3>反射链路</h3>
 *
 * <pre>
 * AdManagerRegistry.getManager(AdsSource.SOURCE_SAD)
 *   → Class.forName("com.zalnezo.ads.sad.SadADManager")
 *   → .getMethod("getInstance")
 *   → .invoke(null)
 *   → SadADManager 单例
 * </pre>
 */
public class AdManagerRegistry {
    /** 缓存已创建的 AdManagerBase 实例，key = source.toString() */
    public static Map<String, AdManagerBase> managerCache = new HashMap<>();

    /**
     * 加载 Arrow 的 AdManagerBase 单例
     * <p>
     * 通过反射获取 com.zalnezo.ads.arrow.ArrowADManager 的
     * getInstance() 静态方法并调用。
     *
     * @return ArrowADManager 单例，加载失败返回 null
     */
    public static AdManagerBase arrowManager() {
        // Any failure (class absent, no static getInstance, a throwing factory, or a result that
        // is not an AdManagerBase) is printed and turned into null, so callers must handle null.
        try {
            return (AdManagerBase) Class.forName("com.zalnezo.ads.arrow.ArrowADManager").getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 按 AdsSource 枚举获取 AdManagerBase 单例（带缓存）
     *
     * <ol>
     *   <li>先查缓存，命中则直接返回</li>
     *   <li>未命中则根据 source 类型反射创建对应的 Manager</li>
     *   <li>创建成功后缓存，下次直接返回</li>
     * </ol>
     *
     * @param source 广告源枚举
     * @return AdManagerBase 实例，创建失败返回 null
     */
    public static AdManagerBase getManager(AdsSource source) {
        AdManagerBase manager = null;
        // The cache is keyed by the enum's toString(), so two sources with the same string form
        // would share one manager.
        String key = source.toString();

        // 1. 查缓存
        if (managerCache.containsKey(key)) {
            // A hit returns immediately; because only non-null managers are stored, a failed load
            // is retried on every call instead of being cached as absent.
            return managerCache.get(key);
        }

        // 2. 按类型创建
        switch (source) {
            case SOURCE_ARROW:
                manager = arrowManager();
                break;
            case SOURCE_TOPON:
                manager = toponManager();
                break;
            case SOURCE_SAD:
                manager = sadManager();
                break;
            // Any other source value yields null without a lookup.
            default:
                break;
        }

        // 3. 缓存
        if (manager != null) {
            // The map is a plain HashMap with no locking, so concurrent first calls may each
            // create and store a manager.
            managerCache.put(key, manager);
        }

        return manager;
    }

    /**
     * 按名称获取 AdManagerBase 单例
     * <p>
     * 先将名称字符串通过 {@link AdsSource#from} 转换为枚举，
     * 再调用 {@link #getManager(AdsSource)} 获取实例。
     *
     * @param name 广告源名称
     * @return AdManagerBase 实例
     */
    public static AdManagerBase getManagerByName(String name) {
        // The result depends entirely on what AdsSource.from returns for the name; an unrecognised
        // name ends in the default branch and returns null.
        return getManager(AdsSource.from(name));
    }

    /**
     * 加载 SAD 的 AdManagerBase 单例
     * <p>
     * 通过反射获取 com.zalnezo.ads.sad.SadADManager 的
     * getInstance() 静态方法并调用。
     *
     * @return SadADManager 单例，加载失败返回 null
     */
    public static AdManagerBase sadManager() {
        try {
            // The class is loaded by name, so this module compiles without the SAD implementation;
            // if it is absent the catch returns null.
            return (AdManagerBase) Class.forName("com.zalnezo.ads.sad.SadADManager").getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 加载 TopOn 的 AdManagerBase 单例
     * <p>
     * 通过反射获取 com.zalnezo.ads.topon.TopOnAdManager
     * 的 getInstance() 静态方法并调用。
     *
     * @return TopOnAdManager 单例，加载失败返回 null
     */
    public static AdManagerBase toponManager() {
        try {
            // Same reflective pattern as the other loaders; a renamed class or factory method only
            // shows up here at runtime as null.
            return (AdManagerBase) Class.forName("com.zalnezo.ads.topon.TopOnAdManager").getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
