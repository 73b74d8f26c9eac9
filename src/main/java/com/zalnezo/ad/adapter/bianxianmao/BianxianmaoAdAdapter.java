/*
 * Plugs one ad source into the AdPlatform framework. The create methods return source-specific
 * banner, float and button adapters built from the caller's Context and slot. They return null for
 * interstitial, splash, native and reward, so callers must treat null as an unsupported format.
 * initSDK runs once per instance, guarded by the isInitComplete flag, and configures and starts
 * BDManager only when that manager reports it is not yet initialized.
 */
package com.zalnezo.ad.adapter.bianxianmao;

import android.content.Context;

import androidx.annotation.Keep;

import app.log.ArrowLogger;
import app.ad.adapter.AdConfig;
import app.ad.adapter.AdPlatform;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.ButtonAdapter;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.InterstitialAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.RewardAdapter;
import app.ad.adapter.SplashAdapter;
import adapter.baidu.BianxianmaoBannerAd;
import adapter.baidu.BianxianmaoButtonAd;
import adapter.baidu.BianxianmaoFloatAd;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.dorvanor.sdk.manager.BDAdvanceConfig;
import com.dorvanor.sdk.manager.BDManager;

@Keep
public class BianxianmaoAdAdapter extends AdPlatform {

    /**
     * Set only at the end of initSDK and never reset, so a second initSDK call on the same
     * instance only logs an error and returns.
     */
    public boolean isInitComplete = false;

    public BianxianmaoAdAdapter(ArrowSource source) {
        super(source);
    }


    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot adSlot) {
        return new BianxianmaoBannerAd(context, adSlot);
    }

    @Override
    public InterstitialAdapter createInterstitial(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot adSlot) {
        return null;
    }

    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot adSlot) {
        return new BianxianmaoFloatAd(context, adSlot);
    }

    @Override
    public ButtonAdapter createButton(Context context, ArrowAdSlot adSlot) {
        return new BianxianmaoButtonAd(context, adSlot);
    }

    @Override
    public void initSDK(Context context, AdConfig adConfig) {
        if (isInitComplete) {
            ArrowLogger.error(source.getName() + " Already initialized !");
            return;
        }

        long cur = System.currentTimeMillis();

        // When BDManager is already initialized elsewhere in the process, configuration and init
        // are skipped. The flag below is still set, so this adapter counts as ready either way.
        if (!BDManager.getStance().issInit()) {
            BDAdvanceConfig.getInstance().setAppName(getAppName(context)).setDebug(false).enableAudit(false);
            BDManager.getStance().init(context, adConfig.getAppId());
        }

        // Logs the milliseconds elapsed since cur. For example, cur 1000 with a current time of
        // 1040 logs 40.
        ArrowLogger.debug(source.getName() + " setup complete " + (System.currentTimeMillis() - cur));
        isInitComplete = true;
    }

    @Override
    public boolean isInitComplete() {
        return isInitComplete;
    }
}
