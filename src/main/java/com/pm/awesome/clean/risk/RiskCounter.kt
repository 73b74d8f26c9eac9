/*
 * Lists five on/off states and returns how many are off, from 0 to 5. The states are overlay
 * permission, notification-listener access, notifications allowed, the stored auto-start flag and
 * the battery-optimization exemption.
 */
package com.pm.awesome.clean.risk

import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.pm.awesome.clean.utils.AppConfig

/** Counts the protection items of the risk center that are still off (the same five checks as its pages). */
object RiskCounter {
    @JvmStatic
    fun count(context: Context): Int {
        // Checks that do not exist below Android M count as on, so they never add to the count. A
        // missing PowerManager counts as off.
        val states = listOf(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.canDrawOverlays(context) else true,
            NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName),
            NotificationManagerCompat.from(context).areNotificationsEnabled(),
            AppConfig.isAutoStartAllowed,
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                true
            } else {
                val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                pm?.isIgnoringBatteryOptimizations(context.packageName) ?: false
            }
        )
        return states.count { !it }
    }
}
