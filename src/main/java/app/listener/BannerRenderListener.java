/*
 * Reports whether rendering an ad succeeded, with its RenderInfo, or failed with an AdError2.
 */
package app.listener;

import app.ad.result.AdError2;
import app.ad.result.AdHolder;

import com.zalnezo.ad.common.ad.RenderInfo;

public interface BannerRenderListener {

    void onRenderSuccess(AdHolder adHolder, RenderInfo renderInfo);

    void onRenderFail(AdHolder adHolder, AdError2 adError);
}
