/*
 * Relays the interaction and render events of a native express interstitial from the ad SDK to the
 * listener of the owning PangolinInterstitialAd, tagging each event with that ad's source.
 */
package ad.pangolin;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import app.ad.adapter.AdErrorCode;
import app.listener.AdEventListener;
import app.ad.result.AdError2;

public class InteractionAdListener implements TTNativeExpressAd.AdInteractionListener {

    public final PangolinInterstitialAd ad;

    public InteractionAdListener(PangolinInterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdClicked(View view, int i) {
        ((AdEventListener) PangolinInterstitialAd.getListener(ad)).onAdClick(ad.getSource());
    }

    /**
     * A show is reported as start and then expose, matching the banner and native adapters.
     */
    @Override
    public void onAdShow(View view, int i) {
        ((AdEventListener) PangolinInterstitialAd.getListener(ad)).onAdStart(ad.getSource());
        ((AdEventListener) PangolinInterstitialAd.getListener(ad)).onAdExpose(ad.getSource());
    }

    @Override
    public void onAdDismiss() {
        ((AdEventListener) PangolinInterstitialAd.getListener(ad)).onAdClose(ad.getSource());
    }

    /**
     * A render failure becomes an ad failure with PLATFORM_ERROR and the SDK's message; the SDK's
     * int code is dropped.
     */
    @Override
    public void onRenderFail(View view, String s, int i) {
        ((AdEventListener) PangolinInterstitialAd.getListener(ad)).onAdFail(ad.getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, s));
    }

    /**
     * A successful render is not forwarded to the app listener.
     */
    @Override
    public void onRenderSuccess(View view, float width, float height) {

    }
}
