/*
 * Tracks the app's activities in creation order. Each created activity is appended and each
 * destroyed one is removed, so the list holds the activities created and not yet destroyed since
 * the callbacks were registered. Every other lifecycle event is ignored.
 */
package ad.sdk.core.manager.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities, oldest first, kept while registered as the Application's lifecycle
 * callbacks.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {
    /**
     * Public and mutable. Because list order is creation order, the last element is the most
     * recently created activity that has not been destroyed.
     */
    public final List<Activity> activities = new ArrayList<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // remove(Object) compares with equals, which for Activity is identity. An activity created
        // before registration was never added, so removing it does nothing.
        activities.remove(activity);
    }
}
