/*
 * Creates a Baidu RewardVideoAd for adZoneId as soon as it is constructed, and forwards each of
 * its events two ways: to the caller's RewardVideoADListener, and, tagged "bd", to the
 * RewardStateListener. When the download succeeds, the ad object itself goes to readyShow, so the
 * state listener holds what is needed to show it. A failure reaches the caller only when spareType
 * is empty. Otherwise only the state listener hears of it, with spareType and errorTime passed
 * through unchanged.
 */
package com.bravonor.adsdk.BDAd;

import android.app.Activity;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.bravonor.game.adsdk.Interface.RewardVideoADListener;

/**
 * Wraps one Baidu rewarded video load, like TxRewardVideoAD does for GDT; the constructor starts loading straight away.
 */
public class BdRewardVideo {
    public RewardVideoAd bdRewardVideoAd;
    public Activity activity;
    public RewardVideoADListener rewardVideoADListener;
    public String appId;
    public String adZoneId;
    public String spareType;
    public RewardStateListener rewardStateListener;
    /**
     * Passed unchanged to rewardStateListener.error. This class never changes it.
     */
    public int errorTime;

    public BdRewardVideo(Activity activity, RewardVideoADListener rewardVideoADListener, String appId, String adZoneId,
                         String spareType, RewardStateListener rewardStateListener, int errorTime) {
        this.activity = activity;
        this.rewardVideoADListener = rewardVideoADListener;
        this.appId = appId;
        this.adZoneId = adZoneId;
        this.spareType = spareType;
        this.rewardStateListener = rewardStateListener;
        this.errorTime = errorTime;
        loadAd();
    }

    private void loadAd() {
        bdRewardVideoAd = new RewardVideoAd(activity, adZoneId, new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onVideoDownloadSuccess() {
                // The order is load success, then readyShow with the ad, then cached. A listener
                // acting on videoLoadSuccess cannot yet rely on readyShow having run.
                rewardVideoADListener.videoLoadSuccess();
                rewardStateListener.readyShow(true, bdRewardVideoAd, "bd");
                rewardVideoADListener.videoCached();
            }

            @Override
            public void onAdFailed(String reason) {
                // "".equals is false for null, so a null spareType counts as non-empty and
                // suppresses the caller's failure callback.
                if ("".equals(spareType)) {
                    rewardVideoADListener.videoAdFailed(reason);
                }
                // The code argument is an empty string, because Baidu's failure callback gives
                // only a reason.
                rewardStateListener.error("bd", reason, spareType, adZoneId, "", errorTime);
            }

            @Override
            public void onAdShow() {
                rewardVideoADListener.videoADShow();
                rewardStateListener.show("bd", adZoneId, "rewardVideo");
            }

            @Override
            public void onAdClick() {
                rewardVideoADListener.videoADClick();
                rewardStateListener.click("bd", adZoneId, "rewardVideo");
            }

            @Override
            public void playCompletion() {
                rewardVideoADListener.videoPlayComplete();
            }

            @Override
            public void onAdClose(float playScale) {
                // playScale is ignored, so the close is reported the same way however much of the
                // video played.
                rewardVideoADListener.videoAdClose();
            }
        });
        bdRewardVideoAd.load();
    }
}
