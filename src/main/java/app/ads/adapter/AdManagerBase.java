/*
 * Base class for ad-platform managers. Subclasses override the empty show, load and remove hooks,
 * while the shared code keeps a map from key to ad controller and drives each controller's
 * lifecycle. loadAd creates or reuses a controller under the unit-only key, isAdReady asks that
 * controller whether it is valid for the activity, and showAd then hands the activity to it. Call
 * init and setCommonListener before loading, because the common listener is used without a null
 * check. getAdContainer takes the current activity's content view as the ad host and holds it
 * weakly until a DESTROYED lifecycle event clears it.
 */
package app.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalnezo.ads.rest.AdChildNetwork;
import com.zalnezo.ads.rest.AdNetwork;
import com.zalnezo.ads.rest.AdUnit;

import app.ads.core.AdLogger;
import ads.adinfo.BaseAdInfo;
import ad.core.AdController;
import ad.core.AdMapper;
import app.ads.mix.LoadListener;
import app.ads.mix.ShowListener;
import app.ads.splash.AdEventListener;
import app.ads.splash.SplashAdSlot;
import ad.event.Ad;
import ad.event.FloatIconProvider;
import app.log.ArrowLogger;
import app.ads.common.util.lifecycle.ActivityLifecycleMonitor;
import app.ads.common.util.lifecycle.LifecycleEvent;
import app.ads.common.util.lifecycle.LifecycleState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 广告管理器抽象基类，各广告平台（Arrow、SAD、TopOn）的管理器继承此类
 *
 * 职责：
 * 1. 管理广告容器（当前 Activity 的 content 容器）以及子 View（通过 viewId 标识）。
 * 2. 维护广告控制器缓存（key -> 控制器）。
 * 3. 基础工具函数：runOnUIThread、getScreenSize、性能标记等。
 *
 * 子类通常只需要实现 SDK 初始化、加载广告、显示广告等方法。
 */
public abstract class AdManagerBase {
    /** 广告控制器缓存 key -> 控制器 */
    public Map<String, Object> mAdCacheMap;

    /** 最近的 Activity 名称，用于判断是否要重新创建容器 */
    public String lastActName;

    /** AD 最近一次 markTime() 调用时的时间戳，用于性能测试 */
    public long markTime = 0;


    /**
     * Stored by initSDK and not read anywhere else in this class.
     */
    public String appKey;
    public String appId;

    /** 初始化状态 */
    public boolean mInitSuccessful;


    /**
     * The hooks from here on return null or do nothing by default; a platform manager overrides
     * the ones it supports.
     */
    public SplashAdSlot createSplash(Activity activity, AdUnit unit) {
        return null;
    }

    public BaseAdInfo createSplash2(Activity activity, AdUnit unit, ViewGroup viewGroup) {
        return null;
    }

    public void loadInterstitial(Activity activity, AdUnit unit, LoadListener callback) {

    }

    public void showInterstitial(Activity activity, AdUnit unit, ShowListener callback) {

    }

    public void showBannerAd(Activity activity, AdUnit unit, Rect adRect, ShowListener callback) {

    }

    public void showBannerAd(Activity activity, AdUnit unit, int bannerSize, ShowListener callback) {

    }

    public void showBannerAd(Activity activity, AdUnit unit, ViewGroup adContainer, ShowListener callback) {

    }

    public void removeBanner(Activity activity, AdUnit unit) {

    }

    public void clear(AdUnit unit) {

    }


    /** ---------------------------- 基础上下文 & 业务数据 --------------------------- */

    /** Application Context 的弱引用 */
    public WeakReference<Context> mContextWeak;
    /** 全局通用 listener */
    public AdEventListener mCommonListener;
    /** 存放广告视图的容器 */
    public WeakReference<ViewGroup> mAdContainerView;
    public AdNetwork mAdNetwork;
    /**
     * Replaced by updateIconProvider and not read anywhere else in this class.
     */
    public FloatIconProvider iconProvider;

    /**
     * Only the controller cache is created here; context, network and the common listener stay
     * null until init and setCommonListener are called.
     */
    public AdManagerBase() {
        mAdCacheMap = new HashMap<>();
    }

    public void updateIconProvider(FloatIconProvider iconProvider) {
        this.iconProvider = iconProvider;
    }

