/*
 * Adapts the Pangolin rewarded-video SDK to the reward adapter. show() builds a request from the
 * slot and loads a video. The load callback stores the video, attaches a PangolinRewardListener
 * and reports success. dismiss() plays the stored video. load() clears the stored video, and
 * isLoaded() reports whether one is held. Load failures reach the parent's listener field ad, cast
 * to RewardAdListener, through notifyFailure, which skips the call when no listener is set.
 */
package ad.pangolin;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.base.ArrowCore;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.listener.RewardAdListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

/**
 * 穿山甲激励
 */
public class PangolinRewardAd extends RewardAdapter {

  public ArrowSource source = ArrowSource.PANGOLIN;

  public TTAdNative adNative;
  public TTRewardVideoAd rewardVideoAd;

  public PangolinRewardAd(Context context, ArrowAdSlot slot) {
    super(context, slot);

    // Takes the holder's shared TTAdNative, so reward adapters load through one object built from
    // the application context.
    adNative = PangolinAdNativeHolder.getAdNative(context);
  }

  /**
   * 供同包的回调类读取父类中的监听器
   */
  public static Object getListener(PangolinRewardAd ad) {
    // Hands out the parent's untyped listener field ad; PangolinRewardListener casts it to
    // RewardAdListener on each event.
    return ad.ad;
  }

  /**
   * 监听器存在时回调加载失败
   */
  public static void notifyFailure(PangolinRewardAd ad, AdError2 error) {
    Object listener = ad.ad;
    if (listener != null) {
      ((RewardAdListener) listener).onAdError(ad.getSource(), error);
    }
  }

  @Override
  public AdHolder createSource() {
    AdHolder adHolder = new AdHolder(source);
    // Only an AdSourceEntity tag adds the placement id and the unit id (as text) to the holder;
    // any other tag, or a null one, yields a holder carrying just the source.
    if (getTag() != null && getTag() instanceof AdSourceEntity) {
      AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
      adHolder.onMessage(sourceEntity.getPlacementId());
      adHolder.setTag(String.valueOf(sourceEntity.getUnitId()));
    }
    return adHolder;
  }

  @Override
  public boolean isLoaded() {
    return rewardVideoAd != null;
  }

  @Override
  public void load() {
    // No request is sent here; clearing the stored video only makes isLoaded() false, and the
    // actual loading happens in show().
    rewardVideoAd = null;
  }

  @Override
  public void show(Activity activity) {
    if (slot == null) {
      ArrowLogger.error("not config slot ");
      AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
      if (ad != null) {
        ((RewardAdListener) ad).onAdError(getSource(), error);
      }
      return;
    }
    // Reward name and amount are fixed here rather than read from the slot, while the code id,
    // deep-link flag and image size come from the slot.
    AdSlot slotModel = new AdSlot.Builder()
        //广告位id
        .setCodeId(slot.getCodeId())
        .setSupportDeepLink(slot.isSupportDeepLink())
        .setImageAcceptedSize(slot.getWidth(), slot.getHeight())
        .setRewardName("Tokens") //奖励的名称
        .setRewardAmount(3)  //奖励的数量
        .setUserID(ArrowCore.getUserId())//用户id
        .setOrientation(1)//期望的视频播放方向
        .build();

    adNative.loadRewardVideoAd(slotModel, new TTAdNative.RewardVideoAdListener() {

      @Override
      public void onError(int code, String message) {
        AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR, message);
        notifyFailure(PangolinRewardAd.this, error);
      }

      @Override
      public void onRewardVideoCached() {

      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // A null ad in the success callback is reported as NOAD through notifyFailure instead of
        // onAdLoad.
        if (ttRewardVideoAd != null) {
          rewardVideoAd = ttRewardVideoAd;

          // Attached before onAdLoad is sent, so a listener that plays the video at once still
          // receives its playback events.
          ttRewardVideoAd.setRewardAdInteractionListener(new PangolinRewardListener(PangolinRewardAd.this));

          ((RewardAdListener) ad).onAdLoad(getSource());
        } else {
          AdError2 error = new AdError2(AdErrorCode.NOAD);
          notifyFailure(PangolinRewardAd.this, error);
        }
      }
    });
  }

  @Override
  public void dismiss(Activity activity) {
    // The ad is played once. Dropping the reference makes isLoaded() false until the next load.
    if (rewardVideoAd != null) {
      rewardVideoAd.showRewardVideoAd(activity);
      rewardVideoAd = null;
    } else {
      ArrowLogger.debug("没有准备广告");
    }
  }
}
