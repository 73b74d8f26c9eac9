/*
 * Keeps a list of the app's live activities and passes lifecycle events on to ActivityUtils.
 * Activities are added on create and removed on destroy. Resume events are forwarded with the
 * activity. On pause, the shared ActivityUtils.dialog is cancelled and cleared when the pausing
 * activity owns it.
 */
package ads.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import ads.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Holds strong references from onActivityCreated until onActivityDestroyed removes them; an
     * activity whose destroy callback never arrives stays in the list.
     */
    public List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        // Runs after the removal, so the destroyed activity is already gone from the list when
        // ActivityUtils handles the event.
        ActivityUtils.onActivityDestroyed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cancel the shared dialog if it belongs to the activity being paused
        AlertDialog dialog = ActivityUtils.dialog;
        if(dialog != null && dialog.isShowing() && activity == ActivityUtils.dialog.getOwnerActivity()) {
            ActivityUtils.dialog.cancel();
            // Clearing the shared field means a later pause, or any other reader of
            // ActivityUtils.dialog, won't find the cancelled dialog still there.
            ActivityUtils.dialog = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityUtils.onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
