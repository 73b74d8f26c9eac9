/*
 * Singleton registry of SubAd pairs keyed by placement and unit id joined with a dash. showSubAd
 * creates or reuses a pair and reloads it. The success and failure callbacks find a pair whose key
 * contains the ad id and post the result to the UI handler, where the pair decides what to
 * discard. Showing and discarding go through an AdsController, which must be set before any of
 * these calls.
 */
package ads.subads;

import android.app.Activity;

import com.zalnezo.helper.ArrowSDK;
import ad.event.Ad;
import ad.event.AdItem;

import com.zalnezo.base.ads.AdsController;

import java.util.HashMap;
import java.util.Map;

public class SubAdManager {

    /**
     * Key is placement + "-" + unitId; for example, placement "p1" with unit "u1" gives "p1-u1".
     */
    private Map<String, SubAd> subAds;
    private AdsController adsController;

    private static SubAdManager instance = new SubAdManager();

    public static SubAdManager getInstance() {

        return instance;
    }

    private SubAdManager() {
        subAds = new HashMap<>();
    }

    /**
     * Varargs lets SubAd discard one or both ids in one call; a null or empty array does nothing.
     */
    void discardAds(Activity activity, String... unitIds) {
        if(unitIds == null || unitIds.length == 0) {
            return;
        }

        for(String unitId : unitIds) {
            adsController.discardAD(activity, unitId);
        }
    }

    public void discardSubAd(String placement, String unitId) {
        String key = placement + "-" + unitId;
        SubAd subAd = subAds.get(key);
        if(subAd != null) {
            subAd.discard();
        }
    }

    /**
     *
     * @param id placement id or unit id
     */
    private SubAd findSubAd(String id) {
        // Substring match on the key: the first entry found whose key contains the id wins, and
        // HashMap iteration order is unspecified, so an id contained in several keys may pick any
        // of them.
        for(Map.Entry<String, SubAd> entry : subAds.entrySet()) {
            if(entry.getKey().contains(id)) {
                return entry.getValue();
            }
        }

        return null;
    }

    public void onAdFailed(final AdItem ad) {
        final SubAd subAd = findSubAd(ad.ad.adId);
        if(subAd == null) {
            return;
        }
        final String adId = ad.ad.adId;
        // Handling runs on the same UI handler that SubAd uses to post and cancel its delayed
        // shows.
        ArrowSDK.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                subAd.onAdResult(adId, false);
            }
        });
    }

    public void onAdSucceeded(final Ad ad) {
        final SubAd subAd = findSubAd(ad.adId);
        if(subAd == null) {
            return;
        }
        final String adId = ad.adId;

        ArrowSDK.uiHandler().post(new Runnable() {
            @Override
            public void run() {
                subAd.onAdResult(adId, true);
            }
        });
    }

    public void setAdsController(AdsController adsController) {
        this.adsController = adsController;
    }

    public void showSimpleAd(Activity activity, String unitId) {
        adsController.showSimpleAd(activity, unitId);
    }

    /**
     * An existing pair is reused, so a repeat call with the same ids only replaces its delay and
     * reloads it.
     */
    public void showSubAd(Activity activity, String placement, String adUnitId, int delay) {
        String key = placement + "-" + adUnitId;
        SubAd subAd = subAds.get(key);
        if(subAd == null) {
            subAd = new SubAd(placement, adUnitId);
            subAds.put(key, subAd);
        }
        subAd.setDelay(delay);
        subAd.reload(activity);
    }
}
