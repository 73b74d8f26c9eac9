/*
 * Wraps an SDK UnifiedInterstitialAD behind InterstitialAdapter, turning its callbacks into
 * onAdLoad, onAdError, onAdFail, onAdStart, onAdExpose, onAdClick and onAdClose calls on the ad
 * field. Each show destroys any previous ad object and resets the ready and loading flags. It then
 * builds a new object with a default VideoOption and requests the ad. load destroys the object
 * without reporting anything. The listener helpers at the end all return ad, and reportError alone
 * checks it for null.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import app.log.ArrowLogger;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.InterstitialAdapter;
import app.listener.AdEventListener;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import ads.entity.AdSourceEntity;

/**
 * Interstitial adapter: show() requests the ad and dismiss() displays it. ready is set on receive
 * and cleared by dismiss, so each loaded ad is shown at most once.
 */
public class GdtInterstitial extends InterstitialAdapter {
    public ArrowSource source = ArrowSource.GDT;
    public UnifiedInterstitialAD interstitialAd;
    /**
     * Together with interstitialAd, decides isLoaded; it is set on the first receive after a show
     * and cleared by show, dismiss and load.
     */
    public boolean ready = false;
    /**
     * Set true again by each show(), so only the first receive of each load reports onAdLoad and
     * sets ready.
     */
    public boolean loading = true;
    public GdtInterstitial(Context context, ArrowAdSlot adSlot) {
        super(context, adSlot);
    }

    @Override
    public AdHolder createSource() {
        // Placement and unit id go into the holder only when the tag is an AdSourceEntity.
        AdHolder holder = new AdHolder(source);
        if (getTag() != null && getTag() instanceof AdSourceEntity){
            AdSourceEntity ent = (AdSourceEntity) getTag();
            holder.onMessage(ent.getPlacementId());
            holder.setTag(String.valueOf(ent.getUnitId()));
        }

        return holder;
    }

    @Override
    public boolean isLoaded() {
        // Both parts are needed: the object exists from show onward, but ready is only set once
        // the SDK has received an ad.
        return interstitialAd != null && ready;
    }

    @Override
    public void show(Activity activity) {
        // Without a slot there is no code id; the error is reported if ad is set, and no request
        // is made.
        if (slot == null){
            ArrowLogger.error("not config slot ");
            AdError2 error = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if (ad != null){
                ad.onAdError(getSource(), error);
            }
            return;
        }

        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Cleared before the new request, so isLoaded stays false until this request's own
        // receive.
        this.ready = false;
        this.loading = true;
        interstitialAd = new UnifiedInterstitialAD(activity, slot.getCodeId(), new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (loading){
                    // Set before onAdLoad, so isLoaded() called from inside onAdLoad is true.
                    ready = true;
                    getReceiveListener(GdtInterstitial.this).onAdLoad(getSource());
                }
                loading = false;
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // 仅第一次回调按加载失败上报，之后的失败单独上报
                if (loading){
                    AdError2 error = new AdError2(AdErrorCode.PLATFORM_ERROR, adError.getErrorMsg());
                    GdtInterstitial.reportError(GdtInterstitial.this, error);
                }else if (getFailListener(GdtInterstitial.this) != null) {
                    getErrorListener(GdtInterstitial.this).onAdFail(getSource(),
                            new AdError2(AdErrorCode.PLATFORM_ERROR, adError.getErrorMsg()));
                }
                loading = false;
            }

            @Override
            public void onADOpened() {
                // Opening is reported as onAdStart; the SDK exposure callback below sends
                // onAdExpose separately.
                getOpenListener(GdtInterstitial.this).onAdStart(getSource());

            }

            @Override
            public void onADExposure() {
                getShowListener(GdtInterstitial.this).onAdExpose(getSource());
            }

            @Override
            public void onADClicked() {
                getClickListener(GdtInterstitial.this).onAdClick(getSource());
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                getCloseListener(GdtInterstitial.this).onAdClose(getSource());
            }

        });
        // A VideoOption built with every builder default is attached before loading.
        VideoOption option = new VideoOption.Builder().build();
        interstitialAd.setVideoOption(option);
        //设置视频播放策略
        interstitialAd.setVideoPlayPolicy(1);
        // Requests the ad; onADReceive or onNoAD reports the outcome.
        interstitialAd.loadAD();
    }

    @Override
    public void dismiss(Activity activity) {
        // Shows only when an ad has been received and not yet shown; otherwise dismiss does
        // nothing.
        if (isLoaded()){
            interstitialAd.show(activity);
            // Cleared after showing, so a second dismiss without a new show does nothing.
            ready = false;
        }

    }

    @Override
    public void load() {
        // No close is reported here; onAdClose comes only from the SDK close callback.
        if (interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        // Clears ready as well, leaving both parts of isLoaded false.
        this.ready = false;
    }

    /**
     * The getters below all return the ad field unchanged; reportError is the only helper here
     * that checks it for null.
     */
    public static AdEventListener getReceiveListener(GdtInterstitial inter){
        return inter.ad;
    }
    public static void reportError(GdtInterstitial inter, AdError2 error){
        if (inter.ad != null){
            inter.ad.onAdError(inter.getSource(), error);
        }
    }

    public static AdEventListener getFailListener(GdtInterstitial inter){
        return inter.ad;
    }
    public static AdEventListener getErrorListener(GdtInterstitial inter){
        return inter.ad;

    }
    public static AdEventListener getOpenListener(GdtInterstitial inter){
        return inter.ad;
    }

    public static AdEventListener getShowListener(GdtInterstitial inter){
        return inter.ad;
    }
    public static AdEventListener getClickListener(GdtInterstitial inter){
        return inter.ad;
    }
    public static AdEventListener getCloseListener(GdtInterstitial inter){
        return inter.ad;
    }


}
