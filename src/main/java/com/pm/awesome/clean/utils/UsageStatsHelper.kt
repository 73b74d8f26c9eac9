package com.pm.awesome.clean.utils

import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import com.pm.awesome.clean.CleanApplication

/** Reads from UsageStatsManager which apps used the phone (and so the battery) over the last day. */
class UsageStatsHelper private constructor() {

    companion object {
        /**
         * 24 × 60 × 60 × 1000 = 86400000 ms.
         */
        private const val DAY_MS = 24L * 60 * 60 * 1000
        private val instance = UsageStatsHelper()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        val appContext: Context
            get() = CleanApplication.instance
    }

    /** The apps found by the last queryUsageStats, longest foreground time first. */
    var usedBatteryApps: List<UsageStats> = ArrayList()
        /**
         * The list is replaced whole by each query and never changed in place, so a reader keeps a
         * consistent list.
         */
        private set

    /**
     * Queries the last 24 hours. Keeps the apps other than this one that have a launcher entry and
     * were in the foreground; nothing is found without usage access.
     */
    fun queryUsageStats(context: Context) {
        val usageStatsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val now = System.currentTimeMillis()
        val stats = try {
            // Entries are aggregated by package, so each app appears once. Without usage access
            // the map is simply empty, and failures also end in an empty list.
            usageStatsManager.queryAndAggregateUsageStats(now - DAY_MS, now)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyMap<String, UsageStats>()
        }
        val pm = context.packageManager
        usedBatteryApps = stats.values
            .filter {
                // Packages with no launcher activity, such as background-only services, are
                // dropped.
                it.totalTimeInForeground > 0 && it.packageName != context.packageName &&
                        pm.getLaunchIntentForPackage(it.packageName) != null
            }
            .sortedByDescending { it.totalTimeInForeground }
    }
}
