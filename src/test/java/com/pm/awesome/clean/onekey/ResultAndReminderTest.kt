/*
 * Covers ResultActivity for each type code, the home page's junk size together with
 * openResultPage, and the daily OneKeyCleanWork reminder. The result helper opens a result page
 * the way other screens do, and text reads a view's text from it. Junk sizes pass through the
 * shared AppConfig.junkSize: the result page lowers it, the home scan sets it, and the worker
 * reads it to choose between posting its notice at once or scanning first. runWorker calls the
 * worker's doWork directly with hand-built parameters instead of going through WorkManager.
 */
package com.pm.awesome.clean.onekey

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.pets.vacation.android.R
import com.pm.awesome.clean.startProviders
import com.pm.awesome.clean.activity.AccelerateActivity
import com.pm.awesome.clean.activity.CoolingActivity
import com.pm.awesome.clean.activity.MainActivity
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.oneKey_clean.fragments.FragmentOneCleanResult
import com.pm.awesome.clean.risk.RiskFixActivity
import com.pm.awesome.clean.save_battery.SaveBatteryActivity
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.ScanStateEvent
import org.greenrobot.eventbus.EventBus
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.formatSizeParts
import com.pm.awesome.clean.widget.ResultProposalView
import com.pm.awesome.clean.work.OneKeyCleanWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/** The result page by type, the home page's junk size with openResultPage, and the daily junk reminder. */
@RunWith(RobolectricTestRunner::class)
class ResultAndReminderTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        startProviders()
    }

    /**
     * Calls ResultActivity.start on a plain host, builds the page from the intent the host queued,
     * and runs the main looper for 300 ms before the page is read.
     */
    private fun result(type: Int, size: Long, fromNtf: Boolean = false): ResultActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ResultActivity.start(host, type, size, fromNtf = fromNtf)
        val page = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idle(300)
        return page
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun eachTypeShowsItsTitleAndSaysNoJunkAtZero() {
        val titles = mapOf(14 to R.string.phone_one_click_clean, 15 to R.string.phone_acceleration, 16 to R.string.wechat_clean,
            18 to R.string.deep_clean, 19 to R.string.short_video_clean_title, 23 to R.string.cooling_clean,
            24 to R.string.battery_clean_title, 26 to R.string.unInstall_app, 27 to R.string.qq_clean, 28 to R.string.notification_clean)
        val noJunk = app.getString(R.string.result_no_clean_junk)
        for ((type, title) in titles) {
            val page = result(type, 0)
            assertEquals(app.getString(title), text(page, R.id.top_title))
            // At size 0 the page says there is no junk; cooling (23) and uninstall (26) are left
            // out of this check, and boost (15) is left out of the non-zero check.
            if (type != 23 && type != 26) assertEquals("type $type", noJunk, text(page, R.id.tv_result))
            if (type != 15) assertNotEquals("type $type", noJunk, text(result(type, 3L * 1024 * 1024), R.id.tv_result))
        }
        // With 5 MiB stored and a one-click clean of 3 MiB, the page shows 3 MiB and the stored
        // junk drops to 2 MiB, so the result page subtracts what was cleaned.
        AppConfig.junkSize = 5L * 1024 * 1024
        val parts = (3L * 1024 * 1024).formatSizeParts()
        assertEquals(app.getString(R.string.junk_clean_result, parts[0], parts[1]), text(result(14, 3L * 1024 * 1024), R.id.tv_result))
        assertEquals(2L * 1024 * 1024, AppConfig.junkSize)
        // For type 26 the size argument is a count: 3 shows as three apps uninstalled.
        assertEquals(app.getString(R.string.unInstall_app_result, 3), text(result(26, 3), R.id.tv_result))
    }

    @Test
    fun twoSuggestionCardsOpenTheirFeaturesAndBackFromANotificationGoesHome() {
        val features = mapOf(14 to OneClickCleanActivity::class.java, 15 to AccelerateActivity::class.java,
            16 to WeChatCleanActivity::class.java, 18 to DeepCleanActivity::class.java, 19 to ShortVideoCleanActivity::class.java,
            23 to CoolingActivity::class.java, 24 to SaveBatteryActivity::class.java, 25 to RiskFixActivity::class.java)
        // A deep-clean result (18) offers two different features, and neither card points back to
        // deep clean.
        val page = result(18, 1000)
        val cards = listOf(R.id.task_proposal_1, R.id.task_proposal_2).map { page.findViewById<ResultProposalView>(it) }
        val types = cards.map { it.type }
        assertEquals(2, types.toSet().size)
        for (t in types) assertTrue("card $t", t in features.keys && t != 18)
        cards[0].findViewById<android.view.View>(R.id.ll_jump).performClick()
        assertEquals(features[types[0]]!!.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)

        // Opened from a notification, back goes to MainActivity; opened inside the app, back only
        // finishes the page.
        val fromNtf = result(14, 0, fromNtf = true)
        fromNtf.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(fromNtf).nextStartedActivity.component!!.className)
        val inApp = result(14, 0)
        inApp.onBackPressed()
        assertNull(shadowOf(inApp).nextStartedActivity)
        assertTrue(inApp.isFinishing)
    }

    @Test
    fun homeShowsTheEngineSizeAndOpenResultPageShowsTheCleanedSize() {
        junkFile("a.log", 3000)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The scan runs off the main thread, so the test waits for it to end and then runs the
        // looper so the home page can show the result.
        waitUntil { !CleanManager.getInstance().isScanning }
        idle()
        // The home page splits the size into a number view and a unit view; joined, they must
        // equal formatSizeParts of the engine total.
        fun shown() = text(main, R.id.tvSize) + text(main, R.id.tvSizeUnit)
        val first = CleanManager.getInstance().getTotalJunkSize()
        assertEquals(first, AppConfig.junkSize)
        assertEquals(first.formatSizeParts().joinToString(""), shown())

        // openResultPage passes the stored cleaned size (4000) to ResultActivity as its size extra
        // and resets the store to 0.
        AppConfig.cleanedSize = 4000
        MainActivity.openResultPage(main)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, opened.component!!.className)
        assertEquals(4000L, opened.getLongExtra("size", 0))
        assertEquals(0L, AppConfig.cleanedSize)

        junkFile("b.log", 2 * 1024 * 1024)
        // Adding a 2 MiB file and pausing then resuming the home page starts a new scan, and both
        // the stored and the shown junk grow to the new total.
        controller.pause().resume()
        idle()
        waitUntil { !CleanManager.getInstance().isScanning }
        idle()
        assertTrue(AppConfig.junkSize > first)
        assertEquals(AppConfig.junkSize.formatSizeParts().joinToString(""), shown())
    }

    private fun runWorker() {
        val ex = Executors.newSingleThreadExecutor()
        // One thread serves as both the background and the task executor, and the progress and
        // foreground updaters return futures that are never completed, so doWork can run outside
        // WorkManager and must report success.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1, ex,
            WorkManagerTaskExecutor(ex), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        assertEquals(ListenableWorker.Result.success(), OneKeyCleanWork(app, params).doWork())
    }

    @Test
    fun dailyReminderIsScheduledForNoonScansWhenNothingIsStoredAndItsNoticeOpensOneClickClean() {
        // Creating MainActivity schedules the reminder, and exactly one job with the tag must be
        // waiting.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val wm = WorkManagerImpl.getInstance(app)
        val queued = wm.getWorkInfosByTag("one_key_clean").get().filter { it.state == WorkInfo.State.ENQUEUED }
        assertEquals(1, queued.size)
        val now = Calendar.getInstance()
        // The expected delay runs to the next noon: at 09:30 it is 2 h 30 min, while at 15:00 noon
        // has passed, so a day is added and it is 21 h.
        val noon = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, 12); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0)
            if (before(now)) add(Calendar.DAY_OF_MONTH, 1)
        }
        var delay = 0L
        // Room refuses database queries on the main thread, so the work spec is read on another
        // thread and joined.
        thread { delay = wm.workDatabase.workSpecDao().getWorkSpec(queued[0].id.toString())!!.initialDelay }.join()
        // A minute of slack covers the time between scheduling and taking now.
        assertEquals((noon.timeInMillis - now.timeInMillis).toDouble(), delay.toDouble(), 60_000.0)

        waitUntil { !CleanManager.getInstance().isScanning }
        val junk = junkFile("w/old.log", 4096)
        // With nothing stored, the worker has to scan before it can post its notice.
        AppConfig.junkSize = 0
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        runWorker()
        // A clean that ends meanwhile (state 3) is not the worker's scan: no notice yet.
        EventBus.getDefault().post(ScanStateEvent(CleanManager.STATE_CLEANED))
        assertNull(nm.getNotification(210))
        // The notice arrives only after that scan and reports the engine's total, which includes
        // the 4096-byte file.
        waitUntil { nm.getNotification(210) != null }
        val stored = AppConfig.junkSize
        assertEquals(CleanManager.getInstance().getTotalJunkSize(), stored)
        assertTrue(stored >= junk.length())
        val notice = nm.getNotification(210)
        val view = notice.contentView.apply(app, FrameLayout(app))
        assertEquals("手机垃圾已达" + AppUtils.formatSize(stored, null, 1).joinToString(""), view.findViewById<TextView>(R.id.tv_main_title).text.toString())

        // The tap intent carries source 3 and target 1001, and OneClickCleanActivity built from it
        // must list the scanned file straight away without starting a new scan.
        val tap: Intent = shadowOf(notice.contentIntent).savedIntent
        assertEquals(3, tap.getIntExtra("open_source_type", 0))
        assertEquals(1001, tap.getIntExtra("open_target_type", 0))
        val page = Robolectric.buildActivity(OneClickCleanActivity::class.java, tap).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.fragment_one_clean) as FragmentOneCleanResult
        waitUntil { fragment.junkItems != null }
        assertFalse(CleanManager.getInstance().isScanning)
        assertTrue(fragment.junkItems!!.any { it.filePath == junk.path })
        page.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)

        // With junk stored the next run posts the notice at once, without scanning.
        app.getSystemService(NotificationManager::class.java).cancelAll()
        AppConfig.junkSize = 7 * 1024 * 1024
        runWorker()
        assertFalse(CleanManager.getInstance().isScanning)
        // The title uses the stored 7 MiB, not a fresh scan total.
        val again = nm.getNotification(210).contentView.apply(app, FrameLayout(app))
        assertEquals("手机垃圾已达" + (7L * 1024 * 1024).formatSizeParts().joinToString(""),
            again.findViewById<TextView>(R.id.tv_main_title).text.toString())
    }
}
