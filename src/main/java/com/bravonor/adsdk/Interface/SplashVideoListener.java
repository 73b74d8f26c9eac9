package com.bravonor.adsdk.Interface;

/** The answer of the dialog that asks whether to watch a video: true when confirmed. */
public interface SplashVideoListener {

    /**
     * SplashDialog calls this from either button, once per click.
     */
    void splashVideo(boolean isConfirm);
}
