package ad.pangolin;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.ads.sdk.core.listener.RewardAdListener;
import app.ads.sdk.core.result.AdCallback;
import app.ads.sdk.core.result.AdError;

/**
 * Forwards Pangolin playback events to the adapter's RewardAdListener. Every forward casts without
 * a null check, so a listener must be set before the ad is played.
 */
public class PangolinRewardListener implements TTRewardVideoAd.RewardAdInteractionListener {

  public final PangolinRewardAd adapter;

  public PangolinRewardListener(PangolinRewardAd adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onRewardVerify(boolean rewardVerify, int rewardAmount,
      String rewardName, int errorCode, String errorMsg) {
    // Only a verified reward reaches onReward, with the reward name as its message. rewardAmount
    // and errorCode are not passed on.
    if (!rewardVerify) {
      return;
    }
    AdCallback callback = new AdCallback();
    callback.onMessage(rewardName);
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onReward(adapter.getAdHolder(), callback);
  }

  @Override
  public void onAdShow() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdStart(adapter.getAdHolder());
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdComplete(adapter.getAdHolder());
  }

  @Override
  public void onAdVideoBarClick() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdLoad(adapter.getAdHolder());
  }

  @Override
  public void onAdClose() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdClick(adapter.getAdHolder());
  }

  @Override
  public void onVideoComplete() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdPause(adapter.getAdHolder());
  }

  @Override
  public void onVideoError() {
    AdError error = new AdError(2, "play video err");
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdFail(adapter.getAdHolder(), error);
  }

  @Override
  public void onSkippedVideo() {

  }

}
