/*
 * Writes values into a shared map under a fixed key, but only while the activity it was created
 * with is alive and not destroyed.
 */
package ad.holder;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;

public class WeakMapWriter<KEY, VALUE> {
    public WeakReference<Activity> activityRef;
    public Map<KEY, VALUE> target;
    public KEY key;
    public WeakMapWriter(KEY key, Map<KEY, VALUE> map, Activity activity) {
        activityRef = new WeakReference<>(activity);
        this.target = map;
        this.key = key;
    }
    public void put(VALUE value) {
        Activity activity = activityRef.get();
        // Once the activity is collected or destroyed, values are dropped silently and the map
        // keeps its last entry.
        if (activity == null || activity.isDestroyed()) return;
        target.put(key, value);
    }
}
