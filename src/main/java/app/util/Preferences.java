/*
 * Static-holder wrapper around one private SharedPreferences file. init must run before
 * getInstance, and each get or put opens the file by name and catches any exception, falling back
 * to the given default or skipping the write. Creating an instance stamps the current time as the
 * session start, so every init call resets what getSessionStartTime reports.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public static Preferences instance;
    public Context context = null;

    public Preferences(Context sContext) {
        this.context = sContext;
        // Runs on every construction, so each init overwrites the stored session start.
        putLong("session_start_time_when_init_sp", System.currentTimeMillis());
    }

    public static Preferences getInstance() {
        if (instance == null) {
            // getInstance never creates an instance; a call before init throws.
            throw new RuntimeException("instance is null, call init first");
        }
        return instance;
    }

    public static void init(Context sContext) {
        // The context is stored as given, and the preferences file is reopened by name on each
        // access.
        instance = new Preferences(sContext);
    }

    public boolean getBoolean(String key, boolean dValue) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("arrow_ad_sp", Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, dValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dValue;
    }

    public long getSessionStartTime() {
        // Returns 0 only when no start time was stored, for example when the write during
        // construction threw.
        return getLong("session_start_time_when_init_sp", 0);
    }

    public long getLong(String key, long dValue) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("arrow_ad_sp", Context.MODE_PRIVATE);
            return sharedPreferences.getLong(key, dValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dValue;
    }

    public String getString(String key, String dValue) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("arrow_ad_sp", Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, dValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dValue;
    }

    public void putBoolean(String key, boolean value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("arrow_ad_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // apply updates memory at once and disk in the background, so a following get already
            // sees the new value.
            edit.putBoolean(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putLong(String key, long value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("arrow_ad_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("arrow_ad_sp", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(key, value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
