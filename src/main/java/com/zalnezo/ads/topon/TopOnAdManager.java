/*
 * Connects the ATSDK ad SDK to the AdManagerBase contract. initSDK first sets a custom map holding
 * the channel, build mode and days since install, then starts the SDK. Interstitial and rewarded
 * ads go through the base loadAd/showAd with an AdMapper that keeps the controller handed in or
 * creates one. Banners, buttons, floats and natives are added as views carrying getViewId(unit),
 * so removeViewAdView can find them later. SDK callbacks reach mCommonListener as Ad events built
 * by unit2AdInfo, which adds network and placement details when an ATAdInfo is present.
 */
package com.zalnezo.ads.topon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.anythink.nativead.api.ATNativeAdView;
import com.zalnezo.ads.rest.AdChildNetwork;
import com.zalnezo.ads.rest.AdNetwork;
import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;
import com.zalnezo.base.ads.AdsSource;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNativeDislikeListener;
import app.ads.core.AdLogger;
import ad.core.AdController;
import ad.core.AdMapper;
import app.ads.adapter.AdManagerBase;
import app.ads.adapter.AdError2;
import app.ads.mix.LoadListener;
import app.ads.mix.ShowListener;
import app.ads.splash.SplashAdSlot;
import ads.topon.FloatIconHost;
import ads.topon.SplashAd;
import ads.topon.TopOnInterstitialAd;
import ads.topon.TopOnNativeAd;
import ads.topon.RewardedVideoAd;
import ad.event.Ad;
import app.log.ArrowLogger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

@Keep
public class TopOnAdManager extends AdManagerBase {

    /**
     * Created eagerly at class load; getInstance returns this same object.
     */
    public static TopOnAdManager INSTANCE = new TopOnAdManager();

    public static TopOnAdManager getInstance() {
        return INSTANCE;
    }

