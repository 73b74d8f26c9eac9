/*
 * Serves as the process-wide ad controller. On construction it loads the network configuration,
 * initializes the registered manager for each configured network, gives those managers the shared
 * callbackHub, and relays activity lifecycle events to them. Each ad call looks up the units
 * configured for an ad type and slot name and resolves each unit's manager by its source name. It
 * then either acts on the matched units itself or hands them to a MixLoader or MixShower built
 * around callbackHub. Before a config has loaded, the config-checked calls log and return early,
 * giving false or null where a value is expected.
 */
package com.zalnezo.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ArrowADH5Activity;
import com.zalnezo.ads.rest.AdNetwork;
import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ArrowCore;
import com.zalnezo.base.ads.AdsController;

import ad.event.AdBase;
import ad.event.AdEventCallback;
import ad.event.AdEventListener;
import ad.event.AdListCallback;
import ad.event.AdProvider;
import ad.event.FloatIconAware;
import ad.event.AdLoaderBase;
import ad.event.FloatIconProvider;
import app.ads.common.util.lifecycle.ActivityLifecycleMonitor;
import app.ads.common.util.lifecycle.LifecycleEvent;
import app.ads.common.util.lifecycle.LifecycleState;
import app.ads.adapter.AdManagerBase;
import app.ads.adapter.AdManagerRegistry;
import ads.adinfo.BaseAdInfo;
import ads.adinfo.BaseAdInfoCopy;
import ads.networks.AdConfigLoader;
import ads.networks.AdNetworkList;
import app.ads.mix.MixLoader;
import app.ads.mix.MixShower;
import app.ads.splash.AdEventForwarder;
import app.ads.core.AdLogger;
import app.ads.splash.SplashAdController;
import app.ads.splash.SplashAdSlot;
import ads.subads.SubAdManager;

import java.util.ArrayList;
import java.util.List;

public class AdsControllerImp implements AdsController, AdProvider, FloatIconAware {

    /**
     * 各广告平台配置
     */
    public AdNetworkList adConfig;

    public Context context;

    /**
     * Set true only at the end of initNetworks, after the manager loop and setCommonListener have
     * run.
     */
    public boolean initialized;

    /**
     * The one forwarder passed to each MixLoader, MixShower, splash wrapper and manager created
     * here. The listeners set through setEventCallback, setMessageCallback and
     * setAdLoadErrorCallback therefore live in one place.
     */
    public AdEventForwarder callbackHub = new AdEventForwarder(null);

    /**
     * Passed to a manager only by the rectangle form of showFloat, just before that manager shows.
     */
    public FloatIconProvider iconProvider;

    /**
     * Assigned only by getInstance. The constructor does not set it, so a controller built
     * directly is not the shared one.
     */
    public static AdsControllerImp instance;

    /** The one controller of the process, made on first use from the application context. */
    public static synchronized AdsControllerImp getInstance(Context context) {
        // The class lock stops two concurrent first calls from each constructing a controller.
        // Later calls return the cached one even when given a different context.
        if (instance == null) {
            instance = new AdsControllerImp(context.getApplicationContext());
        }
        return instance;
    }

    public static void setUserId(Context context, String userId) {
        ArrowCore.setUserId(userId);
    }

