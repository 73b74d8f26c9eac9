package ads.splash;

/**
 * 开屏广告监听接口
 */
public interface SplashAdListener {

    /**
     * Callbacks a splash ad reports to its host while it is displayed.
     */
    void onSplashAdShown();

    void onSplashAdClosed();

    void onDeeplinkCallback(boolean isSuccess);

    /**
     * 广告点击时调用
     */
    void onSplashAdClicked();
}
