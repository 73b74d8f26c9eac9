/*
 * Click, show and error callbacks keyed by unit number, type, render and ad id; errors also carry
 * a title and a gold coin value.
 */
package com.bravonor.game.adsdk.Interface;

public interface NativeUnifiedListener {
    void click(String adUnitNo, String adType, String adRender, String adId);

    void error(String adUnitNo, String adType, String adRender, String adErrorId,String adTitle,int goldCoin);

    void show(String adUnitNo, String adType, String adRender,String adId);
}
