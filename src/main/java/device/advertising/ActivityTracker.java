/*
 * Process-wide holder for a shared ActivityStack, an initialized flag and a Context, with a
 * nested-holder singleton. AdManager.getDao reads this context, so it must be assigned before any
 * database access.
 */
package device.advertising;

import android.content.Context;

import ad.sdk.core.manager.activity.ActivityStack;

public class ActivityTracker {

    public static ActivityStack activityStack = new ActivityStack();

    public static boolean initialized;

    public static class ContextHolder {
        public static ActivityTracker instance = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return ContextHolder.instance;
    }

    public Context context;

}
