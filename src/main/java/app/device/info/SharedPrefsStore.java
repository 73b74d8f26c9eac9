/*
 * Reads and writes string values in one private preferences file through the application context,
 * shared via a single static instance. Any exception is logged: reads then return the caller's
 * default and writes are dropped.
 */
package app.device.info;

import android.content.Context;

public class SharedPrefsStore {
    public static SharedPrefsStore instance = new SharedPrefsStore();

    public String getPreference(Context context, String key, String defaultValue) {
        try {
            return context.getApplicationContext().getSharedPreferences("arrow_dvc_sp", Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Exception exception) {
            exception.printStackTrace();
            return defaultValue;
        }
    }

    public void putPreference(Context context, String key, String value) {
        try {
            // apply commits asynchronously, so this call returns before the value reaches storage.
            context.getApplicationContext().getSharedPreferences("arrow_dvc_sp", Context.MODE_PRIVATE).edit().putString(key, value).apply();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
