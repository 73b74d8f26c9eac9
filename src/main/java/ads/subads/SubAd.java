/*
 * Pairs a placement id with a second unit id. reload requests the placement at once and posts a
 * delayed show of the unit id on the UI handler. Results passed to onAdResult decide which of the
 * two ads to discard, and a success on the placement also cancels the pending show. The activity
 * is held weakly and read when the show fires, so a show that fires after the activity is gone
 * does nothing.
 */
package ads.subads;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.core.AdLogger;
import com.zalnezo.helper.ArrowSDK;

import java.lang.ref.WeakReference;

public class SubAd {

    /**
     * Delay for postDelayed; showSubAd sets it before reload, so each new schedule uses the latest
     * value.
     */
    protected int delay;
    String placement;
    String unitId;
    private WeakReference<Activity> activityRef;

    public SubAd(String placement, String unitId) {
        this.placement = placement;
        this.unitId = unitId;
    }

    private void scheduleShow() {
        ArrowSDK.uiHandler().postDelayed(showRunnable, delay);
    }

    private void cancelShow() {
        ArrowSDK.uiHandler().removeCallbacks(showRunnable);
    }

    /**
     * Reads the activity when it fires, not when it was posted.
     */
    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showAd(SubAd.this.getActivity(), unitId);
        }
    };

    public void discard() {
        AdLogger.logObjectInfo(this, "discard sub ad - " + placement + "-" + unitId);
        cancelShow();
        // Discards both ids through the manager with whatever activity is held, which may be null.
        SubAdManager.getInstance().discardAds(getActivity(), placement, unitId);
    }

    private void discardUnit(String unitId) {
        SubAdManager.getInstance().discardAds(getActivity(), unitId);
    }

    /**
     * Returns 0 for the placement, 1 for the unit id and -1 for neither; the placement is tested
     * first, so if both ids are equal the result is 0.
     */
    public int matchIndex(String newId) {
        if(TextUtils.equals(newId, this.placement)) {
            return 0;
        }
        if(TextUtils.equals(newId, this.unitId)) {
            return 1;
        }
        return -1;
    }

    private Activity getActivity() {
        return activityRef == null? null : activityRef.get();
    }

    public void reload(Activity activity) {
        //disacard old unit
        discard();

        setActivity(activity);

        //re-schedule
        scheduleShow();

        //re-load
        showAd(activity, placement);
    }

    private void showAd(Activity activity, String unitId) {
        if(activity == null) {
            return;
        }

        SubAdManager.getInstance().showSimpleAd(activity, unitId);
    }

    /**
     * Example: a success on the unit id (index 1) discards the placement, while a failure on
     * either id discards only that id.
     */
    public void onAdResult(String source, boolean isSuccess) {
        int index = matchIndex(source);
        if(index == -1) {
            return;
        }

        String dest;

        if(isSuccess) {
            if(index == 0) {//main id
                discardUnit(unitId);

                cancelShow();
                return;
            }
            else {
                dest = placement;
            }
        }
        else {
            if(index == 0) {
                dest = placement;
            }
            else {
                dest = unitId;
            }
        }

        discardUnit(dest);
    }

    void setActivity(Activity activity) {
        if(activity != getActivity()) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