    /**
     * Keeps only the application context, held weakly, so passing an Activity never pins it;
     * getContext returns null before init or once the context has been collected.
     */
    public void init(Context context, AdNetwork network) {
        mContextWeak = new WeakReference<>(context.getApplicationContext());
        mAdNetwork = network;
    }


    /**
     * Setting the common listener is what marks the manager initialized: isInitSuccessful returns
     * true from here on, whether or not initSDK was called.
     */
    public void setCommonListener(AdEventListener listener) {
        this.mCommonListener = listener;
        mInitSuccessful = true;
        ArrowLogger.info("setRewardedVideoListener: " + listener);
    }

    /** 读取 manifest 中 AD_CHANNEL 元数据，读取失败返回 "unknown" */
    public static String getChannel(Context context) {
        // Any exception, such as absent metadata, leaves the value "unknown"; if metadata exists
        // but has no AD_CHANNEL key, getString yields null instead.
        String channel = "unknown";
        try {
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("AD_CHANNEL");
            ArrowLogger.debug("topon channel " + channel);
        } catch (Exception ignored) {
        }
        return channel;
    }


    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getCacheADController(String adCacheKey) {
        if (mAdCacheMap.containsKey(adCacheKey)) {
            return mAdCacheMap.get(adCacheKey);
        }
        return null;
    }

    /**
     * Overwrites any controller already stored under the same key.
     */
    public void saveCacheADController(String adCacheKey, Object object) {
        mAdCacheMap.put(adCacheKey, object);
    }

    /**
     * Posts through the current foreground activity; when the monitor tracks no activity, the
     * runnable is dropped without running.
     */
    public void runOnUIThread(Runnable runnable) {
        Activity activity = getActivity();
        if (null != activity) {
            activity.runOnUiThread(runnable);
        }
    }

    public Context getContext() {
        if (mContextWeak != null) {
            return mContextWeak.get();
        }
        return null;
    }

    /**
     * Comes from the lifecycle monitor rather than mContextWeak, so it can be null when no
     * activity is tracked.
     */
    public Activity getActivity() {
        return ActivityLifecycleMonitor.getInstance().getCurrentActivity();
    }

    public ViewGroup getAdContainer() {
        Activity activity = getActivity();
        return getAdContainer(activity);
    }




