/*
 * Connects one ad source to KsAdSDK. Interstitial, splash, native and reward adapters are built
 * from the Context, the slot and this adapter's ArrowSource, while banner and float requests get
 * null. initSDK builds an SdkConfig from the AdConfig's app id and test mode plus the app name and
 * passes it to KsAdSDK.init. It stores the returned boolean in isInitComplete rather than assuming
 * success.
 */
package com.zalnezo.ad.adapter.ks;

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
import kuaishou.adapter.KsInterstitialAd;
import kuaishou.adapter.KsNativeAd;
import kuaishou.adapter.KsRewardAd;
import kuaishou.adapter.KsSplashAd;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

@Keep
public class KsAdAdapter extends AdPlatform {

    /**
     * True only after KsAdSDK.init has returned true. After a failed init it stays false, so the
     * guard in initSDK does not block another attempt.
     */
    public boolean isInitComplete = false;

    public KsAdAdapter(ArrowSource source) {
        super(source);
    }


    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public InterstitialAdapter createInterstitial(Context context, ArrowAdSlot adSlot) {
        // Unlike the banner and float methods, each supported format also receives source along
        // with the Context and slot.
        return new KsInterstitialAd(context, adSlot, source);
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot adSlot) {
        return new KsSplashAd(context, adSlot,source);
    }

    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot adSlot) {
        return new KsNativeAd(context, adSlot,source);
    }

    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot adSlot) {
        return new KsRewardAd(context, adSlot,source);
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
        long cur = System.currentTimeMillis();
        /*
         * SDK 初始化接口中，success为SDK是否初始化成功的标识符
         */
        SdkConfig sdkConfig = new SdkConfig.Builder()
                .appId(adConfig.getAppId())
                .appName(getAppName(context))
                .showNotification(true)
                .debug(adConfig.isTestMode())
                .build();
        // Test mode from AdConfig drives the debug option in the config above. The boolean result,
        // not the fact that init returned, decides readiness.
        boolean success = KsAdSDK.init(context, sdkConfig);
        ArrowLogger.debug(source.getName() + " setup complete " + (System.currentTimeMillis() - cur) + " isSuccess " + success);
        // A false result leaves isInitComplete false, and isInitComplete() reports the same value
        // to the framework.
        isInitComplete = success;
    }

    @Override
    public boolean isInitComplete() {
        return isInitComplete;
    }
}
