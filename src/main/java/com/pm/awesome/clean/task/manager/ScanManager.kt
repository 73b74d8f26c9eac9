package com.pm.awesome.clean.task.manager

import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

/**
 * The deep scan: [mediaScanner] (photos, screenshots, bag images), [fileScanner] (APKs, music,
 * videos) and [ScanTask] (junk) run on their own threads; progress goes out as [ScanSizeEvent] and
 * the end of each part as [ScanProgressEvent].
 */
object ScanManager {
    /**
     * Set by getInstance with a non-null context. Reading it before then throws.
     */
    lateinit var appContext: Context
    val junkStats: JunkSizeStats
        get() = JunkSizeStats
    val mediaScanner = MediaScanner()
    val fileScanner = FileScanner()

    private val mainHandler = Handler(Looper.getMainLooper())
    private val done = AtomicInteger()
    private val total = AtomicInteger()
    @Volatile private var lastPost = 0L

    fun getInstance(context: Context?): ScanManager {
        if (context != null) appContext = context.applicationContext
        return this
    }

    fun isScanning() = mediaScanner.isRunning || fileScanner.isRunning || JunkSizeStats.isScanning

    /** True once the media and file parts have published results and no scan is running. */
    val hasScanned get() = mediaScanner.scanned && fileScanner.scanned && !isScanning()

    fun cancelScan() {
        mediaScanner.cancel()
        fileScanner.cancel()
        ScanTask.cancel()
    }

    /** Called when a part starts; the progress counts restart when nothing else is scanning. */
    fun onPartStarted() {
        // Counts restart only when no part is running. A part that joins a running scan adds to
        // the shared total. This runs before the caller sets isRunning, so the caller itself does
        // not count as running.
        if (!isScanning()) {
            done.set(0)
            total.set(0)
        }
    }

    fun addWork(units: Int) {
        total.addAndGet(units)
    }

    /** One unit done; events are posted at most every 50 ms. */
    fun progress(path: String) {
        val current = done.incrementAndGet()
        val now = SystemClock.uptimeMillis()
        // The last unit always posts, even within 50 ms of the previous post, so listeners see,
        // for example, 120 of 120. The total can still grow while other parts add work.
        if (now - lastPost >= 50 || current >= total.get()) {
            lastPost = now
            EventBus.getDefault().post(ScanSizeEvent(current, total.get(), path))
        }
    }

    /** Runs [block] on the main thread, where the scan results are published. */
    fun runOnMain(block: () -> Unit) {
        mainHandler.post(block)
    }

    val storageRoot: File
        get() = Environment.getExternalStorageDirectory()

    /**
     * Lists the files under [dir] down to [maxDepth] levels, skipping hidden folders and
     * Android/data and Android/obb (read by [ScanTask]); each top-level folder counts as one unit
     * of progress.
     */
    fun walkStorage(alive: () -> Boolean, maxDepth: Int, onFile: (File) -> Unit) {
        val top = storageRoot.listFiles() ?: return
        // Each top-level entry is one unit, so a huge folder moves progress by a single step.
        addWork(top.size)
        for (entry in top) {
            if (!alive()) return
            walk(entry, 1, maxDepth, alive, onFile)
            progress(entry.absolutePath)
        }
    }

    private fun walk(file: File, depth: Int, maxDepth: Int, alive: () -> Boolean, onFile: (File) -> Unit) {
        if (!alive()) return
        if (file.isDirectory) {
            // Root's children are depth 1. With maxDepth 8, a folder at depth 9 is skipped, but
            // files at depth 9 are still reported.
            if (file.name.startsWith(".") || depth > maxDepth) return
            // Android is skipped only at the top level; an Android folder deeper down is walked.
            if (file.name == "Android" && depth == 1) return
            file.listFiles()?.forEach { walk(it, depth + 1, maxDepth, alive, onFile) }
        } else {
            onFile(file)
        }
    }
}

/** One part of the deep scan; a new start or [cancel] makes the running pass drop its results. */
abstract class DeepScanner(private val step: Int) {
    @Volatile var isRunning = false
    @Volatile var scanned = false
    @Volatile private var round = 0

