/*
 * Ad event listener with one extra callback for when the ad is dismissed.
 */
package app.listener;

import app.ad.result.AdHolder;

public interface ButtonAdListener extends AdEventListener {

    void onAdDismiss(AdHolder adHolder);
}
