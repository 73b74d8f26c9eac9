/*
 * Contract every analytics backend implements, so StatsTracker can set it up, toggle debug output
 * and forward events to it the same way.
 */
package stats.api;

import android.app.Application;

/**
 * Interface between Tracker and the platform
 */
public interface StatsProvider {
	boolean isInitialized();
    void logEvent(String name, String value);
    void setup(Application application, StatsConfig config);
    void setStatusHelper(StatusListener statusHelper);
    void setEnableDebug(boolean enableDebug);
}
