package app.ads.common.util.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalnezo.helper.ArrowSDK;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the activity in front. It registers with the SDK's Application on first use, so it sees
 * the activities started after that.
 */
public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static ActivityLifecycleMonitor instance;
    private WeakReference<Activity> currentActivity;
    private final List<LifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    /**
     * A listener told of each activity resume; subclasses override what they need.
     */
    public static class LifecycleCallbacks {
        public void onActivityResumed(Activity activity) {
        }
    }

    public void addCallbacks(LifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public static synchronized ActivityLifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityLifecycleMonitor();
            Application application = ArrowSDK.getApplication();
            if (application != null) {
                application.registerActivityLifecycleCallbacks(instance);
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        for (LifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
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
        if (getCurrentActivity() == activity) {
            currentActivity = null;
        }
    }
}
