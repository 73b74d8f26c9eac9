/*
 * Extends the provider contract with design-event logging for GameAnalytics, with and without a
 * float value. NOOP stands in when the loader cannot reach the integrator: setup logs an error,
 * isInitialized is false, and both design-event overloads and the other calls are ignored.
 */
package stats.integration.gameanalytics;

import android.app.Application;

import stats.api.StatsConfig;
import stats.api.StatsProvider;
import stats.api.StatusListener;
import stats.core.StatsLogger;

public interface GameAnalyticsTracker extends StatsProvider {

    void logGADesignEvent(String ev);

    void logGADesignEvent(String ev, float value);

    GameAnalyticsTracker NOOP = new GameAnalyticsTracker() {
        @Override
        public void logEvent(String event, String param) {

        }

        @Override
        public void setEnableDebug(boolean debug) {

        }

        @Override
        public void setup(Application app, StatsConfig config) {
            StatsLogger.logError("game analytics SDK is not setup");
        }

        @Override
        public void logGADesignEvent(String ev) {

        }

        // The value is discarded along with the event.
        @Override
        public void logGADesignEvent(String ev, float value) {

        }

        @Override
        public void setStatusHelper(StatusListener helper) {

        }

        @Override
        public boolean isInitialized() {
            return false;
        }
    };
}
