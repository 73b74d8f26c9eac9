package com.zalnezo.ad.adapter.wutong;

import android.content.Context;

import androidx.annotation.Keep;

import com.zalnezo.ad.adapter.CustomAdPlatform;
import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.ad.custom.CustomAd;
import app.ad.adapter.FloatAdapter;

/**
 * The Wutong custom ad, served from the custom-ad info of the SDK's own server: a float icon. No
 * outside SDK to start.
 */
@Keep
public class WutongAdAdapter extends CustomAdPlatform {

    public WutongAdAdapter(ArrowSource source) {
        super(source);
    }

    /**
     * Serves the float format only; any other create call returns null from CustomAdPlatform.
     */
    @Override
    public FloatAdapter createFloat(Context context, ArrowAdSlot slot) {
        return new CustomAd(context, slot);
    }
}
