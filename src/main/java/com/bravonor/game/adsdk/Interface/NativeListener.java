/*
 * Native ad tracking callbacks; show and click also carry an int state plus image and icon URLs,
 * while error carries only identifiers and an error id.
 */
package com.bravonor.game.adsdk.Interface;

public interface NativeListener {

    /**
     * 广告请求错误
     */
    void error(String adUnitNo, String adType, String adRender, String adErrorId);

    /**
     * 广告展现
     */
    void show(String adUnitNo, int adState, String adType, String adId, String adTitle, String imgUrl, String iconUrl);

    /**
     * 广告点击
     */
    void click(String adUnitNo, int adState, String adType, String adId, String adTitle, String imgUrl, String iconUrl);
}
