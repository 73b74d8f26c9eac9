/*
 * Wraps Sigmob's rewarded video for the reward adapter. show() checks the code id, registers a
 * listener on the shared instance and loads a request. dismiss() plays the ad once isLoaded()
 * finds it ready for that request's placement. The listener forwards load, play, click and close
 * events to the parent's listener, cast to RewardAdListener, and skips all of them when none is
 * set. A reward is granted only at close time, from the completion info the SDK passes with the
 * close event.
 */
package ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.listener.RewardAdListener;
import app.ad.result.AdCallback;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

/**
 * Sigmob 激励视频广告
 */
public class SigmobRewardAd extends RewardAdapter {

  public ArrowSource source = ArrowSource.SIGMOB;

  public WindRewardedVideoAd videoAd = null;
  /**
   * Created by show() and shared with isLoaded() and dismiss() through its placement id.
   */
  public WindRewardAdRequest request = null;
  //是否加载完成
  public boolean loaded;

  public SigmobRewardAd(Context context, ArrowAdSlot slot) {
    super(context, slot);
  }

  @Override
  public AdHolder createSource() {
    AdHolder adHolder = new AdHolder(source);
    if (getTag() != null && getTag() instanceof AdSourceEntity) {
      AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
      adHolder.onMessage(sourceEntity.getPlacementId());
      adHolder.setTag(String.valueOf(sourceEntity.getUnitId()));
    }
    return adHolder;
  }

  @Override
  public boolean isLoaded() {
    // Before the first show(), videoAd is null, so the call throws, the trace is printed and false
    // is returned.
    try {
      return videoAd.isReady(request.getPlacementId());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void load() {
    // Only the request is dropped. videoAd and loaded are kept, and isLoaded() returns false until
    // the next show().
    request = null;
  }

  @Override
  public void show(Activity activity) {
    // A null or empty code id is reported as ADSLOT_ERROR before any listener or request is set
    // up.
    if (TextUtils.isEmpty(slot.getCodeId())) {
      if (ad != null) {
        ((RewardAdListener) ad).onAdError(getSource(), new AdError2(AdErrorCode.ADSLOT_ERROR));
      }
      return;
    }
    videoAd = WindRewardedVideoAd.sharedInstance();
    videoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

      @Override
      public void onVideoAdLoadSuccess(String placementId) {
        loaded = true;
        if (ad != null) {
          ((RewardAdListener) ad).onAdLoad(getSource());
        }

      }

      // Preload results are ignored; only the full load callbacks notify the listener.
      @Override
      public void onVideoAdPreLoadSuccess(String placementId) {

      }

      @Override
      public void onVideoAdPreLoadFail(String placementId) {

      }

      @Override
      public void onVideoAdLoadError(WindAdError error, final String placementId) {
        if (ad != null) {
          AdError2 adError = new AdError2(AdErrorCode.PLATFORM_ERROR, error.getMessage());
          ((RewardAdListener) ad).onAdError(getSource(), adError);
        }
      }

      @Override
      public void onVideoAdPlayStart(String placementId) {
        // Expose is sent before start, matching the Sigmob interstitial but reversed from the
        // Pangolin adapters.
        if (ad != null) {
          ((RewardAdListener) ad).onAdExpose(getSource());
          ((RewardAdListener) ad).onAdStart(getSource());
        }
      }

      @Override
      public void onVideoAdPlayEnd(String placementId) {
        if (ad != null) {
          ((RewardAdListener) ad).onAdComplete(getSource());
        }
      }

      @Override
      public void onVideoAdPlayError(WindAdError error, final String placementId) {
        if (ad != null) {
          AdError2 adError = new AdError2(AdErrorCode.PLATFORM_ERROR, error.getMessage());
          ((RewardAdListener) ad).onAdFail(getSource(), adError);
        }
      }

      @Override
      public void onVideoAdClicked(String placementId) {
        if (ad != null) {
          ((RewardAdListener) ad).onAdClick(getSource());
        }
      }

      @Override
      public void onVideoAdClosed(WindRewardInfo windRewardInfo, final String placementId) {
        if (ad != null) {
          // Example: a close with complete info sends onReward with a fresh AdCallback that has no
          // message set, then onAdClose; a close with null or incomplete info sends only
          // onAdClose.
          if (windRewardInfo != null && windRewardInfo.isComplete()) {
            AdCallback callback = new AdCallback();
            ((RewardAdListener) ad).onReward(getSource(), callback);
          }
          ((RewardAdListener) ad).onAdClose(getSource());
        }
      }
    });

    //创建广告请求
    request = new WindRewardAdRequest(slot.getCodeId(), null, null);
    // request is assigned before loading, so isLoaded() and dismiss() query the same placement id.
    videoAd.loadAd(activity, request);
  }

  @Override
  public void dismiss(Activity activity) {
    try {
      // A not-ready ad is skipped without any callback; only IllegalArgumentException from show is
      // caught, since isLoaded() handles its own exceptions.
      if (isLoaded()) {
        videoAd.show(activity, request);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }
}
