/*
 * Base callbacks an ad reports, each with its AdHolder: load, error, click, exposure and close.
 */
package app.listener;

import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public interface AdInteractionListener {

    void onAdLoad(AdHolder adHolder);

    void onAdError(AdHolder adHolder, AdError2 adError);

    void onAdClick(AdHolder adHolder);

    void onAdExpose(AdHolder adHolder);

    void onAdClose(AdHolder adHolder);
}
