/*
 * Loads one full-screen video ad through the ad SDK as soon as the object is built. Each SDK event
 * is relayed to two callbacks: the caller's KjFullScreenVideoAdInteractionListener gets playback
 * events, and a RewardStateListener gets the loaded ad, shows, clicks and load errors tagged "tt".
 * Nothing here shows the ad; the loaded TTFullScreenVideoAd is handed to rewardListener.readyShow.
 */
package com.bravonor.game.adsdk.TTAd;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bravonor.game.adsdk.Interface.KjFullScreenVideoAdInteractionListener;
import com.bravonor.game.adsdk.Interface.RewardStateListener;

public class TtFullScreenVideoAd {
    private Activity activity;
    private TTAdNative adNative;
    private KjFullScreenVideoAdInteractionListener listener;
    private RewardStateListener rewardListener;
    private int reportType;
    private String positionId;

    /**
     * Every argument is stored before loadAd runs, because the SDK callbacks read these fields.
     * codeId is not kept in a field; the anonymous listeners capture it instead.
     */
    public TtFullScreenVideoAd(Activity activity, String codeId, String positionId, KjFullScreenVideoAdInteractionListener listener,
                               RewardStateListener rewardListener, int reportType){
        this.activity = activity;
        this.positionId = positionId;
        this.listener = listener;
        this.rewardListener = rewardListener;
        this.reportType = reportType;
        loadAd(codeId);
    }

    private void loadAd(String codeId) {
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                // The caller's failure callback fires only when positionId equals the empty
                // string, and a null positionId does not count. rewardListener always gets the
                // error, with the numeric code as text, so code 40001 becomes "40001".
                if("".equals(positionId)) listener.onFailed(s);
                rewardListener.error("tt",s,positionId, codeId,i+"", reportType);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

                listener.onAdLoadSuccess();  //加载成功
                // The interaction listener is set on the same ad object handed to readyShow, so
                // whoever shows it later receives these callbacks.
                rewardListener.readyShow(true, ttFullScreenVideoAd, "tt");
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShow();  //广告展示
                        rewardListener.show("tt", codeId,"fullscreenvideo");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdVideoClick();  //广告点击
                        rewardListener.click("tt", codeId,"fullscreenvideo");
                    }

                    @Override
                    public void onAdClose() {
                        // Close, completion and skip go only to the caller's listener, and
                        // rewardListener hears nothing of them.
                        listener.onAdClose();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onVideoComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                        listener.onSkippedVideo();
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                listener.onFullVideooCached();
            }
        });
    }

}
