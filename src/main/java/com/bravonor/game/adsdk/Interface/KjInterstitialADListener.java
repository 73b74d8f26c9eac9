/*
 * Interstitial ad callbacks for readiness, failure, show, click and dismissal.
 */
package com.bravonor.game.adsdk.Interface;

public interface KjInterstitialADListener {
    void onReady();

    void onFailed(String msg);

    void onAdShow();

    void onAdClick();

    void onAdDismiss();
}
