/*
 * Adapts the com.qq.e RewardVideoAD to the RewardAdapter callbacks. show() creates the ad and
 * starts loadAD(). onADLoad sets ready, after which dismiss() calls showAD() if isLoaded() still
 * holds and clears ready. The loading flag splits SDK errors: those before onADLoad go to
 * onAdError through notifyFailed, later ones to onAdFail. load() drops the ad and clears ready, so
 * a fresh show() and onADLoad are needed before the next display.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.RewardAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import app.log.ArrowLogger;

import java.util.Map;

public class GdtRewardVideoAd extends RewardAdapter {
    public RewardVideoAD rewardVideoAd;
    public ArrowSource source = ArrowSource.GDT;
    /**
     * True from show() until onADLoad or the first onError; it decides which callback an SDK error
     * reaches.
     */
    public boolean loading = true;
    /**
     * Set only by onADLoad and cleared by dismiss() and load(); isLoaded() requires it.
     */
    public boolean ready = false;

    public GdtRewardVideoAd(Context context, ArrowAdSlot slot) {
        super(context, slot);
    }

    @Override
    public AdHolder createSource() {
        AdHolder holder = new AdHolder(source);
        if(getTag()!=null && getTag() instanceof AdSourceEntity){
            AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
            holder.onMessage(sourceEntity.getPlacementId());
            holder.setTag(String.valueOf(sourceEntity.getUnitId()));
        }
        return holder;
    }

    @Override
    public void show(Activity activity) {
        if(slot==null){
            ArrowLogger.error("not config slot ");
            AdError2 error2 = new AdError2(AdErrorCode.ADSLOT_ERROR);
            if(ad!=null)ad.onAdError(getSource(),error2);
            return;
        }
        // Reset so an error from this new request is treated as a load failure.
        loading = true;
        rewardVideoAd = new RewardVideoAD(appContext, slot.getCodeId(), new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                loading = false;
                // Set before the listener call, so isLoaded() called from inside onAdLoad is true.
                ready = true;
                ad.onAdLoad(getSource());
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                ad.onAdStart(getSource());
            }

            @Override
            public void onADExpose() {
                ad.onAdExpose(getSource());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The SDK's reward map is not read; the listener gets a new AdCallback on each
                // reward.
                app.ad.result.AdCallback callback = new app.ad.result.AdCallback();
                ad.onReward(getSource(),callback);
            }

            @Override
            public void onADClick() {
                ad.onAdClick(getSource());
            }

            @Override
            public void onVideoComplete() {
                ad.onAdComplete(getSource());
            }

            @Override
            public void onADClose() {
                ad.onAdClose(getSource());
            }

            @Override
            public void onError(AdError adError) {
                // Example: an error arriving after onADLoad, with loading false, goes to onAdFail;
                // one arriving before it clears loading and goes to onAdError.
                if(!loading){
                    ad.onAdFail(getSource(),new AdError2(AdErrorCode.PLATFORM_ERROR,adError.getErrorMsg()));
                }else{
                    loading = false;
                    notifyFailed(new AdError2(AdErrorCode.PLATFORM_ERROR,adError.getErrorMsg()));
                }

            }
        });
        rewardVideoAd.loadAD();
    }

    @Override public void dismiss(Activity activity) {
        if(!isLoaded()){
            ArrowLogger.debug("没有准备广告");
            return;
        }
        // Clearing ready makes a second dismiss() return early even if hasShown() is not yet true.
        rewardVideoAd.showAD(activity);
        ready = false;
    }

    /**
     * Example: with getExpireTimestamp() returning 60000, this is true only while
     * elapsedRealtime() is below 59000, and only once per loaded ad.
     */
    @Override public boolean isLoaded() {
        // 已加载、未展示且距过期超过1秒时才可展示
        return ready && rewardVideoAd != null && SystemClock.elapsedRealtime() < (rewardVideoAd.getExpireTimestamp() - 1000L) && !rewardVideoAd.hasShown();
    }

    public final void notifyFailed(AdError2 error){
        if(ad!=null)ad.onAdError(getSource(),error);
    }

    @Override public void load() {
        // loading is left as is because show() resets it for the next request.
        rewardVideoAd=null;
        ready = false;
    }
}
