/*
 * Robolectric tests of MainActivity: paging between its two pages by tab and by drag, the stored
 * junk size on the home page, the stroked home title, and the start intent each entry fires. main
 * builds a fully set-up activity, and tap clicks a view by id and then runs 200 ms of main-looper
 * time so work posted by the click completes. startedBy takes the intent the activity last asked
 * to start. Robolectric removes each intent as it is read, so every check sees only the intent
 * from its own tap.
 */
package com.pm.awesome.clean

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.AccelerateActivity
import com.pm.awesome.clean.activity.CoolingActivity
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.app_lock.LockerGuideActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.notification_clean.NotificationCleanActivity
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.qq.QQCleanActivity
import com.pm.awesome.clean.risk.RiskFixActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.settings.PersonalActivity
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.uninstall_app.UninstallAppActivity
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.formatSizeParts
import com.pm.awesome.clean.widget.StrokeTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The main screen: two tabs, the home page with the stored junk size, and the entries of both pages. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Runs before each test and before any activity is built, so MainActivity's setup already
     * finds WorkManager, a new EventBus and fresh FileProvider roots.
     */
    @Before
    fun start() = startProviders()

    /**
     * setup takes the activity through create, start, resume and visible, so views exist and are
     * attached before a test reads them.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun tap(main: MainActivity, id: Int) {
        // performClick runs the view's click listener at once; idle then drains anything that
        // listener posted.
        main.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun tabsSwitchPagesByTapAndSwipe() {
        val main = main()
        val pager = main.findViewById<ViewPager>(R.id.viewpager)
        // The pager must hold exactly two pages, index 0 for home and 1 for tools, which the tab
        // taps below confirm.
        assertEquals(2, pager.adapter!!.count)
        tap(main, R.id.tab_tool)
        assertEquals(1, pager.currentItem)
        tap(main, R.id.tab_home)
        assertEquals(0, pager.currentItem)

        // Each pair is a drag distance as a fraction of the pager width and the page expected
        // afterwards: -0.6 drags left by 60% from page 0 and must land on page 1, then 0.6 drags
        // right and must return to 0.
        for ((dx, page) in listOf(-0.6f to 1, 0.6f to 0)) {
            pager.beginFakeDrag()
            pager.fakeDragBy(dx * pager.width)
            pager.endFakeDrag()
            // 500 ms of looper time lets the settle scroll finish before currentItem is read.
            idle(500)
            assertEquals(page, pager.currentItem)
        }
    }

    @Test
    fun homeShowsTheStoredJunkSizeAndTheBallOpensOneClickClean() {
        val junk = File(RuntimeEnvironment.getApplication().cacheDir, "junk.tmp")
        // Writes 3 * 1024 * 1024 = 3,145,728 bytes into the app cache and stores that length as
        // the starting junk size.
        junk.writeBytes(ByteArray(3 * 1024 * 1024))
        AppConfig.junkSize = junk.length()
        val main = main()
        val size = main.findViewById<TextView>(R.id.tvSize)
        var tries = 0
        // Polls up to 400 times at 20 ms, about 8 s, until no scan is running and tvSize equals
        // the number part of the formatted size; junkSize is re-read on each round because a scan
        // may replace it.
        while (tries++ < 400 && (CleanManager.getInstance().isScanning || size.text.toString() != AppConfig.junkSize.formatSizeParts()[0])) {
            Thread.sleep(20)
            idle()
        }

        // A scan may count more than the test file, so only a lower bound is asserted.
        assertTrue(AppConfig.junkSize >= junk.length())
        val shown = AppConfig.junkSize.formatSizeParts()
        assertEquals(shown[0], main.findViewById<TextView>(R.id.tvSize).text.toString())
        assertEquals(shown[1], main.findViewById<TextView>(R.id.tvSizeUnit).text.toString())
        // The size area must start OneClickCleanActivity.
        tap(main, R.id.home_size_view)
        assertEquals(OneClickCleanActivity::class.java.name, startedBy(main))
    }

    @Test
    fun homeTitleOutlineIsTheTitleDrawnInStroke() {
        val title = main().findViewById<StrokeTextView>(R.id.home_title)
        // borderText must not be null; it must carry the title's exact text and text size (delta
        // 0) and draw with a STROKE paint.
        val border = title.borderText!!
        assertEquals(title.text.toString(), border.text.toString())
        assertEquals(title.textSize, border.textSize, 0f)
        assertEquals(Paint.Style.STROKE, border.paint.style)
    }

    @Test
    fun homeEntriesAndGearOpenTheirScreens() {
        // Usage access is granted first, so every entry is checked with it allowed.
        usageAccess(true)
        val main = main()
        val entries = mapOf(
            R.id.home_setting to PersonalActivity::class.java,
            R.id.home_entry_accelerate to AccelerateActivity::class.java,
            R.id.home_entry_cooling to CoolingActivity::class.java,
            R.id.home_entry_wechat to WeChatCleanActivity::class.java,
            R.id.home_entry_battery to SaveBatteryActivity::class.java,
            R.id.home_function_deep_clean to DeepCleanActivity::class.java,
            R.id.home_function_short_video to ShortVideoCleanActivity::class.java
        )
        // The resource entry name, e.g. home_entry_cooling, is the assertion message, so a failure
        // names the entry that opened the wrong screen.
        for ((id, screen) in entries) {
            tap(main, id)
            assertEquals(main.resources.getResourceEntryName(id), screen.name, startedBy(main))
        }
    }

    @Test
    fun moreEntriesAndGearOpenTheirScreens() {
        usageAccess(true)
        // lockerSettingsOpened starts false for this test, and in that state function_app_unlock
        // must start LockerGuideActivity.
        AppConfig.lockerSettingsOpened = false
        val main = main()
        // The tool-page entries are tapped only after switching to that page.
        tap(main, R.id.tab_tool)
        val deepClean = DeepCleanActivity::class.java
        // The third field is the clean_type extra expected, or null where none is checked; the
        // four entries that open DeepCleanActivity differ only in that extra, 107 to 110.
        val entries = listOf(
            Triple(R.id.top_setting, PersonalActivity::class.java, null),
            Triple(R.id.function_app_unlock, LockerGuideActivity::class.java, null),
            Triple(R.id.function_battery, SaveBatteryActivity::class.java, null),
            Triple(R.id.function_notification_clean, NotificationCleanActivity::class.java, null),
            Triple(R.id.function_qq_clean, QQCleanActivity::class.java, null),
            Triple(R.id.function_uninstall_app, UninstallAppActivity::class.java, null),
            Triple(R.id.function_risk, RiskFixActivity::class.java, null),
            Triple(R.id.function_wechat_clean, WeChatCleanActivity::class.java, null),
            Triple(R.id.function_short_video_clean, ShortVideoCleanActivity::class.java, null),
            Triple(R.id.function_installation, deepClean, 107),
            Triple(R.id.function_img_clean, deepClean, 108),
            Triple(R.id.function_video_clean, deepClean, 109),
            Triple(R.id.function_music_clean, deepClean, 110)
        )
        for ((id, screen, cleanType) in entries) {
            tap(main, id)
            val name = main.resources.getResourceEntryName(id)
            // The intent is read directly instead of through startedBy because its extras are also
            // checked; reading it removes it from the queue.
            val next = shadowOf(main).nextStartedActivity
            assertEquals(name, screen.name, next?.component?.className)
            // -1 is the default for a missing extra, so an intent without clean_type fails against
            // 107 to 110.
            if (cleanType != null) assertEquals(name, cleanType, next!!.getIntExtra("clean_type", -1))
        }
    }
}
