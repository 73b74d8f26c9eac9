package ad.pangolin;

import app.listener.AdEventListener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

/**
 * Forwards full-screen video events to the adapter's listener. Every callback calls the listener
 * without a null check, so a listener must be set.
 */
public class FullScreenAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public final PangolinVideoInterstitialAd videoAd;

    public FullScreenAdListener(PangolinVideoInterstitialAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public void onAdClose() {
        // 关闭
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdClose(videoAd.getAd());
    }

    @Override
    public void onAdShow() {
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdShow(videoAd.getAd());
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdExpose(videoAd.getAd());
    }

    @Override
    public void onAdVideoBarClick() {
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdClick(videoAd.getAd());
    }

    @Override
    public void onSkippedVideo() {
        //没用使用
    }

    @Override
    public void onVideoComplete() {
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onVideoComplete(videoAd.getAd());
    }
}
