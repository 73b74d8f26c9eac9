package lib.ad.base.util;

import android.util.Log;

/**
 * Writes the ads module's log lines to logcat under one tag.
 */
public class LogWriter {
    /**
     * Every line goes to logcat under this tag, at the level of the method called.
     */
    public final String tag;

    public LogWriter(String tag) {
        this.tag = tag;
    }

    public void info(String message) {
        Log.i(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }
}
