/*
 * Gives each setting a Kotlin property whose delegate reads SharedPreferences on every get and
 * writes with apply on every set. Nothing is cached in the object, so a value written under one
 * name is seen at once under any other name that shares its key. The helpers long, int, bool and
 * string build those delegates, and plain functions wrap some properties for callers that want
 * getter-style names. cleanedSize is the one property with its own logic: raising it also raises
 * totalCleaned.
 */
package com.pm.awesome.clean.utils

import android.content.Context
import android.content.SharedPreferences
import com.pm.awesome.clean.CleanApplication
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The cleaner app's settings and counters, kept in SharedPreferences. Some values are read and
 * written under two names (flashState/isFlashLightOn, notifySwitch3/isServiceAllowed, ...): both
 * names share one key. Also imported as CleanPrefs and RiskSettings.
 */
object AppConfig {

    /**
     * This is fetched again on each access from the application instance, so the object works only
     * once CleanApplication.instance is set. Android hands back the same SharedPreferences object
     * for the same name.
     */
    private val prefs: SharedPreferences
        get() = CleanApplication.instance.getSharedPreferences("clean_app_config", Context.MODE_PRIVATE)

    private fun long(key: String, def: Long = 0L) = object : ReadWriteProperty<Any, Long> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getLong(key, def)
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value before the file is written.
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) = prefs.edit().putLong(key, value).apply()
    }

    private fun int(key: String, def: Int = 0) = object : ReadWriteProperty<Any, Int> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getInt(key, def)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) = prefs.edit().putInt(key, value).apply()
    }

    private fun bool(key: String, def: Boolean = false) = object : ReadWriteProperty<Any, Boolean> {
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getBoolean(key, def)
        override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) = prefs.edit().putBoolean(key, value).apply()
    }

    private fun string(key: String, def: String = "") = object : ReadWriteProperty<Any, String> {
        // The elvis keeps the property non-null, since getString is declared as possibly returning
        // null.
        override fun getValue(thisRef: Any, property: KProperty<*>) = prefs.getString(key, def) ?: def
        override fun setValue(thisRef: Any, property: KProperty<*>, value: String) = prefs.edit().putString(key, value).apply()
    }

    // ---- launch ----
    var privacyAccepted by bool("privacy_accepted")
    var lastOpenTime by long("last_open_time")
    var openCount by long("open_count")
    var launchTime by long("launch_time")
    var firstRunTime by long("first_run_time")
    var isNewDay by bool("is_new_day")
    var appStartTime by long("app_start_time")
    var lastDialogTime by long("last_dialog_time")

    // ---- junk and cleaning ----
    var nextDailyCleanTime by long("next_daily_clean_time")
    var dailyCleanBase by long("daily_clean_base")
    var cleanedTodayTime by long("cleaned_today_time")

    /** Junk found by the last scan (also getJunkSize/getCachedJunkSize). */
    @get:JvmName("junkSizeValue")
    @set:JvmName("junkSizeValue")
    var junkSize by long("junk_size")
    /**
     * Four function names read or write the same junk_size key. The JvmName annotations rename the
     * property accessors so they do not clash with these functions on the JVM.
     */
    fun getJunkSize() = junkSize
    fun setJunkSize(size: Long) { junkSize = size }
    fun getCachedJunkSize() = junkSize
    fun setCachedJunkSize(size: Long) { junkSize = size }

    /** Bytes cleaned since the last result page; every increase also adds to the total. */
    var cleanedSize: Long
        get() = prefs.getLong("cleaned_size", 0L)
        set(value) {
            // The old value is read before the new one is written. For example, going from 100 to
            // 250 adds 150 to totalCleaned, while going from 250 to 0 (a reset) adds nothing.
            val added = value - cleanedSize
            if (added > 0) totalCleaned += added
            prefs.edit().putLong("cleaned_size", value).apply()
        }
    fun cleanedSize() = cleanedSize
    fun updateCleanedSize(size: Long) { cleanedSize = size }

    /** Bytes cleaned since install. */
    var totalCleaned by long("total_cleaned")
    fun getTotalCleanedSize() = totalCleaned
    fun getTotalCleanSize() = totalCleaned
    fun setTotalCleanSize(size: Long) { totalCleaned = size }

    fun setScanCompleted(completed: Boolean) = prefs.edit().putBoolean("scan_completed", completed).apply()

    var hasCleanedMedia by bool("has_cleaned_media")
    var batteryAppPackages by string("battery_app_packages")
    var batteryAppUsages by string("battery_app_usages")
    var lastBatterySaveTime by long("battery_clean_time")
    /**
     * Uses the same key as lastBatterySaveTime, so either name reads and writes one stored time.
     */
    var batteryCleanTime by long("battery_clean_time")

    // ---- notifications and switches ----
    var flashState by bool("flash_state")
    var isFlashLightOn by bool("flash_state")

    /** Switch 1: daily junk reminder. */
    var notifySwitch1 by bool("notify_switch_1", true)
    fun isOneKeyCleanEnabled() = notifySwitch1
    var notifySwitch2 by bool("notify_switch_2", true)

    /** Switch 3: the permanent notification (NtfService). */
    var notifySwitch3 by bool("notify_switch_3", true)
    /**
     * Uses the same key and default as notifySwitch3. The two defaults must stay equal, or the two
     * names would disagree before the key is first written.
     */
    var isServiceAllowed by bool("notify_switch_3", true)

    var floatSwitch1 by bool("float_switch_1", true)
    var floatSwitch2 by bool("float_switch_2", true)

    /** Notification interception in the notification cleaner. */
    var notificationEnabled by bool("notification_intercept", true)
    fun isInterceptEnabled() = notificationEnabled
    /** Intercepted packages joined with '&'. */
    fun getInterceptedApps(): String = prefs.getString("intercepted_apps", "") ?: ""
    /**
     * Replaces the whole list, so adding or removing a package means rewriting the joined string.
     */
    fun setInterceptedApps(apps: String) = prefs.edit().putString("intercepted_apps", apps).apply()
    var notificationCleanTime by long("notification_clean_time")

    // ---- app lock ----
    var appLockEnabled by bool("app_lock_enabled")
    /**
     * Another name for appLockEnabled, stored under the same key.
     */
    var isEnabled by bool("app_lock_enabled")
    var lockerSettingsOpened by bool("locker_settings_opened")
    var lockedAppCount by int("locked_app_count")
    var securityQuestionIndex by int("security_question_index")
    var securityAnswer by string("security_answer")
    var securityQuestion by string("security_answer")

    /** Wrong tries allowed before the intruder photo is taken. */
    @get:JvmName("canErrorCountValue")
    @set:JvmName("canErrorCountValue")
    var canErrorCount by int("can_error_count", 3)
    fun getCanErrorCount() = canErrorCount
    var captureIntruderOn by bool("capture_intruder_on")
    fun isCaptureIntruderOn() = captureIntruderOn

    // ---- risk center ----
    var riskItem4State by bool("auto_start_allowed")
    /**
     * Shares auto_start_allowed with riskItem4State, so the risk-center item and the auto-start
     * flag are one stored value.
     */
    var isAutoStartAllowed by bool("auto_start_allowed")
}
