/*
 * Returns the AppsFlyer tracker: the integrator singleton when both the SDK class and its
 * integrator class load, and otherwise the do-nothing NOOP.
 */
package stats.integration.appsflyer;

import stats.core.ReflectionUtil;

public class AppsFlyerLoader {

    private static final String APP_FLYER_TRACKER = "com.zalnezo.stats.plugin.appsflyer.AppsFlyerIntegrator";

    public static AppsFlyerTracker load() {
        AppsFlyerTracker tracker = AppsFlyerTracker.NOOP;

        if (ReflectionUtil.isAppsFlyerAvailable()) {
            if (ReflectionUtil.isClassPresent(APP_FLYER_TRACKER)) {
                final Object loader = ReflectionUtil.invokeGetInstance(APP_FLYER_TRACKER);
                if (loader != null) {
                    try {
                        // A ClassCastException is caught here, so an object that does not
                        // implement the interface leaves NOOP in place.
                        tracker = (AppsFlyerTracker) loader;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tracker;
    }
}
