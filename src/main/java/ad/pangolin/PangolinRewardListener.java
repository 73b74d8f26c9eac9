/*
 * Relays playback events of one reward adapter's Pangolin video to that adapter's listener,
 * fetched through PangolinRewardAd.getListener and cast to RewardAdListener on every event.
 */
package ad.pangolin;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.listener.RewardAdListener;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;

public class PangolinRewardListener implements TTRewardVideoAd.RewardAdInteractionListener {

  public final PangolinRewardAd adapter;

  public PangolinRewardListener(PangolinRewardAd adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onRewardVerify(boolean rewardVerify, int rewardAmount,
      String rewardName, int errorCode, String errorMsg) {
    // An unverified reward sends nothing; a verified one passes only the reward name in the
    // AdCallback, not the amount or error fields.
    if (!rewardVerify) {
      return;
    }
    AdCallback callback = new AdCallback();
    callback.onMessage(rewardName);
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onReward(adapter.getSource(), callback);
  }

  /**
   * A show event is reported to the listener as start, then expose.
   */
  @Override
  public void onAdShow() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdStart(adapter.getSource());
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdExpose(adapter.getSource());
  }

  @Override
  public void onAdVideoBarClick() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdClick(adapter.getSource());
  }

  @Override
  public void onAdClose() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdClose(adapter.getSource());
  }

  @Override
  public void onVideoComplete() {
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdComplete(adapter.getSource());
  }

  @Override
  public void onVideoError() {
    // A playback failure goes to onAdFail with a fixed code and message, separate from load
    // errors, which the adapter sends through onAdError.
    AdError2 error = new AdError2(2, "play video err");
    ((RewardAdListener) PangolinRewardAd.getListener(adapter)).onAdFail(adapter.getSource(), error);
  }

  /**
   * A skip sends no event to the listener.
   */
  @Override
  public void onSkippedVideo() {

  }

}
