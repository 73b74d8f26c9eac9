/*
 * Forwards the ad SDK's full-screen video callbacks to the app-level AdEventListener held by a
 * PangolinVideoInterstitialAd, tagging each event with that ad's source.
 */
package ad.pangolin;

import app.listener.AdEventListener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenAdListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    public final PangolinVideoInterstitialAd videoAd;

    public FullScreenAdListener(PangolinVideoInterstitialAd videoAd) {
        this.videoAd = videoAd;
    }

    @Override
    public void onAdClose() {
        // 关闭
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdClose(videoAd.getSource());
    }

    /**
     * getListener returns Object, so each callback casts it to AdEventListener. A show is reported
     * as start and then expose, in that order.
     */
    @Override
    public void onAdShow() {
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdStart(videoAd.getSource());
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdExpose(videoAd.getSource());
    }

    /**
     * A tap on the video bar is the only event this listener reports as a click.
     */
    @Override
    public void onAdVideoBarClick() {
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdClick(videoAd.getSource());
    }

    @Override
    public void onSkippedVideo() {
        //没用使用
    }

    /**
     * Video completion is forwarded as onAdComplete.
     */
    @Override
    public void onVideoComplete() {
        ((AdEventListener) PangolinVideoInterstitialAd.getListener(videoAd)).onAdComplete(videoAd.getSource());
    }
}
