package com.zalnezo.ad.adapter.bc;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalnezo.ad.adapter.CustomAdPlatform;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import ads.bc.impl.BcCustomAd;
import ads.bc.impl.BcCustomAdLoader;
import app.ad.adapter.FloatAdapter;
import app.ad.adapter.RewardAdapter;

/**
 * The BC custom ads, served from the custom-ad info of the SDK's own server: a float icon and a
 * rewarded video. No outside SDK to start.
 */
@Keep
public class BCAdAdapter extends CustomAdPlatform {

    public BCAdAdapter(ArrowSource source) {
        super(source);
    }

    /**
     * Only reward and float are overridden. Every other format gets null from CustomAdPlatform.
     */
    @Override
    public RewardAdapter createReward(Context context, ArrowAdSlot slot) {
        return new BcCustomAdLoader(context, slot);
    }

    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot slot) {
        return new BcCustomAd(context, slot);
    }
}
