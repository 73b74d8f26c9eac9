package stats.core;

import base.log.Logger;

/**
 * Prefixes every message with "stats: " so this module's lines can be filtered in the shared
 * logger.
 */
public class StatsLogger {
    public static void logInfo(String info) {
        Logger.info("stats: " + info);
    }

    public static void logDebug(String info) {
        Logger.debug("stats: " + info);
    }

    public static void logError(String info) {
        Logger.error("stats: " + info);
    }
}
