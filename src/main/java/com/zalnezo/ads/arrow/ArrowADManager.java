/*
 * Adapts the Arrow ad SDK to the AdManagerBase contract. initSDK builds an AdSdkManager config
 * from the channel and each child network. The load and show methods turn an AdUnit into an
 * ArrowAdSlot, build the matching view or controller, give it the unit's view id and attach it to
 * a container. Every SDK callback goes through AdListenerBase and its subclasses, which turn the
 * unit plus the SDK's AdHolder into an Ad via unit2AdInfo and report it to the shared
 * mCommonListener and, where given, a per-call load or show listener. Float and button holders
 * live in two maps that the remove calls and activity destruction clear, and the one instance is
 * reached through the nested holder class.
 */
package com.zalnezo.ads.arrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.zalnezo.ad.common.ad.RenderInfo;
import com.zalnezo.ads.rest.AdChildNetwork;
import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import app.ad.result.AdHolder;
import app.ads.adapter.AdError2;
import app.ads.adapter.AdManagerBase;
import app.ads.core.AdLogger;
import app.ads.mix.LoadListener;
import app.ads.mix.ShowListener;
import app.ads.splash.AdEventListener;
import app.ads.splash.SplashAdSlot;
import app.log.LogCallback;
import app.listener.AdNetworkListener;
import app.listener.ButtonAdListener;
import app.listener.CustomAdListener;
import ad.core.AdController;
import ad.core.AdMapper;
import ad.event.Ad;
import ad.holder.MapValueSink;
import ad.holder.ValueSink;
import ad.loader.BannerAdView;
import ad.loader.ButtonAdView;
import ad.loader.FloatAdView;
import ad.provider.FeedAdController;
import ad.provider.NativeAdLoader;
import ad.provider.VideoAdController;
import ad.sdk.AdSdkManager;
import ad.sdk.core.loader.config.AdSourceConfig;
import lib.ad.base.util.Logger;
import lib.ad.base.util.LogWriter;
import app.ads.common.util.lifecycle.LifecycleEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ArrowADManager extends AdManagerBase {
    /**
     * Returns the instance built in SingletonHolder's static field, so every call yields the same
     * object.
     */
    public static ArrowADManager getInstance() {
        return ArrowADManager.SingletonHolder.getInstance2();
    }

    /**
     * Used by unit2AdInfo to record which network actually served an ad. Constants with no case
     * fall out of the switch and yield null, which unit2AdInfo treats as keeping the default
     * source; a null argument makes the enum switch throw NullPointerException.
     */
    public static AdsSource convertArrowSource(ArrowSource source) {
        switch (source) {
            case PANGOLIN:
                return AdsSource.SOURCE_PANGOLIN;
            case GDT:
                return AdsSource.SOURCE_GDT;
            case BC:
                return AdsSource.SOURCE_BC;
            case TUIA:
                return AdsSource.SOURCE_TUIA;
            case KS:
                return AdsSource.SOURCE_KS;
            case YIMA:
                return AdsSource.SOURCE_YIMA;
            case XIGUANG:
                return AdsSource.SOURCE_XIGUANG;
            case MANGO:
                return AdsSource.SOURCE_MANGO;
            case BAIDU:
                return AdsSource.SOURCE_BAIDU;
            case BRAVONOR:
                return AdsSource.SOURCE_BRAVONOR;
            case BIANXIANMAO:
                return AdsSource.SOURCE_BIANXIANMAO;
            case WUTONG:
                return AdsSource.SOURCE_WUTONG;
        }
        return null;
    }

    /**
     * Float holders keyed by getAdCacheKey(activity, unit); showFloatCore hands this map and key
     * to a MapValueSink that the listener's cacheAd feeds on load, and removeFloat or activity
     * destruction take entries out.
     */
    public Map<String, FloatHolder> mCacheFloatAD = new HashMap<>();
    /**
     * Button holders, filled and cleared the same way as mCacheFloatAD but by showButtonCore,
     * removeButton and activity destruction.
     */
    public Map<String, ButtonHolder> mCacheButtonAD = new HashMap<>();

    /**
     * The superclass setup runs first; the config then takes the debug flag from Logger and the
     * channel from getChannel before AdSdkManager.init is called with it.
     */
    @Override
    public void initSDK(Context context, String appID, String appKey, List<AdChildNetwork> children) {
        super.initSDK(context, appID, appKey, children);
        String channel = getChannel(context);
        AdLogger.logInfo("topon channel " + channel);
        AdSdkManager.InitConfig initConfig = new AdSdkManager.InitConfig();
        initConfig.setDebug(Logger.isDebug());
        initConfig.setChannel(channel);
        //处理配置的子channel
        if (null != children) {
            for (AdChildNetwork ad : children) {
                Logger.info("初始化平台：" + ad.source_name);
                AdSourceConfig adapter = new AdSourceConfig(ad.app_id, ad.app_key, ArrowSource.from(ad.source_name));
                adapter.withTag(ad.app_secret);
                initConfig.addAdapter(adapter);
            }
        }
        AdSdkManager.init(context, initConfig);
        // Installed after init; LogBridge forwards the SDK's info, error and debug messages to the
        // app's Logger writer.
        AdSdkManager.setLogCallback(new LogBridge());
    }

    /**
     * Sizes a banner to the full dimens[0] width and pins it to the bottom of the container.
     */
    private void showBanner(Activity context, ViewGroup group, final AdUnit unit, int height, final ShowListener listener) {
        int[] dimens = getScreenSize(context);
        // A height of zero or less is derived from the width at 6.4 to 1, e.g. a width of 1080
        // gives round(1080 / 6.4) = 169.
        if (height <= 0) {
            height = Math.round(dimens[0] / 6.4F);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dimens[0], height);
        lp.gravity = Gravity.BOTTOM;
        showBanner(context, group, unit, lp, new Point(dimens[0], height), listener);
    }

    /**
     * Places the banner at an exact rectangle: its size becomes the slot size and its left and top
     * become margins, which only position the view in a container that honors margins, as a
     * FrameLayout does.
     */
    private void showBanner(Activity context, ViewGroup group, final AdUnit unit, Rect bounds, final ShowListener listener) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        lp.leftMargin = bounds.left;
        lp.topMargin = bounds.top;
        showBanner(context, group, unit, lp, new Point(bounds.width(), bounds.height()), listener);
    }

    /**
     * Shared by every banner path, and the only place that builds the slot.
     */
    private void showBanner(Activity context, ViewGroup group, final AdUnit unit, FrameLayout.LayoutParams lp, Point point,
                            final ShowListener listener) {
        // A null group fails at once through the show listener, before any show call or request is
        // reported.
        if (null == group) {
            listener.onShowFailed(unit2AdInfo(unit), "ad container is empty!!!");
            return;
        }
        // Clears this unit's earlier view before a new one is added under the same getViewId id.
        removeViewAdView(group, unit);
        mCommonListener.onAdShowCall(unit2AdInfo(unit));
        ArrowAdSlot slot = new ArrowAdSlot();
        // The slot carries deep-link support, the pixel size from point, and the unit id as its
        // code id.
        slot.setSupportDeepLink(true);
        slot.setSize(point.x, point.y);
        slot.setCodeId(unit.unit_id);
        BannerAdView bannerView = new BannerAdView(context);
        bannerView.setSlot(slot);
        bannerView.setId(getViewId(unit));
        if (lp == null) {
            // A null lp, as sent by the group overload, makes the banner fill its parent; the slot
            // size comes from the Point alone.
            group.addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            group.addView(bannerView, lp);
        }
        // The listener is attached before load(), so callbacks fired during load() already have a
        // receiver; onAdRequest is reported only after load has been started.
        bannerView.setAdListener(new BannerListener(unit, bannerView, mCommonListener, listener));
        bannerView.load();
        mCommonListener.onAdRequest(unit2AdInfo(unit));
    }

    /**
     * Interstitial and rewarded video share one path: loadAd gets false for the flag that
     * showSimpleAd sets to true, plus a mapper that always builds a fresh VideoAdController and
     * ignores any old one.
     */
    @Override
    public void loadInterstitial(Activity context, AdUnit unit, LoadListener listener) {
        loadAd(context, unit, unit2AdInfo(unit), listener, false, new AdMapper() {
            @Override
            public AdController map(AdController old) {
                return new VideoAdController(unit);
            }
        });
    }

    @Override
    public void loadRewardedVideo(Activity context, AdUnit unit, LoadListener listener) {
        loadAd(context, unit, unit2AdInfo(unit), listener, false, new AdMapper() {
            @Override
            public AdController map(AdController old) {
                return new VideoAdController(unit);
            }
        });
    }

    /**
     * Splash slots are NativeAdLoader instances bound to the activity and unit.
     */
    @Override
    public SplashAdSlot createSplash(Activity context, AdUnit unit) {
        return new NativeAdLoader(context, unit);
    }

    @Override
    public void onLifeCycleChange(LifecycleEvent event) {
        super.onLifeCycleChange(event);
        // Returns early once the activity reference has been cleared; only CREATED and DESTROYED
        // are acted on, every other state falls through the switch.
        final Activity activity = event.activityRef.get();
        if (activity == null) {
            return;
        }
        switch (event.state) {
            case CREATED:
                registerWindowCallback(activity);
                break;
            case DESTROYED:
                unRegisterWindowCallback(activity);
                // On destruction the activity's toString() is passed with each holder map to
                // removeCurrentAds.
                String adKey = activity.toString();
                removeCurrentAds(mCacheFloatAD, adKey);
                removeCurrentAds(mCacheButtonAD, adKey);
                break;

        }
    }

    /**
     * Interstitial and rewarded readiness both come from the base isAdReady for the unit.
     */
    @Override
    public boolean isInterstitialReady(Activity context, AdUnit unit) {
        return isAdReady(context, unit);
    }

    @Override
    public boolean isRewardedVideoAvailable(Activity context, AdUnit unit) {
        return isAdReady(context, unit);
    }

    @Override
    public void removeBanner(Activity context, AdUnit unit) {
        ViewGroup group = getAdContainer(context);
        removeViewAdView(group, unit);
    }

    @Override
    public void removeButton(Activity context, AdUnit unit) {
        // The cached holder is taken out of the map and destroyed first; the container cleanup by
        // unit still runs when no entry exists.
        ButtonHolder holder = mCacheButtonAD.remove(getAdCacheKey(context, unit));
        if (holder != null) {
            holder.destroy();
        }
        ViewGroup group = getAdContainer(context);
        removeViewAdView(group, unit);
    }

    @Override
    public void removeFloat(Activity context, AdUnit unit) {
        FloatHolder holder = mCacheFloatAD.remove(getAdCacheKey(context, unit));
        if (holder != null) {
            holder.destroy();
        }
        ViewGroup group = getAdContainer(context);
        removeViewAdView(group, unit);
    }

    @Override
    public void removeNative(Activity context, AdUnit unit) {
        // Discards the cached controller and removes the view, then reports a close to the common
        // listener whether or not anything had been shown.
        discardAd(context, unit);
        ViewGroup group = getAdContainer(context);
        removeViewAdView(group, unit);
        mCommonListener.onAdClose(unit2AdInfo(unit));
    }

    @Override
    public void showBannerAd(Activity context, AdUnit unit, int height, ShowListener listener) {
        showBanner(context, getAdContainer(context), unit, height, listener);
    }

    @Override
    public void showBannerAd(Activity context, AdUnit unit, Rect bounds, ShowListener listener) {
        showBanner(context, getAdContainer(context), unit, bounds, listener);
    }

    /**
     * In a caller's group the banner fills it through a null lp, while the slot is still sized
     * from the screen width, e.g. 720 gives round(720 / 6.4) = 113.
     */
    @Override
    public void showBannerAd(Activity context, AdUnit unit, ViewGroup group, ShowListener listener) {
        int[] dimens = getScreenSize(context);
        showBanner(context, group, unit, null,
                new Point(dimens[0], Math.round(dimens[0] / 6.4F)), listener);
    }

    @Override
    public void showButton(Activity context, AdUnit unit, int left, int right, int top, int bottom) {
        // Size comes from the edges, e.g. left 100, right 400, top 50, bottom 250 gives a 300 by
        // 200 slot placed at margins 100 and 50.
        final int width = right - left;
        final int height = bottom - top;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        showButtonCore(context, unit, getAdContainer(context), new int[]{width, height}, lp);
    }

    /**
     * Inside a caller's group the frame fills it through a null lp, while the slot asks for a
     * fixed 300 by 300 size.
     */
    @Override
    public void showButton(Activity context, AdUnit unit, ViewGroup group) {
        FrameLayout.LayoutParams lp = null;
        showButtonCore(context, unit, group, new int[]{300, 300}, lp);
    }

    @Override
    public void showFloat(Activity context, AdUnit unit, int left, int right, int top, int bottom) {
        final int width = right - left;
        final int height = bottom - top;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        showFloatCore(context, getAdContainer(context), unit, new int[]{width, height}, lp);
    }

    /**
     * Same as the button form: a null lp makes the frame fill the group, and the slot asks for 300
     * by 300.
     */
    @Override
    public void showFloat(Activity context, AdUnit unit, final ViewGroup group) {
        FrameLayout.LayoutParams lp = null;
        showFloatCore(context, group, unit, new int[]{300, 300}, lp);
    }

    /**
     * Interstitial and rewarded video both show through the base showAd with the unit's Ad record
     * and the caller's listener.
     */
    @Override
    public void showInterstitial(final Activity context, final AdUnit unit, final ShowListener listener) {
        showAd(context, unit, unit2AdInfo(unit), listener);
    }

    @Override
    public void showNative(Activity context, ViewGroup container, Rect bounds, int color, AdUnit unit, ShowListener listener) {
        // A given container is used for both clearing and attaching; without one the activity
        // container is used.
        ViewGroup group = container != null ? container : getAdContainer(context);
        removeViewAdView(group, unit);
        String cacheKey = getAdCacheKey(unit);
        Object cache = getCacheADController(cacheKey);
        // Missing bounds default to a 720 by 400 rectangle at the origin.
        if (bounds == null) {
            bounds = new Rect(0, 0, 720, 400);
        }
        FeedAdController controller;
        // A FeedAdController cached under getAdCacheKey(unit) is reused after its onTimeout call;
        // otherwise a new one is built and cached under that key.
        if (cache instanceof FeedAdController) {
            controller = (FeedAdController) cache;
            controller.onTimeout();
        } else {
            controller = new FeedAdController(unit);
            saveCacheADController(cacheKey, controller);
        }
        // The controller reports to the common listener and renders into a fresh frame that
        // carries the unit's view id.
        controller.setLoadListener(mCommonListener);
        FrameLayout view = new FrameLayout(context);
        view.setId(getViewId(unit));
        controller.setDisplayParams(bounds, color, view);
        // A caller's container gets the frame filling it; otherwise bounds supply size and
        // margins. When no activity container exists, the failure reaches the listener after the
        // controller has already been cached and configured.
        if (container != null) {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            ViewGroup activityContainer = getAdContainer(context);
            if (activityContainer == null) {
                listener.onShowFailed(unit2AdInfo(unit), "no ad container");
                return;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            lp.leftMargin = bounds.left;
            lp.topMargin = bounds.top;
            activityContainer.addView(view, lp);
        }
        // onShowSuccess is reported right after attaching, without waiting for any load callback
        // from the controller.
        controller.onActivityResumed(context);
        mCommonListener.onAdShowCall(unit2AdInfo(unit));
        listener.onShowSuccess(unit2AdInfo(unit));
    }

    @Override
    public void showRewardedVideo(final Activity context, final AdUnit unit, final ShowListener listener) {
        showAd(context, unit, unit2AdInfo(unit), listener);
    }

    /**
     * Loads with no listener and the flag true; unlike the interstitial mapper, this one keeps an
     * existing controller and only builds a VideoAdController when there is none.
     */
    @Override
    public void showSimpleAd(Activity context, AdUnit unit) {
        loadAd(context, unit, unit2AdInfo(unit), null, true, new AdMapper() {
            @Override
            public AdController map(AdController old) {
                if (old == null) {
                    return new VideoAdController(unit);
                }
                return old;
            }
        });
    }

    private void registerWindowCallback(final Activity context) {
    }

    private void unRegisterWindowCallback(final Activity context) {
    }

    /**
     * A null group is reported as a load failure to the common listener, not as a show failure.
     */
    private void showFloatCore(Activity context, final ViewGroup group, AdUnit unit, int[] dimens, FrameLayout.LayoutParams lp) {
        if (null == group) {
            mCommonListener.onAdLoadFailed(unit2AdInfo(unit), new AdError2("getDecorView->content view is null"));
            return;
        }
        removeViewAdView(group, unit);
        mCommonListener.onAdShowCall(unit2AdInfo(unit));
        ArrowAdSlot slot = new ArrowAdSlot();
        slot.setCodeId(unit.unit_id);
        slot.setSize(dimens[0], dimens[1]);

        // The SDK shows into a new frame with the unit's view id; FloatHolder attaches that frame,
        // filling the group when lp is null, before show is called.
        FloatAdView floatAd = new FloatAdView(context, slot);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setId(getViewId(unit));
        FloatHolder holder = new FloatHolder(floatAd, frameLayout);
        holder.attach(group, lp);
        FloatListener listener = new FloatListener(unit, holder, mCommonListener);
        // The sink wraps mCacheFloatAD with the key for this activity and unit, so onAdLoad's
        // cacheAd passes the holder to it.
        listener.setCache(new MapValueSink<>(context, mCacheFloatAD, getAdCacheKey(context, unit)));
        // setAd comes before show so callbacks raised by show reach FloatListener; onAdRequest
        // follows once show has started.
        floatAd.setAd(listener);
        floatAd.show(context, frameLayout);
        mCommonListener.onAdRequest(unit2AdInfo(unit));
    }

    /**
     * 展示按钮广告核心
     *
     * @param context 上下文
     * @param unit    广告单元
     * @param group   广告视图容器
     * @param dimens  宽高
     * @param lp      边界参数
     */
    private void showButtonCore(Activity context, AdUnit unit,
                                final ViewGroup group, int[] dimens,
                                FrameLayout.LayoutParams lp) {
        // Follows showFloatCore step for step, with ButtonAdView, ButtonHolder, ButtonListener and
        // mCacheButtonAD.
        if (null == group) {
            mCommonListener.onAdLoadFailed(unit2AdInfo(unit), new AdError2("container view is null"));
            return;
        }
        removeViewAdView(group, unit);
        mCommonListener.onAdShowCall(unit2AdInfo(unit));
        ArrowAdSlot slot = new ArrowAdSlot();
        slot.setCodeId(unit.unit_id);
        slot.setSize(dimens[0], dimens[1]);
        ButtonAdView buttonAd = new ButtonAdView(context, slot);
        FrameLayout view = new FrameLayout(context);
        view.setId(getViewId(unit));
        ButtonHolder holder = new ButtonHolder(buttonAd, view);
        holder.attach(group, lp);
        ButtonListener listener = new ButtonListener(unit, holder, mCommonListener);
        listener.setCache(new MapValueSink<>(context, mCacheButtonAD, getAdCacheKey(context, unit)));
        buttonAd.setAd(listener);
        buttonAd.show(context, view);
        mCommonListener.onAdRequest(unit2AdInfo(unit));
    }

    public static Ad unit2AdInfo(AdUnit unit) {
        return unit2AdInfo(unit, null);
    }

    /**
     * Builds a new Ad on each call with SOURCE_ARROW as its source and the unit's name, id and
     * type.
     */
    public static Ad unit2AdInfo(AdUnit unit, AdHolder holder) {
        Ad ad = new Ad(unit.name, unit.unit_id, AdType.from(unit.type), AdsSource.SOURCE_ARROW);
        // Only is_video == 1 sets loaded, so 0 or any other value reads as false.
        ad.loaded = unit.is_video == 1;
        // With a holder, its tag becomes the label and currentSource is replaced only when
        // convertArrowSource maps its source; a null holder, as in the one-argument form, leaves
        // both untouched.
        if (null != holder) {
            ad.label = holder.tag;
            AdsSource source = convertArrowSource(holder.source);
            if (null != source) {
                ad.currentSource = source;
            }
        }
        return ad;
    }


    /**
     * Pairs a button ad view with the frame it renders into; the frame is what gets added to and
     * removed from containers.
     */
    public static class ButtonHolder {
        public ButtonAdView ad;
        public View view;

        public ButtonHolder(ButtonAdView ad, View view) {
            this.ad = ad;
            this.view = view;
        }

        /**
         * A null view makes this a no-op. The frame is detached from any current parent first,
         * since Android throws IllegalStateException when adding a view that already has a parent;
         * a null lp makes it fill the group.
         */
        public void attach(ViewGroup group, FrameLayout.LayoutParams lp) {
            if (view == null) {
                return;
            }
            removeFromParent();
            if (lp == null) {
                group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                group.addView(view, lp);
            }
        }

        /**
         * Called by removeButton once the holder has left the cache: detaches the frame, then
         * calls load on the ad view.
         */
        public void destroy() {
            removeFromParent();
            if (ad != null) {
                ad.load();
            }
        }

        /**
         * Does nothing for a null view or one without a parent; otherwise the parent is treated as
         * a ViewGroup.
         */
        public final void removeFromParent() {
            if (view == null) {
                return;
            }
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
    }

    /**
     * Same structure and behavior as ButtonHolder, for float ads; removeFloat calls destroy after
     * taking it out of mCacheFloatAD.
     */
    public static class FloatHolder {
        public FloatAdView ad;
        public View view;

        public FloatHolder(FloatAdView ad, View view) {
            this.ad = ad;
            this.view = view;
        }

        public void attach(ViewGroup group, FrameLayout.LayoutParams lp) {
            if (view == null) {
                return;
            }
            removeFromParent();
            if (lp == null) {
                group.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                group.addView(view, lp);
            }
        }

        public void destroy() {
            removeFromParent();
            if (ad != null) {
                ad.load();
            }
        }

        public final void removeFromParent() {
            if (view == null) {
                return;
            }
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup group = (ViewGroup) parent;
                group.removeView(view);
            }
        }
    }

    /**
     * Turns SDK event callbacks into calls on the shared common listener, plus an optional
     * LoadListener for load results. The value given as ad is what cacheAd hands to the sink on
     * load; while cache is null nothing is cached.
     */
    public static class AdListenerBase<AD> implements app.listener.AdEventListener {
        public ValueSink<AD> cache;
        public AdUnit unit;
        public AdEventListener commonListener;
        public LoadListener adListener;
        public AD ad;

        public AdListenerBase(AdUnit unit, AD ad, AdEventListener listener, LoadListener loadListener) {
            this.unit = unit;
            this.commonListener = listener;
            this.adListener = loadListener;
            this.ad = ad;
        }

        public final void cacheAd(AD ad, AdUnit unit) {
            //缓存数据，防止空指针异常
            if (null == cache) {
                return;
            }
            cache.accept(ad);
        }

        @Override
        public void onAdStart(AdHolder holder) {
            // Each event builds a fresh Ad from the unit and the SDK's holder, so label and actual
            // source reflect the network that served it.
            commonListener.onAdStart(unit2AdInfo(unit, holder));
        }

        @Override
        public void onAdError(AdHolder holder, app.ad.result.AdError2 error) {
            // With no load listener, failures go to the common listener; otherwise only the load
            // listener hears about them. Either way, the request-failed event with the error text
            // follows.
            if (adListener == null) {
                commonListener.onAdLoadFailed(unit2AdInfo(unit, holder), new AdError2(error.message));
            } else {
                adListener.onLoadError(unit2AdInfo(unit, holder), error.message);
            }
            Ad ad = unit2AdInfo(unit);
            ad.putExtra("desc", error.message);
            commonListener.onAdRequestFailed(ad);
        }

        @Override
        public void onAdPause(AdHolder holder) {
            // The common listener has no pause event; a paused ad is reported when it ends or closes.
        }

        @Override
        public void onAdClick(AdHolder holder) {
            commonListener.onClick(unit2AdInfo(unit, holder));
        }

        @Override
        public void onAdExpose(AdHolder holder) {
            // Shown and impression are reported together, so every exposure counts as one
            // impression.
            commonListener.onAdShow(unit2AdInfo(unit, holder));
            commonListener.onAdShowSuccess(unit2AdInfo(unit, holder));
        }

        @Override
        public void onAdLoad(AdHolder holder) {
            if (adListener == null) {
                commonListener.onAdReady(unit2AdInfo(unit, holder));
            } else {
                adListener.onLoaded(unit2AdInfo(unit, holder));
            }
            // The ad is cached only after the success callback, and the request-OK event carries no
            // holder details.
            cacheAd(ad, unit);
            commonListener.onAdRequestOK(unit2AdInfo(unit));
        }

        @Override
        public void onAdComplete(AdHolder holder) {
            // Completion is reported to the common listener as an end event.
            commonListener.onAdEnd(unit2AdInfo(unit, holder));
        }

        @Override
        public void onAdFail(AdHolder holder, app.ad.result.AdError2 error) {
            // A failure reported here becomes a show error, apart from onAdError's load-failure
            // and request-failed path.
            commonListener.onAdShowError(unit2AdInfo(unit, holder), new AdError2(error.message));
        }

        @Override
        public void onAdClose(AdHolder holder) {
            commonListener.onAdClose(unit2AdInfo(unit, holder));
        }

        /**
         * Must be called before onAdLoad for anything to be cached; the core show methods call it
         * right after building the listener and before setAd.
         */
        public void setCache(ValueSink<AD> cache) {
            this.cache = cache;
        }
    }

    /**
     * Looks up Logger's writer on every message instead of holding it, so a writer set or cleared
     * later takes effect and messages are dropped while none is set.
     */
    public static class LogBridge implements LogCallback {
        public final LogWriter getLogger() {
            return Logger.getWriter();

        }

        @Override
        public void onInfo(String message) {
            LogWriter logger = getLogger();
            if (null != logger) {
                logger.info(message);
            }
        }

        @Override
        public void onError(String message) {
            LogWriter logger = getLogger();
            if (null != logger) {
                logger.error(message);
            }
        }

        @Override
        public void onDebug(String message) {
            LogWriter logger = getLogger();
            if (null != logger) {
                logger.debug(message);
            }
        }
    }

    /**
     * Wraps the show callback in a LoadListener so a load error becomes onShowFailed with the
     * error text, while a successful load tells the caller nothing. Since that load listener is
     * never null, banner load events never reach onAdReady or onAdLoadFailed on the common
     * listener, and showBanner sets no sink, so cacheAd does nothing for banners.
     */
    public static class BannerListener extends AdListenerBase<BannerAdView> implements AdNetworkListener {
        public ShowListener listener;

        public BannerListener(AdUnit unit, BannerAdView bannerAdView, AdEventListener listener, ShowListener callback) {
            super(unit, bannerAdView, listener, new LoadListener() {
                @Override
                public void onLoaded(Ad ad) {
                }

                @Override
                public void onLoadError(Ad ad, String message) {
                    if (callback != null) {
                        callback.onShowFailed(ad, message);
                    }
                }
            });
            this.listener = callback;
        }

        @Override
        public void onRenderFail(AdHolder holder, app.ad.result.AdError2 error) {
            // Render failure goes only to the show listener, not to the common listener.
            if (null != listener) {
                listener.onShowFailed(unit2AdInfo(unit, holder), error.getMessage());
            }
        }

        @Override
        public void onRenderSuccess(AdHolder holder, RenderInfo info) {
            // This is the only place a banner reports show success to the caller.
            if (null != listener) {
                listener.onShowSuccess(unit2AdInfo(unit, holder));
            }
        }
    }

    /**
     * Passes no load listener, so load success and failure go to the common listener; a skip is
     * reported as a float entry click.
     */
    public static class FloatListener extends AdListenerBase<FloatHolder> implements CustomAdListener {
        public FloatListener(AdUnit unit, FloatHolder holder, AdEventListener listener) {
            super(unit, holder, listener, null);
        }

        @Override
        public void onAdSkip(AdHolder holder) {
            commonListener.onFloatEnterClick(unit2AdInfo(unit, holder));
        }
    }

    /**
     * Passes no load listener, like FloatListener; a dismiss is reported as a button entry click.
     */
    public static class ButtonListener extends AdListenerBase<ButtonHolder> implements ButtonAdListener {
        public ButtonListener(AdUnit unit, ButtonHolder holder, AdEventListener listener) {
            super(unit, holder, listener, null);
        }

        @Override
        public void onAdDismiss(AdHolder holder) {
            commonListener.onButtonEnterClick(unit2AdInfo(unit, holder));
        }
    }

    /**
     * The instance is created when this class is first initialized, which the JVM does once and
     * thread-safely, so getInstance needs no locking.
     */
    public static class SingletonHolder {
        public static final ArrowADManager instance = new ArrowADManager();

        public static ArrowADManager getInstance2() {
            return instance;
        }
    }
}
