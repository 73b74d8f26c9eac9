/*
 * Robolectric tests for the deep-clean screen. Phone creates files on external storage, media
 * rows, memory info and package data; the tests then open DeepCleanActivity, wait for ScanManager
 * to finish, and check the cards, the detail pages and what each clean deletes. Top-level helpers
 * find views, tap and idle the main looper, and read the ResultActivity intent that each clean
 * starts as a (type, size) pair. start() runs startProviders() and then builds a fresh Phone
 * before every test.
 */
package com.pm.awesome.clean.deepclean

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import com.pets.vacation.android.R
import com.pm.awesome.clean.startProviders
import com.pm.awesome.clean.activity.ResultActivity
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.pm.awesome.clean.activity.FileCleanActivity
import com.pm.awesome.clean.activity.ImageViewActivity
import com.pm.awesome.clean.deep_clean.DeepCleanActivity
import com.pm.awesome.clean.deep_clean.fragments.ApkFragment
import com.pm.awesome.clean.deep_clean.fragments.BagImageCleanFragment
import com.pm.awesome.clean.deep_clean.fragments.BaseLineFragment
import com.pm.awesome.clean.deep_clean.fragments.DeepCleanResultShowFragment
import com.pm.awesome.clean.deep_clean.fragments.PhotoFragment
import com.pm.awesome.clean.deep_clean.fragments.VideoCleanFragment
import com.pm.awesome.clean.task.manager.ApkRepository
import com.pm.awesome.clean.task.manager.ImageCleanManager
import com.pm.awesome.clean.deep_clean.widget.DeepCleanResultShowItem
import com.pm.awesome.clean.task.manager.ScanManager
import com.pm.awesome.clean.utils.AppUtils
import com.pm.awesome.clean.utils.formatSize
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
import java.io.File
import java.time.Duration

/**
 * Advances the paused main looper's clock by ms, running each task posted there that falls due
 * within it, so delayed UI work happens without real waiting.
 */
fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Waits (bounded) for work on other threads that ends on the main looper. */
fun waitFor(done: () -> Boolean) {
    // At most 400 rounds of 5 ms real sleep plus 20 ms of looper time. Background threads get real
    // time and their main-thread callbacks get run, for about 2 s of real sleep in all before the
    // final assert reports "timed out".
    repeat(400) {
        if (done()) return
        Thread.sleep(5)
        idle(20)
    }
    assertTrue("timed out", done())
}

/** The device's media provider: answers image queries with the files the test put in [images]. */
class FakeMedia : ContentProvider() {
    override fun onCreate() = true
    /**
     * Ignores uri, selection and sort. Every query returns one row per file in images: its
     * absolute path, then its parent folder's name, so DCIM/Camera/p1.jpg gives (path, "Camera").
     * MatrixCursor.addRow throws unless the projection has exactly two columns.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply { images.forEach { addRow(arrayOf(it.absolutePath, it.parentFile!!.name)) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Static so that the provider instance Robolectric creates can read the files Phone put
         * in.
         */
        val images = ArrayList<File>()
    }
}

/**
 * One day in milliseconds: 24 × 3600 × 1000 = 86 400 000. The Long literal makes daysAgo * DAY a
 * Long product.
 */
const val DAY = 24 * 3600 * 1000L

/** A file of [size] bytes under external storage, last modified [daysAgo] days ago. */
fun file(path: String, size: Int, daysAgo: Int = 0): File = File(Environment.getExternalStorageDirectory(), path).apply {
    // Creates any missing folders so that nested paths such as DCIM/Camera work.
    parentFile!!.mkdirs()
    writeBytes(ByteArray(size))
    // Set after writing, because writing would move the modification time to now; daysAgo 3 gives
    // now minus 259 200 000 ms.
    setLastModified(System.currentTimeMillis() - daysAgo * DAY)
}

