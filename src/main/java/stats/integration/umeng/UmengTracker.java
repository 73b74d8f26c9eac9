/*
 * Extends the provider contract with three Umeng event overloads: the event name alone, with one
 * attribute key, or with an attribute map. The loader returns NOOP when the integrator cannot be
 * loaded; its setup logs an error, isInitialized returns false, and every event and configuration
 * call does nothing, so callers can use it without checks.
 */
package stats.integration.umeng;

import android.app.Application;

import stats.api.StatsConfig;
import stats.api.StatsProvider;
import stats.api.StatusListener;
import stats.core.StatsLogger;

import java.util.Map;

public interface UmengTracker extends StatsProvider {

    void logUMEvent(String event);

    void logUMEvent(String event, String attrKey);

    void logUMEvent(String event, Map<String, String> attrs);

    UmengTracker NOOP = new UmengTracker() {
        @Override
        public void logEvent(String event, String param) {

        }

        @Override
        public void setEnableDebug(boolean debug) {

        }

        @Override
        public void setup(Application app, StatsConfig config) {
            StatsLogger.logError("Umeng SDK is not setup.");
        }

        @Override
        public void logUMEvent(String event) {

        }

        @Override
        public void logUMEvent(String event, String attrKey) {

        }

        @Override
        public void logUMEvent(String event, Map<String, String> attrs) {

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
