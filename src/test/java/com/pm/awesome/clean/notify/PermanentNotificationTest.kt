/*
 * Drives NtfService under Robolectric along three paths: the foreground notification built when it
 * starts, the settings switch that stops it and keeps launchService from starting it again, and a
 * locked app moving to the foreground, which makes the service open the password screen. Each test
 * first seeds system-service shadows such as memory info and usage events. It then triggers the
 * code and pops the next started activity or service from the shadow application to see where
 * control went.
 */
package com.pm.awesome.clean.notify

import android.app.ActivityManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.SplashActivity
import com.pm.awesome.clean.app_lock.LockPasswordActivity
import com.pm.awesome.clean.lock.AppLockManager
import com.pm.awesome.clean.lock.ForegroundAppHandler
import com.pm.awesome.clean.notification.NtfService
import com.pm.awesome.clean.settings.NtfSettingsActivity
import com.pm.awesome.clean.utils.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** NtfService: the shortcut notification, its switch, and the hand-off of a locked app to the app lock. */
@RunWith(RobolectricTestRunner::class)
class PermanentNotificationTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Statics outlive a single test in the shared sandbox, so without this reset one test's
        // locked apps and seen packages would leak into the next.
        resetSingletons(AppLockManager::class.java, ForegroundAppHandler::class.java)
        NtfService.recentPackages.clear()
    }

    @Test
    fun notificationShortcutsOpenTheirTargetsAndShowMemoryInUse() {
        // 8000 total with 2000 available is 6000 in use, which the notification shows as 75%.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 8000; availMem = 2000 })
        AppConfig.flashState = true
        NtfService.launchService(app, "test")
        // launchService only queues a start intent; the service is built from that queued intent
        // and started by hand, because Robolectric does not run started services on its own.
        val service = Robolectric.buildService(NtfService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val shadow = shadowOf(service.get())
        assertEquals(208, shadow.lastForegroundNotificationId)

        // The notification's RemoteViews are inflated into a throwaway parent so their views can
        // be read and clicked like an ordinary layout.
        val views = shadow.lastForegroundNotification.contentView.apply(app, FrameLayout(app))
        assertEquals("75%", views.findViewById<TextView>(R.id.tv_accelerate).text.toString())
        assertEquals(R.drawable.ic_ntf_light_on, resOf(views.findViewById<ImageView>(R.id.iv_icon_5).drawable))
        val shortcuts = listOf(R.id.rl_layout_1 to 1001, R.id.rl_layout_2 to 1002, R.id.rl_layout_cooling to 1007,
            R.id.rl_layout_3 to 1003, R.id.rl_layout_5 to 1005)
        for ((id, target) in shortcuts) {
            views.findViewById<View>(id).performClick()
            val opened = shadowOf(app).nextStartedActivity
            // Only target 1005 goes straight to MainActivity; every other shortcut goes through
            // SplashActivity, and each one carries its code in open_target_type.
            val screen = if (target == 1005) MainActivity::class.java else SplashActivity::class.java
            assertEquals(screen.name, opened.component!!.className)
            assertEquals(target, opened.getIntExtra("open_target_type", 0))
        }
        service.destroy()
    }

    @Test
    fun thirdSwitchStopsAndStartsTheServiceAndIsKept() {
        var act = Robolectric.buildActivity(NtfSettingsActivity::class.java).setup().get()
        // Turning switch 3 off stops the running service, and the launchService call right after
        // must queue nothing while the switch is off.
        tap(act, R.id.switch_3)
        assertEquals(NtfService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        NtfService.launchService(app, "main")
        assertNull(shadowOf(app).nextStartedService)

        tap(act, R.id.switch_1)
        // A second instance reads the stored switch states, so these icons prove the taps were
        // kept: switches 1 and 3 off, switch 2 untouched and still on.
        act = Robolectric.buildActivity(NtfSettingsActivity::class.java).setup().get()
        val icons = listOf(R.id.switch_1, R.id.switch_2, R.id.switch_3).map { resOf(act.findViewById<ImageView>(it).drawable) }
        assertEquals(listOf(R.drawable.ic_switch_off, R.drawable.ic_switch_on, R.drawable.ic_switch_off), icons)

        tap(act, R.id.switch_3)
        assertEquals(NtfService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun lockedAppComingToTheForegroundIsHandedToTheLock() {
        install("com.bank.app", "银行")
        AppConfig.isEnabled = true
        val locks = AppLockManager.getInstance(app)
        locks.toggleLock(locks.findAppInfo("com.bank.app")!!)
        val usage = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // A move-to-foreground event one second old is how the service learns which app is in
        // front.
        shadowOf(usage).addEvent("com.bank.app", System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND)

        // The service is only created, never sent a start command, so the lock hand-off has to
        // come from creation alone.
        val service = Robolectric.buildService(NtfService::class.java).create()
        // Peeking leaves the intent queued, so it can still be popped and checked after the
        // service is destroyed.
        waitUntil("lock screen asked for") { shadowOf(app).peekNextStartedActivity() != null }
        service.destroy()
        val lock = shadowOf(app).nextStartedActivity
        assertEquals(LockPasswordActivity::class.java.name, lock.component!!.className)
        assertEquals("com.bank.app", lock.getStringExtra("pkg"))
    }
}
