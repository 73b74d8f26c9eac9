/*
 * Loads a Pangolin splash ad into a caller-supplied container and reports its life cycle to the
 * parent's listener, cast to SplashData. show() builds a request from the slot and asks the SDK
 * with a 5000 timeout. On success it adds the splash view to the container and attaches
 * interaction callbacks, which clear the container on skip or when the timer ends. shouldNotify
 * chooses how an SDK error is reported: onAdError while it is true, onAdFail afterwards. load()
 * drops the ad and detaches its view.
 */
package ad.pangolin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.SplashAdapter;
import app.listener.SplashData;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

/**
 * 穿山甲开屏广告
 */
public class PangolinSplashAd extends SplashAdapter {

  public ArrowSource source = ArrowSource.PANGOLIN;
  /**
   * Starts true and is set false once a splash is placed in the container or notifyFailure runs;
   * after that, SDK errors go to onAdFail instead of onAdError.
   */
  public boolean shouldNotify = true;

  public TTAdNative adNative;
  public TTSplashAd splashAd;
  public View splashView;

  public PangolinSplashAd(Context context, ArrowAdSlot slot) {
    super(context, slot);

    // Unlike the reward adapter, builds its own TTAdNative from the passed context instead of
    // using the shared holder's.
    adNative = TTAdSdk.getAdManager().createAdNative(context);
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
    return splashAd != null;
  }

  @Override
  public void load() {
    splashAd = null;
    // Detaches the previous splash view from whatever parent holds it, so the container stops
    // showing a stale ad.
    if (splashView != null) {
      ViewParent viewParent = splashView.getParent();
      if (viewParent != null) {
        ((ViewGroup) viewParent).removeView(splashView);
      }
    }
  }

  @Override
  public void show(Activity activity, ViewGroup container) {
    if (slot == null) {
      notifyFailure(new AdError2(AdErrorCode.ADSLOT_ERROR));
      return;
    }

    // Deep links are enabled unconditionally here, whereas the reward request reads that flag from
    // the slot.
    AdSlot slotModel = new AdSlot.Builder()
        //广告位id
        .setCodeId(slot.getCodeId())
        .setSupportDeepLink(true)
        .setImageAcceptedSize(slot.getWidth(), slot.getHeight())
        .build();

    // Checked only after the request is built; a null loader is reported as a platform error and
    // the SDK is never called.
    if (adNative == null) {
      notifyFailure(new AdError2(AdErrorCode.PLATFORM_ERROR, " 穿山甲没有初始化- -"));
      return;
    }
    // The trailing 5000 is passed as the SDK load timeout; when it expires, onTimeout reports
    // TIME_OUT through onAdFail, not onAdError.
    adNative.loadSplashAd(slotModel, new TTAdNative.SplashAdListener() {

      @Override
      public void onError(int errorCode, String message) {
        // Example: a first error with shouldNotify true goes to onAdError through notifyFailure,
        // which sets the flag false, so a second error goes to onAdFail.
        if (shouldNotify) {
          AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR, message);
          notifyFailure(error);
        } else {
          AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR, message);
          ((SplashData) ad).onAdFail(getSource(), error);
        }
      }

      @Override
      public void onTimeout() {
        ((SplashData) ad).onAdFail(getSource(), new AdError2(AdErrorCode.TIME_OUT));
      }

      @Override
      public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
          notifyFailure(new AdError2(AdErrorCode.NOAD));
          return;
        }
        splashAd = ttSplashAd;
        // The view is kept so that load() can later detach it from the container.
        splashView = splashAd.getSplashView();
        if (container != null) {
          container.addView(splashView);

          // Cleared before onAdLoad, so an error arriving after the ad is on screen is reported as
          // onAdFail.
          shouldNotify = false;

          ((SplashData) ad).onAdLoad(getSource());

          splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int i) {
              ((SplashData) ad).onAdClick(getSource());
            }

            @Override
            public void onAdShow(View view, int i) {
              ((SplashData) ad).onAdStart(getSource());
              ((SplashData) ad).onAdExpose(getSource());
            }

            @Override
            public void onAdSkip() {
              ((SplashData) ad).onAdClose(getSource());
              // removeAllViews clears every child of the container, not just the splash view.
              container.removeAllViews();
            }

            @Override
            public void onAdTimeOver() {
              ((SplashData) ad).onAdClose(getSource());
              container.removeAllViews();
            }
          });
        } else {
          // A missing container is reported with code 0 after the ad was fetched; splashAd is
          // already set, so isLoaded() still returns true.
          notifyFailure(new AdError2(0, "container is null"));
        }
      }
    }, 5000);
  }

  public final void notifyFailure(AdError2 error) {
    // The flag is cleared first so that any later onError uses onAdFail; the error itself is
    // dropped when no listener is set.
    shouldNotify = false;
    if (ad != null) {
      ((SplashData) ad).onAdError(getSource(), error);
    }
  }
}
