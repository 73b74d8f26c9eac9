/*
 * Builds the Umeng tracker through reflection, returning the integrator singleton only after both
 * the SDK class and the integrator class are found, and NOOP otherwise.
 */
package stats.integration.umeng;

import stats.core.ReflectionUtil;

public class UmengLoader {

    private static final String UM_ANALYTICS_TRACKER = "com.zalnezo.stats.plugin.umeng.UmengIntegrator";

    public static UmengTracker load() {
        UmengTracker tracker = UmengTracker.NOOP;

        if (ReflectionUtil.isUmengAvailable()) {

            if (ReflectionUtil.isClassPresent(UM_ANALYTICS_TRACKER)) {
                final Object loader = ReflectionUtil.invokeGetInstance(UM_ANALYTICS_TRACKER);
                // Reached only if getInstance returned an object; the cast below still guards the
                // type.
                if (loader != null) {
                    try {
                        tracker = (UmengTracker) loader;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tracker;
    }
}
