/*
 * Binds one ad source to GDTADManager. Banner, interstitial, splash, native and reward requests
 * each get a new source-specific adapter for the given Context and slot, while createFloat returns
 * null to mark floats unsupported. initSDK stores the AdConfig and starts GDTADManager with the
 * config's app id. It then sets isInitComplete, which turns any later initSDK call on the same
 * instance into a logged error.
 */
package com.zalnezo.ad.adapter.gdt;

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
import ad.gdt.GdtBanner;
import ad.gdt.GdtInterstitial;
import ad.gdt.GdtNativeExpressAd;
import ad.gdt.GdtRewardVideoAd;
import ad.gdt.GdtSplashAd;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.qq.e.comm.managers.GDTADManager;

@Keep
public class GdtAdAdapter extends AdPlatform {

    /**
     * Holds the AdConfig from the first successful pass through initSDK. It stays null until then.
     */
    public AdConfig config;
    public boolean isInitComplete = false;

    public GdtAdAdapter(ArrowSource source) {
        super(source);
    }


    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot adSlot) {
        return new GdtBanner(context,adSlot);
    }

    @Override
    public InterstitialAdapter createInterstitial(Context context, ArrowAdSlot adSlot) {
        return new GdtInterstitial(context,adSlot);
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot adSlot) {
        return new GdtSplashAd(context, adSlot);
    }

    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot adSlot) {
        return new GdtNativeExpressAd(context, adSlot);
    }

    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot adSlot) {
        return new GdtRewardVideoAd(context,adSlot);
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

        // No result is read from initWith, so the flag below is set as soon as the call returns
        // without throwing.
        GDTADManager.getInstance().initWith(context, adConfig.getAppId());

        // Elapsed milliseconds for the init call. For example, a cur of 5000 and a current time of
        // 5120 logs 120.
        ArrowLogger.debug(source.getName() + " setup complete " + (System.currentTimeMillis() - cur));
        isInitComplete = true;
    }

    @Override
    public boolean isInitComplete() {
        return isInitComplete;
    }
}
