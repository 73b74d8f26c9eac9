/*
 * Native ad event callbacks for an error with code and message, click, exposure and status change.
 */
package com.bravonor.game.adsdk.Interface;

public interface NativeAdEventListener {

    void onADError(int errorCode, String errorMsg);

    void onADClicked();

    void onADExposed();

    void onADStatusChanged();
}
