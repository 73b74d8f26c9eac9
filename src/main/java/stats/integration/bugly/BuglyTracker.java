/*
 * Defines the Bugly tracker as the plain provider contract plus a NOOP fallback whose setup logs
 * an error, whose isInitialized is false and whose other methods do nothing.
 */
package stats.integration.bugly;

import android.app.Application;

import stats.api.StatsConfig;
import stats.api.StatsProvider;
import stats.api.StatusListener;
import stats.core.StatsLogger;

public interface BuglyTracker extends StatsProvider {

    BuglyTracker NOOP = new BuglyTracker() {
        @Override
        public void logEvent(String event, String param) {

        }

        @Override
        public void setEnableDebug(boolean debug) {

        }

        @Override
        public void setup(Application app, StatsConfig config) {
            StatsLogger.logError("Bugly SDK is not setup.");
        }

        @Override
        public void setStatusHelper(StatusListener helper) {

        }

        @Override
        public boolean isInitialized() {
            // Always false, which marks this as the fallback rather than a live tracker.
            return false;
        }
    };
}
