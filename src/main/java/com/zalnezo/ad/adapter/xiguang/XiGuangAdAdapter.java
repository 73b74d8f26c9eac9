package com.zalnezo.ad.adapter.xiguang;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalnezo.ad.adapter.CustomAdPlatform;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.ad.xgbanner.XgBannerAd;
import app.ad.xgbanner.XgNativeAd;
import app.ad.xgbanner.XgSplashAd;
import app.ad.adapter.BannerAdapter;
import app.ad.adapter.NativeAdapter;
import app.ad.adapter.SplashAdapter;

/**
 * The Xiguang custom ads, served from the custom-ad info of the SDK's own server: banner, native
 * and splash. No outside SDK to start.
 */
@Keep
public class XiGuangAdAdapter extends CustomAdPlatform {

    public XiGuangAdAdapter(ArrowSource source) {
        super(source);
    }

    /**
     * Native, banner and splash come from the xgbanner classes. Reward, interstitial and float
     * stay null from CustomAdPlatform.
     */
    @Override
    public NativeAdapter createNative(Context context, ArrowAdSlot slot) {
        return new XgNativeAd(context, slot);
    }

    @Override
    public BannerAdapter createBanner(Context context, ArrowAdSlot slot) {
        return new XgBannerAd(context, slot);
    }

    @Override
    public SplashAdapter createSplash(Context context, ArrowAdSlot slot) {
        return new XgSplashAd(context, slot);
    }
}
