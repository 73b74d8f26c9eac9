package com.pm.awesome.clean.notify

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper run [ms] of app time. */
fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Waits (bounded, about 3 s) for work on background threads, running the main looper meanwhile. */
fun waitUntil(what: String, done: () -> Boolean) {
    // At most 150 rounds of 20 ms looper time plus a 20 ms sleep for background threads.
    repeat(150) {
        idle(20)
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out: $what")
}

fun tap(activity: Activity, id: Int) {
    activity.findViewById<View>(id).performClick()
    idle()
}

/** The drawable resource a view shows (ImageView switches and icons). */
fun resOf(d: Drawable?): Int = shadowOf(d).createdFromResId

/** Installs a user app with a launcher activity, as the package manager would list it. */
fun install(pkg: String, label: String) {
    val pm = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    pm.installPackage(PackageInfo().apply {
        packageName = pkg
        applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; name = label }
    })
    val main = ComponentName(pkg, "$pkg.Main")
    // Without a MAIN/LAUNCHER activity the package would not show up in launcher queries.
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter("android.intent.action.MAIN").apply { addCategory("android.intent.category.LAUNCHER") })
}

/** Singletons hold the Application of the test that made them: drop them before each test. */
fun resetSingletons(vararg classes: Class<*>) {
    for (cls in classes) {
        // Needs a static field named instance, otherwise this throws NoSuchFieldException. Static,
        // so the receiver is null.
        cls.getDeclaredField("instance").apply { isAccessible = true; set(null, null) }
    }
}
