/*
 * Splash ad callbacks for failure, show, click and dismissal.
 */
package com.bravonor.game.adsdk.Interface;

public interface KjSplashAdListener {
    void onFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdDismiss();
}
