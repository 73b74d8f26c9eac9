package lib.ad.base.util;

import app.ads.core.AdLogger;

/**
 * The ads module's log: its debug switch is the module's AdLogger switch, and the ad SDK's lines
 * handed on by ArrowADManager.LogBridge are written through its writer.
 */
public class Logger {
    public static final LogWriter writer = new LogWriter("ArrowAds");

    /**
     * Read on every call, so switching AdLogger.debugEnabled takes effect at once.
     */
    public static boolean isDebug() {
        return AdLogger.debugEnabled;
    }

    /**
     * Dropped unless debug logging is on.
     */
    public static void info(String message) {
        if (isDebug()) {
            writer.info(message);
        }
    }

    /** No writer while the module's log is off, so bridged lines are dropped. */
    public static LogWriter getWriter() {
        return isDebug() ? writer : null;
    }
}
