/*
 * Abstract statistics facade. Subclasses supply the configuration, SDK start-up, log switching and
 * an attribution listener, while ad message events are accepted and ignored by default. The static
 * accessor returns the shared StatsTracker instance as this type.
 */
package com.zalnezo.stats.base;

import android.app.Application;

import com.zalnezo.base.stats.StatsController;

import ad.event.AdMessageEvent;
import stats.api.AttributionListener;
import stats.api.StatsConfig;
import stats.api.StatsTracker;

public abstract class StatsLib implements StatsController {
    public abstract void setStatsConfig(StatsConfig statsConfig);

    public abstract void initSDK(Application application);

    @Override
    public void onADMessageEvent(AdMessageEvent adMessageEvent) {

    }

    public abstract void setLogEnabled(boolean enabled);

    public static StatsLib getInstance() {
        // Every caller shares the one StatsTracker.
        return StatsTracker.getInstance();
    }

    public abstract void setAFStatusHelper(AttributionListener attributionListener);
}
