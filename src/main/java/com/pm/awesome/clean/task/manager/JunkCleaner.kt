package com.pm.awesome.clean.task.manager

import android.os.Environment
import java.io.File

/**
 * The short-video junk engine. [scan] reads the storage folders of the known short-video apps in
 * three steps: their caches ([sizeFirst]), their log and temporary files ([sizeSecond]) and the
 * videos they saved ([sizeThird], only counted: the user removes those in the app itself). Each
 * step is reported through [CleanManager.notifyScanState] (1, 2, 3), the running total through
 * [CleanManager.notifySize].
 */
class JunkCleaner private constructor() {

    /**
     * Packages that are not installed have no folder under Android/data and are dropped by the
     * isDirectory filter below.
     */
    val appPackages = arrayOf(
        "com.ss.android.ugc.aweme",        // 抖音
        "com.ss.android.ugc.aweme.lite",   // 抖音极速版
        "com.smile.gifmaker",              // 快手
        "com.kuaishou.nebula",             // 快手极速版
        "com.ss.android.ugc.live",         // 抖音火山版
        "com.ss.android.article.video",    // 西瓜视频
        "com.tencent.weishi",              // 微视
        "com.xingin.xhs"                   // 小红书
    )
    /**
     * Compared in lower case against every folder between a file and its app folder, including
     * "files" but not the app folder itself.
     */
    private val junkDirNames = setOf("log", "logs", "tmp", "temp", ".tmp", "crash", "splash", "ad")
    private val junkSuffixes = arrayOf(".log", ".tmp", ".temp")
    private val videoSuffixes = arrayOf(".mp4", ".mov", ".3gp", ".mkv", ".flv", ".webm")

    @Volatile var sizeFirst = 0L
    @Volatile var sizeSecond = 0L
    @Volatile var sizeThird = 0L

    private val firstFiles = ArrayList<File>()
    private val secondFiles = ArrayList<File>()
    private val thirdFiles = ArrayList<File>()

    @Volatile
    private var scanning = false

    /** The saved videos found by the last scan. */
    fun scannedFiles(): List<File> = synchronized(this) { ArrayList(thirdFiles) }

    /** True while a scan runs; its own result will replace the sizes. */
    fun tracked() = scanning

    fun totalSize() = sizeFirst + sizeSecond + sizeThird

    fun scan() {
        val manager = CleanManager.getInstance()
        // Set before state 0 is sent, so tracked() is already true when listeners react.
        scanning = true
        manager.notifyScanState(0)
        val dataDir = File(Environment.getExternalStorageDirectory(), "Android/data")
        val appDirs = appPackages.map { File(dataDir, it) }.filter { it.isDirectory }
        // Results go into locals and replace the shared lists only once, under the lock, when all
        // three steps are done.
        val first = ArrayList<File>()
        val second = ArrayList<File>()
        val third = ArrayList<File>()

        for (dir in appDirs) collect(File(dir, "cache"), first) { true }
        // Each step's size is published as soon as the step ends, so the listener's total grows by
        // step.
        sizeFirst = first.sumOf { it.length() }
        manager.notifySize(totalSize())
        manager.notifyScanState(1)

        for (dir in appDirs) collect(File(dir, "files"), second) { file ->
            val name = file.name.lowercase()
            junkSuffixes.any { name.endsWith(it) } ||
                generateSequence(file.parentFile) { it.parentFile }.takeWhile { it != dir }
                    .any { junkDirNames.contains(it.name.lowercase()) }
        }
        sizeSecond = second.sumOf { it.length() }
        manager.notifySize(totalSize())
        manager.notifyScanState(2)

        // The files folder is walked again. A video already counted as junk in step two is left
        // out, so no byte is counted twice.
        for (dir in appDirs) collect(File(dir, "files"), third) { file ->
            val name = file.name.lowercase()
            videoSuffixes.any { name.endsWith(it) } && !second.contains(file)
        }
        sizeThird = third.sumOf { it.length() }
        // Same lock as clean() and scannedFiles(), so neither sees half-replaced lists.
        synchronized(this) {
            firstFiles.clear(); firstFiles.addAll(first)
            secondFiles.clear(); secondFiles.addAll(second)
            thirdFiles.clear(); thirdFiles.addAll(third)
        }
        scanning = false
        manager.notifySize(totalSize())
        manager.notifyScanState(3)
    }

    /**
     * Zero-byte files are never collected. A folder that cannot be listed is skipped without
     * error.
     */
    private fun collect(dir: File, into: MutableList<File>, accept: (File) -> Boolean) {
        val children = dir.listFiles() ?: return
        for (file in children) {
            if (file.isDirectory) collect(file, into, accept)
            else if (file.length() > 0 && accept(file)) into.add(file)
        }
    }

    /** Deletes the caches (when [all] or [first]) and the junk files (when [all] or [second]). */
    fun clean(all: Boolean, first: Boolean, second: Boolean) {
        val targets = ArrayList<File>()
        // The saved videos (thirdFiles) are never deleted here; only caches and junk files are.
        synchronized(this) {
            if (all || first) {
                targets.addAll(firstFiles); firstFiles.clear(); sizeFirst = 0L
            }
            if (all || second) {
                targets.addAll(secondFiles); secondFiles.clear(); sizeSecond = 0L
            }
        }
        // Sizes are already zeroed, so totalSize() drops before the files are actually gone from
        // disk.
        Thread { targets.forEach { it.delete() } }.start()
    }

    companion object {
        private val instance by lazy { JunkCleaner() }

        @JvmStatic
        fun instance() = instance
    }
}
