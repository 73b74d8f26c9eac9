/*
 * Turns splash-view events into calls on the owning XgSplashAd's ad object: a click becomes
 * onAdClick, showing becomes onAdStart then onAdExpose, and a failure becomes a PLATFORM_ERROR
 * error carrying the message. The view and CountdownTask cast their listener to this class to
 * reach adCallback.owner.
 */
package app.ad.xgbanner;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.result.AdError2;

public class XgSplashListenerBridge implements XgSplashView.SplashListener {

    public final XgAdLoadCallback adCallback;

    public XgSplashListenerBridge(XgAdLoadCallback adCallback) {
        this.adCallback = adCallback;
    }

    @Override
    public void onClicked() {
        ArrowLogger.info("xg splash onAdClicked");
        XgSplashAd.getClickReceiver(adCallback.owner).onAdClick(adCallback.owner.getSource());
    }

    @Override
    public void onShown() {
        ArrowLogger.info("xg splash onAdShow");
        XgSplashAd.getShowReceiver(adCallback.owner).onAdStart(adCallback.owner.getSource());
        XgSplashAd.getShowStatReceiver(adCallback.owner).onAdExpose(adCallback.owner.getSource());
    }

    @Override
    public void onFailed(String msg) {
        XgSplashAd.getErrorReceiver(adCallback.owner).onAdError(adCallback.owner.getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, msg));
    }

}
