/*
 * Stores install-day and ad counters for stats in one private SharedPreferences file that every
 * static method here shares. init must run with a non-null Context first; until then every getter
 * returns its default and every put is silently dropped. Typed getters and puts wrap the store,
 * and the named helpers read, update and write back fixed keys.
 */
package stats.core;

import android.content.Context;
import android.content.SharedPreferences;

public class StatsPrefs {

    /**
     * Public and mutable; null until init succeeds, and each accessor checks it before use.
     */
    public static SharedPreferences prefs;

    private static final String LATEST_NEW_SESSION_START_TIME = "arrow_latest_new_session_start_time";
    private static final String INSTALL_DAY_SESSION_TIME = "arrow_install_day_session_time";
    private static final String INSTALL_DAY_SESSION_LAST_TIME = "arrow_install_day_session_last_time";
    private static final String INSTALL_DAY_SESSION_EVENT_LEVEL = "arrow_install_day_session_event_level";

    private static final String INSTALL_DAY_RV_NUM = "arrow_install_day_rv_num";
    private static final String INSTALL_DAY_VD_NUM = "arrow_install_day_vd_num";
    private static final String TOTAL_RV_NUM = "arrow_total_rv_num";
    private static final String IS_CASH_USER = "arrow_is_cash_user";
    private static final String INSTALL_DAY_RV_ECPM_TOTAL = "arrow_install_day_rv_ecpm_total";

    private static final String IS_LOG_NEXT_DAY_OPEN_AF = "arrow_isLogNextDayOpen_af";

    /**
     * A null context leaves prefs unchanged, so an earlier successful init stays in effect.
     */
    public static void init(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("arsts", Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String defaultValue) {
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        return prefs != null ? prefs.getLong(key, defaultValue): defaultValue;
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a get
     * that follows sees the new value.
     */
    public static void putString(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        if (prefs != null) prefs.edit().putLong(key, value).apply();
    }

    public static long getInstallDaySessionTime() {
        return getLong(INSTALL_DAY_SESSION_TIME, 0L);
    }

    /**
     * Adds to the stored total instead of replacing it: with 3000 stored, a duration of 500 stores
     * 3500.
     */
    public static void addInstallDaySessionTime(long duration) {
        long curLastDuration = getInstallDaySessionTime();
        putLong(INSTALL_DAY_SESSION_TIME, curLastDuration + duration);
    }

    public static long getInstallDaySessionLastTime() {
        return getLong(INSTALL_DAY_SESSION_LAST_TIME, 0L);
    }

    public static void setInstallDaySessionLastTime(long time) {
        putLong(INSTALL_DAY_SESSION_LAST_TIME, time);
    }

    public static boolean isLogNextDayOpenAf() {
        return getBoolean(IS_LOG_NEXT_DAY_OPEN_AF, false);
    }

    public static void setLogNextDayOpenAf(boolean isNextOpen) {
        putBoolean(IS_LOG_NEXT_DAY_OPEN_AF, isNextOpen);
    }

    public static void setLatestNewSessionStartTime(long time) {
        putLong(LATEST_NEW_SESSION_START_TIME, time);
    }

    /**
     * Defaults to 1, not 0, when nothing has been stored.
     */
    public static int getInstallDaySessionEventLevel() {
        return getInt(INSTALL_DAY_SESSION_EVENT_LEVEL, 1);
    }

    public static void setInstallDaySessionEventLevel(int level) {
        putInt(INSTALL_DAY_SESSION_EVENT_LEVEL, level);
    }

    public static int getInstallDayRvNum() {
        return getInt(INSTALL_DAY_RV_NUM, 0);
    }

    /**
     * Reads, then writes back in a separate step; with 4 stored the new value is 5. The VD and
     * total RV counters work the same way.
     */
    public static void incrementInstallDayRvNum() {
        int curRvNum = getInstallDayRvNum();
        putInt(INSTALL_DAY_RV_NUM, curRvNum + 1);
    }

    /**
     * The total is stored as a string because SharedPreferences has no double type; a missing key
     * parses "0" to 0.0, and a value that will not parse also yields 0.
     */
    public static double getRvEcpmTotal() {
        try {
            return Double.parseDouble(getString(INSTALL_DAY_RV_ECPM_TOTAL, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * String.valueOf keeps the full double, so 12.5 is stored as "12.5" and read back unchanged.
     */
    public static void setRvEcpmTotal(double value) {
        putString(INSTALL_DAY_RV_ECPM_TOTAL, String.valueOf(value));
    }

    public static int getInstallDayVdNum() {
        return getInt(INSTALL_DAY_VD_NUM, 0);
    }

    public static void incrementInstallDayVdNum() {
        int curVdNum = getInstallDayVdNum();
        putInt(INSTALL_DAY_VD_NUM, curVdNum + 1);
    }

    public static int getTotalRvNum() {
        return getInt(TOTAL_RV_NUM, 0);
    }

    public static void incrementTotalRvNum() {
        int curTotalRvNum = getTotalRvNum();
        putInt(TOTAL_RV_NUM, curTotalRvNum + 1);
    }

    /**
     * Defaults to false when the key is unset or before init.
     */
    public static boolean isCashUser() {
        return getBoolean(IS_CASH_USER, false);
    }

    public static void setCashUser(boolean isCashUser) {
        putBoolean(IS_CASH_USER, isCashUser);
    }
}
