package com.bravonor.game.adsdk.bean;

import android.view.View;

import java.util.List;

/** A self-render native ad as handed to the caller. */
public interface NativeAdResponse {
    List<String> getPicUrls();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getPicUrl();

    String getKjAdLogo();

    /**
     * The caller passes the view it actually put on screen.
     */
    void handleClick(View view);

    void recordImpression(View view);

    View getView();
}
