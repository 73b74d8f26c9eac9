/*
 * Loads one reward video ad at construction and relays its SDK events to a RewardVideoADListener
 * and to a RewardStateListener tagged "tt" as "rewardVideo". The slot is built first, then loadAd
 * requests it. The loaded ad goes to rewardListener.readyShow. Load and playback errors are
 * reported the same way, and the caller's own failure callback is used only when codeId is empty.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.bravonor.game.adsdk.Interface.RewardVideoADListener;

public class TtRewardVideoAd {
    private Activity activity;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private RewardVideoADListener listener;
    private String positionId;
    private RewardStateListener rewardListener;
    private int reportType;
    private String codeId;

    /**
     * The positionId parameter becomes the slot's code id, while codeId is used for the
     * empty-string check and to lead error reports.
     */
    public TtRewardVideoAd(Activity activity, RewardVideoADListener listener, String positionId, String codeId,RewardStateListener rewardListener, int reportType){
        this.activity = activity;
        this.listener = listener;
        this.positionId = positionId;
        this.codeId = codeId;
        this.rewardListener = rewardListener;
        this.reportType = reportType;
        buildAdSlot(positionId);
    }

    /**
     * The slot asks for one ad with a reward of 1 named "奖励" and an empty user id. It is kept in a
     * field so loadAd can pass it to the SDK.
     */
    private void buildAdSlot(String positionId) {
        adSlot = new AdSlot.Builder()
                //广告位Id
                .setCodeId(positionId)
                //是否支持DeepLink
                .setSupportDeepLink(true)
                //广告个数
                .setAdCount(1)
                //图片的大小
                .setImageAcceptedSize(1080, 1920)
                //奖励名称
                .setRewardName("奖励")
                //奖励数量
                .setRewardAmount(1)
                //设置用户ID
                .setUserID("")
                .build();
        // loadAd must run after adSlot is assigned, since it hands that field to the SDK.
        loadAd();
    }

    private void loadAd(){
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The failure reaches the caller only when codeId equals "", and null does not
                // count. rewardListener is always told, receiving codeId then positionId and the
                // numeric code as text, so code 20001 becomes "20001".
                if("".equals(codeId)) listener.videoAdFailed(s);
                rewardListener.error("tt", s,codeId,positionId,i + "", reportType);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                listener.videoLoadSuccess();
                rewardListener.readyShow(true, ttRewardVideoAd, "tt");
                ttRewardVideoAd.setShowDownLoadBar(true);
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.videoADShow();
                        // Show and click reports carry positionId, the slot's code id here, while
                        // error reports lead with codeId.
                        rewardListener.show("tt", positionId,"rewardVideo");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.videoADClick();
                        rewardListener.click("tt", positionId,"rewardVideo");
                    }

                    @Override
                    public void onAdClose() {
                        listener.videoAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.videoPlayComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors follow the same rule as load errors, with the fixed
                        // message "videoError" and an empty error code.
                        if("".equals(codeId)) listener.videoAdFailed("videoError");
                        rewardListener.error("tt", "videoError", codeId, positionId,"", reportType);
                    }

                    // Reward verification and skips trigger nothing, so the caller learns of a
                    // finished view only through videoPlayComplete and videoAdClose.
                    public void onRewardVerify(boolean b, int i, String s, int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                // Reported separately from videoLoadSuccess, when the SDK says the video is
                // cached.
                listener.videoCached();
            }
        });
    }

}
