/*
 * Passes each video event on to the app-native ad given at construction. A video control can
 * report its progress through the interface without holding the ad type. Each method makes exactly
 * one matching call with the same argument.
 */
package com.lanvadex.custom.network.bianxianmao.banner;

import com.dorvanor.sdk.BDAdvanceBaseAppNative;

/** Tells the app-native ad how its video went. */
public class BxmAppNativeEventImp implements BxmAppNativeEvent {
    /**
     * Set once. One instance serves exactly one ad.
     */
    private final BDAdvanceBaseAppNative appNative;

    public BxmAppNativeEventImp(BDAdvanceBaseAppNative appNative) {
        this.appNative = appNative;
    }

    @Override
    public void onADLoad() {
        appNative.onADLoad();
    }

    @Override
    public void onError(int code) {
        // The code reaches the ad unchanged.
        appNative.onError(code);
    }

    @Override
    public void onADShow() {
        appNative.onADShow();
    }

    @Override
    public void onADClick() {
        appNative.onADClick();
    }

    @Override
    public void onVideoComplete() {
        appNative.onVideoComplete();
    }

    @Override
    public void onADClose() {
        appNative.onADClose();
    }

    @Override
    public void onReward() {
        appNative.onReward();
    }
}
