/*
 * Robolectric tests for the one-click cleaner. Files are written under external storage, the
 * activity's fragment scans them, groups what it finds by kind, and the clean button deletes the
 * checked files and opens the result page. Scanning and cleaning run off the main thread, so each
 * step is followed by waitUntil, which alternates a short sleep with running the main looper. The
 * junk size stored in AppConfig and the list saved by CleanScheduler carry one scan's result over
 * to the next time the page opens.
 */
package com.pm.awesome.clean.onekey

import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.startProviders
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.oneKey_clean.CleanAdapter
import com.pm.awesome.clean.oneKey_clean.OneClickCleanActivity
import com.pm.awesome.clean.oneKey_clean.fragments.FragmentOneCleanResult
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.CleanScheduler
import com.pm.awesome.clean.task.manager.JunkItem
import com.pm.awesome.clean.task.manager.ScanEngine
import com.pm.awesome.clean.utils.AppConfig
import com.pm.awesome.clean.widget.BaseScanView
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * Moves the main looper's clock forward by ms and runs whatever falls due, so posted and delayed
 * UI work happens without real waiting.
 */
fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lets background threads finish: waits (bounded) until [done], running the main looper meanwhile. */
fun waitUntil(done: () -> Boolean) {
    // At most 300 rounds of a 20 ms sleep plus 20 ms of looper time, about 6 s of real time before
    // giving up.
    repeat(300) {
        if (done()) return
        Thread.sleep(20)
        idle(20)
    }
    // The final check decides, so a condition that became true during the last idle still passes.
    assertTrue("timed out", done())
}

/**
 * Files go under the shadow external storage root. Parent folders are created and the file is
 * filled with zero bytes, so its size is exactly bytes.
 */
fun junkFile(path: String, bytes: Int): File =
    File(Environment.getExternalStorageDirectory(), path).apply { parentFile!!.mkdirs(); writeBytes(ByteArray(bytes)) }

