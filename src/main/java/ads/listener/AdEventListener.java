package ads.listener;

import ads.core.AdError;
import ads.core.RewardAdEvent;

/**
 * Callbacks for one ad's lifecycle; click, show and close carry the reward event, load and error
 * do not.
 */
public interface AdEventListener {

    public void onAdClicked(RewardAdEvent rewardAdEvent);
    void onAdError(AdError error);
    void onAdLoaded();
    void onAdShown(RewardAdEvent rewardAdEvent);
    void onAdClosed(RewardAdEvent rewardAdEvent);
}
