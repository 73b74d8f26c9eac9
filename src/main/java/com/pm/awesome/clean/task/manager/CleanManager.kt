package com.pm.awesome.clean.task.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pm.awesome.clean.CleanApplication
import com.pm.awesome.clean.utils.AdShower
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The junk engine. [startScan] walks storage through [ScanEngine] and sorts what it finds into the
 * six list groups (0 app caches, 1 thumbnails, 2 temporary and log files, 3 empty folders, 4 APK
 * files, 5 residual folders of uninstalled apps); [startClean] deletes the checked rows. Both end
 * with a [ScanStateEvent] on EventBus. The short-video scan ([JunkCleaner]) reports its steps to
 * [listeners] on the main thread.
 */
class CleanManager private constructor() {

    interface Listener {
        fun onScanStateChanged(state: Int)
        fun onSizeChanged(size: Long)
    }

    class ScanResult {
        val groupedItems = Array(GROUP_COUNT) { CopyOnWriteArrayList<JunkSubItem>() }
    }

    val scanResult = ScanResult()

    /** [STATE_SCANNING], [STATE_SCANNED], 1 while cleaning (set by the page), [STATE_CLEANED]. */
    @Volatile
    var state = 0

    @Volatile
    var isScanning = false
        private set

    private val cleanItems = Array(GROUP_COUNT) { ArrayList<JunkSubItem>() }
    val listeners: MutableList<Listener?> = CopyOnWriteArrayList()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun startScan(context: Context?) {
        // A null context falls back to the application. Only the application context is kept by
        // the scan thread.
        val appContext = (context ?: CleanApplication.instance).applicationContext
        // The check and the set happen under one lock, so two callers cannot start two scans.
        synchronized(this) {
            if (isScanning) return
            isScanning = true
        }
        state = STATE_SCANNING
        thread(name = "JunkScan") {
            // During the walk, finds go into local lists, so the shared groups keep the previous
            // result until the copy below.
            val groups = Array(GROUP_COUNT) { ArrayList<JunkSubItem>() }
            try {
                // groupOf maps a type to its list group. For example, TYPE_APP_CACHE 4 goes to
                // group 0 and TYPE_THUMBNAIL 0 to group 1.
                ScanEngine.get().scan(appContext) { groups[groupOf(it.type)].add(it) }
            } finally {
                for (g in 0 until GROUP_COUNT) {
                    scanResult.groupedItems[g].clear()
                    scanResult.groupedItems[g].addAll(groups[g])
                }
                // Stored at once, so a page that opens later with the cached size shows these rows.
                CleanScheduler.getInstance().write(JunkItemUtils.loadJunkItems(appContext).filter { !it.isGroup })
                isScanning = false
                state = STATE_SCANNED
                EventBus.getDefault().post(ScanStateEvent(state))
            }
        }
    }

    /** Puts rows loaded from the store back as the current scan result. */
    fun restore(rows: List<JunkItem>) {
        val config = CleanConfig.getInstance()
        for (g in 0 until GROUP_COUNT) scanResult.groupedItems[g].clear()
        config.groupedItems[5].clear()
        for (row in rows) {
            // A stored groupId out of range is clamped to 0..5, so typeOf always finds a type.
            val group = row.groupId.coerceIn(0, GROUP_COUNT - 1)
            // Rows without a path are skipped.
            val item = JunkSubItem(row.filePath ?: continue, row.size, typeOf(group), row.name ?: "")
            scanResult.groupedItems[group].add(item)
            // Residual rows also go to CleanConfig group 5, where scanResidual keeps them.
            if (group == 5) config.groupedItems[5].add(item)
        }
    }

    fun getItemsByType(type: Int): List<JunkSubItem> =
        scanResult.groupedItems.flatMap { group -> group.filter { it.type == type } }

    /** The sub-items of [group] chosen for the next [startClean]. */
    fun setCleanItems(items: List<JunkSubItem>, group: Int) {
        // Takes the same lock as startClean, so a selection cannot change while cleaning reads it.
        synchronized(cleanItems) {
            cleanItems[group].clear()
            cleanItems[group].addAll(items)
        }
    }

