/*
 * Declares the AppsFlyer tracker contract, which adds logAFEvent, taking an event map and a
 * callback, to the shared provider methods. NOOP is the fallback the loader returns when the
 * integrator is absent: setup logs an error, isInitialized reports false, and every other call
 * does nothing, so callers need no null checks.
 */
package stats.integration.appsflyer;

import android.app.Application;

import sdk.internal.base.stats.AdExtraCallback;
import stats.api.StatsConfig;
import stats.api.StatsProvider;
import stats.api.StatusListener;
import stats.core.StatsLogger;

import java.util.HashMap;

public interface AppsFlyerTracker extends StatsProvider {

    void logAFEvent(String event, HashMap<String, Object> data, AdExtraCallback extraCallback);

    AppsFlyerTracker NOOP = new AppsFlyerTracker() {
        @Override
        public void logEvent(String event, String param) {

        }

        @Override
        public void setEnableDebug(boolean debug) {

        }

        @Override
        public void setup(Application app, StatsConfig config) {
            StatsLogger.logError("AppsFlyer SDK is not setup");
        }

        @Override
        public void logAFEvent(String event, HashMap<String, Object> data, AdExtraCallback extraCallback) {

        }

        @Override
        public void setStatusHelper(StatusListener statusHelper) {

        }

        @Override
        public boolean isInitialized() {
            // Lets callers tell the fallback from a live tracker.
            return false;
        }
    };
}
