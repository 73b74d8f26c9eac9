/*
 * Shows ad units one after another until one succeeds, and reports to one SplashAdListener only
 * when every unit has failed. startShow stores the shared ShowParams and shows index 0. Each
 * onShowFailed counts a failure; once failures reach the unit count it reports an AdError2 with
 * code 0, and otherwise it advances showIndex and shows the next unit with the same parameters.
 * onShowSuccess only marks the run finished and empties the units; the success is not forwarded to
 * mixListener.
 */
package app.ads.mix;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;

import app.ads.core.AdLogger;
import app.ads.adapter.AdError2;
import app.ads.adapter.AdManagerBase;
import app.ads.splash.SplashAdListener;
import ad.event.Ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告展示器：按顺序依次尝试展示，前一个失败时展示下一个
 */
public class MixShower implements ShowListener {
    /**
     * Position in units of the unit currently being shown; only startShow resets it to 0.
     */
    public int showIndex;
    public ShowParams showParams;
    public List<ShowUnit> units = new ArrayList<>();
    /**
     * startShow resets neither finished nor failCount, so both carry over between show calls.
     */
    public boolean finished = false;
    public int failCount = 0;
    public SplashAdListener mixListener;

    public MixShower(SplashAdListener listener) {
        this.mixListener = listener;
    }

    @Override
    public void onShowSuccess(Ad adInfo) {
        synchronized (this) {
            if (!finished) {
                AdLogger.logInfo("mix showSuccess -> " + adInfo.source + " name " + adInfo.adId);
                finished = true;
                clearUnits();
            }
        }
    }


    @Override
    public void onShowFailed(Ad adInfo, String adError) {
        if (finished) {
            return;
        }
        synchronized (this) {
            failCount++;
            AdLogger.logInfo("mix showFailed -> " + adInfo.source + " name " + adInfo.adId + " sort : " + failCount + "  err " + adError);
            // Example with 3 units: failures 1 and 2 move on to indices 1 and 2; the third gives 3
            // >= 3, which reports the error and clears the units.
            if (failCount >= units.size()) {
                finished = true;
                mixListener.onAdShowError(adInfo, new AdError2(adError,0));
                clearUnits();
            }
        }
        // Once the units are cleared, advanceIndex sees a size of 0 and returns false, so nothing
        // further is shown.
        if (advanceIndex()) {
            ShowUnit unit = currentUnit();
            if (unit != null && null != showParams) {
                unit.show(showParams, this);
            }
        }
    }

    public void addUnit(AdUnit adUnit, AdManagerBase adMgr) {
        units.add(new ShowUnit(adUnit, adMgr));
    }

    public final void clearUnits() {
        units.clear();
    }

    public ShowParams buildParams(final Activity activity, final Rect rect, final int layoutType, final int bannerSize, final ViewGroup parent) {
        ShowParams params = new ShowParams();
        params.activity = activity;
        params.rect = rect;
        params.bannerSize = bannerSize;
        params.container = parent;
        params.layoutType = layoutType;
        return params;
    }

    public ShowParams buildParamsWithSize(final Activity activity, final Rect rect, final int bannerSize, final ViewGroup parent) {
        // Fixes the layout type at 0, replacing the -1 default in ShowParams.
        return MixShower.this.buildParams(activity, rect, 0, bannerSize, parent);
    }


    public final ShowUnit currentUnit() {
        try {
            // An out-of-range index, which includes any index on an empty list, throws and is
            // caught, so this returns null.
            return units.get(showIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Refuses to move past the last index, so a failure on the last unit shows nothing new.
     */
    public final synchronized boolean advanceIndex() {
        if (showIndex >= units.size() - 1) {
            return false;
        }
        showIndex++;
        return true;
    }

    public void show(Activity activity) {
        // The three entry points differ only in banner size and rect; none of them supplies a
        // container.
        startShow(buildParamsWithSize(activity, null, 0, null));
    }


    public void showWithSize(Activity activity, int bannerSize) {
        startShow(buildParamsWithSize(activity, null, bannerSize, null));
    }


    public void showWithRect(Activity activity,Rect rect) {
        startShow(buildParamsWithSize(activity, rect, 0, null));
    }


    public void startShow(ShowParams params) {
        showParams = params;
        showIndex = 0;
        ShowUnit unit = currentUnit();
        if (unit != null) {
            unit.show(params, this);
        }
    }

    public static class ShowParams {
        public int bannerSize;
        public Rect rect;
        public Activity activity;
        public ViewGroup container;
        public int layoutType = -1;
    }


    public static class ShowUnit {
        public AdUnit unit;
        public AdManagerBase manager;

        public ShowUnit(AdUnit unit, AdManagerBase manager) {
            this.unit = unit;
            this.manager = manager;
        }

        /**
         * Dispatches by unit type; units of any other type make no call.
         */
        public void show(ShowParams params, ShowListener listener) {
            Activity activity = params.activity;
            if (unit.type == AdType.INTERSTITIAL.getType()) {
                manager.showInterstitial(activity, unit, listener);
            } else if (unit.type == AdType.REWARDVIDEO.getType()) {
                manager.showRewardedVideo(activity, unit, listener);
            } else if(unit.type== AdType.NATIVE.getType()){
                manager.showNative(activity, params.container, params.rect, params.layoutType,unit,listener);
            } else if (unit.type == AdType.BANNER.getType()) {
                // Banner placement order: a container wins, then bannerSize when rect is null,
                // then rect.
                if (params.container != null) {
                    manager.showBannerAd(activity, unit, params.container, listener);
                } else {
                    if(params.rect==null){
                        manager.showBannerAd(activity, unit, params.bannerSize, listener);
                    }else{
                        manager.showBannerAd(activity, unit, params.rect, listener);
                    }

                }
            }
        }
    }
}