/** The phone the deep-clean tests run on: 4 GB memory with 1 GB free, an app installed, media on storage. */
class Phone {
    val app = RuntimeEnvironment.getApplication()
    /**
     * Only tool's package is installed in init, so game counts as uninstalled and tool as
     * installed, one each.
     */
    val game = apk("Download/game.apk", 3000, "com.example.game")
    val tool = apk("Download/tool.apk", 2000, "com.example.tool")
    val song = file("Music/song.mp3", 4000)
    /**
     * Five 1000-byte photos: p1 and p2 today and p3 to p5 three days ago, which gives two day
     * groups of 2000 and 3000.
     */
    val photos = (1..5).map { file("DCIM/Camera/p$it.jpg", 1000, if (it <= 2) 0 else 3) }
    val shot = file("Pictures/Screenshots/Screenshot_1.png", 1500)
    val bags = listOf(file("Pictures/emoji/e1.png", 500), file("Pictures/emoji/e2.png", 600))
    /**
     * v1 (6000, today) and v2 (7000, two days ago) give the video card's 13000 and two date
     * folders.
     */
    val videos = listOf(file("Movies/Trip/v1.mp4", 6000, 0), file("Movies/Trip/v2.mp4", 7000, 2))
    val junk = file("tmp/x.log", 700)

    init {
        try {
            // getInstance throws IllegalStateException when WorkManager is not yet initialized.
            // Setting up androidx startup's InitializationProvider runs the manifest's
            // initializers instead.
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            Robolectric.setupContentProvider(InitializationProvider::class.java)
        }
        // images is static and may still hold the previous test's files.
        FakeMedia.images.clear()
        FakeMedia.images.addAll(photos + shot + bags)
        // Registers under authority "media", the authority of MediaStore content URIs, so media
        // queries reach FakeMedia.
        Robolectric.buildContentProvider(FakeMedia::class.java).create(ProviderInfo().apply { authority = "media" })
        // 4L shl 30 is 4 GiB total and 1L shl 30 is 1 GiB free, so 3 of 4 GiB are in use; the scan
        // test expects "75".
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4L shl 30
            availMem = 1L shl 30
        })
        val installed = PackageInfo().apply { packageName = "com.example.tool"; applicationInfo = ApplicationInfo().apply { packageName = "com.example.tool" } }
        shadowOf(app.packageManager).installPackage(installed)
    }

    /**
     * Registers archive info for the file path so that PackageManager reports a package name,
     * version and label for it. substringAfterLast turns "com.example.game" into the label "game"
     * that the apk list shows.
     */
    private fun apk(path: String, size: Int, pkg: String): File = file(path, size).also {
        shadowOf(app.packageManager).setPackageArchiveInfo(it.absolutePath, PackageInfo().apply {
            packageName = pkg
            versionName = "1.0"
            applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = pkg.substringAfterLast('.') }
        })
    }

    /** Opens deep clean as the home screen does and lets the scan and its finish animation run. */
    fun scan(intent: Intent = Intent(app, DeepCleanActivity::class.java)): DeepCleanActivity {
        // setup() takes the activity through create, start and resume. The extra 1500 ms lets the
        // scan's finish animation complete after ScanManager stops.
        val activity = Robolectric.buildActivity(DeepCleanActivity::class.java, intent).setup().get()
        waitFor { !ScanManager.isScanning() }
        idle(1500)
        return activity
    }
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)
fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)
fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()
fun tap(v: View) { v.performClick(); idle() }
/**
 * Idles first so that the RecyclerView has laid out its rows. The !! fails the test when the
 * position is not bound.
 */
fun row(rv: RecyclerView, position: Int): View { idle(); return rv.findViewHolderForAdapterPosition(position)!!.itemView }

/** The result page [activity] opened last: its type and size. */
fun result(activity: Activity): Pair<Int, Long> {
    // nextStartedActivity removes the intent it returns, so a second call sees the next one. The
    // defaults 0 and -1 make a missing extra show up in the assertion.
    val next = shadowOf(activity).nextStartedActivity!!
    assertEquals(ResultActivity::class.java.name, next.component!!.className)
    return next.getIntExtra("type", 0) to next.getLongExtra("size", -1)
}

@RunWith(RobolectricTestRunner::class)
class DeepCleanTest {
    private lateinit var phone: Phone

    @Before
    fun start() {
        startProviders()
        phone = Phone()
    }

    private fun card(a: Activity, id: Int) = a.view<DeepCleanResultShowItem>(id)

    /**
     * Counts which of the four thumbnail slots are visible, so five photos still show at most
     * four.
     */
    private fun thumbnails(card: DeepCleanResultShowItem) =
        listOf(R.id.view_one, R.id.view_two, R.id.view_three, R.id.view_four).count { card.findViewById<View>(it).visibility == View.VISIBLE }

