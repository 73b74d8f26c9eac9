/*
 * Loads one rewarded video ad for a zone on construction and passes each SDK callback to
 * rewardVideoADListener. rewardStateListener receives readiness along with the loaded ad object,
 * plus show, click and error reports tagged "tx" with the type "rewardVideo". Showing the ad is up
 * to whoever receives it through readyShow.
 */
package com.bravonor.game.adsdk.TXAd;

import android.app.Activity;

import com.bravonor.game.adsdk.Interface.RewardStateListener;
import com.bravonor.game.adsdk.Interface.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

public class TxRewardVideoAD{

    /**
     * Assigned before loadAD is called, so the onADLoad callback can pass this same object on.
     */
    public RewardVideoAD txrewardVideoAD;

    public Activity mActivity;

    public RewardVideoADListener rewardVideoADListener;
    public String txAppId;
    public String adZoneId;
    public String spareType;
    public RewardStateListener rewardStateListener;
    public int errorTime;

    public TxRewardVideoAD(Activity mActivity, RewardVideoADListener rewardVideoADListener,
                           String txAppId, String adZoneId, String spareType,
                           RewardStateListener rewardStateListener,int errorTime) {
        this.mActivity = mActivity;
        this.rewardVideoADListener = rewardVideoADListener;
        this.txAppId = txAppId;
        this.adZoneId = adZoneId;
        this.spareType = spareType;
        this.rewardStateListener = rewardStateListener;
        this.errorTime = errorTime;
        // Runs after every field is set, because the callbacks read adZoneId, spareType and
        // errorTime.
        loadAd();

    }

    private void loadAd() {

        txrewardVideoAD = new RewardVideoAD(mActivity, adZoneId, new com.qq.e.ads.rewardvideo.RewardVideoADListener() {
            @Override
            public void onADLoad() {
                rewardVideoADListener.videoLoadSuccess();
                // The caller's load callback fires before the ad object is handed to the state
                // listener.
                rewardStateListener.readyShow(true, txrewardVideoAD, "tx");
            }

            @Override
            public void onVideoCached() {
                rewardVideoADListener.videoCached();
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                rewardVideoADListener.videoADShow();
                rewardStateListener.show("tx",adZoneId,"rewardVideo");
            }

            // The reward callback does nothing here. Callers learn of completion only through
            // videoPlayComplete and videoAdClose.
            public void onReward(java.util.Map<String, Object> map) {

            }

            @Override
            public void onADClick() {
                rewardVideoADListener.videoADClick();
                rewardStateListener.click("tx",adZoneId,"rewardVideo");
            }

            @Override
            public void onVideoComplete() {
                rewardVideoADListener.videoPlayComplete();
            }

            @Override
            public void onADClose() {
                rewardVideoADListener.videoAdClose();
            }

            @Override
            public void onError(AdError adError) {
                // The caller's failure callback fires only when spareType is exactly the empty
                // string. Otherwise only rewardStateListener is told, and it receives spareType
                // and errorTime.
                if ("".equals(spareType)) {
                    rewardVideoADListener.videoAdFailed(adError.getErrorMsg());
                }
                rewardStateListener.error("tx",adError.getErrorMsg(),spareType,adZoneId,adError.getErrorCode()+"",errorTime);

            }
        });
        txrewardVideoAD.loadAD();

    }
}
