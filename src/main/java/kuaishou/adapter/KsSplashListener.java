/*
 * Relays a splash fragment's interaction events to the listener of the KsSplashAd that created it,
 * fetched through getSplashListener() at each event. Clicks become onAdClick, show start becomes
 * onAdExpose, show end becomes onAdClose, and show errors become onAdFail with "<code> <msg>".
 */
package kuaishou.adapter;

import com.kwad.sdk.api.KsSplashScreenAd;

import app.ad.adapter.AdErrorCode;
import app.ad.result.AdError2;

/**
 * desc : 快手开屏
 */
public class KsSplashListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    public final KsSplashAd splashAd;

    public KsSplashListener(KsSplashAd splashAd) {
        this.splashAd = splashAd;
    }
    @Override
    public void onAdClicked() {
        splashAd.getSplashListener().onAdClick(splashAd.getSource());
    }

    @Override
    public void onAdShowEnd() {
        splashAd.getSplashListener().onAdClose(splashAd.getSource());
    }

    @Override
    public void onAdShowError(int code, String msg) {
        splashAd.getSplashListener().onAdFail(splashAd.getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR,code+" "+msg));
    }

    @Override
    public void onAdShowStart() {
        splashAd.getSplashListener().onAdExpose(splashAd.getSource());
    }

    /**
     * A skip forwards nothing itself.
     */
    @Override
    public void onSkippedAd() {

    }
}