    fun startScan(context: Context) {
        ScanManager.onPartStarted()
        // Each start takes a new round. Both the worker's alive check and the main-thread publish
        // compare against it, so an older pass stops early and its results are dropped.
        val current = ++round
        isRunning = true
        Thread {
            val alive = { current == round }
            // A failed scan publishes nothing but still marks the part scanned and posts its
            // event.
            val publish = try {
                scan(context, alive)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            ScanManager.runOnMain {
                // Checked again on the main thread, because a newer start or cancel may have come
                // after the worker finished.
                if (current == round) {
                    publish?.invoke()
                    scanned = true
                    isRunning = false
                    EventBus.getDefault().post(ScanProgressEvent(step))
                }
            }
        }.start()
    }

    fun cancel() {
        // After a cancel the pending publish never runs, so scanned keeps its previous value.
        round++
        isRunning = false
    }

    /** Scans on the worker thread and returns what publishes the results on the main thread. */
    protected abstract fun scan(context: Context, alive: () -> Boolean): () -> Unit
}

/** Photos, screenshots and bag (sticker) images from MediaStore. */
class MediaScanner : DeepScanner(10) {
    override fun scan(context: Context, alive: () -> Boolean): () -> Unit {
        val images = MediaQuery.images(context, alive)
        val photoGroups = LinkedHashMap<String, CleanGroup>()
        val bagGroups = LinkedHashMap<String, CleanGroup>()
        val screenshots = ArrayList<CleanItem>()
        for ((item, bucket) in images) {
            val lower = item.path.lowercase()
            when {
                // GIFs and paths containing a sticker word go only to bag groups, keyed by parent
                // folder name. They are never counted as photos or screenshots.
                lower.endsWith(".gif") || BAG_WORDS.any { lower.contains(it) } -> {
                    val folder = File(item.path).parentFile?.name ?: bucket
                    bagGroups.getOrPut(folder) { CleanGroup().also { it.name = folder } }.addItem(item)
                }
                else -> {
                    val isScreenshot = SCREENSHOT_WORDS.any { lower.contains(it) }
                    // A screenshot is listed here and also placed in the SCREENSHOT_GROUP photo
                    // group.
                    if (isScreenshot) screenshots.add(item)
                    val name = if (isScreenshot) SCREENSHOT_GROUP else bucket
                    photoGroups.getOrPut(name) { CleanGroup().also { it.name = name } }.addItem(item)
                }
            }
        }
        // Runs later on the main thread and replaces both repositories' results in one step.
        return {
            ApkRepository.getInstance().setPhotoGroups(photoGroups.values)
            ImageCleanManager.getInstance().setImages(bagGroups.values, screenshots)
        }
    }

    companion object {
        const val SCREENSHOT_GROUP = "截图"
        private val SCREENSHOT_WORDS = listOf("screenshot", "screen_shot", "screencap", "截屏", "截图")
        private val BAG_WORDS = listOf("emoji", "sticker", "表情")
    }
}

/** APKs, music and videos found by walking external storage. */
class FileScanner : DeepScanner(11) {
    override fun scan(context: Context, alive: () -> Boolean): () -> Unit {
        val apks = ArrayList<CleanItem>()
        val music = ArrayList<CleanItem>()
        val videos = ArrayList<CleanItem>()
        // Same depth limit as ScanEngine uses. Hidden folders and Android are skipped by
        // walkStorage.
        ScanManager.walkStorage(alive, 8) { file ->
            when (file.extension.lowercase()) {
                "apk" -> ApkRepository.apkItem(context, file)?.let { apks.add(it) }
                in MUSIC -> music.add(MediaQuery.item(file).also {
                    it.type = 12
                    it.description = file.parentFile?.name ?: ""
                })
                in VIDEO -> videos.add(MediaQuery.item(file))
            }
        }
        return {
            ApkRepository.getInstance().setFiles(apks, music)
            ImageCleanManager.getInstance().setVideos(videos)
        }
    }

    companion object {
        private val MUSIC = setOf("mp3", "wav", "flac", "aac", "m4a", "ogg", "amr", "wma", "ape")
        private val VIDEO = setOf("mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "webm", "m4v", "ts")
    }
}
