/*
 * Reports an ad's error, display and click, identified by unit number, type and ad id.
 */
package com.bravonor.game.adsdk.Interface;

public interface AdStateListener {
    void error(String adUnitNo, String adType, String render, String adId, String adTitle, int goldCoin);

    void show(String adUnitNo, String adType, String adId);

    void click(String adUnitNo, String adType, String adId);

}
