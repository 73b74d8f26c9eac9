/*
 * Reward video lifecycle callbacks from load and caching through show, click, completion, close
 * and failure.
 */
package com.bravonor.game.adsdk.Interface;

public interface RewardVideoADListener {

    void videoLoadSuccess();

    void videoADShow();

    void videoPlayComplete();

    void videoAdClose();

    void videoADClick();

    void videoCached();

    void videoAdFailed(String msg);

}
