/*
 * Extends the basic ad interaction callbacks with lifecycle events: start, completion, failure and
 * pause of an ad.
 */
package app.listener;

import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public interface AdEventListener extends AdInteractionListener {

    void onAdStart(AdHolder adHolder);

    void onAdComplete(AdHolder adHolder);

    void onAdFail(AdHolder adHolder, AdError2 adError2);

    void onAdPause(AdHolder adHolder);
}
