/*
 * Splash adapter for the XIGUANG source. show makes or reuses an XgSplashView, reads the
 * AdSourceEntity tag and asks AdManager for ad data through an XgAdLoadCallback, which validates
 * the data and displays the view. The skip button and the countdown end the ad through finishAd.
 * The static getters all return the same ad object as SplashData, so call sites differ only in
 * which event they report.
 */
package app.ad.xgbanner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zalnezo.ad.common.ad.ArrowAdSlot;
import com.zalnezo.ad.common.ad.ArrowSource;

import app.ad.adapter.AdErrorCode;
import app.ad.adapter.SplashAdapter;
import app.listener.SplashData;
import app.ad.result.AdError2;
import app.ad.result.AdHolder;
import device.advertising.AdManager;
import ads.entity.AdCustomInfoEntity;
import ads.entity.AdSourceEntity;

public class XgSplashAd extends SplashAdapter {
    public ArrowSource source = ArrowSource.XIGUANG;
    public XgSplashView splashView;
    public AdCustomInfoEntity loadedAd = null;
    public boolean adShown = false;

    public XgSplashAd(Context context, ArrowAdSlot adSlot) {
        super(context, adSlot);
    }

    @Override
    public AdHolder createSource() {
        AdHolder adHolder = new AdHolder(source);
        // Without an AdSourceEntity tag the holder carries only the source; otherwise the
        // placement id goes through onMessage and the unit id becomes its string tag.
        if (getTag() != null && getTag() instanceof AdSourceEntity) {
            AdSourceEntity sourceEntity = (AdSourceEntity) getTag();
            adHolder.onMessage(sourceEntity.getPlacementId());
            adHolder.setTag(String.valueOf(sourceEntity.getUnitId()));
        }
        return adHolder;
    }

    @Override
    public boolean isLoaded() {
        // True from the first show until load() drops the view.
        return splashView != null;
    }

    @Override
    public void load() {
        splashView = null;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        super.show(activity, container);
        if (splashView == null) {
            splashView = new XgSplashView(appContext);
        }

        Object tag = getTag();
        AdSourceEntity sourceEntity = null;
        if (tag instanceof AdSourceEntity) {
            sourceEntity = (AdSourceEntity) tag;
        }

        // A missing or wrongly typed tag ends the show with a NOAD error and no request; the view
        // created above is still kept.
        if (sourceEntity == null) {
            ad.onAdError(getSource(), new AdError2(AdErrorCode.NOAD, "本地数据出错"));
            return;
        }
        AdManager.getInstance().requestAd(sourceEntity, new XgAdLoadCallback(this, activity, container));
    }

    /**
     * Accepts only data that has base, material and conversion info and a material type of 1; the
     * view later reads the material URL and the base info's conversion tracks.
     */
    public final boolean isValidAd(AdCustomInfoEntity adCustomInfo) {
        if (adCustomInfo != null
                && adCustomInfo.getAdBaseInfo() != null
                && adCustomInfo.getAdMaterialInfo() != null
                && adCustomInfo.getAdConversionInfo() != null
                && adCustomInfo.getAdMaterialInfo().materialType == 1) {
            return true;
        }
        return false;
    }

    public static void finishAd(XgSplashAd owner) {
        // adShown makes the first call report complete and then close. Skip and countdown expiry
        // both end the same ad, so whichever calls second does nothing.
        if (!owner.adShown) {
            owner.adShown = true;
            owner.ad.onAdComplete(owner.getSource());
            owner.ad.onAdClose(owner.getSource());
        }
    }

    public static SplashData getLoadFailReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }

    public static SplashData getDataErrorReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }

    public static SplashData getLoadSuccessReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }

    public static SplashData getClickReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }

    public static SplashData getShowReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }

    public static SplashData getShowStatReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }

    public static SplashData getErrorReceiver(XgSplashAd owner) {
        return (SplashData) owner.ad;
    }
}
