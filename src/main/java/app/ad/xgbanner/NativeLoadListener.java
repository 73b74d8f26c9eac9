/*
 * Carries the view's load result back to the owning XgNativeAd. Success marks the ad ready and
 * calls onAdLoad; failure clears readiness and reports a NETWORK_ERROR that includes the view's
 * message.
 */
package app.ad.xgbanner;

import app.ad.adapter.AdErrorCode;
import app.ad.result.AdError2;
import app.listener.NativeAdListener2;

public class NativeLoadListener implements BannerAdBase.BannerLoadCallback {

    public final XgNativeAd xgAd;

    public NativeLoadListener(XgNativeAd ad) {

        xgAd = ad;
    }

    @Override
    public void onLoadSuccess() {

        // The ready flag is set before the listener is notified, so a listener that checks
        // isLoaded inside onAdLoad already sees true.
        XgNativeAd.setReady(xgAd, true);

        ((NativeAdListener2) XgNativeAd.getSuccessListener(xgAd)).onAdLoad(xgAd.getSource());
    }

    @Override
    public void onLoadFailed(String error) {

        XgNativeAd.setReady(xgAd, false);

        ((NativeAdListener2) XgNativeAd.getErrorListener(xgAd)).onAdError(xgAd.getSource(), new AdError2(
                AdErrorCode.NETWORK_ERROR,
                "xg load native regetADInfo() error:" + error
        ));
    }

}
