/*
 * Reports whether a video finished caching, or failed with a code and message.
 */
package com.bravonor.game.adsdk.Interface;

public interface videoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String errorMsg);
}
