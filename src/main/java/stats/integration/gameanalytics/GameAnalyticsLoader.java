/*
 * Returns the GameAnalytics integrator singleton when the SDK and integrator classes both load and
 * it implements the tracker interface; otherwise returns NOOP.
 */
package stats.integration.gameanalytics;

import stats.core.ReflectionUtil;

public class GameAnalyticsLoader {

    private static final String GAME_ANALYTICS_TRACKER = "com.zalnezo.stats.plugin.gameanalytics.GameAnalyticsIntegrator";

    public static GameAnalyticsTracker load() {
        GameAnalyticsTracker tracker = GameAnalyticsTracker.NOOP;

        if (ReflectionUtil.isGameAnalyticsAvailable()) {

            // Reached only when the SDK class has loaded; Class.forName here also initializes the
            // integrator class.
            if (ReflectionUtil.isClassPresent(GAME_ANALYTICS_TRACKER)) {
                final Object loader = ReflectionUtil.invokeGetInstance(GAME_ANALYTICS_TRACKER);
                if (loader != null) {
                    try {
                        tracker = (GameAnalyticsTracker) loader;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return tracker;
    }
}
