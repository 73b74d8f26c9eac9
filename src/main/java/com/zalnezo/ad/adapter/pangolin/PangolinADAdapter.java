/*
 * Connects one ad source to TTAdSdk. Banner, interstitial, splash, native and reward each get a
 * new source-specific adapter, and float returns null. createInterstitial is the only factory
 * method that chooses between two classes, based on the slot. initSDK stores the AdConfig and
 * initializes TTAdSdk with a config built from the app id, the app name and otherwise fixed
 * settings. It then sets isInitComplete, so later calls on this instance only log an error.
 */
package com.zalnezo.ad.adapter.pangolin;

import android.content.Context;

import androidx.annotation.Keep;

import app.log.ArrowLogger;
import app.ad.adapter.AdConfig;
import app.ad.adapter.AdPlatform;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.InterstitialAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.RewardAdapter;
import app.ad.adapter.SplashAdapter;
import ad.pangolin.PangolinBannerAd;
import ad.pangolin.PangolinInterstitialAd;
import ad.pangolin.PangolinNativeAd;
import ad.pangolin.PangolinRewardAd;
import ad.pangolin.PangolinSplashAd;
import ad.pangolin.PangolinVideoInterstitialAd;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

@Keep
public class PangolinADAdapter extends AdPlatform {

    /**
     * Null until initSDK passes its guard, then holds the AdConfig passed to it.
     */
    public AdConfig config;
    public boolean isInitComplete = false;

    public PangolinADAdapter(ArrowSource source) {
        super(source);
    }


    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot adSlot) {
        return new PangolinBannerAd(context, adSlot);
    }

    @Override
    public InterstitialAdapter createInterstitial(Context context, ArrowAdSlot adSlot) {
        // A null slot falls through to the plain interstitial, and only the video variant also
        // receives source. For example, a slot whose isVideo() is true yields
        // PangolinVideoInterstitialAd, while a null slot or one with isVideo() false yields
        // PangolinInterstitialAd.
        if (adSlot != null && adSlot.isVideo()) {
            return new PangolinVideoInterstitialAd(context, adSlot, source);
        }
        return new PangolinInterstitialAd(context, adSlot);
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot adSlot) {
        return new PangolinSplashAd(context, adSlot);
    }

    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot adSlot) {
        return new PangolinNativeAd(context, adSlot);
    }

    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot adSlot) {
        return new PangolinRewardAd(context, adSlot);
    }

    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public void initSDK(Context context, AdConfig adConfig) {
        if (isInitComplete) {
            ArrowLogger.error(source.getName() + " Already initialized !");
            return;
        }
        config = adConfig;
        long cur = System.currentTimeMillis();
        // Of the AdConfig, only the app id is read here. Every other builder option except appName
        // is a fixed value, so settings such as test mode in AdConfig do not reach this SDK.
        TTAdSdk.init(context, new TTAdConfig.Builder()
            .appId(adConfig.getAppId())
            .useTextureView(false)
            .useTextureView(false)
            .appName(getAppName(context))
            .titleBarTheme(1)
            .allowShowNotify(true)
            .allowShowPageWhenScreenLock(true)
            .debug(true)
            .directDownloadNetworkType(4, 3)
            .supportMultiProcess(false)
            .needClearTaskReset()
            .build());


        ArrowLogger.debug(source.getName() + " setup complete " + (System.currentTimeMillis() - cur));
        // Set once TTAdSdk.init returns, without reading any result from it.
        isInitComplete = true;
    }

    @Override
    public boolean isInitComplete() {
        return isInitComplete;
    }


    private void setChannel() {
    }
}