    @Test
    fun deepScanShowsMemoryAndSixCardsAndCleanRemovesTheJunk() {
        // Junk: an installed app's cache, the folder of a removed app, an ad folder, a temp file.
        val junk = listOf(file("Android/data/com.example.tool/cache/c.bin", 800), file("Android/data/com.gone.app/files/f.bin", 900),
            file("ads/a.bin", 300), phone.junk)
        // A non-cache file of an installed app, which the clean must leave in place.
        val kept = file("Android/data/com.example.tool/files/keep.bin", 400)
        val a = phone.scan()
        assertEquals("75", a.view<TextView>(R.id.deep_clean_memory_used_size).text.toString())
        // Kotlin's `to` groups from the left, so each entry is ((card id, size), thumbnails).
        // Image 6500 is five photos (5000) plus the screenshot (1500), without the bag images; apk
        // 5000 is 3000 + 2000; video 13000 is 6000 + 7000.
        val cards = mapOf(
            R.id.item_apk to 5000L to 2, R.id.item_music to 4000L to 1, R.id.item_image to 6500L to 4,
            R.id.item_screen_capture to 1500L to 1, R.id.item_bag_image to 1100L to 2, R.id.item_video to 13000L to 2
        )
        for ((idSize, shown) in cards) {
            val card = card(a, idSize.first)
            assertEquals(View.VISIBLE, card.visibility)
            assertEquals(idSize.second.formatSize(), card.cleanItemSize.text.toString())
            assertEquals(shown, thumbnails(card))
        }
        // 800 + 900 + 300 + 700 = 2700. The kept 400-byte file is not counted.
        assertEquals(2700L.formatSize(), a.view<TextView>(R.id.deep_junk_total_size).text.toString())

        tap(a.view(R.id.btn_clean))
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(18 to 2700L, result(a))
        assertTrue(junk.none { it.exists() })
        // Only the junk goes; media, the apk and the kept app file all survive.
        assertTrue((phone.photos + phone.videos + phone.song + phone.game + kept).all { it.exists() })
    }

    /**
     * The fragment currently in the deep-clean container, either the overview or a detail page.
     */
    private fun page(a: DeepCleanActivity): Fragment = a.supportFragmentManager.findFragmentById(R.id.deep_clean_framelayout)!!

    /** Taps a card's "see and clean" button: its detail page replaces the overview. */
    private fun open(a: DeepCleanActivity, cardId: Int): Fragment {
        tap(card(a, cardId).btnReadAndClean)
        return page(a)
    }

    /** Back to the overview: the card of [cardId] shows [size] (0: hidden). */
    private fun assertCard(a: DeepCleanActivity, cardId: Int, size: Long) {
        // Back pops the detail page, and the overview card must reflect what was just cleaned.
        a.onBackPressed()
        idle()
        assertTrue(page(a) is DeepCleanResultShowFragment)
        val card = card(a, cardId)
        if (size == 0L) assertEquals(View.GONE, card.visibility) else assertEquals(size.formatSize(), card.cleanItemSize.text.toString())
    }

    @Test
    fun apkListSplitsInstalledFromUninstalledInstallsOnTapAndDeletesTheSelected() {
        val a = phone.scan()
        val apk = open(a, R.id.item_apk) as ApkFragment
        val tabs = apk.view<TabLayout>(R.id.app_tabLayout)
        // One installed package (tool) and one uninstalled (game) under the two tab titles.
        assertEquals("已安装(1)" to "未安装(1)", tabs.getTabAt(0)!!.text.toString() to tabs.getTabAt(1)!!.text.toString())
        tabs.getTabAt(1)!!.select()
        idle()
        // The list inside the apk page sits in apk_fragment and uses the music_recycle_view id.
        val list = a.supportFragmentManager.findFragmentById(R.id.apk_fragment) as BaseLineFragment
        val rv = list.view<RecyclerView>(R.id.music_recycle_view)
        assertEquals("game", text(row(rv, 0), R.id.tv_title))
        // Tapping the uninstalled row starts an ACTION_VIEW intent with the apk MIME type.
        tap(row(rv, 0))
        val install = shadowOf(a).nextStartedActivity!!
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)

