/*
 * Connects the stats layer to GameAnalytics. setup checks both keys, then starts GameAnalytics at
 * once with the activity in front, or registers a lifecycle callback that starts it with the first
 * activity resumed. The isInit flag is set only after start and gates every event call, so events
 * sent before then are dropped rather than queued.
 */
package com.zalnezo.stats.plugin.gameanalytics;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.gameanalytics.sdk.GameAnalytics;

import app.ads.common.util.lifecycle.ActivityLifecycleMonitor;
import stats.api.StatsConfig;
import stats.api.StatusListener;
import stats.core.StatsLogger;
import stats.integration.gameanalytics.GameAnalyticsTracker;

/**
 * GameAnalytics plug-in, loaded by name from GameAnalyticsLoader. GameAnalytics starts from an
 * activity, so it starts with the one in front, or with the next one resumed.
 */
@Keep
public class GameAnalyticsIntegrator implements GameAnalyticsTracker {
    /**
     * Single shared instance, created when the class loads.
     */
    public static GameAnalyticsIntegrator sInstance = new GameAnalyticsIntegrator();
    /**
     * volatile so that a flag set in start is seen by callers on other threads.
     */
    public volatile boolean isInit = false;

    public static GameAnalyticsIntegrator getInstance() {
        return sInstance;
    }

    @Override
    public void setup(Application application, StatsConfig statsConfig) {
        // Either key null or empty ends setup with a debug log; isInit stays false and every event
        // is dropped.
        if (statsConfig == null || TextUtils.isEmpty(statsConfig.gameAnalyticsKey)
                || TextUtils.isEmpty(statsConfig.gameAnalyticsSecretKey)) {
            StatsLogger.logDebug("GameAnalytics keys are null, check your meta-data in AndroidManifest.xml");
            return;
        }
        final String key = statsConfig.gameAnalyticsKey;
        final String secret = statsConfig.gameAnalyticsSecretKey;
        ActivityLifecycleMonitor monitor = ActivityLifecycleMonitor.getInstance();
        Activity current = monitor.getCurrentActivity();
        if (current != null) {
            start(current, key, secret);
            return;
        }
        // Nothing here unregisters the callback, so the isInit check is what keeps later resumes
        // from starting GameAnalytics again.
        monitor.registerCallbacks(new ActivityLifecycleMonitor.LifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (!isInit) start(activity, key, secret);
            }
        });
    }

    private void start(Activity activity, String key, String secret) {
        GameAnalytics.initializeWithGameKey(activity, key, secret);
        isInit = true;
        StatsLogger.logError("GameAnalytics setup finish");
    }

    @Override
    public boolean isInitialized() {
        return isInit;
    }

    @Override
    public void setEnableDebug(boolean enableDebug) {
        GameAnalytics.setEnabledInfoLog(enableDebug);
    }

    @Override
    public void setStatusHelper(StatusListener statusHelper) {
    }

    /** A name-value event becomes the design event "name:value". */
    @Override
    public void logEvent(String name, String value) {
        // Example: name "level" with value "3" sends "level:3"; an empty or null value sends just
        // "level".
        if (isInit) GameAnalytics.addDesignEventWithEventId(TextUtils.isEmpty(value) ? name : name + ":" + value);
    }

    @Override
    public void logGADesignEvent(String ev) {
        if (isInit) GameAnalytics.addDesignEventWithEventId(ev);
    }

    @Override
    public void logGADesignEvent(String ev, float value) {
        if (isInit) GameAnalytics.addDesignEventWithEventId(ev, value);
    }
}
