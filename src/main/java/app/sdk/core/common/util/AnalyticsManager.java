package app.sdk.core.common.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the SDK's analytics values (user id, shared parameters, ids), kept in
 * SharedPreferences. init must run first, from ArrowCore.init.
 */
public class AnalyticsManager {
    private static AnalyticsManager instance;
    private final SharedPreferences prefs;

    private AnalyticsManager(Context context) {
        prefs = context.getSharedPreferences("arrow_analytics", Context.MODE_PRIVATE);
    }

    public static void init(Application application) {
        // Only the first call creates the store; later calls, even with another Application, are
        // ignored.
        if (instance == null) {
            instance = new AnalyticsManager(application);
        }
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            // Throws rather than returning null, so a missing init surfaces at first use.
            throw new IllegalStateException("AnalyticsManager.init was not called");
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Stores the server's clock (as the server sends it) with the local time it arrived at.
     */
    public void setServerTime(long serverTime) {
        // Both values are written in one edit, so they are stored together.
        prefs.edit().putLong("arrow_server_time", serverTime)
                .putLong("arrow_server_time_received_at", System.currentTimeMillis()).apply();
    }
}
