/*
 * Wraps Sigmob's full-screen video as an interstitial. show() checks the slot's code id and
 * registers a listener on the shared instance. That listener forwards load, playback, click and
 * close events to the parent's listener, cast to AdEventListener. show() then starts a load for
 * the code id. dismiss() plays the ad only when isLoaded() finds it ready for the stored request's
 * placement. Every forwarded event is skipped when no listener is set.
 */
package ad.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.listener.AdEventListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

/**
 * Sigmob 全屏视频广告
 */
public class SigmobInterstitialAd extends InterstitialAdapter {

  public ArrowSource source = ArrowSource.SIGMOB;

  public WindFullScreenVideoAd videoAd = null;
  /**
   * Set by show() and read by isLoaded() and dismiss(); it is null before the first show() and
   * after load().
   */
  public WindFullScreenAdRequest request = null;

  public SigmobInterstitialAd(Context context, ArrowAdSlot slot) {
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
    // Any exception, such as a null videoAd before the first show(), is printed and turned into
    // false instead of reaching the caller.
    try {
      return videoAd.isReady(request.getPlacementId());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  @Override
  public void load() {
    // Only the request is dropped. isLoaded() then throws on it and returns false.
    request = null;
  }

  @Override
  public void show(Activity activity) {
    // A null or empty code id is reported as ADSLOT_ERROR, and neither a listener nor a request is
    // set up.
    if (TextUtils.isEmpty(slot.getCodeId())) {
      if (ad != null) {
        ((AdEventListener) ad).onAdError(getSource(), new AdError2(AdErrorCode.ADSLOT_ERROR));
      }
      return;
    }
    videoAd = WindFullScreenVideoAd.sharedInstance();
    videoAd.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
      @Override
      public void onFullScreenVideoAdLoadSuccess(String placementId) {
        if (ad != null) ((AdEventListener) ad).onAdLoad(getSource());
      }

      // Preload results are ignored; only the full load callbacks reach the listener.
      @Override
      public void onFullScreenVideoAdPreLoadSuccess(String placementId) {
      }

      @Override
      public void onFullScreenVideoAdPreLoadFail(String placementId) {
      }

      @Override
      public void onFullScreenVideoAdLoadError(WindAdError error, String placementId) {
        if (ad != null) ((AdEventListener) ad).onAdError(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, error.getMessage()));
      }

      @Override
      public void onFullScreenVideoAdPlayStart(String placementId) {
        // Expose is sent before start here, the reverse of the Pangolin adapters.
        if (ad != null) {
          ((AdEventListener) ad).onAdExpose(getSource());
          ((AdEventListener) ad).onAdStart(getSource());
        }
      }

      @Override
      public void onFullScreenVideoAdPlayEnd(String placementId) {
        if (ad != null) ((AdEventListener) ad).onAdComplete(getSource());
      }

      @Override
      public void onFullScreenVideoAdPlayError(WindAdError error, String placementId) {
        if (ad != null) ((AdEventListener) ad).onAdFail(getSource(), new AdError2(AdErrorCode.PLATFORM_ERROR, error.getMessage()));
      }

      @Override
      public void onFullScreenVideoAdClicked(String placementId) {
        if (ad != null) ((AdEventListener) ad).onAdClick(getSource());
      }

      @Override
      public void onFullScreenVideoAdClosed(String placementId) {
        if (ad != null) ((AdEventListener) ad).onAdClose(getSource());
      }
    });

    //创建广告请求
    request = new WindFullScreenAdRequest(slot.getCodeId(), null, null);
    // The request is stored before loading so that isLoaded() and dismiss() query the same
    // placement id.
    videoAd.loadAd(activity, request);
  }

  @Override
  public void dismiss(Activity activity) {
    try {
      // A not-ready ad is skipped without any callback. Only IllegalArgumentException from show is
      // caught here, since isLoaded() absorbs its own exceptions.
      if (isLoaded()) {
        videoAd.show(activity, request);
      }
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }
}
