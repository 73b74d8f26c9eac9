/*
 * Ad event listener that also reports render readiness, with RenderInfo, or render errors with an
 * AdError2.
 */
package app.listener;

import app.ad.result.AdError2;
import app.ad.result.AdHolder;

import com.zalnezo.ad.common.ad.RenderInfo;

public interface NativeAdListener2 extends AdEventListener {

    void onRenderReady(AdHolder adHolder, RenderInfo renderInfo);

    void onRenderError(AdHolder adHolder, AdError2 error2);

}
