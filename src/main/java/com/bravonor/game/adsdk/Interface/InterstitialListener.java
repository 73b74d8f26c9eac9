/*
 * Single callback reporting whether an ad is ready, with data and a message.
 */
package com.bravonor.game.adsdk.Interface;

public interface InterstitialListener {
    void readyShow(boolean ready, Object data, String msg);
}
