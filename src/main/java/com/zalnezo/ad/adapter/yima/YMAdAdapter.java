package com.zalnezo.ad.adapter.yima;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalnezo.ad.adapter.CustomAdPlatform;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.ad.yimafloat.YimaFloatAd;
import app.ad.adapter.FloatAdapter;

/**
 * The Yima custom ad, served from the custom-ad info of the SDK's own server: a float icon. No
 * outside SDK to start.
 */
@Keep
public class YMAdAdapter extends CustomAdPlatform {

    public YMAdAdapter(ArrowSource source) {
        super(source);
    }

    /**
     * Serves the float format only; any other create call returns null from CustomAdPlatform.
     */
    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot slot) {
        return new YimaFloatAd(context, slot);
    }
}
