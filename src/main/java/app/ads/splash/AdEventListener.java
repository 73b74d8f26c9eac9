/*
 * Declares the lifecycle callbacks a splash ad flow reports for each Ad: request, load, show,
 * click, reward, playback and close, plus load failures, either as one error or as a list.
 */
package app.ads.splash;

import ad.event.Ad;
import ad.event.AdItem;
import app.ads.adapter.AdError2;

import java.util.List;

public interface AdEventListener {
    /**
     * 广告已就绪监听类
     */
    void onAdReady(Ad ad);

    /**
     * 广告已经关闭监听类
     */
    void onAdClose(Ad ad);

    /**
     * 广告点击事件监听类
     */
    void onClick(Ad ad);

    void onAdReward(Ad ad);


    void onAdShow(Ad ad);


    /**
     * 广告播放开始
     */
    void onAdStart(Ad ad);

    /**
     * 广告播放结束
     */
    void onAdEnd(Ad ad);


    void onAdShowError(Ad ad, AdError2 error);

    /**
     * 广告按钮区域点击
     */
    void onButtonEnterClick(Ad ad);

    void onInterVideoComplete(Ad ad);

    /**
     * 广告浮层区域点击
     */
    void onFloatEnterClick(Ad ad);


    void onRewardVideoComplete(Ad ad);

    /**
     * Takes a list of failures; AdEventForwarder reports only its last item as the error.
     */
    void onAdLoadError(List<AdItem> list);

    void onAdLoadFailed(Ad ad,AdError2 error);

    void onAdRequest(Ad ad);

     void onAdRequestFailed(Ad ad);

    void onAdRequestOK(Ad ad);

    void onAdShowCall(Ad ad);

    void onAdShowSuccess(Ad ad);
}
