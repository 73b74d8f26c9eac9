/*
 * Ad event listener that adds a reward callback carrying an AdCallback alongside the holder.
 */
package app.listener;

import app.ad.result.AdHolder;

public interface RewardAdListener extends AdEventListener {

    void onReward(AdHolder adHolder, app.ad.result.AdCallback adCallback);
}
