package app.ads.common.util.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * One lifecycle step of one activity; the activity is held weakly.
 */
public class LifecycleEvent {
    public LifecycleState state;
    /**
     * get() may return null once the activity has been collected.
     */
    public WeakReference<Activity> activityRef;
    public Bundle savedInstanceState;

    public LifecycleEvent(LifecycleState state, Activity activity, Bundle savedInstanceState) {
        this.state = state;
        this.activityRef = new WeakReference<>(activity);
        this.savedInstanceState = savedInstanceState;
    }
}
