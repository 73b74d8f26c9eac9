/*
 * Full-screen video ad callbacks covering load, caching, show, click, skip, completion, close and
 * failure.
 */
package com.bravonor.game.adsdk.Interface;

public interface KjFullScreenVideoAdInteractionListener {
    void onVideoComplete();

    void onAdClose();


    void onAdShow();

    void onSkippedVideo();

    void onFullVideooCached();
    void onFailed(String message);
    void onAdVideoClick();
    void onAdLoadSuccess();

}
