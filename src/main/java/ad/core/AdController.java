/*
 * Abstract base that ties one ad unit's load, show and release to an activity's lifecycle. A
 * resume either shows an ad already loaded for the same activity, or marks the show as pending and
 * starts a new load through onActivityAttached; the load callbacks then call showIfPending. The
 * activity is held only weakly, and the current SDK listener wrapper is held as a Cancelable. A
 * UI-thread runnable releases the ad ten minutes after the last successful load.
 */
package ad.core;

import android.app.Activity;
import android.os.Handler;

import com.zalnezo.ads.rest.AdUnit;

import com.zalnezo.helper.ArrowSDK;
import app.ads.mix.LoadListener;
import app.ads.splash.AdEventListener;

import java.lang.ref.WeakReference;

/**
 * Ad 业务基类
 */
public abstract class AdController<AD> {
    public AD ad;
    public boolean pendingShow = false;
    public AdUnit adUnit;
    public LoadListener showListener;
    public AdEventListener loadListener;
    public WeakReference<Activity> activityRef;
    public Cancelable cancelable;
    public AdController(AdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public void onActivityAttached(Activity activity) {
        saveActivity(activity);
    }

    public void onActivityResumed(Activity activity) {
        boolean valid = isValidFor(activity);
        if (valid) {
            if (activity!= null && !activity.isDestroyed()){
                onShowActivity(activity);
            }
        } else {
            // The flag makes showIfPending show the ad once the new load completes.
            setPendingShow(true);
            onActivityAttached(activity);
        }
    }

    public void reset() {
        this.ad = null;
        this.cancelTimeout();
        onReset();
    }

    public void setCancelable(Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    public Activity getActivity(){
        return activityRef != null ? activityRef.get() : null;
    }

    public Handler getHandler(){
        return ArrowSDK.uiHandler();
    }

    /**
     * Cancels the current listener wrapper, not the release timer; the timer is removed only by
     * removeTimeout.
     */
    public final void cancelTimeout(){
        if (cancelable != null){
            cancelable.cancel();
            cancelable = null;
        }
    }
    public void clearCancelable() {
        cancelable = null;
    }

    /**
     * Removing first keeps at most one release task queued, so each successful load restarts the
     * ten-minute countdown.
     */
    public final void startTimeout() {
        this.removeTimeout();
        // 十分钟后释放广告
        this.getHandler().postDelayed(this.timeoutTask, 600000);
    }

    public void setPendingShow(boolean pendingShow) {
        this.pendingShow = pendingShow;
    }

    public void showIfPending() {
        if (!pendingShow) return;
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && !activity.isDestroyed()){
                    onShowActivity(activity);
                }
            }
        });
    }

    public void onShowActivity(Activity activity){
        saveActivity(activity);
    }
    public void onReset() {

    }

    public boolean isSameActivity(Activity activity){
        return activity == getActivity();
    }

    public abstract boolean isValidFor(Activity activity);

    public void onTimeout() {
        this.reset();
        this.showListener = null;
        activityRef = null;
    }
    public final void removeTimeout() {
        this.getHandler().removeCallbacks(timeoutTask);
    }

    /**
     * The same instance is used for posting and removing, because removeCallbacks matches
     * runnables by identity.
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public void setLoadListener(AdEventListener adEventListener) {
        this.loadListener = adEventListener;
    }

    public void setShowListener(LoadListener showListener) {
        this.showListener = showListener;
    }
    public final void saveActivity(Activity activity){
        // Skips replacing the weak reference when the same activity is passed, or null while no
        // activity is held.
        if (isSameActivity(activity)) return;
        activityRef = new java.lang.ref.WeakReference<>(activity);
    }

    public void restartTimeout(boolean attached){
        if (attached){
            startTimeout();
        } else {
            removeTimeout();
            // Runs the release at once on this thread instead of waiting, as after a failed load.
            timeoutTask.run();
        }
    }

}
