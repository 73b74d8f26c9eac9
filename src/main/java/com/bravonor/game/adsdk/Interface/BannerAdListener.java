/*
 * Banner callbacks for a failure message, the produced view, then show, click and close events.
 */
package com.bravonor.game.adsdk.Interface;

import android.view.View;

public interface BannerAdListener {

    void onFailed(String msg);

    void AdView(View view);

    void onAdShow();

    void onAdClick();

    void onAdClose();

}
