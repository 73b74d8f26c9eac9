/*
 * Sends stats messages to the app logger at info, debug or error level, adding the prefix "stats:
 * " to each so they stand apart.
 */
package stats.core;

import app.log.ArrowLogger;

public class StatsLogger {
    public static void logInfo(String info) {
        ArrowLogger.info("stats: " + info);
    }

    public static void logDebug(String info) {
        ArrowLogger.debug("stats: " + info);
    }

    public static void logError(String info) {
        ArrowLogger.error("stats: " + info);
    }
}
