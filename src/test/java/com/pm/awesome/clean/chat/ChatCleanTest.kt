/*
 * Shared helpers and scenarios for the chat cleaning screens backed by WeChatManager and
 * ChatFileStore. The top-level functions make sized, aged files under external storage, start
 * activities, tap views and advance Robolectric's paused main looper, while waitFor polls for work
 * done on other threads. freshStart() must run before each test: it makes sure WorkManager is
 * initialised, zeroes each store's scanTime, drops CleanManager listeners and deletes the folders
 * earlier tests filled. The tests compare the sizes shown on screen with the sizes of the files
 * made, and check which files a clean or delete removes.
 */
package com.pm.awesome.clean.chat

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pets.vacation.android.R
import com.pm.awesome.clean.activity.ImageViewActivity
import com.pm.awesome.clean.activity.ResultActivity
import com.pm.awesome.clean.activity.WeChatCleanActivity
import com.pm.awesome.clean.qq.QQCleanActivity
import com.pm.awesome.clean.task.manager.ChatFileStore
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.WeChatManager
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.wechat.WeChatAudioCleanActivity
import com.pm.awesome.clean.wechat.WeChatImageCleanActivity
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Sizes in these tests are written in KB and multiplied by this, so 21 * KB is 21504 bytes.
 */
const val KB = 1024L
/**
 * A 32-character hexadecimal folder name, filed as an account folder; the scanner test shows a
 * folder named not-an-account is ignored.
 */
const val ACCOUNT = "0123456789abcdef0123456789abcdef"

/**
 * Runs every main-looper task due within the next ms of its clock, 200 by default.
 */
fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Waits (at most about 4 s) for a worker thread, letting the main looper run meanwhile. */
fun waitFor(what: () -> Boolean) {
    // Each of the 200 tries sleeps 20 ms of real time and advances the looper 20 ms, which gives
    // the bound.
    repeat(200) { if (what()) return; Thread.sleep(20); idle(20) }
    fail("timed out")
}

/** A file of [kb] KB at [path] under external storage, last changed [days] days ago. */
fun make(path: String, kb: Long, days: Long = 1): File = File(Environment.getExternalStorageDirectory(), path).apply {
    parentFile!!.mkdirs()
    // Zeroed bytes, since only the length matters; toInt keeps one file under 2 GB.
    writeBytes(ByteArray((kb * KB).toInt()))
    // days is a Long, so the product stays Long: 190 days is 16416000000 ms, beyond the Int range.
    setLastModified(System.currentTimeMillis() - days * 24 * 3600 * 1000)
}

/**
 * setup() takes the activity through create, start and resume and makes it visible, so its views
 * are ready to tap.
 */
fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T = Robolectric.buildActivity(cls, intent).setup().get()

fun tap(a: Activity, id: Int) {
    // The click listener runs at once; idle() then lets the work it posted finish.
    a.findViewById<View>(id).performClick()
    idle()
}

fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

/** Whether the clean button's light sweeps within 3 s (a sweep moves it off the middle). */
fun sweepRuns(a: Activity): Boolean {
    val light = a.findViewById<View>(R.id.light_bg)
    // Reset to the middle first, so a nonzero offset after 30 × 100 ms shows movement within this
    // window.
    light.translationX = 0f
    repeat(30) { idle(100) }
    return light.translationX != 0f
}

/** The intent of the screen [a] opened last. */
fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

/** The chat stores are app singletons: a test starts, as the app does, with no scan made and no files. */
fun freshStart() {
    // getInstance throws IllegalStateException while WorkManager is not initialised; the catch
    // sets up the startup provider that initialises it.
    try {
        WorkManager.getInstance(RuntimeEnvironment.getApplication())
    } catch (e: IllegalStateException) {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }
    for (store in listOf(WeChatManager.getInstance(), ChatFileStore.getInstance())) {
        // scanTime is set through reflection to 0, the value of a store with no scan made.
        store.javaClass.getDeclaredField("scanTime").apply { isAccessible = true }.setLong(store, 0L)
    }
    CleanManager.getInstance().listeners.clear()
    val ext = Environment.getExternalStorageDirectory()
    // Only these two folders are deleted; every file the chat tests make lies under them.
    File(ext, "tencent").deleteRecursively()
    File(ext, "Android/data").deleteRecursively()
}

