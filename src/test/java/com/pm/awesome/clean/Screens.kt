package com.pm.awesome.clean

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper run [ms] of app time. */
fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The class name of the screen [activity] asked Android to open last, or null. */
fun startedBy(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

/** Opens the screen an intent names, as Android would. */
fun open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

/** Grants or withdraws usage access (PACKAGE_USAGE_STATS), as the user would in Settings. */
fun usageAccess(allowed: Boolean) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
    )
}

/**
 * Android creates the manifest's content providers when the app's process starts; Robolectric only
 * on first use. Starts androidx.startup's provider (it initialises WorkManager) once per test JVM.
 */
fun startProviders() {
    try {
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
    } catch (e: IllegalStateException) {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }
}