    /**
     * Sums all six groups, residual folders included.
     */
    fun getTotalJunkSize(): Long = scanResult.groupedItems.sumOf { group -> group.sumOf { it.size } }

    fun getJunkSize(): Long = getTotalJunkSize()

    /**
     * Deletes on a worker thread the sub-items set by [setCleanItems] and every checked row of
     * [items], marks the deleted rows cleaned, stores what is left, then posts state 3. The stored
     * junk size is lowered by the result page (ResultActivity type 14), not here.
     */
    fun startClean(items: List<JunkItem>?) {
        // The list is copied, but the rows are the caller's own objects, so the caller sees the
        // isCleaned marks.
        val rows = ArrayList(items ?: emptyList())
        thread(name = "JunkClean") {
            val deleted = HashSet<String>()
            synchronized(cleanItems) {
                for (group in cleanItems) {
                    for (sub in group) if (delete(sub.path)) deleted.add(sub.path)
                    // The chosen sub-items are used once and are cleared whether or not their
                    // delete worked.
                    group.clear()
                }
            }
            for (row in rows) {
                val path = row.filePath ?: continue
                if (!row.isChecked || row.isCleaned) continue
                // A path already deleted as a sub-item marks its row cleaned without a second
                // delete.
                if (deleted.contains(path) || delete(path)) {
                    deleted.add(path)
                    row.isCleaned = true
                }
            }
            // Deleted paths leave both the scan result and CleanConfig group 5, so the totals
            // drop.
            for (group in scanResult.groupedItems) group.removeAll { deleted.contains(it.path) }
            CleanConfig.getInstance().groupedItems[5].removeAll { deleted.contains(it.path) }
            // Only rows that are neither headers nor cleaned are stored.
            CleanScheduler.getInstance().saveJunkItems(rows)
            state = STATE_CLEANED
            EventBus.getDefault().post(ScanStateEvent(state))
        }
    }

    private fun delete(path: String): Boolean {
        val file = File(path)
        // A folder is deleted with its contents. A partial delete returns false, though some files
        // may already be gone.
        if (file.exists()) file.deleteRecursively()
        // A path that did not exist counts as deleted.
        return !file.exists()
    }

    // ---- short-video scan ----

    fun addListener(listener: Listener?) {
        // Nulls and duplicates are ignored.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    /** Replaces all listeners with [listener]; null only removes them. */
    fun setListener(listener: Listener?) {
        listeners.clear()
        addListener(listener)
    }

    fun notifyScanState(state: Int) {
        // Listeners run on the main thread, possibly after the page has stopped, which
        // CleanController.isStopped handles.
        mainHandler.post { listeners.forEach { it?.onScanStateChanged(state) } }
    }

    fun notifySize(size: Long) {
        mainHandler.post { listeners.forEach { it?.onSizeChanged(size) } }
    }

    /** Everything the last short-video scan found, including the saved videos that are not cleaned here. */
    fun getScannedSize(): Long = JunkCleaner.instance().totalSize()

    /** The part of the last short-video scan that the page can clean (caches and junk files). */
    val recordedSize: Long
        get() = JunkCleaner.instance().let { it.sizeFirst + it.sizeSecond }

    /** True when the ad of placement 105 (short video) is loaded and can be shown at once. */
    val isLoadedPlacementId105: Boolean
        get() = AdShower().isReady(105)

    companion object {
        const val GROUP_COUNT = 6

        const val TYPE_THUMBNAIL = 0
        const val TYPE_TEMP = 1
        const val TYPE_EMPTY_FOLDER = 2
        const val TYPE_APK = 3
        const val TYPE_APP_CACHE = 4
        const val TYPE_RESIDUAL = 5

        const val STATE_SCANNING = 0
        const val STATE_SCANNED = 2
        const val STATE_CLEANED = 3

        // The index is the type and the value is the group. typeOf is the reverse, so group 0
        // gives type 4.
        private val TYPE_GROUPS = intArrayOf(1, 2, 3, 4, 0, 5)

        fun groupOf(type: Int) = TYPE_GROUPS[type]

        fun typeOf(group: Int) = TYPE_GROUPS.indexOf(group)

        private val singleton by lazy { CleanManager() }

        @JvmStatic
        fun getInstance() = singleton
    }
}
