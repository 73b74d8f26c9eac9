package ads.listener;

import ads.core.RewardAdEvent;

/**
 * Adds a final verdict on a reward event, reported through the isValid flag.
 */
public interface AdResultListener extends AdEventListener {

    public void onAdResult(RewardAdEvent rewardAdEvent,boolean isValid);
}
