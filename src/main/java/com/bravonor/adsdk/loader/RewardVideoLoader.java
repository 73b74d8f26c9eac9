/*
 * Loads one rewarded video ad for a numeric position id and relays its events to videoListener for
 * the app and to rewardListener for reports tagged "ks". The constructor starts the request. On
 * success, the first ad is stored in rewardAd, announced as ready and given an interaction
 * listener. A Timer then polls it each second until it reports enabled, and at that point calls
 * videoCached. On an error or an empty result, the timer is cancelled and failure is reported, to
 * videoListener only when adTag is empty.
 */
package com.bravonor.adsdk.loader;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.bravonor.game.adsdk.Interface.RewardVideoADListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 快手激励视频加载类
 */
public class RewardVideoLoader {
    public RewardVideoADListener videoListener;
    public String posId;
    public RewardStateListener rewardListener;
    public KsRewardVideoAd rewardAd;
    /**
     * The error paths and the polling task share this timer; once cancelled it cannot be scheduled
     * again.
     */
    public Timer timer = new Timer();
    public String adTag;
    public int slotType;
    public RewardVideoLoader(Activity activity, RewardVideoADListener videoListener, String posId,String adTag,RewardStateListener rewardListener,int slotType){
        this.videoListener = videoListener;
        this.posId = posId;
        this.adTag = adTag;
        this.rewardListener = rewardListener;
        this.slotType = slotType;
        loadRewardAd();
    }

    private void loadRewardAd() {
        KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
        KsLoadManager manager = KsAdSDK.getLoadManager();
        // When the SDK gives no load manager, no request is made and no listener is called.
        if(manager != null){
            manager.loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    // "".equals(adTag) is false for null, so a null tag, like any non-empty tag,
                    // sends failures only to rewardListener.
                    if ("".equals(adTag)){
                        videoListener.videoAdFailed(s);
                    }
                    // The timer is cancelled before the error report here, the reverse of the
                    // full-screen loader's order; both leave the timer unusable.
                    timer.cancel();
                    rewardListener.error("ks",s,adTag,posId,i+"",slotType);
                }

                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                    if (list != null && list.size() > 0) {
                        // Only the first ad is kept, and any further ads are ignored.
                        rewardAd = list.get(0);
                        onAdLoaded(rewardAd);
                    } else {
                        if ("".equals(adTag)){
                            videoListener.videoAdFailed("未匹配到合适广告，请稍后再试");
                        }
                        timer.cancel();
                        // An empty result is reported with the fixed code "40409" rather than an
                        // SDK code.
                        rewardListener.error("ks","未匹配到合适广告，请稍后再试", adTag,posId,"40409",slotType);
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field rewardAd; both refer to the same object because the caller
     * passes the field.
     */
    private void onAdLoaded(KsRewardVideoAd rewardAd) {
        if (rewardAd != null) {
            videoListener.videoLoadSuccess();
            // readyShow gets the SDK ad object itself, together with the "ks" tag.
            rewardListener.readyShow(true, rewardAd, "ks");
            rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    videoListener.videoADClick();
                    rewardListener.click("ks",posId,"rewardVideo");
                }

                @Override
                public void onPageDismiss() {
                    videoListener.videoAdClose();
                }

                @Override
                public void onRewardVerify() {
                }

                @Override
                public void onVideoPlayEnd() {
                    videoListener.videoPlayComplete();
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayStart() {
                    // videoADShow and the show report fire at video start.
                    videoListener.videoADShow();
                    rewardListener.show("ks",posId,"rewardVideo");
                }
            });
            // 每秒检查一次视频是否已缓存完成
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Uses the captured parameter, which is effectively final, and runs on the
                    // Timer thread, so videoCached is called off the main thread; checks run at 1
                    // s, 2 s and so on until the ad is enabled.
                    if (rewardAd.isAdEnable()) {
                        videoListener.videoCached();
                        timer.cancel();
                    }
                }
            }, 1000, 1000);
        }
    }
}
