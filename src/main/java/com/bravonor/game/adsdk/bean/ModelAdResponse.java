package com.bravonor.game.adsdk.bean;

import android.view.View;

/** A template native ad: a ready view to put on screen. */
public interface ModelAdResponse {
    /**
     * NativeModelData returns null here until a view is set.
     */
    View getView();
}
