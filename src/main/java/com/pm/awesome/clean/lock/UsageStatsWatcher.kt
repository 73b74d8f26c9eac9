/*
 * Emits the foreground package right away and then every second on the interval's scheduler,
 * querying again on each tick. The query takes the last MOVE_TO_FOREGROUND event of the past
 * minute from usage stats. When that gives nothing, it falls back to the top running task.
 */
package com.pm.awesome.clean.lock

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

/**
 * Polls the app in the foreground once a second. The name is "" while none is known (usage access
 * missing and no running task visible).
 */
class UsageStatsWatcher(context: Context) {
    private val appContext = context.applicationContext

    fun getForegroundPackage(): Observable<String>? {
        return Observable.interval(0, 1, TimeUnit.SECONDS).map { queryForegroundPackage() }
    }

    private fun queryForegroundPackage(): String {
        var packageName = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                val manager = appContext.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                val now = System.currentTimeMillis()
                // Only the last minute is read, so an app brought forward earlier gives no event
                // here and the running-task fallback decides.
                val events = manager.queryEvents(now - 60 * 1000, now)
                val event = UsageEvents.Event()
                while (events.hasNextEvent()) {
                    events.getNextEvent(event)
                    // Each match overwrites the last, so the latest foreground move in the window
                    // wins.
                    if (event.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        packageName = event.packageName
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (packageName.isEmpty()) {
            try {
                val manager = appContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                packageName = manager.getRunningTasks(1)[0].topActivity?.packageName ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return packageName
    }
}
