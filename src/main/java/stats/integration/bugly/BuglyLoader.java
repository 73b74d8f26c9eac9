/*
 * Picks the Bugly tracker, checking first for the SDK class and then for the integrator class, and
 * falls back to NOOP if either is missing.
 */
package stats.integration.bugly;

import stats.core.ReflectionUtil;

public class BuglyLoader {

    private static final String BUGLY_TRACKER = "com.zalnezo.stats.plugin.bugly.BuglyIntegrator";

    public static BuglyTracker load() {
        BuglyTracker tracker = BuglyTracker.NOOP;

        if (ReflectionUtil.isBuglyAvailable()) {

            if (ReflectionUtil.isClassPresent(BUGLY_TRACKER)) {
                final Object loader = ReflectionUtil.invokeGetInstance(BUGLY_TRACKER);
                // Null means getInstance failed; ReflectionUtil has already reported the failure.
                if (loader != null) {
                    try {
                        tracker = (BuglyTracker) loader;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tracker;
    }
}
