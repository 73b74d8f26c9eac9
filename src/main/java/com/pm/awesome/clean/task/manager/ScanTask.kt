/*
 * Runs the junk part of the deep scan on a worker thread and applies its result on the main
 * thread. execute bumps a round counter shared by all instances, so an earlier or cancelled pass
 * sees alive() turn false and its result is dropped. collect first classes each package folder
 * under Android/data and Android/obb as residual or cache, then walks the rest of storage by
 * folder name and extension. publish then splits the sizes by category and keeps only the items of
 * selected categories.
 */
package com.pm.awesome.clean.task.manager

import android.content.Context
import com.pm.awesome.clean.utils.FileUtils
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * The junk part of the deep scan, on a worker thread: app caches and the folders of uninstalled
 * apps under Android/data and Android/obb, files in ad folders, and temp files. It fills the
 * category sizes of [stats], puts the files of the selected categories in
 * [JunkSizeStats.junkItems] and posts [ScanProgressEvent] 12.
 */
class ScanTask(private val stats: JunkSizeStats, private val context: Context) {

    fun execute() {
        // Called before isScanning is set, so this part's own flag does not block the counter
        // reset.
        ScanManager.onPartStarted()
        val current = ++round
        stats.isScanning = true
        Thread {
            val alive = { current == round }
            // On an exception an empty list is still published, which zeroes every size and
            // empties junkItems.
            val found = try {
                collect(alive)
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<CleanItem>()
            }
            ScanManager.runOnMain {
                // A stale pass leaves stats untouched and posts no event.
                if (current == round) {
                    publish(found)
                    stats.isScanning = false
                    EventBus.getDefault().post(ScanProgressEvent(12))
                }
            }
        }.start()
    }

    private fun publish(found: List<CleanItem>) {
        fun sizeOf(type: Int) = found.filter { it.type == type }.sumOf { it.size }
        stats.cacheSize = sizeOf(JunkSizeStats.TYPE_CACHE)
        stats.residualSize = sizeOf(JunkSizeStats.TYPE_RESIDUAL)
        stats.adSize = sizeOf(JunkSizeStats.TYPE_AD)
        stats.tempSize = sizeOf(JunkSizeStats.TYPE_TEMP)
        // The total counts every category, selected or not. Example: cache 300, residual 200, temp
        // 50 with residual unselected gives total 550 and selectedSize 350.
        stats.totalSize = stats.cacheSize + stats.residualSize + stats.adSize + stats.tempSize
        val selected = found.filter { stats.isSelected(it.type) }
        stats.junkItems.clear()
        stats.junkItems.addAll(selected)
        stats.selectedSize = selected.sumOf { it.size }
    }

    private fun collect(alive: () -> Boolean): List<CleanItem> {
        val found = ArrayList<CleanItem>()
        val android = File(ScanManager.storageRoot, "Android")
        val appDirs = listOf("data", "obb").flatMap { File(android, it).listFiles()?.toList() ?: emptyList() }
        // One unit per folder; both branches below report it, so the count matches.
        ScanManager.addWork(appDirs.size)
        for (dir in appDirs) {
            if (!alive()) return found
            // Only package folders (a dotted name such as com.example.app) belong to an app.
            if (!dir.isDirectory || dir.name == context.packageName || dir.name.startsWith(".") || !dir.name.contains('.')) {
                ScanManager.progress(dir.absolutePath)
                continue
            }
            // An uninstalled package's whole folder is residual; an installed one contributes only
            // its cache subfolder.
            if (!FileUtils.isInstalled(context, dir.name)) {
                found.add(junk(dir, JunkSizeStats.TYPE_RESIDUAL))
            } else {
                val cache = File(dir, "cache")
                if (cache.isDirectory) found.add(junk(cache, JunkSizeStats.TYPE_CACHE))
            }
            ScanManager.progress(dir.absolutePath)
        }
        // walkStorage skips the top-level Android folder, so the folders above are not counted
        // again.
        ScanManager.walkStorage(alive, 8) { file ->
            // Folder names below the storage root only: the root's own path says nothing about junk.
            val dirs = file.parentFile?.toRelativeString(ScanManager.storageRoot)?.lowercase()?.split(File.separatorChar) ?: emptyList()
            // The checks run in order, so a .log file inside an ad folder counts as ad, not temp.
            val type = when {
                dirs.any { it in AD_DIRS } -> JunkSizeStats.TYPE_AD
                file.extension.lowercase() in TEMP_EXTENSIONS || dirs.any { it in TEMP_DIRS } -> JunkSizeStats.TYPE_TEMP
                dirs.any { it == "cache" } -> JunkSizeStats.TYPE_CACHE
                else -> 0
            }
            if (type != 0) found.add(junk(file, type))
        }
        // Zero-size files and empty folders never reach the totals.
        return found.filter { it.size > 0 }
    }

    private fun junk(file: File, type: Int): CleanItem {
        // For a plain file the walk yields only the file itself; for a folder it sums every file
        // below it.
        val item = CleanItem(file.absolutePath, file.walkTopDown().filter { it.isFile }.sumOf { it.length() })
        item.title = file.name
        item.type = type
        return item
    }

    companion object {
        private val AD_DIRS = setOf("ad", "ads", "adcache", "ad_cache", "splashad", "splash_ad", "admob")
        private val TEMP_DIRS = setOf("temp", "tmp")
        private val TEMP_EXTENSIONS = setOf("tmp", "temp", "log")
        @Volatile private var round = 0

        fun cancel() {
            // Makes the running pass's alive() false and clears the flag at once, without waiting
            // for that thread.
            round++
            JunkSizeStats.isScanning = false
        }
    }
}