    // 取当前 Activity 的 content 容器作为广告容器，同一 Activity 复用
    public ViewGroup getAdContainer(Activity activity) {
        if (activity == null) return null;
        ViewGroup adContainer = null;
        //最后一个Act的name
        String curActivityName = activity.getClass().getSimpleName();
        // The container is held weakly and may already be collected; a null here forces the lookup
        // below.
        if (null != mAdContainerView) {
            adContainer = mAdContainerView.get();
        }
        /// 避免重复创建容器
        if (TextUtils.equals(curActivityName, lastActName) && null != adContainer
                && adContainer.getRootView() == activity.getWindow().getDecorView()) {
            // Reuse needs all three conditions: the same activity class name, a live container,
            // and a root view equal to this activity's decor view. The last check rejects a
            // container left over from an earlier instance of the same class.
            return adContainer;
        }
        // content 是 FrameLayout 时直接使用，否则在其中新建一个全屏 FrameLayout
        ViewGroup windowContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // A FrameLayout content view is used directly; otherwise a new full-size FrameLayout is
        // added inside it and cached.
        if (windowContainer instanceof FrameLayout) {
            adContainer = (FrameLayout) windowContainer;
            mAdContainerView = new WeakReference<>(adContainer);
        } else {
            FrameLayout adWindowContainer = new FrameLayout(activity);
            adContainer = adWindowContainer;
            mAdContainerView = new WeakReference<>(adContainer);
            // The new FrameLayout fills the content view.
            windowContainer.addView(adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Recorded for the reuse check above; onLifeCycleChange resets it to empty so the next
        // call looks the container up again.
        lastActName = curActivityName;
        return mAdContainerView.get();
    }

    /**
     * Returns {width, height} in pixels, taken from the default display's size.
     */
    public int[] getScreenSize(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return new int[]{point.x, point.y};
    }

    /**
     * 按页面和广告配置生成缓存 key
     * @param activity 当前页面
     * @param unit 广告配置信息
     * @return 对应的key值
     */
    public String getAdCacheKey(Activity activity,AdUnit unit) {
        // Page-scoped key: activity.toString() directly followed by unit.name. This class's own
        // cache methods use the unit-only overload instead.
        return activity.toString()+unit.name;
    }


    /**
     * The key used by discardAd, isAdReady, loadAd and showAd: unit_id directly followed by type.
     * For example, unit_id "u1" with type 2 gives "u12".
     */
    public String getAdCacheKey(AdUnit unit) {
        return unit.unit_id + unit.type;
    }


    /**
     * Leaves the controller in the cache and only sends it onTimeout; a cached object that is not
     * an AdController is ignored.
     */
    public void discardAd(Activity activity, AdUnit unit) {
        String adCacheKey = getAdCacheKey(unit);
        // 查找缓存中的控制器并通知其超时
        Object adController = getCacheADController(adCacheKey);
        if (null != adController && adController instanceof AdController) {
            ((AdController)adController).onTimeout();
        }
    }

    /**
     * 启动按钮（浮窗类型）
     */

    public void showFloat(Activity activity, AdUnit unit, int x, int y, int w, int h) {

    }

    public void showFloat(Activity activity, AdUnit unit, ViewGroup container) {

    }
    public void removeFloat(Activity activity, AdUnit unit) {

    }


    public void showSimpleAd(Activity activity, AdUnit unit) {

    }
    public void showNative(Activity activity, ViewGroup viewGroup, Rect adRect,int design2NativeResId,AdUnit unit,ShowListener listener) {

    }
    public void removeNative(Activity activity, AdUnit unit) {

    }
    /**
     *  按钮(Button)
     */
    public void showButton(Activity activity, AdUnit unit, int x, int y, int w, int h) {

    }

    public void showButton(Activity activity, AdUnit unit, ViewGroup container) {

    }

    public void removeButton(Activity activity, AdUnit unit) {

    }

    /**
     * Divides by screen density and adds 0.5 before truncating, which rounds the result: 3 px at
     * density 2.0 gives 1.5 + 0.5 = 2 dp.
     */
    public int px2dp(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** 在控制台/Logcat 中打印当前时间与 markTime 间隔，排查耗时 */
    public void printMarkTime(String msg) {
        // The elapsed milliseconds are appended right after msg with no separator; before the
        // first markTime call, markTime is 0, so the full epoch time is printed.
        long current = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();
        builder.append(msg).append(current - markTime);
        AdLogger.logInfo(builder.toString());
    }

    /** 标记当前时间，供 printMarkTime 统计耗时 */
    public void markTime() {
        markTime = System.currentTimeMillis();
    }

    /**
     * removeViewAdView finds views by this id, so an ad view must carry this hash of unit_id to be
     * removable.
     */
    public int getViewId(AdUnit unit) {
        return unit.unit_id.hashCode();
    }

    /** 生命周期监听：Activity 销毁时清理容器缓存 */
    public void onLifeCycleChange(LifecycleEvent event) {
        // Any activity's DESTROYED event clears both fields, so the next getAdContainer call looks
        // up a content view again instead of reusing one from a destroyed window.
        if (event.state == LifecycleState.DESTROYED) {
            //释放最后一个页面的key
            lastActName = "";
            mAdContainerView = null;
        }
    }

    public void removeViewAdView(ViewGroup container, AdUnit unit) {
        if (container == null)
            return;
        // findViewById searches the whole subtree; the direct-child scan runs only when that
        // search finds nothing.
        int viewId = getViewId(unit);
        View adView = container.findViewById(viewId);
        if (adView == null) {
            adView = findViewByIdCustom(container, viewId);
        }
        // The view is removed from its actual parent, which may be a nested group rather than the
        // container itself.
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    //兼容ViewGroup的findViewById方法，只查找直接子 View
    private View findViewByIdCustom(ViewGroup container, int id) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (id == container.getChildAt(i).getId()) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Any cached object must be an AdController, because it is cast here without a type check;
     * readiness itself comes from the controller's isValidFor.
     */
    public boolean isAdReady(Activity activity, AdUnit unit) {
        String adCacheKey = getAdCacheKey(unit);
        Object adController = getCacheADController(adCacheKey);
        if (adController != null) {
            return ((AdController)adController).isValidFor(activity);
        }
        return false;
    }

    public boolean isInitSuccessful() {
        return mInitSuccessful;
    }

    /**
     * These defaults always report not ready and, unlike isAdReady, do not consult the controller
     * cache.
     */
    public boolean isRewardedVideoAvailable(Activity activity,AdUnit adUnit) {
        return false;
    }

    public boolean isInterstitialReady(Activity activity,AdUnit adUnit) {
        return false;
    }

    /**
     * 从 set 中找出以 currentKey 开头的 key，复制到新列表中返回
     * @param set 待查找的 key 集合
     * @param currentKey key 前缀
     * @return 匹配的 key 列表
     */
    public List<String> getCurrentAdKeys(Set<String> set, String currentKey) {
        // Prefix match: with currentKey "ab", the keys "ab1" and "abc" match but "xab" does not;
        // an empty prefix matches every key.
        List<String> keys = new ArrayList<>();
        for (String key : set) {
            if (key.startsWith(currentKey)) {
                keys.add(key);
            }
        }
        return keys;
    }

    public <V> void removeCurrentAds(Map<String, V> map, String tag) {
        String currentKey = tag;
        // Matching keys are collected first and removed afterwards, because removing entries while
        // iterating the key set of a fail-fast map such as HashMap would throw
        // ConcurrentModificationException.
        List<String> currentKeys = getCurrentAdKeys(map.keySet(), currentKey);
        if (!currentKeys.isEmpty()) {
            for (String id : currentKeys) {
                map.remove(id);
            }
        }
    }

    /**
     * The base version only records appId and appKey; the child networks are not used here.
     */
    public void initSDK(Context context, String appId, String appKey, List<AdChildNetwork> childNetworks) {
        this.appKey = appKey;
        this.appId = appId;
    }

    public void discard(Activity activity, AdUnit unit) {
        discardAd(activity, unit);
    }

    public void loadAd(Activity activity, AdUnit unit,Ad ad, LoadListener listener, boolean forceLoad, AdMapper mapper) {
        String adCacheKey = getAdCacheKey(unit);
        // A controller already valid for this activity ends the call early: the caller and the
        // common listener are told at once, and with forceLoad the controller is also resumed on
        // this activity.
        if (isAdReady(activity, unit)) {
            if (listener != null) {
                listener.onLoaded(ad);
            }
            mCommonListener.onAdReady(ad);
            if (forceLoad) {
                Object object = getCacheADController(adCacheKey);
                if (object instanceof AdController) {
                    AdController controller = (AdController) object;
                    controller.onActivityResumed(activity);
                }
            }
            return;
        }

        //针对广告进行缓存：1.检查缓存，存在的话进行刷新，重置一些参数 2.检查缓存，不存在重新创建
        AdController controller;
        // Otherwise the mapper either builds a new controller from null, which is then cached, or
        // refreshes the existing one, which then receives onTimeout before it is reloaded.
        Object object = getCacheADController(adCacheKey);
        if (null == object) {
            controller = mapper.map(null);
            saveCacheADController(adCacheKey, controller);
        } else {
            controller = (AdController) object;
            mapper.map(controller);
            controller.onTimeout();
        }
        // The caller's listener becomes the controller's show listener, and the common listener
        // becomes its load listener.
        controller.setShowListener(listener);
        controller.setLoadListener(mCommonListener);
        // With forceLoad the controller is resumed on the activity at once; otherwise its
        // pending-show flag is cleared and it is only attached to the activity.
        if (forceLoad) {
            controller.onActivityResumed(activity);
        } else {
            controller.setPendingShow(false);
            controller.onActivityAttached(activity);
        }
        // The request event is sent for both new and reused controllers, but not on the early
        // ready path above.
        mCommonListener.onAdRequest(ad);
    }

    public void showAd(Activity activity, AdUnit unit, Ad adInfo,ShowListener listener) {
        boolean ready = isAdReady(activity, unit);
        if (!ready) {
            if (listener != null) {
                // The failure message is fixed text; the reason the ad is not ready is not passed
                // on.
                listener.onShowFailed(adInfo, "ad no ready!!!!");
            }
            return;
        }
        if (listener != null) {
            // onShowSuccess is reported before the controller is asked to show, so it fires before
            // anything has been displayed.
            listener.onShowSuccess(adInfo);
        }
        Object cacheADController = getCacheADController(getAdCacheKey(unit));
        AdController adController = (AdController) cacheADController;
        adController.onShowActivity(activity);
    }

    public void showRewardedVideo(Activity activity, AdUnit unit,ShowListener listener) {

    }

    public void loadRewardedVideo(Activity activity, AdUnit unit, LoadListener listener) {

    }

}
