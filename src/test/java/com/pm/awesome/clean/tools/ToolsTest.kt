/*
 * Exercises the tool screens (boost, cooling, battery saving and uninstall) against device state
 * seeded in Robolectric shadows: installed packages, memory info, usage stats and the usage-access
 * app op. install and foreground fill the package manager and usage stats. idle, play and waitFor
 * move the main looper's clock, and rows, tapRow and resultOf read list rows, tap them and check
 * the ResultActivity a screen opens. Each test follows one flow from opening a screen, through its
 * timed animation, to the result intent with its type code and size extra.
 */
package com.pm.awesome.clean.tools

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.AccelerateActivity
import com.pm.awesome.clean.activity.CoolingActivity
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.save_battery.SaveBatteryGuideActivity
import com.pm.awesome.clean.uninstall_app.FunctionGuideFragment
import com.pm.awesome.clean.uninstall_app.UninstallAppActivity
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.WallpaperHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.time.Duration

/** Boost, cooling, save battery and uninstall apps, on the device state the shadows supply. */
@RunWith(RobolectricTestRunner::class)
class ToolsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val now = System.currentTimeMillis()
    private val day = 24L * 60 * 60 * 1000
    private val hour = 60L * 60 * 1000

    @Before
    fun start() {
        // WorkManager.getInstance throws IllegalStateException until it has been initialised;
        // running the startup provider initialises it once for the process.
        try {
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }
        WallpaperHolder.instance = WallpaperHolder() // a fresh process: no feature used yet
    }

    /**
     * Moves the main looper's clock forward and runs every task due within that span.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the clock in steps, so that paused Choreographer frames come one by one. */
    private fun play(ms: Long) = repeat((ms / 100).toInt()) { idle(100) }

    /**
     * Polls up to 250 times, each time sleeping 20 ms of real time for background threads and
     * running 20 ms of looper time, so about 5 s of each; the closing assert fails if the
     * condition is still false.
     */
    private fun waitFor(what: () -> Boolean) {
        repeat(250) { if (what()) return; Thread.sleep(20); idle(20) }
        assertTrue(what())
    }

    /**
     * Sets the usage-stats app op for this app, which decides whether the screens may read usage
     * data.
     */
    private fun usageAccess(allowed: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName,
        if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED
    )

    /**
     * Registers a package installed daysAgo days before now; system sets FLAG_SYSTEM, and launcher
     * adds a main activity that answers the launcher intent.
     */
    private fun install(pkg: String, label: String, daysAgo: Long = 40, system: Boolean = false, launcher: Boolean = false) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            firstInstallTime = now - daysAgo * day
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                nonLocalizedLabel = label
                flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
            }
        })
        if (launcher) {
            val main = ComponentName(pkg, "$pkg.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    private fun foreground(vararg apps: Pair<String, Long>) {
        val usm = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        // Each app gets usage stats covering the last hour, with the given foreground time and a
        // last use one second ago.
        for ((pkg, ms) in apps) usm.addUsageStats(
            UsageStatsManager.INTERVAL_BEST,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setTotalTimeInForeground(ms)
                .setFirstTimeStamp(now - hour).setLastTimeStamp(now - 1000).setLastTimeUsed(now - 1000).build()
        )
    }

    /**
     * Only rows attached as children, meaning those laid out, are read, and rows without that text
     * view are skipped.
     */
    private fun rows(list: RecyclerView, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    private fun tapRow(list: RecyclerView, position: Int, id: Int) {
        // The holder must already be bound at that position, or the non-null assertion throws.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Fails unless the next started activity is ResultActivity with the expected type code; the
     * intent is returned so its size extra can be checked.
     */
    private fun resultOf(activity: Activity, type: Int): Intent {
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, next?.component?.className)
        assertEquals(type, next.getIntExtra("type", -1))
        return next
    }

    @Test
    fun boostStopsTheOtherAppsAndShowsTheMemoryFreed() {
        ShadowChoreographer.setPaused(true) // frames come as the clock runs, so the animation takes its time
        install("com.other.game", "Game")
        install("com.android.phone", "Phone", system = true)
        val am = shadowOf(app.getSystemService(ActivityManager::class.java))
        // 4 GiB total with 1 GiB free, so 3 GiB is in use.
        am.setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 1L shl 30 })
        val outside = Intent(app, AccelerateActivity::class.java).putExtra("open_source_type", 3).putExtra("open_target_type", 1002)

        val boost = Robolectric.buildActivity(AccelerateActivity::class.java, outside).setup().get()
        val lottie = boost.findViewById<LottieAnimationView>(R.id.lottie_clean_view)
        waitFor { am.backgroundPackage != null && lottie.isAnimating }
        // The last package killed is the user game, not the system phone app.
        assertEquals("com.other.game", am.backgroundPackage)
        play(2500)
        val result = resultOf(boost, 15)
        // The result carries 3 GiB, the memory in use before boosting (4 GiB − 1 GiB).
        assertEquals(3L shl 30, result.getLongExtra("size", 0))
        am.setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4L shl 30; availMem = 2L shl 30 })
        val page = Robolectric.buildActivity(ResultActivity::class.java, result).setup().get()
        // Free memory now reads 2 GiB; 2 GiB minus the 1 GiB free before boosting gives 1 GiB,
        // shown as 1024.00 MB.
        assertEquals("已释放 1024.00 MB 内存", page.findViewById<TextView>(R.id.tv_result).text.toString())

        // Opened again from outside, back during the animation goes to MainActivity, and letting
        // the rest of its time run starts no result page.
        val again = Robolectric.buildActivity(AccelerateActivity::class.java, outside).setup().get()
        play(500)
        assertTrue(again.findViewById<LottieAnimationView>(R.id.lottie_clean_view).isAnimating)
        again.findViewById<View>(R.id.top_back).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity?.component?.className)
        play(2500)
        assertEquals(null, shadowOf(again).nextStartedActivity)
    }

    @Test
    fun coolingShowsTheInstalledAppCountThenTheResult() {
        for (i in 1..3) install("com.user.app$i", "App $i")
        install("com.android.phone", "Phone", system = true)
        // Counted from the package manager, so any other non-system package the shadow lists is
        // included as well.
        val userApps = app.packageManager.getInstalledPackages(0).count { it.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        val cooling = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        val shown = cooling.getString(R.string.cleanning_hot_app_count, userApps)
        waitFor { cooling.findViewById<TextView>(R.id.tv_desc_4).text.toString() == shown }
        // 12 s of clock lets the cooling animation finish and open the result of type 23.
        play(12000)
        resultOf(cooling, 23)
    }

    @Test
    fun batteryGuideAsksForUsageAccessThenOpensTheBatteryScreen() {
        usageAccess(false)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        SaveBatteryActivity.launch(host, null)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(SaveBatteryGuideActivity::class.java.name, next.component!!.className)
        val guide = Robolectric.buildActivity(SaveBatteryGuideActivity::class.java, next).setup().get()

        guide.findViewById<View>(R.id.btn_go_setting).performClick()
        // Access is granted while settings is open and the result comes back cancelled, so the
        // guide goes by the app op rather than the result code before opening the battery screen.
        val settings = shadowOf(guide).nextStartedActivityForResult
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.action)
        usageAccess(true)
        shadowOf(guide).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        assertEquals(SaveBatteryActivity::class.java.name, shadowOf(guide).nextStartedActivity?.component?.className)
        assertTrue(guide.isFinishing)
    }

    private fun batteryScreen(): Pair<SaveBatteryActivity, RecyclerView> {
        val screen = Robolectric.buildActivity(SaveBatteryActivity::class.java).setup().get()
        // 5.2 s of clock lets the screen finish loading its list before it is read.
        idle(5200)
        return screen to screen.findViewById(R.id.battery_clean_app_recycle_view)
    }

    @Test
    fun savingBatteryRemovesTheSelectedAppsAndStoresTheRest() {
        usageAccess(true)
        install("com.a.video", "Video", launcher = true)
        install("com.b.chat", "Chat", launcher = true)
        install("com.c.map", "Map", launcher = true)
        install("com.d.service", "Service")
        install("com.e.idle", "Idle", launcher = true)
        // Service has no launcher activity and Idle has no foreground time, so only Video (3 h),
        // Map (2 h) and Chat (1 h) are listed, longest first.
        foreground("com.a.video" to 3 * hour, "com.b.chat" to hour, "com.c.map" to 2 * hour, "com.d.service" to 5 * hour, "com.e.idle" to 0L)

        val (screen, list) = batteryScreen()
        assertEquals(listOf("Video", "Map", "Chat"), rows(list, R.id.item_name))
        // Selecting Map and cleaning removes it, and the result size is its 2 h of foreground
        // time. The two apps left are stored as a package list and a millisecond list, each joined
        // by &.
        tapRow(list, 1, R.id.item_check)
        screen.findViewById<View>(R.id.btn_junk_clean).performClick()
        idle(1000)

        assertEquals(listOf("Video", "Chat"), rows(list, R.id.item_name))
        assertEquals(2 * hour, resultOf(screen, 24).getLongExtra("size", 0))
        assertEquals("com.a.video&com.b.chat", AppConfig.batteryAppPackages)
        assertEquals("${3 * hour}&$hour", AppConfig.batteryAppUsages)
        assertTrue(AppConfig.lastBatterySaveTime >= now)
    }

    @Test
    fun aVisitWithinFiveMinutesReusesTheStoredList() {
        usageAccess(true)
        install("com.a.video", "Video", launcher = true)
        install("com.b.chat", "Chat", launcher = true)
        foreground("com.a.video" to 3 * hour, "com.b.chat" to hour)
        AppConfig.batteryAppPackages = "com.b.chat"
        AppConfig.batteryAppUsages = "$hour"

        // A save 4 minutes ago is within five minutes, so the stored list (Chat only) is shown; at
        // 6 minutes the list is rebuilt from usage stats.
        AppConfig.lastBatterySaveTime = now - 4 * 60 * 1000
        assertEquals(listOf("Chat"), rows(batteryScreen().second, R.id.item_name))
        AppConfig.lastBatterySaveTime = now - 6 * 60 * 1000
        assertEquals(listOf("Video", "Chat"), rows(batteryScreen().second, R.id.item_name))
    }

    private fun uninstallScreen(): Pair<ActivityController<UninstallAppActivity>, () -> RecyclerView?> {
        val screen = Robolectric.buildActivity(UninstallAppActivity::class.java).setup()
        idle()
        // The list is looked up lazily because it may not exist until loading ends, so callers
        // wait for it.
        return screen to { screen.get().findViewById(R.id.app_list_recycle_view) }
    }

    @Test
    fun selectedAppsAreUninstalledOneByOneAndCounted() {
        usageAccess(true)
        install("com.old.one", "Old", daysAgo = 40)
        install("com.zed.two", "Zed", daysAgo = 60)
        val (controller, list) = uninstallScreen()
        val screen = controller.get()
        // Zed (60 days) is listed before Old (40 days).
        waitFor { list()?.let { rows(it, R.id.tv_title) } == listOf("Zed", "Old") }
        tapRow(list()!!, 0, R.id.iv_check)
        tapRow(list()!!, 1, R.id.iv_check)
        screen.findViewById<View>(R.id.btn_junk_clean).performClick()

        // Uninstall requests go out one at a time, Zed first. Both return RESULT_OK but only Zed
        // is deleted, and the count of 1 shows that the screen counts packages that are gone, not
        // result codes.
        for ((pkg, removed) in listOf("com.zed.two" to true, "com.old.one" to false)) {
            val asked = shadowOf(screen).nextStartedActivityForResult
            assertEquals(Intent.ACTION_DELETE, asked.intent.action)
            assertEquals("package:$pkg", asked.intent.dataString)
            if (removed) shadowOf(app.packageManager).deletePackage(pkg)
            // Pausing, delivering the result and resuming mimics coming back from the system
            // uninstaller.
            controller.pause()
            shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null)
            controller.resume()
            waitFor { !screen.dialog.isShowing || screen.isFinishing }
        }
        assertEquals(1L, resultOf(screen, 26).getLongExtra("size", 0))
    }

    @Test
    fun uninstallListsUserAppsUnusedOver28DaysOrAllByNameAndGuidesWithoutAccess() {
        usageAccess(true)
        install("com.old.one", "Old", daysAgo = 29)
        install("com.zed.two", "Zed", daysAgo = 60)
        install("com.new.three", "New", daysAgo = 28)
        // Old at 29 days is listed and New at exactly 28 is not, so an app must be older than 28
        // days; the system app is not listed.
        install("com.android.phone", "Phone", daysAgo = 90, system = true)
        val (controller, list) = uninstallScreen()
        val screen = controller.get()
        waitFor { list()?.let { rows(it, R.id.tv_title) } == listOf("Zed", "Old") }
        val tabs = screen.findViewById<TabLayout>(R.id.unInstall_tabLayout)
        // The second tab lists every user app, sorted by name.
        tabs.getTabAt(1)!!.view.performClick()
        idle()
        assertEquals(listOf("New", "Old", "Zed"), rows(list()!!, R.id.tv_title))

        // Without usage access the screen shows the guide fragment instead of a list.
        usageAccess(false)
        val guided = uninstallScreen().first.get()
        assertTrue(guided.supportFragmentManager.findFragmentById(R.id.app_used_info_list_fragment) is FunctionGuideFragment)
    }
}
