/*
 * Gates every log call on the static debugEnabled switch and forwards it to ArrowLogger at info,
 * debug or verbose level. The object variants put the source's full class name directly before the
 * message, with no separator, and log the bare message when the source is null.
 */
package app.ads.core;

import app.log.ArrowLogger;

public class AdLogger {

    /**
     * 是否输出日志
     */
    public static boolean debugEnabled = true;

    /**
     * 以对象类名为前缀的INFO日志
     */
    public static void logObjectInfo(Object source, String message) {
        if (source != null) {
            logInfo(source.getClass().getName() + message);
        } else {
            logInfo(message);
        }
    }

    /**
     * INFO日志
     * @param message 日志内容
     */
    public static void logInfo(String message) {
        if (debugEnabled) {
            // Appending an empty string turns a null message into the text "null" before it
            // reaches ArrowLogger.
            ArrowLogger.info(message + "");
        }
    }

    /**
     * 调试用debug日志
     *
     * @param messeage 日志
     */
    public static void logDebug(String messeage) {
        if (debugEnabled) {
            ArrowLogger.debug(messeage + "");
        }
    }


    /**
     * 以对象类名为前缀的verbose日志
     * @param source 日志来源
     * @param message 日志内容
     */
    public static void logObjectDebug(Object source, String message) {
        if (source != null) {
            // The object debug variant logs at verbose level, not through logDebug.
            logVerbose(source.getClass().getName() + message);
        } else {
            logVerbose(message);
        }
    }

    /**
     * verbose日志
     *
     * @param message 日志内容
     */
    public static void logVerbose(String message) {
        if (debugEnabled) {
            ArrowLogger.verbose(message + "");
        }
    }
}
