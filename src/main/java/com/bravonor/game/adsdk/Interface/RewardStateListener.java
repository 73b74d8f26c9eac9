/*
 * Reward ad callbacks for error, show and click, plus readyShow, which passes a readiness flag
 * with an untyped object and a message; only error includes render, title and coin value.
 */
package com.bravonor.game.adsdk.Interface;

public interface RewardStateListener {

    /**
     * 失败
     */
    void error(String adUnitNo, String adType, String adRender, String adId,String adTitle,int goldCoin);

    /**
     * 显示
     */
    void show(String adUnitNo, String adType, String adId);

    /**
     * 点击
     */
    void click(String adUnitNo, String adType, String adId);

    /**
     * @param ready 广告是否准备好
     * @param msg 广告信息，错误信息
     */
    void readyShow(boolean ready,Object object, String msg);
}
