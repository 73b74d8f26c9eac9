/*
 * Base for ad platforms that need no outside SDK. initSDK only marks the platform ready and logs,
 * and every create method returns null, so a subclass offers an ad format by overriding that
 * format's create method while the others stay null.
 */
package com.zalnezo.ad.adapter;

import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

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
 * A custom ad platform, served from the custom-ad info of the SDK's own server: no outside SDK to
 * start, and no ad of a format the platform does not override.
 */
public abstract class CustomAdPlatform extends AdPlatform {

    /**
     * Public field read by isInitComplete(); false until initSDK runs, then true whatever context
     * or config was passed.
     */
    public boolean isInitComplete = false;

    public CustomAdPlatform(ArrowSource source) {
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

    /**
     * Returning null here means the platform does not offer this format; the same holds for each
     * create method below.
     */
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
        return null;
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
        return null;
    }
}
