/*
 * Ad event listener with one extra callback fired when the ad is skipped.
 */
package app.listener;

import app.ad.result.AdHolder;

public interface CustomAdListener extends AdEventListener {

    void onAdSkip(AdHolder adHolder);
}
