package com.pm.awesome.clean

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.pm.awesome.clean.task.manager.CleanManager
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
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
    // Sets the mode for the app's own uid and package. MODE_IGNORED stands for the access being
    // withdrawn.
    shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
    )
}

/**
 * Android creates the manifest's content providers when the app's process starts; Robolectric only
 * on first use. Starts androidx.startup's provider (it initialises WorkManager) once per test JVM.
 * Like a new process, the test also gets a new EventBus once a junk scan left by an earlier test has
 * ended (the old bus stops delivering to the main thread for good when the earlier test's looper was
 * reset with one of its posts still queued), and FileProvider reads its roots anew for this test's storage.
 */
fun startProviders() {
    try {
        // getInstance throws IllegalStateException until WorkManager is initialised, so the
        // provider is started only the first time.
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
    } catch (e: IllegalStateException) {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }
    // Waits at most 300 × 20 ms = 6 s for an earlier test's scan to end.
    repeat(300) { if (CleanManager.getInstance().isScanning) Thread.sleep(20) }
    check(!CleanManager.getInstance().isScanning) { "a junk scan of an earlier test did not end" }
    // With defaultInstance null, the next EventBus.getDefault() builds a new bus. This is done
    // only after the scan ended, so the old scan cannot post to it.
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // Emptying sCache makes FileProvider read its roots again for this test's storage.
    ReflectionHelpers.getStaticField<MutableMap<*, *>>(FileProvider::class.java, "sCache").clear()
}
