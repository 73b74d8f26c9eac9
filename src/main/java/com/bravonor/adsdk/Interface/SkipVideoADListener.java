package com.bravonor.adsdk.Interface;

import com.bravonor.game.adsdk.Interface.RewardVideoADListener;

/** The confirmed reward video's callbacks: the reward video's, plus the user's answer to the confirm dialog. */
public interface SkipVideoADListener extends RewardVideoADListener {

    /**
     * Comes in addition to the reward video callbacks, not instead of them.
     */
    void videoSureClick(boolean isConfirm);
}
