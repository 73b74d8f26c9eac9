/*
 * Keeps the result of the last QQ storage scan as five file lists with running byte totals, so the
 * clean screens can show and trim it. scan walks the QQ folders on a worker thread into a fresh
 * Result without touching shared state. publish then swaps that Result into the lists and
 * recomputes every size under the store's lock. ChatDeleteTask deletes files and calls remove for
 * each one, so the lists and sizes shrink in step while screens keep reading. needScan uses the
 * time of the last publish to decide when a new scan is due.
 */
package com.pm.awesome.clean.task.manager

import android.os.Environment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Files found by the last QQ scan, by category; the QQ counterpart of WeChatManager. The lists may
 * be trimmed by ChatDeleteTask on a worker thread while the screens read them, so they are
 * copy-on-write and the sizes are kept under the store's lock.
 */
class ChatFileStore private constructor() {

    /** Cache, thumbnails and logs: what the clean button removes. */
    val junkFiles = CopyOnWriteArrayList<File>()
    /** Received files (QQfile_recv). */
    val receivedFiles = CopyOnWriteArrayList<File>()
    val imageFiles = CopyOnWriteArrayList<File>()
    val videoFiles = CopyOnWriteArrayList<File>()
    val audioFiles = CopyOnWriteArrayList<File>()

    @Volatile var junkSize = 0L
        private set
    @Volatile var receivedSize = 0L
        private set
    @Volatile var audioSize = 0L
        private set
    @Volatile var mediaSize = 0L
        private set

    /**
     * Sum of the four category totals. Images and videos count once, together, through mediaSize.
     */
    val canCleanSize: Long get() = junkSize + receivedSize + audioSize + mediaSize

    /**
     * Set only by publish, so a scan that was walked but never published still counts as no
     * result.
     */
    private var scanTime = 0L

    /** True when there is no scan result, or it is older than SCAN_VALID_MS. */
    fun needScan() = scanTime == 0L || System.currentTimeMillis() - scanTime > SCAN_VALID_MS

    /** Walks the QQ folders; runs on the scanner's worker thread. onFile gets each file found. */
    fun scan(onFile: (File) -> Unit): Result {
        // The walk fills a Result the screens never see, so readers never observe a half-filled
        // list.
        val r = Result()
        val ext = Environment.getExternalStorageDirectory()
        val dataDir = File(ext, "Android/data/$PACKAGE")
        // Both the storage-root folder and the one in the app's data folder are walked. A root
        // that does not exist is skipped, and its subfolders are not visited.
        for (root in listOf(File(ext, "tencent/MobileQQ"), File(dataDir, "Tencent/MobileQQ"))) {
            if (!root.isDirectory) continue
            ChatScanner.walk(File(root, "chatpic"), r.images, onFile)
            ChatScanner.walk(File(root, "shortvideo"), r.videos, onFile)
            // Voice messages are kept per account, in <QQ number>/ptt.
            root.listFiles()?.filter { it.isDirectory && it.name.all(Char::isDigit) }?.forEach {
                ChatScanner.walk(File(it, "ptt"), r.audios, onFile)
            }
            for (name in CACHE_DIRS) ChatScanner.walk(File(root, name), r.junk, onFile)
        }
        // Received files and logs sit beside MobileQQ rather than under it, so they are walked
        // once, outside the root loop.
        ChatScanner.walk(File(ext, "tencent/QQfile_recv"), r.received, onFile)
        ChatScanner.walk(File(dataDir, "Tencent/QQfile_recv"), r.received, onFile)
        ChatScanner.walk(File(ext, "tencent/msflogs"), r.junk, onFile)
        ChatScanner.walk(File(dataDir, "cache"), r.junk, onFile)
        return r
    }

    /** Takes a finished scan over. */
    @Synchronized
    fun publish(r: Result) {
        // Clearing and refilling the existing lists keeps the same list objects, so any screen
        // that holds a reference sees the new scan.
        for ((list, files) in listOf(junkFiles to r.junk, receivedFiles to r.received, imageFiles to r.images,
            videoFiles to r.videos, audioFiles to r.audios)) {
            list.clear()
            list.addAll(files)
        }
        // Lengths are read from disk at publish time. A file already gone then counts 0 bytes,
        // which File.length returns for a missing file.
        junkSize = r.junk.sumOf { it.length() }
        receivedSize = r.received.sumOf { it.length() }
        audioSize = r.audios.sumOf { it.length() }
        mediaSize = (r.images + r.videos).sumOf { it.length() }
        scanTime = System.currentTimeMillis()
    }

    /** Drops a deleted file of [length] bytes from its list and size. */
    @Synchronized
    fun remove(file: File, length: Long) {
        // The first list that holds the file takes the length, so a file counts against one total
        // only. A file in no list changes nothing, so a second remove of the same file is
        // harmless.
        when {
            junkFiles.remove(file) -> junkSize -= length
            receivedFiles.remove(file) -> receivedSize -= length
            audioFiles.remove(file) -> audioSize -= length
            // The || stops at imageFiles when it matches; both media lists share mediaSize.
            imageFiles.remove(file) || videoFiles.remove(file) -> mediaSize -= length
        }
    }

    /**
     * One scan's output, filled by a single worker thread and not shared until publish.
     */
    class Result {
        val junk = ArrayList<File>()
        val received = ArrayList<File>()
        val images = ArrayList<File>()
        val videos = ArrayList<File>()
        val audios = ArrayList<File>()
    }

    companion object {
        private const val PACKAGE = "com.tencent.mobileqq"
        /**
         * Five minutes: 5 × 60 × 1000 ms.
         */
        private const val SCAN_VALID_MS = 5 * 60 * 1000L
        /**
         * Walked into the junk list under each MobileQQ root.
         */
        private val CACHE_DIRS = arrayOf("diskcache", "thumb", "qbiz", "log")

        /**
         * Eagerly created, so every caller of getInstance shares one store.
         */
        private val instance = ChatFileStore()

        @JvmStatic
        fun getInstance() = instance
    }
}

/** Deletes [files] on a worker thread, takes each deleted file off the store, then runs [onDone] (still on that thread). */
class ChatDeleteTask(private val store: ChatFileStore, private val files: List<File>, private val onDone: Runnable) : Runnable {
    /**
     * Each file is handled on its own. An exception on one file is printed, and the loop goes on
     * with the rest.
     */
    override fun run() {
        for (file in files) {
            try {
                // The length is read before deleting, because it reads 0 once the file is gone;
                // the store needs it to lower the right total.
                val length = file.length()
                // A file that no longer exists is still taken off the store, so stale entries go
                // away. A failed delete leaves the file listed and counted.
                if (!file.exists() || file.delete()) store.remove(file, length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs after every file has been tried, including after failures, and on the same worker
        // thread.
        onDone.run()
    }
}
