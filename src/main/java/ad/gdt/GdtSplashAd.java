/*
 * Adapts the com.qq.e SplashAD to the SplashAdapter callbacks. show() keeps the container and
 * calls fetchAndShowIn, so fetching and display happen in one step with no separate display call.
 * onNoAD reports onAdError while the ad is still loading and onAdFail after onADLoaded. load()
 * clears and releases the container.
 */
package ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import ads.entity.AdSourceEntity;
import app.ad.adapter.AdErrorCode;
import app.ad.adapter.SplashAdapter;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;

public class GdtSplashAd extends SplashAdapter {

    public ArrowSource source = ArrowSource.GDT;
    public SplashAD splashAd;
    public ViewGroup container;
    /**
     * Starts true and is cleared by onADLoaded or the first onNoAD; it decides which error
     * callback onNoAD uses.
     */
    public boolean loading = true;
    public GdtSplashAd(Context context, ArrowAdSlot slot) {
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
    public boolean isLoaded() {
        // True as soon as show() has built the SplashAD, before onADLoaded, and load() does not
        // reset it.
        return splashAd !=null;
    }

    @Override
    public void load() {
        // Removes whatever the SDK placed in the container and drops the reference; splashAd is
        // kept.
        if(container!=null){
            container.removeAllViews();
            container = null;
        }
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        this.container = container;
        splashAd = new SplashAD(activity, slot.getCodeId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                // The splash being dismissed is reported as a close.
                ad.onAdClose(getSource());
            }

            @Override
            public void onNoAD(AdError adError) {
                if(loading){
                    loading = false;
                    ad.onAdError(getSource(),new AdError2(AdErrorCode.PLATFORM_ERROR,adError.getErrorMsg()));
                }else{
                    ad.onAdFail(getSource(),new AdError2(AdErrorCode.PLATFORM_ERROR,adError.getErrorMsg()));
                }
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                ad.onAdClick(getSource());
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                // Exposure is reported as both start and expose, in that order.
                ad.onAdStart(getSource());
                ad.onAdExpose(getSource());
            }

            @Override
            public void onADLoaded(long l) {
                loading = false;
                ad.onAdLoad(getSource());
            }

        });
        splashAd.fetchAndShowIn(container);
    }

}
