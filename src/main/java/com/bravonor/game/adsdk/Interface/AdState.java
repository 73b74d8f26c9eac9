/*
 * Single-method callback that implementers receive when ad content is ready.
 */
package com.bravonor.game.adsdk.Interface;

public interface AdState {

    /**
     * 广告物料加载完成
     */
    public void isReady();
}