    /**
     * Registers with SubAdManager first, then loads networks, then subscribes to lifecycle
     * callbacks. The subscription happens even when no config loaded, and notifyLifecycle then
     * drops the events because initialized is still false.
     */
    public AdsControllerImp(Context context) {
        initialized = false;
        this.context = context;
        SubAdManager.getInstance().setAdsController(this);
        initNetworks();
        // Only created, destroyed, resumed and paused are overridden here, so only those four
        // states reach the managers.
        ActivityLifecycleMonitor.LifecycleCallbacks callbacks = new ActivityLifecycleMonitor.LifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AdsControllerImp.this.notifyLifecycle(LifecycleState.CREATED, activity, savedInstanceState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                notifyLifecycle(LifecycleState.DESTROYED, activity, null);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AdsControllerImp.this.notifyLifecycle(LifecycleState.RESUMED, activity, null);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                AdsControllerImp.this.notifyLifecycle(LifecycleState.PAUSED, activity, null);
            }
        };
        ActivityLifecycleMonitor.getInstance().registerCallbacks(callbacks);
    }

    /**
     * Each network entry's source name selects a registered manager. That manager gets initSDK
     * with the entry's app id, key and child entries, then init with the whole entry. Entries
     * whose source has no registered manager are skipped without a log line.
     */
    public final void initNetworks() {
        adConfig = AdConfigLoader.loadConfig(context);
        // Returning here leaves initialized false, and the controller stays disabled unless
        // initNetworks is called again.
        if (adConfig == null) {
            return;
        }
        for (AdNetwork unit : adConfig.networks) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.initSDK(context, unit.app_id, unit.app_key, unit.mChilds);
                instance.init(context, unit);
            }
        }
        // The common listener is set only after all managers are initialized, and initialized
        // flips last, so no lifecycle event is relayed during setup.
        setCommonListener(callbackHub);
        initialized = true;
    }

    /**
     * Builds a new LifecycleEvent for each network entry and gives it to that entry's manager.
     */
    public final void notifyLifecycle(LifecycleState state, Activity activity, Bundle bundle) {
        if (initialized) {
            for (AdNetwork unit : adConfig.networks) {
                AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
                if (instance != null) {
                    instance.onLifeCycleChange(new LifecycleEvent(state, activity, bundle));
                }
            }
        }
    }

    /**
     * 创建按原生广告位配置请求的广告
     *
     * @param activity activity
     * @param nativeID 广告位
     * @return MixShower
     */
    public final MixShower createNativeAd(Activity activity, String nativeID) {
        // Returns null, not an empty shower, when there is no config or setup has not finished.
        // showNative relies on that null to skip showing.
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showNative not adconfig");
            return null;
        }
        // Units must match both the native type and the slot name. Units whose source has no
        // manager are left out, so the shower can end up with no units.
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.NATIVE.getType(), nativeID);
        MixShower mixShower = new MixShower(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                mixShower.addUnit(unit, instance);
            }
        }
        return mixShower;
    }

    @Override
    public void discardAD(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showRewardedVideo not adconfig");
            return;
        }

        // Matches units by name alone, so every unit configured under this slot name is discarded,
        // whatever its ad type.
        List<AdUnit> units = adConfig.getUnitsByName(adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.discard(activity, unit);
            }
        }
    }

    @Override
    public void discardSubstituteAd(Activity activity, String adUnit, String reason) {
        // Goes straight to SubAdManager, with no config or setup check.
        SubAdManager.getInstance().discardSubAd(adUnit, reason);
    }

    public void setAdLoadErrorCallback(AdListCallback callback) {
        if (callbackHub != null) {
            callbackHub.setLoadErrorListener(callback);
        }
    }

    /**
     * Expects adConfig to be loaded, which holds for the call in initNetworks because it comes
     * after the null check there.
     */
    public void setCommonListener(app.ads.splash.AdEventListener listener) {
        for (AdNetwork unit : adConfig.networks) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.setCommonListener(listener);
            }
        }
    }

    public void setFloatIconProvider(FloatIconProvider provider) {
        this.iconProvider = provider;
    }

    public void setEventCallback(AdEventCallback callback) {
        if (callbackHub != null) {
            callbackHub.setListener(callback);
        }
    }

    @Override
    public boolean isInitSuccessful() {
        return initialized;
    }

    @Override
    public boolean isInterstitialReady(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("isInterstitialReady not adconfig");
            return false;
        }
        AdLogger.logInfo("isInterstitialReady");
        // Starts false, so a slot with no matched units, or none with a manager, reports not
        // ready.
        boolean ready = false;
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.INTERSTITIAL.getType(), adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                // Once one unit reports ready, the short-circuit skips the query for the rest.
                // With units A not ready, B ready and C, only A and B are asked, and the result is
                // true.
                if (ready || instance.isInterstitialReady(activity, unit)) {
                    ready = true;
                }
            }
        }
        return ready;
    }

    @Override
    public boolean isRewardedVideoReady(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("isRewardedVideoReady not adConfig");
            return false;
        }
        boolean ready = false;
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.REWARDVIDEO.getType(), adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                // The same short-circuit as isInterstitialReady: the first available unit ends the
                // querying and the result is true.
                if (ready || instance.isRewardedVideoAvailable(activity, unit)) {
                    ready = true;
                }
            }
        }
        return ready;
    }

    @Override
    public void loadInterstitial(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("loadInterstitial not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.INTERSTITIAL.getType(), adUnit);
        // All matched units go into one MixLoader, which decides how they are loaded. load is
        // called even when no unit matched.
        MixLoader mixLoader = new MixLoader(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                mixLoader.addUnit(unit, instance);
            }
        }
        mixLoader.load(activity);
    }

    @Override
    public void loadRewardedVideo(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("loadRewardedVideo not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.REWARDVIDEO.getType(), adUnit);
        // The same single-loader path as loadInterstitial, using rewarded-video units.
        MixLoader mixShower = new MixLoader(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                mixShower.addUnit(unit, instance);
            }
        }
        mixShower.load(activity);
    }

    @Override
    public void removeBanner(Activity activity, String bannerID) {
        AdLogger.logInfo("removeBanner");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("removeBanner not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BANNER.getType(), bannerID);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                // This class keeps no record of which network showed the banner, so each matched
                // unit's manager is asked to remove it.
                instance.removeBanner(activity, unit);
            }
        }
    }

    @Override
    public void removeButton(Activity activity, String adUnit) {
        AdLogger.logInfo("removeButton");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("removeButton not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BUTTON.getType(), adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.removeButton(activity, unit);
            }
        }
    }

    @Override
    public void removeFloat(Activity activity, String adUnit) {
        AdLogger.logInfo("removeFloat");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("removeFloat not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.FLOAT.getType(), adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.removeFloat(activity, unit);
            }
        }
    }

    @Override
    public void removeNative(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("removeNative not adconfig");
            return;
        }
        AdLogger.logInfo("removeNative");
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.NATIVE.getType(), adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.removeNative(activity, unit);
            }
        }
    }

    @Override
    public void setMessageCallback(AdEventListener callback) {
        AdLogger.logInfo("setMessageCallback");
        if (callbackHub != null) {
            callbackHub.setMessageListener(callback);
        }
    }

    @Override
    public void showBanner(Activity activity, String bannerID) {
        // Uses position 0 as the default for the positioned form.
        showBanner(activity, bannerID, 0);
    }

    @Override
    public void showBanner(Activity activity, String bannerID, int pos) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showBanner not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BANNER.getType(), bannerID);
        MixShower mixShower = new MixShower(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                mixShower.addUnit(unit, instance);
            }
        }
        // Unlike showInterstitial, no readiness filter is applied, so every matched unit with a
        // manager is handed to the shower.
        mixShower.showWithSize(activity, pos);
    }

    @Override
    public void showBanner(Activity activity, String bannerID, int left, int top, int right, int bottom) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showBanner not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BANNER.getType(), bannerID);
        MixShower mixShower = new MixShower(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                mixShower.addUnit(unit, instance);
            }
        }
        // The four edges become a Rect in left, top, right, bottom order.
        mixShower.showWithRect(activity, new Rect(left, top, right, bottom));
    }

    @Override
    public void showBanner(Activity activity, String bannerID, ViewGroup container) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showBanner not adconfig");
            return;
        }

        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BANNER.getType(), bannerID);
        MixShower mixShower = new MixShower(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                mixShower.addUnit(unit, instance);
            }
        }
        // Passes a null rect and position 0, so the container is the only placement given.
        mixShower.startShow(mixShower.buildParamsWithSize(activity, null, 0, container));
    }

    @Override
    public void showButton(Activity activity, String adUnit, int left, int top, int right, int bottom) {
        AdLogger.logInfo("showButton");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showButton not adconfig");
            return;
        }
        // Any exception from the lookup or the manager is printed and swallowed, so the caller
        // gets no failure signal.
        try {
            List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BUTTON.getType(), adUnit);
            for (AdUnit unit : units) {
                AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
                if (instance != null) {
                    // Only the first unit whose source has a registered manager is used, and the
                    // loop stops there. No readiness check is made, so a later unit is used only
                    // when earlier sources have no manager.
                    instance.showButton(activity, unit, left, right, top, bottom);
                    AdLogger.logDebug("show button -> platform : " + unit.source);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showButton(Activity activity, String adUnit, ViewGroup container) {
        AdLogger.logInfo("showButton");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showButton not adconfig");
            return;
        }
        // Uses the same first-manager-wins loop and exception handling as the rectangle form, with
        // a container in place of coordinates.
        try {
            List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.BUTTON.getType(), adUnit);
            for (AdUnit unit : units) {
                AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
                if (instance != null) {
                    instance.showButton(activity, unit, container);
                    AdLogger.logDebug("show button -> platform : " + unit.source);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFloat(Activity activity, String adUnit, int left, int top, int right, int bottom) {
        AdLogger.logInfo("showFloat");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showFloat not adconfig");
            return;
        }
        try {
            List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.FLOAT.getType(), adUnit);
            for (AdUnit unit : units) {
                AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
                if (instance != null) {
                    // The icon provider is pushed just before showing, so the manager gets the one
                    // most recently set. The container form below does not push it.
                    instance.updateIconProvider(this.iconProvider);
                    instance.showFloat(activity, unit, left, right, top, bottom);
                    AdLogger.logDebug("show float -> platform : " + unit.source);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showFloat(Activity activity, String adUnit, ViewGroup container) {
        AdLogger.logInfo("showFloat");
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showFloat not adconfig");
            return;
        }
        try {
            List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.FLOAT.getType(), adUnit);
            for (AdUnit unit : units) {
                AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
                if (instance != null) {
                    instance.showFloat(activity, unit, container);
                    AdLogger.logDebug("show float -> platform : " + unit.source);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showH5Ad(Activity activity, String url) {
        // Opens the URL with no config or setup check, so it runs even when the controller is not
        // initialized.
        ArrowADH5Activity.start(activity, url, null);
    }

    @Override
    public void showInterstitial(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showInterstitial not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.INTERSTITIAL.getType(), adUnit);
        MixShower mixShower = new MixShower(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            // Unlike loadInterstitial, only units that are already ready go into the shower. show
            // still runs when none were ready.
            if (instance != null && instance.isInterstitialReady(activity, unit)) {
                mixShower.addUnit(unit, instance);
            }
        }
        mixShower.show(activity);
    }

    @Override
    public void showNative(Activity activity, String adUnit, ViewGroup container, Rect rect, int err) {
        // The config and setup checks happen inside createNativeAd. rect and err go into the show
        // parameters with position 0.
        MixShower mixShower = createNativeAd(activity, adUnit);
        if (mixShower != null) {
            mixShower.startShow(mixShower.buildParams(activity, rect, err, 0, container));
        }
    }

    @Override
    public void showRewardedVideo(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showRewardedVideo not adconfig");
            return;
        }
        List<AdUnit> units = adConfig.getUnitsByTypeAndName(AdType.REWARDVIDEO.getType(), adUnit);
        MixShower mixShower = new MixShower(callbackHub);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            // Only available rewarded units are added, the same filter showInterstitial applies.
            if (instance != null && instance.isRewardedVideoAvailable(activity, unit)) {
                mixShower.addUnit(unit, instance);
            }
        }
        mixShower.show(activity);
    }

    @Override
    public void showSimpleAd(Activity activity, String adUnit) {
        if (adConfig == null || !isInitSuccessful()) {
            AdLogger.logInfo("showRewardedVideo not adconfig");
            return;
        }

        // Matches by name alone, like discardAD, and shows through the first unit with a
        // registered manager before returning.
        List<AdUnit> units = adConfig.getUnitsByName(adUnit);
        for (AdUnit unit : units) {
            AdManagerBase instance = AdManagerRegistry.getManagerByName(unit.source);
            if (instance != null) {
                instance.showSimpleAd(activity, unit);
                return;
            }
        }
    }

    @Override
    public AdLoaderBase showSplash(Activity activity) {
        // Checks only that a config exists, not initialized. initNetworks sets initialized
        // whenever a config loads and its loop completes, so the two normally agree.
        if (adConfig == null) {
            return null;
        }
        // Splash units are taken by type alone, with no slot name, so each configured splash unit
        // whose manager returns a slot takes part.
        List<AdUnit> units = adConfig.getUnitsByType(AdType.SPLASH.getType());
        List<SplashAdSlot> splashSlots = new ArrayList<SplashAdSlot>();
        for (AdUnit unit : units) {
            AdManagerBase amb = AdManagerRegistry.getManagerByName(unit.source);
            if (amb == null) {
                continue;
            }
            SplashAdSlot slot = amb.createSplash(activity, unit);
            if (slot != null) {
                splashSlots.add(slot);
            }
        }
        // A null result means no manager produced a slot. An empty controller is never built.
        if (splashSlots.isEmpty()) {
            return null;
        }
        // The controller receives the slots in config order, along with callbackHub.
        return new SplashAdController(activity, splashSlots, callbackHub);
    }

    @Override
    public AdBase showSplash2(Activity activity, ViewGroup container) {
        if (adConfig == null) {
            return null;
        }
        List<AdUnit> units = adConfig.getUnitsByType(AdType.SPLASH.getType());
        for (AdUnit unit : units) {
            AdManagerBase amb = AdManagerRegistry.getManagerByName(unit.source);
            if (amb == null) {
                continue;
            }
            // Stops at the first manager that returns ad info and wraps it with callbackHub.
            // Unlike showSplash, later units are not tried once one succeeds.
            BaseAdInfo adInfo = amb.createSplash2(activity, unit, container);
            if (adInfo != null) {
                return new BaseAdInfoCopy(adInfo, callbackHub);
            }
        }
        return null;
    }

    @Override
    public void showSubstituteAd(Activity activity, String adUnit, String reason, int percent) {
        // Passes percent and reason unchanged to SubAdManager, with no config check.
        SubAdManager.getInstance().showSubAd(activity, adUnit, reason, percent);
    }
}
