/*
 * Loads several ad units in parallel and reports a single outcome to one SplashAdListener. The
 * first unit to load wins, and the error list is sent only after every unit has failed. Each
 * unit's manager receives this loader as its LoadListener, so callbacks can arrive from any unit
 * in any order. A finished flag, checked under the instance lock, makes the first final result
 * stick and then empties the unit list.
 */
package app.ads.mix;

import android.app.Activity;

import com.zalnezo.ads.rest.AdUnit;
import com.zalnezo.base.ads.AdType;

import app.ads.core.AdLogger;
import app.ads.adapter.AdManagerBase;
import app.ads.splash.SplashAdListener;
import ad.event.Ad;
import ad.event.AdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告并发加载器 — 多源广告的并发加载
 *
 * <p>管理多个广告源的并发加载，收集各源的加载结果。</p>
 *
 * <h3>使用方式</h3>
 * <pre>
 * MixLoader loader = new MixLoader(mixListener);
 * loader.addUnit(adUnit, adManagerBase);
 * loader.load(activity);
 * </pre>
 *
 * @see MixShower 广告展示（依次尝试）
 */
public class MixLoader implements LoadListener {
    public SplashAdListener mixListener;
    /**
     * Copy-on-write, so loadWithBounds keeps iterating its snapshot even if a synchronous onLoaded
     * clears the list mid-loop.
     */
    public List<LoadUnit> units = new CopyOnWriteArrayList<>();
    public boolean finished = false;
    public List<AdItem> errors = new ArrayList<>();
    public int failCount;

    public MixLoader(SplashAdListener listener) {
        this.mixListener = listener;
    }

    @Override
    public void onLoaded(Ad adInfo) {
        AdLogger.logInfo("mix onLoaded -> " + adInfo.source + " name " + adInfo.adId);
        synchronized (this) {
            if (!finished) {
                finished = true;
                mixListener.onAdReady(adInfo);
                clearUnits();
            }
        }
    }


    @Override
    public void onLoadError(Ad adInfo, String errMsg) {
        synchronized (this) {
            if (!finished) {
                errors.add(new AdItem(adInfo, errMsg));
                failCount++;
                AdLogger.logInfo("mix onLoadError -> " + adInfo.source + " name " + adInfo.adId + " sort : " + failCount + "  count " + units.size());
                // Failures are counted against the current number of units: with 3 units, the
                // third error reaches 3 >= 3 and reports every collected error.
                if (failCount >= units.size()) {
                    mixListener.onAdLoadError(errors);
                    finished = true;
                    clearUnits();
                }
            }
        }
    }

    public void addUnit(AdUnit adUnit, AdManagerBase adMgr) {
        addUnitWithTag(adUnit, "", adMgr);
    }

    public void addUnitWithTag(AdUnit adUnit, String tag, AdManagerBase adMgr) {
        units.add(new LoadUnit(adUnit, adMgr, tag));
    }

    public final void clearUnits() {
        units.clear();
    }

    public void load(Activity activity) {
        loadWithBounds(activity, 0, 0, 0, 0);
    }

    /**
     * Resets the per-round state before starting each unit, so the loader can run again once units
     * are added back.
     */
    public void loadWithBounds(Activity activity, int x, int y, int w, int h) {
        errors.clear();
        failCount = 0;
        finished = false;
        for (LoadUnit unit : units) {
            unit.load(activity, this, x, y, w, h);
        }
    }


    public static class LoadUnit {
        public AdUnit unit;
        public AdManagerBase manager;

        public LoadUnit(AdUnit unit, AdManagerBase manager, String tag) {
            this.unit = unit;
            this.manager = manager;
        }

        /**
         * Only rewarded-video and interstitial units start a load; units of other types make no
         * call and never report back.
         */
        public void load(Activity activity, LoadListener listener, int x, int y, int w, int h) {
            if (unit.type == AdType.REWARDVIDEO.getType()) {
                manager.loadRewardedVideo(activity, unit, listener);
            } else if (unit.type == AdType.INTERSTITIAL.getType()) {
                manager.loadInterstitial(activity, unit, listener);
            }
        }
    }
}
