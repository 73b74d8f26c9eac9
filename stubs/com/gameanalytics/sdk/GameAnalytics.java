// Stand-in for com.gameanalytics.sdk.GameAnalytics of the GameAnalytics SDK (not served by any package registry):
// only the members the stats plug-in calls; design events are kept in a list a run can read, no network.
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameAnalytics {
    public static String gameKey;
    public static boolean infoLog;
    /** Each design event as "id" or "id=value". */
    public static final List<String> designEvents = new CopyOnWriteArrayList<>();

    /**
     * Ignores the secret key, which the real SDK uses to send events.
     */
    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        GameAnalytics.gameKey = gameKey;
    }

    public static void setEnabledInfoLog(boolean enabled) {
        infoLog = enabled;
    }

    public static void addDesignEventWithEventId(String eventId) {
        designEvents.add(eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        designEvents.add(eventId + "=" + value);
    }
}
