/* Stand-in for the TopOn (AnyThink) ad SDK (com.anythink): only the members the Arrow SDK and its custom-network adapters call; one placeholder ad per request, no network. */
package com.anythink.splashad.unitgroup.api;

/**
 * 开屏广告监听接口
 */
public interface CustomSplashEventListener {

    /**
     * Callbacks a splash ad reports to its host while it is displayed.
     */
    void onSplashAdShow();

    void onSplashAdDismiss();

    void onDeeplinkCallback(boolean isSuccess);

    /**
     * 广告点击时调用
     */
    void onSplashAdClicked();
}
