package app.ad.xgbanner;

import app.ad.adapter.AdErrorCode;
import app.core.listener.NativeAdListener;
import app.core.result.AdError;

public class NativeLoadListener implements BannerAdBase.BannerLoadCallback {

    public final XgNativeAd xgAd;

    public NativeLoadListener(XgNativeAd ad) {

        xgAd = ad;
    }

    @Override
    public void onLoadSuccess() {

        XgNativeAd.setReady(xgAd, true);

        ((NativeAdListener) XgNativeAd.getSuccessListener(xgAd)).onAdLoaded(xgAd.getSlotId());
    }

    @Override
    public void onLoadFailed(String error) {

        XgNativeAd.setReady(xgAd, false);

        ((NativeAdListener) XgNativeAd.getErrorListener(xgAd)).onAdLoadFailed(xgAd.getSlotId(), new AdError(
                AdErrorCode.NETWORK_ERROR,
                "xg load native regetADInfo() error:" + error
        ));
    }

}