    /**
     * Turns the ATAdInfo into a string and parses it as a JSON object, then copies each key with a
     * non-null opt value into the Ad's extras. If the string does not parse, the exception is
     * printed and no extras are added.
     */
    public static void attachExtra(Ad builder, ATAdInfo extra) {

        try {
            JSONObject extraJson = new JSONObject(extra.toString());
            Iterator<String> ite = extraJson.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                Object value = extraJson.opt(key);
                if (value != null) {
                    builder.putExtra(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Gives "release" when the FLAG_DEBUGGABLE bit is clear and "debug" when it is set. It also
     * gives "debug" when reading the application info throws.
     */
    public static String getApkMode(Context context) {
        String result = "debug";
        try {
            int testOrRelease = context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
            if (testOrRelease == 0) {
                result = "release";
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Counts calendar days in local time. Both timestamps are shifted by the zone's raw offset (no
     * DST) and divided down to whole 86,400,000 ms days. With an 8 h offset, an install at 23:00
     * local and a check at 01:00 the next day land on day numbers n and n+1, giving 1. Returns -1
     * only when an exception escapes.
     */
    private int getDayFromInstall(Context context) {
        try {
            long installTime = getInstallTime(context);
            int zoneOffset = TimeZone.getDefault().getRawOffset();

            long installDays = (installTime + (long) (zoneOffset)) / 86400000L;
            long nowDays = (System.currentTimeMillis() + (long) (zoneOffset)) / 86400000L;
            // abs keeps the count non-negative even if the device clock is set before the install
            // time.
            return (int) Math.abs(nowDays - installDays);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;


    }

    /**
     * Reads firstInstallTime from the PackageManager entry for this package. On failure it returns
     * 0, which makes getDayFromInstall count days since the epoch.
     */
    private long getInstallTime(Context context) {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps a network firm id reported in ATAdInfo to an AdsSource constant. Any unlisted id,
     * including the -1 that unit2AdInfo passes when there is no ATAdInfo, returns null so the
     * caller keeps its default source.
     */
    public static AdsSource getSourceByNetworkId(int id) {

        switch (id) {
            case 15:
                //广告源
                return AdsSource.SOURCE_PANGOLIN;
            case 28:
                //广告源
                return AdsSource.SOURCE_KS;
            case 8:
                //广告源
                return AdsSource.SOURCE_GDT;
            case 100018:
                //广告源
                return AdsSource.SOURCE_BIANXIANMAO;
            case 100021:
                //广告源
                return AdsSource.SOURCE_TUIA;
            case 100017:
                //广告源
                return AdsSource.SOURCE_BRAVONOR;
            case 29:
                //广告源
                return AdsSource.SOURCE_SIGMOB;
            case 100040:
                //广告源
                return AdsSource.SOURCE_BC;
            case 6:
                //广告源
                return AdsSource.SOURCE_MINTEGRAL;
            case 22:
                //广告源
                return AdsSource.SOURCE_BAIDU;
        }

        return null;
    }

    /**
     * Keys sent to the SDK: arrow_channel, arrow_mode and, conditionally, arrow_day_xx. Failures
     * are printed and swallowed, so SDK init still runs without the map.
     */
    private void initCustomMap(Context context, String channel) {
        try {
            Map<String, Object> customMap = new HashMap<>();
            customMap.put("arrow_channel", channel);
            customMap.put("arrow_mode", getApkMode(context));
            int day = getDayFromInstall(context);
            // Only days 0 to 14 are sent. The -1 failure value and any install older than 14 days
            // (for example day 15) leave the key out.
            if (day >= 0 && day <= 14) {
                customMap.put("arrow_day_xx", day);
            }
            ATSDK.initCustomMap(customMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The base initSDK runs first and is the only place that receives the child network list. The
     * channel from AdManagerBase.getChannel is used both in the custom map and for
     * ATSDK.setChannel.
     */
    @Override
    public void initSDK(Context context, String appId, String appKey, List<AdChildNetwork> childs) {
        super.initSDK(context, appId, appKey, childs);
        String channel = AdManagerBase.getChannel(context);
        ArrowLogger.info("topon channel " + channel);
        // Custom map is set before ATSDK.init, so the values are in place when the SDK starts.
        initCustomMap(context, channel);
        ATSDK.init(context, appId, appKey);
        ATSDK.setChannel(channel);

        AdLogger.logInfo("topon SDK setup ");

    }

    /**
     * Adds nothing beyond the base implementation.
     */
    @Override
    public void init(Context context, AdNetwork network) {
        super.init(context, network);

    }


    /**
     * Rewarded and interstitial readiness both use the same base isAdReady check keyed on the
     * unit.
     */
    @Override
    public boolean isRewardedVideoAvailable(Activity activity, AdUnit unit) {
        return isAdReady(activity, unit);
    }

    @Override
    public boolean isInterstitialReady(Activity activity, AdUnit unit) {
        return isAdReady(activity, unit);
    }

    /**
     * Rewarded and interstitial share one showAd call, with an Ad built from the unit alone and no
     * ATAdInfo. What differs between them is the controller created in loadRewardedVideo or
     * loadInterstitial.
     */
    @Override
    public void showRewardedVideo(Activity activity, AdUnit unit, ShowListener callback) {
        showAd(activity, unit, unit2AdInfo(unit), callback);
    }

    @Override
    public void showInterstitial(Activity activity, AdUnit unit, ShowListener callback) {
        showAd(activity, unit, unit2AdInfo(unit), callback);
    }

    /**
     * A null error adds nothing. Otherwise the SDK code and description and the platform code and
     * message become four extras.
     */
    public static void tryAddErrorInfo(Ad ad, AdError error) {

        if (error == null) {
            //不添加
            return;
        }

        ad.putExtra("code", error.getCode());
        ad.putExtra("desc", error.getDesc());
        ad.putExtra("platformCode", error.getPlatformCode());
        ad.putExtra("platformMSG", error.getPlatformMSG());
    }

    /**
     * Passes -1, which getSourceByNetworkId does not map, so currentSource keeps whatever the Ad
     * constructor set.
     */
    public static Ad unit2AdInfo(AdUnit unit) {
        return unit2AdInfo(unit, -1);
    }

    /**
     * Every Ad starts with SOURCE_TOPON and the unit's name, id and AdType.
     */
    public static Ad unit2AdInfo(AdUnit unit, int olcNetworkId) {
        Ad rest = new Ad(
                unit.name,
                unit.unit_id,
                AdType.from(unit.type),
                AdsSource.SOURCE_TOPON
        );
        // loaded copies the video flag: is_video 1 gives true, any other value gives false.
        rest.loaded = unit.is_video == 1;
        AdsSource source = getSourceByNetworkId(olcNetworkId);
        if (source != null) {
            rest.currentSource = source;
        }
        return rest;
    }


    /**
     * With a null ATAdInfo this is the same as unit2AdInfo(unit). Otherwise the network firm id
     * may replace currentSource, label takes the network placement id, and all ATAdInfo JSON
     * fields are attached as extras.
     */
    public static Ad unit2AdInfo(AdUnit unit, ATAdInfo extra) {
        Ad builder = unit2AdInfo(unit, extra == null ? -1 : extra.getNetworkFirmId());

        if (extra != null) {
            builder.label = extra.getNetworkPlacementId();
            attachExtra(builder, extra);
        }
        return builder;
    }

    /**
     * The mapper returns the controller it is given, or a new TopOnInterstitialAd when that is
     * null. The false flag is the same one loadRewardedVideo passes, while showSimpleAd passes
     * true.
     */
    @Override
    public void loadInterstitial(Activity activity, final AdUnit unit, LoadListener callback) {
        loadAd(activity, unit, unit2AdInfo(unit), callback, false, new AdMapper() {
            @Override
            public AdController map(AdController old) {
                AdController rewardedController = old;
                if (rewardedController == null) {
                    rewardedController = new TopOnInterstitialAd(unit);
                }
                return rewardedController;
            }
        });
    }

    /**
     * Same pattern as loadInterstitial, but a missing controller is replaced with a
     * RewardedVideoAd.
     */
    @Override
    public void loadRewardedVideo(Activity activity, final AdUnit unit, LoadListener callback) {
        loadAd(activity, unit, unit2AdInfo(unit), callback, false, new AdMapper() {
            @Override
            public AdController map(AdController old) {
                AdController rewardedController = old;
                if (rewardedController == null) {
                    rewardedController = new RewardedVideoAd(unit);
                }
                return rewardedController;
            }
        });
    }


    /**
     * Builds a new SplashAd on each call; the instance itself keeps no reference to it.
     */
    @Override
    public SplashAdSlot createSplash(Activity activity, AdUnit unit) {
        return new SplashAd(activity, unit);
    }

    /**
     * Width is on[0] from getScreenSize, and the banner sits at the bottom. A forceHeight of 0 or
     * less means auto height at width/6.4, so 1080 px wide gives round(168.75) = 169.
     */
    private void showNormalBanner(final Activity activity, ViewGroup container, final AdUnit unit, int forceHeight, final ShowListener listener) {

        int[] on = getScreenSize(activity);
        int height = forceHeight;
        if (height <= 0) {
            height = Math.round((float) on[0] / 6.4f);
        }
        FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(on[0], height);
        pm.gravity = Gravity.BOTTOM;
        showBanner(activity, container, unit, pm, listener);
    }


    /**
     * Size comes from the Rect's width and height, and position from its left and top used as
     * margins.
     */
    private void showNormalBanner(final Activity activity, ViewGroup container, final AdUnit unit, Rect bounds, final ShowListener listener) {
        FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
        pm.leftMargin = bounds.left;
        pm.topMargin = bounds.top;
        showBanner(activity, container, unit, pm, listener);
    }


    /**
     * Shared path for banner, button and float. It checks the container, replaces any old view,
     * adds a new ATBannerView, reports the request, wires the listener, then loads.
     */
    private void showBanner(final Activity activity, ViewGroup container, final AdUnit unit, ViewGroup.LayoutParams layoutParams, final ShowListener listener) {
        // With no container, nothing is added and only a non-null listener hears about the
        // failure.
        if (container == null) {
            if (listener != null) {
                listener.onShowFailed(unit2AdInfo(unit), "ad container is empty!!!");
            }
            return;
        }

        // The new view gets the same getViewId(unit) id, so an earlier view for this unit is
        // cleared first.
        removeViewAdView(container, unit);

        ATBannerView bannerAdView = new ATBannerView(activity);
        bannerAdView.setPlacementId(unit.unit_id);
        bannerAdView.setId(getViewId(unit));
        // Null layout params make the banner fill the container, which is the case for the
        // ViewGroup overloads.
        if (layoutParams == null) {
            container.addView(bannerAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            container.addView(bannerAdView, layoutParams);
        }

        // Both request and request-OK are reported here, before the SDK has loaded anything.
        mCommonListener.onAdRequest(unit2AdInfo(unit));
        mCommonListener.onAdRequestOK(unit2AdInfo(unit));


        // The listener is attached before loadAd() so the load result reaches it.
        bannerAdView.setBannerAdListener(new ATBannerListener() {
            // 加载成功
            @Override
            public void onBannerLoaded() {
                // For banners, show success is reported on load, followed by onAdReady.
                if (listener != null) {
                    listener.onShowSuccess(unit2AdInfo(unit));
                }
                mCommonListener.onAdReady(unit2AdInfo(unit));
            }

            // 加载失败
            @Override
            public void onBannerFailed(AdError error) {
                // A failure goes to the ShowListener when there is one, and otherwise to
                // onAdLoadFailed with code 0. In both cases onAdRequestFailed then receives an Ad
                // carrying the error extras.
                if (listener != null) {
                    listener.onShowFailed(unit2AdInfo(unit), error.getFullErrorInfo());
                } else {
                    mCommonListener.onAdLoadFailed(unit2AdInfo(unit), new AdError2(error.getFullErrorInfo(), 0));
                }
                Ad rest = unit2AdInfo(unit);
                tryAddErrorInfo(rest, error);
                mCommonListener.onAdRequestFailed(rest);
            }

            // 点击
            @Override
            public void onBannerClicked(ATAdInfo extra) {
                Ad rest = unit2AdInfo(unit, extra);
                mCommonListener.onClick(rest);
            }

            // 展示
            @Override
            public void onBannerShow(ATAdInfo extra) {
                // Every impression reports onAdShow. Only units whose type is FLOAT or BUTTON also
                // get onAdShowSuccess here.
                Ad builder = unit2AdInfo(unit, extra);
                mCommonListener.onAdShow(builder);
                if (builder.type == AdType.FLOAT || builder.type == AdType.BUTTON) {
                    mCommonListener.onAdShowSuccess(builder);
                }

            }

            // 关闭
            @Override
            public void onBannerClose(ATAdInfo extra) {
                // The close event carries the ATAdInfo details through unit2AdInfo(unit, extra).
                mCommonListener.onAdClose(unit2AdInfo(unit, extra));
            }

            // 不处理
            @Override
            public void onBannerAutoRefreshed(ATAdInfo extra) {

            }

            // 不处理
            @Override
            public void onBannerAutoRefreshFail(AdError error) {

            }
        });

        bannerAdView.loadAd();
    }

    /**
     * Uses the Activity's ad container. A height of 0 or less picks the auto height in
     * showNormalBanner.
     */
    @Override
    public void showBannerAd(Activity activity, AdUnit unit, int height, ShowListener listener) {
        showNormalBanner(activity, getAdContainer(activity), unit, height, listener);
    }

    @Override
    public void showBannerAd(Activity activity, AdUnit unit, Rect bounds, ShowListener listener) {
        showNormalBanner(activity, getAdContainer(activity), unit, bounds, listener);
    }

    /**
     * The caller's container is used as is, with the banner filling it.
     */
    @Override
    public void showBannerAd(Activity activity, AdUnit unit, ViewGroup container, ShowListener listener) {
        showBanner(activity, container, unit, null, listener);
    }

    /**
     * Looks only in getAdContainer(activity), the same container the height and bounds overloads
     * use.
     */
    @Override
    public void removeBanner(Activity activity, AdUnit unit) {
        removeViewAdView(getAdContainer(activity), unit);
    }

    /**
     * Rect takes left, top, right, bottom, so the arguments are reordered here. With no listener,
     * a failure goes to onAdLoadFailed.
     */
    @Override
    public void showButton(Activity activity, AdUnit unit, int left, int right, int top, int bottom) {
        Rect rect = new Rect(left, top, right, bottom);
        showNormalBanner(activity, getAdContainer(activity), unit, rect, null);
    }

    @Override
    public void removeButton(Activity activity, AdUnit unit) {
        removeViewAdView(getAdContainer(activity), unit);
    }

    @Override
    public void showButton(Activity activity, AdUnit unit, ViewGroup container) {
        showBanner(activity, container, unit, null, null);
    }

    /**
     * Looks up ToponCustomCompat by name and calls its static getInstance through reflection, then
     * gives it iconProvider. If the class cannot be loaded or cast, the exception is printed and
     * the float is still shown.
     */
    private void updateIconProvider2CustomAdapter() {
        try {
            Class<?> cls = Class.forName("com.zalnezo.ads.toponsupport.ToponCustomCompat");
            Method getInstance = cls.getMethod("getInstance");
            FloatIconHost instance = (FloatIconHost) getInstance.invoke(null);
            instance.setFloatIconProvider(iconProvider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes the icon provider first, then follows the same bounds path as showButton.
     */
    @Override
    public void showFloat(Activity activity, AdUnit unit, int left, int right, int top, int bottom) {
        updateIconProvider2CustomAdapter();
        Rect rect = new Rect(left, top, right, bottom);
        showNormalBanner(activity, getAdContainer(activity), unit, rect, null);
    }

    @Override
    public void showFloat(Activity activity, AdUnit unit, ViewGroup container) {
        updateIconProvider2CustomAdapter();
        showBanner(activity, container, unit, null, null);
    }

    @Override
    public void removeFloat(Activity activity, AdUnit unit) {
        removeViewAdView(getAdContainer(activity), unit);
    }


    /**
     * Unlike the other remove methods, this also calls discardAd for the unit before removing its
     * view.
     */
    @Override
    public void removeNative(Activity activity, AdUnit unit) {
        discardAd(activity, unit);
        removeViewAdView(getAdContainer(activity), unit);
    }

    /**
     * 展示原生广告
     *
     * @param activity       Activity
     * @param container      广告容器，不设置（NULL）则动态添加
     * @param unit           广告ID，代码位，AdUnit，类型，时长等信息对象
     * @param bounds         广告位置信息
     * @param adChoicesPostion AdChoices 位置
     * @param listener       展示结果回调
     */
    @Override
    public void showNative(final Activity activity, final ViewGroup container, Rect bounds, int adChoicesPostion, final AdUnit unit, final ShowListener listener) {
        // Clears this unit's old view from the given container, or from the root container when
        // none is given.
        removeViewAdView(container == null ? getAdContainer(activity) : container, unit);
        // A TopOnNativeAd cached under the unit's key is reused and gets onTimeout(). Anything
        // else in the cache is replaced by a new controller saved under that key.
        String unique_key = getAdCacheKey(unit);
        Object extra = getCacheADController(unique_key);
        // Default bounds are 720×400 at the origin. They are always passed to the controller but
        // set size and position only when no container is given.
        if (bounds == null) {
            bounds = new Rect(0, 0, 720, 400);
        }


        TopOnNativeAd controller;
        if (extra instanceof TopOnNativeAd) {
            controller = (TopOnNativeAd) extra;
            controller.onTimeout();
        } else {
            controller = new TopOnNativeAd(unit);
            saveCacheADController(unique_key, controller);
        }

        controller.setLoadListener(mCommonListener);
        controller.setBounds(bounds);
        // Tapping close reports onAdClose and removes the view from the same container the ad was
        // placed in.
        controller.setCallback(new ATNativeDislikeListener() {
            // 关闭
            @Override
            public void onAdCloseButtonClick(ATNativeAdView adView, ATAdInfo extra) {
                mCommonListener.onAdClose(unit2AdInfo(unit));
                removeViewAdView(container == null ? getAdContainer(activity) : container, unit);
            }
        });
        controller.setAdChoicesPosition(adChoicesPostion);
        ATNativeAdView adView = new ATNativeAdView(activity);
        adView.setId(getViewId(unit));
        if (container != null) {
            container.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            // 未指定容器时按 bounds 添加到根容器
            ViewGroup rootView = getAdContainer(activity);
            // With no root container the ad view is never attached, although the controller is
            // already cached and configured. The listener is called without a null check, so
            // callers must pass one.
            if (rootView == null) {
                listener.onShowFailed(unit2AdInfo(unit), "no ad container");
                return;
            }
            FrameLayout.LayoutParams pm = new FrameLayout.LayoutParams(bounds.width(), bounds.height());
            pm.leftMargin = bounds.left;
            pm.topMargin = bounds.top;
            rootView.addView(adView, pm);
        }
        // The view is handed to the controller before onActivityResumed, which receives the
        // Activity.
        controller.setAdView(adView);
        controller.onActivityResumed(activity);

        // Request and show success are reported right after the view is attached, not after the
        // SDK renders anything.
        mCommonListener.onAdRequest(unit2AdInfo(unit));
        listener.onShowSuccess(unit2AdInfo(unit));

    }


    /**
     * Loads with no LoadListener and the flag set to true. If the mapper is given no controller,
     * it creates a RewardedVideoAd when unit.type equals REWARDVIDEO's type and a
     * TopOnInterstitialAd for any other type.
     */
    @Override
    public void showSimpleAd(Activity activity, final AdUnit unit) {
        loadAd(activity, unit, unit2AdInfo(unit), null, true, new AdMapper() {
            @Override
            public AdController map(AdController old) {
                AdController complimentController = old;
                if (complimentController == null) {
                    if (unit.type == AdType.REWARDVIDEO.getType()) {
                        complimentController = new RewardedVideoAd(unit);
                    } else {
                        complimentController = new TopOnInterstitialAd(unit);
                    }

                }
                return complimentController;

            }
        });
    }
}
