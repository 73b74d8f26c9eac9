package com.lanvadex.custom.network.bianxianmao.banner;

/** How the video an app-native ad asked for went. */
public interface BxmAppNativeEvent {
    /**
     * BxmAppNativeEventImp passes each callback on to the ad unchanged.
     */
    void onADLoad();

    void onError(int code);

    void onADShow();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onReward();
}
