/*
 * Holds the result of the last WeChat storage scan in five file lists and byte totals, so the
 * clean screens can list and trim them. scan walks the WeChat folders on a worker thread into a
 * fresh Result. publish then replaces the lists and recomputes the totals, all on the main thread.
 * Image, video and audio totals are kept in companion fields, so audioSize and imageSize read
 * those shared values. isReady compares the time of the last publish with a five-minute limit.
 */
package com.pm.awesome.clean.task.manager

import android.os.Environment
import com.pm.awesome.clean.utils.AdShower
import java.io.File

/**
 * Files found by the last WeChat scan, by category. The lists are filled on the main thread when a
 * scan ends (see ChatScanner) and are then read and trimmed by the clean screens on the main thread.
 */
class WeChatManager private constructor() {

    /** Cache and temp files of WeChat ("unused files"). */
    var unusedFiles: MutableList<File> = ArrayList()
    /**
     * Set from the scan in publish; screens that trim unusedFiles are the ones that keep it in
     * step.
     */
    var unusedSize = 0L

    /** Mini-program packages. */
    var minProgramFiles: MutableList<File> = ArrayList()
    var minProgramSize = 0L

    /** Size of the received chat files (the Download folders). */
    var downloadSize = 0L

    var imageFiles: MutableList<File> = ArrayList()
    var videoFiles: MutableList<File> = ArrayList()
    var audioFiles: MutableList<File> = ArrayList()

    /**
     * Read through the companion fields, so every reader sees the totals of the last publish.
     */
    val audioSize: Long get() = totalAudioSize
    /**
     * Images and videos together. For example, 3 MB of images plus 7 MB of video reads as 10 MB.
     */
    val imageSize: Long get() = totalImageSize + totalVideoSize

    /** Time the last scan ended, 0 before the first one. */
    private var scanTime = 0L

    /** True when there is no scan result, or it is older than SCAN_VALID_MS: the screen must scan first. */
    val isReady: Boolean get() = scanTime == 0L || System.currentTimeMillis() - scanTime > SCAN_VALID_MS

    /** True when the WeChat ad (placement 106) is loaded: opened from home, the screen shows it instead. */
    val isEnabled: Boolean get() = AdShower().isReady(AD_PLACEMENT)

    /**
     * Each category counts once: imageSize already holds video, and audioSize is kept apart from
     * it.
     */
    fun totalSize() = unusedSize + minProgramSize + downloadSize + audioSize + imageSize

    /** Walks the WeChat folders; runs on the scanner's worker thread. onFile gets each file found. */
    fun scan(onFile: (File) -> Unit): Result {
        val r = Result()
        val ext = Environment.getExternalStorageDirectory()
        val dataDir = File(ext, "Android/data/$PACKAGE")
        // roots() lists only the MicroMsg folders that exist, so a missing folder costs no walk.
        for (root in roots()) {
            // Account folders are the ones named by 32 lowercase hex characters. Other folders are
            // skipped, and so is a root whose listing returns null.
            root.listFiles()?.filter { it.isDirectory && ACCOUNT_DIR.matches(it.name) }?.forEach { account ->
                ChatScanner.walk(File(account, "image2"), r.images, onFile)
                ChatScanner.walk(File(account, "video"), r.videos, onFile)
                ChatScanner.walk(File(account, "voice2"), r.audios, onFile)
            }
            ChatScanner.walk(File(root, "Download"), r.downloads, onFile)
            for (name in CACHE_DIRS) ChatScanner.walk(File(root, name), r.unused, onFile)
        }
        // The cache and mini-program folders sit in the app's data folder rather than under
        // MicroMsg, so they are walked once, outside the root loop.
        ChatScanner.walk(File(dataDir, "cache"), r.unused, onFile)
        ChatScanner.walk(File(dataDir, "MicroMsg/appbrand"), r.minPrograms, onFile)
        return r
    }

    /** Takes a finished scan over; main thread. */
    fun publish(r: Result) {
        // The lists from the scan are handed over as they are, not copied; the Result must not be
        // used again after publish.
        unusedFiles = r.unused
        unusedSize = r.unused.sumOf { it.length() }
        minProgramFiles = r.minPrograms
        minProgramSize = r.minPrograms.sumOf { it.length() }
        downloadSize = r.downloads.sumOf { it.length() }
        imageFiles = r.images
        videoFiles = r.videos
        audioFiles = r.audios
        // Lengths are read at publish time, so a file deleted since the walk counts 0 bytes.
        totalImageSize = r.images.sumOf { it.length() }
        totalVideoSize = r.videos.sumOf { it.length() }
        totalAudioSize = r.audios.sumOf { it.length() }
        // Stamped last, after every list and total has been replaced.
        scanTime = System.currentTimeMillis()
    }

    /**
     * One scan's output, filled by the worker thread and passed to publish.
     */
    class Result {
        val unused = ArrayList<File>()
        val minPrograms = ArrayList<File>()
        val downloads = ArrayList<File>()
        val images = ArrayList<File>()
        val videos = ArrayList<File>()
        val audios = ArrayList<File>()
    }

    companion object {
        private const val PACKAGE = "com.tencent.mm"
        private const val AD_PLACEMENT = 106
        private const val SCAN_VALID_MS = 5 * 60 * 1000L
        /**
         * Matches only the full name, for example 32 characters from 0-9 and a-f.
         */
        private val ACCOUNT_DIR = Regex("[0-9a-f]{32}")
        private val CACHE_DIRS = arrayOf("CDNTemp", "xlog", "crash", "wxacache", "WebviewCache")

        private val instance = WeChatManager()

        /**
         * Kept in the companion, so they are shared by the whole process and read by audioSize and
         * imageSize.
         */
        var totalImageSize = 0L
        var totalVideoSize = 0L
        var totalAudioSize = 0L

        @JvmStatic
        fun getInstance() = instance

        /** The MicroMsg folders that exist: the old one on the storage root and the one in the app's data folder. */
        private fun roots(): List<File> {
            val ext = Environment.getExternalStorageDirectory()
            return listOf(File(ext, "tencent/MicroMsg"), File(ext, "Android/data/$PACKAGE/MicroMsg")).filter { it.isDirectory }
        }
    }
}