@RunWith(RobolectricTestRunner::class)
class ChatCleanTest {
    @Before
    fun fresh() = freshStart()

    /**
     * Returns only the children the RecyclerView has laid out, after idle() has let it bind the
     * latest data.
     */
    private fun rows(a: Activity): List<View> {
        idle()
        val list = a.findViewById<RecyclerView>(R.id.recycler_view)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun header(a: Activity, titleId: Int): View =
        rows(a).first { it.findViewById<TextView>(R.id.tv_sub_title)?.text == a.getString(titleId) }

    private fun tapIn(row: View, id: Int) {
        row.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun weChatScanShowsSizesThenCleansTheCheckedKinds() {
        make("tencent/MicroMsg/$ACCOUNT/image2/a.jpg", 5)
        make("tencent/MicroMsg/$ACCOUNT/voice2/v.amr", 2)
        make("tencent/MicroMsg/Download/d.pdf", 7)
        val temp = make("tencent/MicroMsg/CDNTemp/t.tmp", 3)
        val miniApp = make("Android/data/com.tencent.mm/MicroMsg/appbrand/p.wxapkg", 4)
        val act = start(WeChatCleanActivity::class.java)

        // The scan runs off the main thread; a non-empty unusedFiles shows it has published.
        waitFor { WeChatManager.getInstance().unusedFiles.isNotEmpty() }
        // 21 KB is 5 + 2 + 7 + 3 + 4, all five files made; only the first part of formatSizeParts
        // is compared.
        assertEquals(AppUtils.formatSizeParts(21 * KB)[0], act.scanFragment.findView<TextView>(R.id.tv_scan_size)!!.text.toString())
        // The can-clean total is read after 600 ms more of looper time.
        idle(600)
        assertEquals(AppUtils.formatSizeParts(21 * KB)[0], text(act, R.id.tv_can_clean_size))
        val shown = listOf(R.id.tv_size_unused_file, R.id.tv_size_min_program, R.id.tv_size_1, R.id.tv_size_2, R.id.tv_size_3)
        // In screen order: temp 3 KB, mini program 4 KB, download 7 KB, voice 2 KB, image 5 KB.
        assertEquals(listOf(3L, 4, 7, 2, 5).map { AppUtils.formatSize(it * KB) }, shown.map { text(act, it) })

        assertTrue(sweepRuns(act))
        // Unchecking restarts the sweep; the clean right after it stops the sweep mid-run.
        act.findViewById<View>(R.id.iv_check_min_program).performClick()
        // With the mini-program kind unchecked only the 3 KB temp file remains in the button's
        // total.
        assertEquals(act.getString(R.string.junk_clean_show, "3", "KB"), text(act, R.id.btn_clean_wechat_normal_cache))
        tap(act, R.id.btn_clean_wechat_normal_cache)
        assertFalse(temp.exists())
        assertTrue(miniApp.exists())
        assertFalse(sweepRuns(act))
        val result = next(act)
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(16, result.getIntExtra("type", 0))
        // The result screen gets the 3 KB cleaned, not the 7 KB both kinds held before one was
        // unchecked.
        assertEquals(3 * KB, result.getLongExtra("size", 0))
    }

    @Test
    fun weChatImagesSplitAtHalfYearPreviewSaveAndDeleteAfterConfirm() {
        // 170 and 190 days fall on either side of half a year, so the two images land in different
        // sections.
        val recent = make("tencent/MicroMsg/$ACCOUNT/image2/recent.jpg", 4, days = 170)
        val old = make("tencent/MicroMsg/$ACCOUNT/image2/old.jpg", 8, days = 190)
        // A scan with an empty callback, then publish, fills the store before any screen opens.
        WeChatManager.getInstance().publish(WeChatManager.getInstance().scan {})
        val host = start(Activity::class.java)
        // The static start() only starts an activity from host; next() takes that intent back so
        // the screen can be built from it.
        WeChatImageCleanActivity.start(host, 0)
        val act = start(WeChatImageCleanActivity::class.java, next(host))

        val within = header(act, R.string.within_half_year)
        assertEquals(AppUtils.formatSize(4 * KB), within.findViewById<TextView>(R.id.tv_all_size).text.toString())
        assertEquals(AppUtils.formatSize(8 * KB), header(act, R.string.half_year_ago).findViewById<TextView>(R.id.tv_all_size).text.toString())

        // The older half is selected from the start: saving copies it into the album.
        tap(act, R.id.tv_save_2_album)
        // The copy is named by the file's MD5 plus .jpg in the public Pictures folder.
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.getMd5(old) + ".jpg")
        assertTrue(saved.exists())

        // The user keeps the older half, picks the recent image instead and previews it.
        tapIn(header(act, R.string.half_year_ago), R.id.iv_check_all)
        tapIn(header(act, R.string.within_half_year), R.id.iv_expand)
        // item_1 is the first image tile in the expanded section's grid row.
        val tile = rows(act).first { it.findViewById<View>(R.id.item_1) != null }.findViewById<View>(R.id.item_1)
        tapIn(tile, R.id.iv_main)
        assertEquals(ImageViewActivity::class.java.name, next(act).component!!.className)
        tapIn(tile, R.id.iv_check)

        tap(act, R.id.tv_delete)
        // Deleting waits for the confirmation dialog, so the file still exists here.
        assertTrue(recent.exists())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        idle()
        assertFalse(recent.exists())
        assertTrue(old.exists())
        // A newly opened WeChatCleanActivity shows 8 KB for images: only the old image is left in
        // the store.
        assertEquals(AppUtils.formatSize(8 * KB), text(start(WeChatCleanActivity::class.java), R.id.tv_size_3))
    }

    @Test
    fun qqVoiceDeletesTheSelectionAndTheCardSizeDrops() {
        val recent = make("tencent/MobileQQ/12345/ptt/recent.amr", 2, days = 170)
        val old = make("tencent/MobileQQ/12345/ptt/old.amr", 3, days = 190)
        ChatFileStore.getInstance().publish(ChatFileStore.getInstance().scan {})
        val host = start(Activity::class.java)
        // The arguments are passed as they stand; the screen opened lists the audio files
        // ChatFileStore found.
        WeChatAudioCleanActivity.start2(host, false, 1)
        val act = start(WeChatAudioCleanActivity::class.java, next(host))

        tapIn(header(act, R.string.half_year_ago), R.id.iv_check_all)
        assertEquals(act.getString(R.string.delete_with_size, AppUtils.formatSize(3 * KB)), text(act, R.id.tv_delete_with_size))
        tap(act, R.id.tv_delete_with_size)
        // This delete finishes on another thread, so its end is polled.
        waitFor { !old.exists() }
        assertTrue(recent.exists())
        idle()
        // The emptied section stays on screen with a size of 0.
        assertEquals(AppUtils.formatSize(0), header(act, R.string.half_year_ago).findViewById<TextView>(R.id.tv_all_size).text.toString())
        // The audio card drops to the 2 KB of the recent file left.
        assertEquals(AppUtils.formatSize(2 * KB), text(start(QQCleanActivity::class.java), R.id.tv_size_2))
    }

    @Test
    fun qqScanShowsThreeSizesCleansTheJunkAndRowsOpenMediaScreens() {
        make("tencent/MobileQQ/chatpic/p.jpg", 5)
        make("tencent/MobileQQ/shortvideo/s.mp4", 6)
        make("tencent/MobileQQ/12345/ptt/v.amr", 2)
        make("tencent/QQfile_recv/f.doc", 7)
        val junk = make("tencent/MobileQQ/diskcache/c.tmp", 3)
        val act = start(QQCleanActivity::class.java)

        // junkSize turns positive once the scan has published.
        waitFor { ChatFileStore.getInstance().junkSize > 0 }
        idle()
        // 23 KB is 5 + 6 + 2 + 7 + 3, every file made.
        assertEquals(AppUtils.formatSizeParts(23 * KB)[0], text(act, R.id.tv_can_clean_size))
        val shown = listOf(R.id.tv_size, R.id.tv_size_1, R.id.tv_size_2, R.id.tv_size_3)
        // Four cards: junk 3 KB, received 7 KB, audio 2 KB, and images plus videos 5 + 6 = 11 KB.
        assertEquals(listOf(3L, 7, 2, 11).map { AppUtils.formatSize(it * KB) }, shown.map { text(act, it) })

        tap(act, R.id.btn_clean_wechat_normal_cache)
        val result = next(act)
        assertEquals(ResultActivity::class.java.name, result.component!!.className)
        assertEquals(27, result.getIntExtra("type", 0))
        assertEquals(3 * KB, result.getLongExtra("size", 0))
        // The result screen opens before the junk file is gone, so its deletion is polled.
        waitFor { !junk.exists() }
        assertFalse(sweepRuns(act))

        tap(act, R.id.rl_item_2)
        next(act).let {
            assertEquals(WeChatAudioCleanActivity::class.java.name, it.component!!.className)
            assertEquals(1, it.getIntExtra("app_type", 0))
        }
        tap(act, R.id.rl_item_3)
        next(act).let {
            assertEquals(WeChatImageCleanActivity::class.java.name, it.component!!.className)
            // The image row opens WeChatImageCleanActivity with type 1 and app_type 1.
            assertEquals(listOf(1, 1), listOf(it.getIntExtra("type", 0), it.getIntExtra("app_type", 0)))
        }
    }

    @Test
    fun scannersFileEachFolderUnderItsKind() {
        // Each file maps to the list it must land in, or to null when no list may hold it.
        val w = mapOf(
            make("tencent/MicroMsg/$ACCOUNT/image2/i.jpg", 1) to "images",
            make("tencent/MicroMsg/$ACCOUNT/video/v.mp4", 1) to "videos",
            make("tencent/MicroMsg/$ACCOUNT/voice2/a.amr", 1) to "audios",
            make("Android/data/com.tencent.mm/MicroMsg/$ACCOUNT/image2/j.jpg", 1) to "images",
            make("tencent/MicroMsg/Download/d.pdf", 1) to "downloads",
            make("tencent/MicroMsg/xlog/x.log", 1) to "unused",
            make("Android/data/com.tencent.mm/cache/c", 1) to "unused",
            make("Android/data/com.tencent.mm/MicroMsg/appbrand/p", 1) to "minPrograms",
            make("tencent/MicroMsg/not-an-account/image2/n.jpg", 1) to null
        )
        val wr = WeChatManager.getInstance().scan {}
        val wKinds = mapOf("images" to wr.images, "videos" to wr.videos, "audios" to wr.audios,
            "downloads" to wr.downloads, "unused" to wr.unused, "minPrograms" to wr.minPrograms)
        // The path is the failure message, so a failing check names the file; firstOrNull gives
        // null when no list holds the file, which is what a null expectation needs.
        for ((file, kind) in w) assertEquals(file.path, kind, wKinds.entries.firstOrNull { file in it.value }?.key)

        // Here 12345/ptt counts as audio while name/ptt is ignored.
        val q = mapOf(
            make("tencent/MobileQQ/chatpic/p.jpg", 1) to "images",
            make("Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo/s.mp4", 1) to "videos",
            make("tencent/MobileQQ/12345/ptt/v.amr", 1) to "audios",
            make("tencent/QQfile_recv/f.doc", 1) to "received",
            make("tencent/MobileQQ/thumb/t", 1) to "junk",
            make("tencent/msflogs/l", 1) to "junk",
            make("tencent/MobileQQ/name/ptt/n.amr", 1) to null
        )
        val qr = ChatFileStore.getInstance().scan {}
        val qKinds = mapOf("images" to qr.images, "videos" to qr.videos, "audios" to qr.audios,
            "received" to qr.received, "junk" to qr.junk)
        for ((file, kind) in q) assertEquals(file.path, kind, qKinds.entries.firstOrNull { file in it.value }?.key)
    }
}
