/*
 * Callback pair a loader receives when one ad loads or fails.
 */
package app.ads.mix;

import ad.event.Ad;

/**
 * 广告加载回调接口
 *
 * <p>当某个广告加载成功或失败时触发。</p>
 */
public interface LoadListener {
    void onLoaded(Ad adInfo);

    void onLoadError(Ad adInfo, String errMsg);
}