        // Checking game selects its 3000 bytes.
        tap(row(rv, 0).findViewById(R.id.iv_check))
        assertEquals(3000L.formatSize(), text(list.requireView(), R.id.btn_clean_size))
        tap(list.view(R.id.btn_junk_clean))
        assertEquals(18 to 3000L, result(a))
        assertFalse(phone.game.exists())
        assertTrue(phone.tool.exists())
        // Only tool's 2000 bytes remain on the card.
        assertCard(a, R.id.item_apk, 2000L)
    }

    @Test
    fun aRecreatedScreenStartsAgainFromItsOverview() {
        // Built by hand rather than through phone.scan() so that the controller is kept for
        // recreate().
        val screen = Robolectric.buildActivity(DeepCleanActivity::class.java, Intent(phone.app, DeepCleanActivity::class.java)).setup()
        waitFor { !ScanManager.isScanning() }
        idle(1500)
        open(screen.get(), R.id.item_apk)
        // As after the process died or the system settings changed: the open apk list is not rebuilt as a music list.
        screen.recreate()
        idle()
        assertEquals(DeepCleanResultShowFragment::class.java, page(screen.get()).javaClass)
    }

    @Test
    fun musicListSelectAllDeletesEveryTrack() {
        val a = phone.scan()
        val music = open(a, R.id.item_music) as BaseLineFragment
        tap(music.view(R.id.select_all_btn))
        tap(music.view(R.id.btn_junk_clean))
        assertEquals(18 to 4000L, result(a))
        assertFalse(phone.song.exists())
        // The repository's music total drops to 0 after the clean, and the card is then hidden.
        assertEquals(0L, ApkRepository.musicSize)
        assertCard(a, R.id.item_music, 0L)
    }

    @Test
    fun photoGroupsSelectByGroupByDayAndSingly() {
        val a = phone.scan()
        val photo = open(a, R.id.item_image) as PhotoFragment
        val rv = photo.view<RecyclerView>(R.id.deep_clean_photo_recycleView)
        assertEquals("Camera", text(row(rv, 0), R.id.clean_item_name))
        // The group check selects the album; one photo unchecked unchecks the group.
        tap(row(rv, 0).findViewById(R.id.clean_check))
        // Checking the group selects all five photos, 5000 bytes.
        assertEquals(5000L.formatSize(), text(photo.requireView(), R.id.btn_clean_size))
        // Tapping the group row expands it into a nested list of days.
        tap(row(rv, 0))
        val days = row(rv, 0).findViewById<RecyclerView>(R.id.deep_clean_base_recycleView)
        // Row 1 of the days is today's pair; unchecking one of them leaves 4000 and clears the
        // group check.
        tap(row(row(days, 1).findViewById(R.id.rv_sub_item), 0).findViewById(R.id.deep_clean_sing_check))
        assertEquals(4000L.formatSize(), text(photo.requireView(), R.id.btn_clean_size))
        assertFalse(ApkRepository.getInstance().photoGroups()[0].checked)
        // The first tap completes today's day and the second clears it, which leaves only the
        // three older photos.
        tap(row(days, 1).findViewById(R.id.iv_check_all))
        tap(row(days, 1).findViewById(R.id.iv_check_all))
        // Days are listed largest first: 3 photos from 3 days ago, then 2 from today.
        assertEquals(3000L.formatSize(), text(photo.requireView(), R.id.btn_clean_size))
        // Re-checks one of today's photos, giving 4000 to clean.
        tap(row(row(days, 1).findViewById(R.id.rv_sub_item), 1).findViewById(R.id.deep_clean_sing_check))

        tap(photo.view(R.id.btn_junk_clean))
        assertEquals(18 to 4000L, result(a))
        // One of today's photos survives, and all three older photos are deleted.
        assertEquals(1, phone.photos.count { it.exists() })
        assertTrue(phone.photos.drop(2).none { it.exists() })
        assertTrue(phone.shot.exists())
        // The card keeps the surviving 1000-byte photo plus the 1500-byte screenshot.
        assertCard(a, R.id.item_image, 2500L)
    }

    @Test
    fun bagImagesOpenOnTapAndDeleteTheSelectedOne() {
        val a = phone.scan()
        val bag = open(a, R.id.item_bag_image) as BagImageCleanFragment
        val rv = bag.view<RecyclerView>(R.id.deep_clean_bag_image_recycleView)
        // The first row shows the total of both bag images, 500 + 600.
        assertEquals("共" + AppUtils.formatNumber(1100L, "#0.#"), text(row(rv, 0), R.id.deep_clean_total_size))
        tap(row(rv, 1))
        val grid = row(rv, 1).findViewById<RecyclerView>(R.id.deep_clean_base_recycleView)
        tap(row(grid, 0))
        val viewer = shadowOf(a).nextStartedActivity!!
        // The viewer receives the tapped file's path in the extra named "xml".
        assertEquals(ImageViewActivity::class.java.name to phone.bags[0].absolutePath, viewer.component!!.className to viewer.getStringExtra("xml"))

        tap(row(grid, 0).findViewById(R.id.deep_clean_sing_check))
        tap(bag.view(R.id.btn_junk_clean))
        // Only e1 is checked, so 500 bytes are cleaned.
        assertEquals(18 to 500L, result(a))
        assertEquals(listOf(false, true), phone.bags.map { it.exists() })
        assertEquals("共" + AppUtils.formatNumber(600L, "#0.#"), text(row(rv, 0), R.id.deep_clean_total_size))
        assertCard(a, R.id.item_bag_image, 600L)
    }

    @Test
    fun videoFoldersOpenTheDateSplitCleanScreen() {
        val a = phone.scan()
        val video = open(a, R.id.item_video) as VideoCleanFragment
        val rv = video.view<RecyclerView>(R.id.video_recycle_view_sort)
        // The Trip folder is listed with both of its videos counted.
        assertEquals("Trip" to "2个视频", text(row(rv, 0), R.id.clean_item_name) to text(row(rv, 0), R.id.clean_item_count))
        tap(row(rv, 0))
        val next = shadowOf(a).nextStartedActivity!!
        // Builds the file screen from the exact intent the tap started.
        val files = Robolectric.buildActivity(FileCleanActivity::class.java, next).setup().get()
        val folders = files.view<RecyclerView>(R.id.rv_file_folder)
        // One folder per day, newest first; the older day's check selects its one video.
        val days = listOf(phone.videos[0].lastModified(), phone.videos[1].lastModified()).map { AppUtils.formatDate(it) }
        assertEquals(days, listOf(0, 1).map { text(row(folders, it), R.id.tv_sub_title) })
        // Row 1 is the older day, whose single video v2 holds 7000 bytes.
        tap(row(folders, 1).findViewById(R.id.iv_check_all))
        assertEquals(AppUtils.formatFileSize(7000L, "#0.#"), files.view<TextView>(R.id.btn_clean_size).text.toString())
        tap(files.view(R.id.btn_junk_clean))
        assertEquals(18 to 7000L, result(files))
        assertEquals(listOf(true, false), phone.videos.map { it.exists() })
        // After the clean, ImageCleanManager lists only the surviving v1.
        assertEquals(listOf(phone.videos[0].absolutePath), ImageCleanManager.getInstance().files.map { it.path })
        files.finish()
        assertCard(a, R.id.item_video, 6000L)
        // After the process died the system recreates the screen without the folders start() handed over.
        FileCleanActivity.folders = null
        // With folders null, create() alone must leave the activity finishing instead of showing
        // an empty list.
        assertTrue(Robolectric.buildActivity(FileCleanActivity::class.java, next).create().get().isFinishing)
    }

    @Test
    fun cleanTypeOpensItsDetailPageOnceAScanHasResults() {
        phone.scan()
        // Each clean_type value is paired with the detail fragment it must open. The scan above
        // leaves results for the activity to use.
        val pages = mapOf(107 to ApkFragment::class.java, 108 to PhotoFragment::class.java, 109 to VideoCleanFragment::class.java,
            110 to BaseLineFragment::class.java, 111 to BagImageCleanFragment::class.java)
        for ((type, page) in pages) {
            val intent = Intent(phone.app, DeepCleanActivity::class.java).putExtra("from_home_function", true).putExtra("clean_type", type)
            // from_home_function marks an entry from the home screen, which goes straight to the
            // page for clean_type.
            val a = Robolectric.buildActivity(DeepCleanActivity::class.java, intent).setup().get()
            idle()
            assertEquals(page, page(a).javaClass)
        }
    }
}