/** One-click clean: scan, the grouped list, keeping rows unchecked, clean, result page, rescan. */
@RunWith(RobolectricTestRunner::class)
class OneClickCleanTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        startProviders()
    }

    /** Opens the page as the home ball does and lets the scan and its six steps play out. */
    private fun openScanned(): Pair<OneClickCleanActivity, FragmentOneCleanResult> {
        val page = Robolectric.buildActivity(OneClickCleanActivity::class.java).setup().get()
        val fragment = page.supportFragmentManager.findFragmentById(R.id.fragment_one_clean) as FragmentOneCleanResult
        // junkItems is set once the scan delivers its results. The following 3.5 s of looper time
        // lets the step views finish.
        waitUntil { fragment.junkItems != null }
        idle(3500)
        return page to fragment
    }

    private fun holder(page: OneClickCleanActivity, position: Int): RecyclerView.ViewHolder {
        val list = page.findViewById<RecyclerView>(R.id.one_click_clean_scan_recycleView)
        // A RecyclerView creates holders only for laid-out rows. Measuring 1080 px wide with
        // unbounded height lays out every row, so any position has a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!
    }

    @Test
    fun scanFindsJunkByKindAndCleanDeletesOnlyCheckedFiles() {
        // Installing this package is what separates the QQfile_recv folder, which is kept, from
        // the MicroMsg folder, which is cleaned.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mobileqq" })
        ScanEngine.get().init(app)
        val root = Environment.getExternalStorageDirectory()
        val apk = junkFile("Download/old.apk", 4000)
        val log = junkFile("logs/app.log", 3000)
        val kept = junkFile("keep/note.tmp", 2000)
        // thumbs and wechat hold the folders, not the files, because the scan reports these finds
        // as whole folders.
        val thumbs = junkFile("DCIM/.thumbnails/t.jpg", 1500).parentFile!!
        val wechat = junkFile("tencent/MicroMsg/x.dat", 2500).parentFile!!
        // Two parentFile steps give the package folder under Android/data. That package is not
        // installed, so the whole folder is the find.
        val removedApp = junkFile("Android/data/com.removed.app/files/x", 1800).parentFile!!.parentFile!!
        File(app.cacheDir, "c.bin").writeBytes(ByteArray(1200))
        // An empty folder with an ordinary name counts as junk, while the standard Movies folder
        // below is kept even though it is empty.
        val empty = File(root, "emptydir").apply { mkdirs() }
        // Not junk: a song, an installed app's folder, a standard empty folder.
        val song = junkFile("Music/song.mp3", 5000)
        val qq = junkFile("tencent/QQfile_recv/y.dat", 700)
        val movies = File(root, Environment.DIRECTORY_MOVIES).apply { mkdirs() }
        // Read before the scan so that the cleaned total can be checked as a difference.
        val totalBefore = AppConfig.totalCleaned

        val (page, fragment) = openScanned()
        // All six step views must report complete after the wait.
        for (id in intArrayOf(R.id.one_clean_data_cache, R.id.one_clean_file_manager, R.id.one_clean_video_file,
                R.id.one_clean_system_space, R.id.one_clean_photo_manager, R.id.one_clean_memory_cache)) {
            assertTrue(page.findViewById<BaseScanView>(id).isComplete)
        }
        val rows = fragment.cleanAdapter!!.dataList
        // Maps each file row's path to its group id. The expected groups are 0 app cache, 1
        // thumbnails, 2 logs and temp files, 3 empty folders, 4 apks, and 5 leftover app folders.
        val groupOf = rows.filter { !it.isGroup }.associate { it.filePath to it.groupId }
        // The app's external cache path is left out, so the check holds whether or not that folder
        // produced a row.
        assertEquals(mapOf(app.cacheDir.path to 0, thumbs.path to 1, log.path to 2, kept.path to 2, empty.path to 3,
                apk.path to 4, wechat.path to 5, removedApp.path to 5), groupOf.filterKeys { it != app.externalCacheDir?.path })
        // Each header's size is the sum of its rows; group 2, for example, is 3000 + 2000 = 5000.
        for (header in rows.filter { it.isGroup }) {
            assertEquals(rows.filter { !it.isGroup && it.groupId == header.groupId }.sumOf { it.size }, header.size)
        }
        // Headers are skipped so that no size is counted twice. The file-row total must equal the
        // junkSize the scan saved.
        val stored = rows.sumOf { if (it.isGroup) 0 else it.size }
        assertEquals(stored, AppConfig.junkSize)

        // Open the temp group and uncheck note.tmp: the group shows "some checked".
        val header = rows.indexOfFirst { it.isGroup && it.groupId == 2 }
        (holder(page, header) as CleanAdapter.ItemHolder).container.performClick()
        val keptRow = rows.indexOfFirst { it.filePath == kept.path }
        (holder(page, keptRow) as CleanAdapter.ExpandHolder).checkBox.performClick()
        assertFalse(rows[keptRow].isChecked)
        assertEquals(1, rows[header].checkState)
        // The size the clean should free: every row still checked once note.tmp is unchecked.
        val checked = rows.filter { it.isChecked }.sumOf { it.size }

        page.findViewById<View>(R.id.one_click_clean_scan_btn).performClick()
        // The clean runs in the background and ends by starting the result page, so the test peeks
        // for that intent without consuming it.
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val result = shadowOf(page).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(14, result.getIntExtra("type", 0))
        // The result intent carries size as a long, and it must equal the checked total exactly.
        assertEquals(checked, result.getLongExtra("size", 0))
        // The cleaner page closes itself once the result page has started.
        assertTrue(page.isFinishing)
        val shown = Robolectric.buildActivity(ResultActivity::class.java, result).setup().get()
        assertTrue(shown.findViewById<TextView>(R.id.tv_result).text.startsWith("已清理"))
        // junkSize keeps only what was left unchecked, and totalCleaned grows by exactly what was
        // freed.
        assertEquals(stored - checked, AppConfig.junkSize)
        assertEquals(totalBefore + checked, AppConfig.totalCleaned)
        // Folder finds are deleted together with their contents, while the unchecked file and the
        // non-junk files survive.
        for (f in listOf(apk, log, thumbs, wechat, removedApp, empty)) assertFalse(f.path, f.exists())
        for (f in listOf(kept, song, qq, movies)) assertTrue(f.path, f.exists())
        // The shown (expanded) cleaned row was animated out of the list; the unchecked one stays.
        assertTrue(fragment.cleanAdapter!!.dataList.any { it.filePath == kept.path })
        assertFalse(fragment.cleanAdapter!!.dataList.any { it.filePath == log.path })

        // A fresh scan straight through CleanManager confirms the deletions on disk: only note.tmp
        // is found again.
        CleanManager.getInstance().startScan(app)
        waitUntil { !CleanManager.getInstance().isScanning }
        val found = CleanManager.getInstance().scanResult.groupedItems.flatMap { g -> g.map { it.path } }
        assertTrue(found.contains(kept.path))
        for (f in listOf(apk, log, thumbs, wechat, removedApp, empty)) assertFalse(f.path, found.contains(f.path))
    }

    @Test
    fun aFileInAnUninstalledAppsFolderCountsOnce() {
        // The MicroMsg folder holds one 900-byte file. It must show up once, as a single 900-byte
        // folder row, and not also as the file.
        val wechat = junkFile("tencent/MicroMsg/chat.log", 900).parentFile!!
        val rows = openScanned().second.cleanAdapter!!.dataList.filter { !it.isGroup }
        assertEquals(listOf(wechat.path to 900L), rows.filter { it.filePath!!.startsWith(wechat.path) }.map { it.filePath to it.size })
        // junkSize equals the row total, so the stored size does not count the file twice either.
        assertEquals(rows.sumOf { it.size }, AppConfig.junkSize)
    }

    @Test
    fun leavingDuringTheScanDoesNotCrash() {
        ShadowChoreographer.setPaused(true) // frames come as the clock runs, so the counter takes its ten seconds
        val screen = Robolectric.buildActivity(OneClickCleanActivity::class.java)
        // Holding the engine keeps the scan running while the user is on the page, as on a full phone.
        synchronized(ScanEngine::class.java) {
            screen.setup()
            idle(500)
            // Back is pressed half a second in, well before the held scan can finish.
            screen.get().findViewById<View>(R.id.top_back).performClick()
            assertTrue(screen.get().isFinishing)
            screen.pause().stop().destroy()
            idle(1000)
        }
        // Once the lock is released the scan completes with its page already gone, and the extra
        // idle delivers anything it posts.
        waitUntil { !CleanManager.getInstance().isScanning }
        idle(1000)
        // The fragment must no longer be registered with EventBus once its page is destroyed.
        assertFalse(EventBus.getDefault().isRegistered(screen.get().supportFragmentManager.fragments.single()))
    }

    @Test
    fun storedJunkThatIsGoneLeadsStraightToTheNoJunkResult() {
        // The stored state claims 5000 bytes of junk, but its only file is deleted before the page
        // opens.
        AppConfig.junkSize = 5000
        CleanScheduler.getInstance().write(listOf(JunkItem().apply { filePath = junkFile("gone.log", 5000).path; size = 5000; groupId = 2 }))
        File(Environment.getExternalStorageDirectory(), "gone.log").delete()
        val page = Robolectric.buildActivity(OneClickCleanActivity::class.java).setup().get()
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val result = Robolectric.buildActivity(ResultActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        // junkSize drops to 0 because nothing was left to clean.
        assertEquals(0L, AppConfig.junkSize)
        assertEquals(page.getString(R.string.result_no_clean_junk), result.findViewById<TextView>(R.id.tv_result).text.toString())
    }
}
