package app.ads.mix;

import ad.event.Ad;

/**
 * 广告展示回调接口
 *
 * <p>当某个广告展示成功或失败时触发。</p>
 */
public interface ShowListener {
    void onShowSuccess(Ad adInfo);

    /**
     * @param adInfo  广告对象
     * @param adError 错误信息
     */
    void onShowFailed(Ad adInfo, String adError);
}
