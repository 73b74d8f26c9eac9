/*
 * Static logger that writes to the Android log under one tag and forwards debug, error and info
 * messages to an optional LogCallback. A message prints only when the current level's number is at
 * least the message's level, and NONE returns early from debug, error, errorWithThrowable and
 * info. The starting level comes from the log.tag.logger system property, read once when the class
 * loads.
 */
package app.log;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Sdk日志打印工具类，只打印级别不高于当前level的日志
 * ADB命令打开日志：adb shell setprop log.tag.logger DEBUG
 * 参数：NONE-关闭，ERROR-错误日志，WARNING-警示日志，INFO-信息日志，DEBUG-调试日志，VERBOSE-详细日志
 */

public class ArrowLogger {


    public enum LogLevel {
        NONE(0), ERROR(1), WARNING(2), INFO(3), DEBUG(4), VERBOSE(5);
        public int level;

        LogLevel(int level) {
            this.level = level;
        }

        public final int getLevel() {
            return level;
        }
    }

    /**
     * Must stay declared above the static block: static initializers run in text order, so if the
     * block came first its loaded level would then be overwritten with NONE.
     */
    public static LogLevel level = LogLevel.NONE;
    public static LogCallback callback = null;
    private static final String LOG_TAG = "ArrowAD 1.0.5.1";

    static {
        loadLevel();
    }

    public static void setCallback(LogCallback callback) {
        ArrowLogger.callback = callback;
    }

    public static void setLevel(LogLevel level) {
        ArrowLogger.level = level;
    }

    public static void debug(String message) {
        if (level == LogLevel.NONE) return;
        if (level.getLevel() >= LogLevel.DEBUG.getLevel()) {
            Log.d(LOG_TAG, message);
            if (callback != null) callback.onDebug(message);
        }
    }

    public static void debugFormat(String formatString, Object... args) {
        debug(String.format(formatString, args));
    }

    public static void error(String message) {
        if (level == LogLevel.NONE) return;
        if (level.getLevel() >= LogLevel.ERROR.getLevel()) {
            Log.e(LOG_TAG, message);
            if (callback != null) callback.onError(message);
        }
    }

    /**
     * Passes the throwable to Log.e so its stack trace is logged, but does not forward anything to
     * the callback.
     */
    public static void errorWithThrowable(String message, Throwable t) {
        if (level == LogLevel.NONE) return;
        if (level.getLevel() >= LogLevel.ERROR.getLevel()) {
            Log.e(LOG_TAG, message, t);
        }
    }

    public static void errorFormat(String formatString, Object... args) {
        error(String.format(formatString, args));
    }

    /**
     * Only compares level numbers and never forwards to the callback; with NONE, 0 is below 2 and
     * nothing prints.
     */
    public static void warn(String message) {
        if (level.getLevel() >= LogLevel.WARNING.getLevel()) {
            Log.w(LOG_TAG, message);
        }
    }

    public static void verbose(String message) {
        if (level.getLevel() >= LogLevel.VERBOSE.getLevel()) {
            Log.v(LOG_TAG, message);
        }
    }

    public static void info(String message) {
        if (level == LogLevel.NONE) return;
        if (level.getLevel() >= LogLevel.INFO.getLevel()) {
            Log.i(LOG_TAG, message);
            if (callback != null) callback.onInfo(message);
        }
    }

    public static void loadLevel() {
        try {
            java.lang.Process process = Runtime.getRuntime().exec("getprop log.tag.logger");
            InputStream inputStream = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String str;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str).append("\n");
            }
            process.waitFor();
            inputStream.close();
            bufferedReader.close();
            process.destroy();
            String levelStr = stringBuilder.toString().trim();
            // valueOf needs the exact enum name: a property of DEBUG sets level 4, so debug prints
            // (4 >= 4) but verbose does not (4 < 5); lowercase or unknown text throws and is
            // caught, leaving the level unchanged.
            level = LogLevel.valueOf(levelStr);
        } catch (Exception e) {
            // ignored
        }
    }
}
