package com.zalnezo.ad.adapter.bc;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import ads.bc.impl.BcCustomAd;
import ads.bc.impl.BcCustomAdLoader;
import app.ad.adapter.AdConfig;
import app.ad.adapter.AdPlatform;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.InterstitialAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.RewardAdapter;
import app.ad.adapter.SplashAdapter;
import app.log.ArrowLogger;

/**
 * The BC custom ads, served from the custom-ad info of the SDK's own server: a float icon and a
 * rewarded video. No outside SDK to start.
 */
@Keep
public class BCAdAdapter extends AdPlatform {

    public boolean isInitComplete = false;

    public BCAdAdapter(ArrowSource source) {
        super(source);
    }

    @Override
    public void initSDK(Context context, AdConfig config) {
        isInitComplete = true;
        ArrowLogger.debug(source.getName() + " setup complete");
    }

    @Override
    public boolean isInitComplete() {
        return isInitComplete;
    }

    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot slot) {
        return null;
    }

    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot slot) {
        return null;
    }

    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot slot) {
        return new BcCustomAdLoader(context, slot);
    }

    @Override
    public InterstitialAdapter createInterstitial(Context context, ArrowAdSlot slot) {
        return null;
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot slot) {
        return null;
    }

    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot slot) {
        return new BcCustomAd(context, slot);
    }
}
