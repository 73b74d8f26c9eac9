package com.pm.awesome.clean.task.manager

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/** The media screens also call this manager Ctrl. */
typealias Ctrl = ImageCleanManager

/** Deep-scan results: bag (sticker) image groups, screenshots and videos. */
class ImageCleanManager private constructor() {
    /** The bag image groups, one per folder. */
    val bagImageGroups = ArrayList<CleanGroup>()
    val groups: ArrayList<CleanGroup>
        get() = bagImageGroups
    val files = CopyOnWriteArrayList<CleanItem>()
    val videos: CopyOnWriteArrayList<CleanItem>
        get() = files
    /** Bag images, screenshots and videos together, as scanned. */
    var totalSize = 0L

    val bagImageSize: Long
        get() = bagImageGroups.sumOf { group -> group.data.sumOf { it.size } }

    fun getVideoList() = files

    fun getVideoSize() = files.sumOf { it.size }

    /** Drops the items whose file is gone. */
    fun updateList(list: MutableList<CleanItem>) {
        list.removeAll { !File(it.path).exists() }
    }

    /**
     * Replaces the previous results rather than adding to them. Only MediaScanner's publish step
     * calls this, on the main thread.
     */
    internal fun setImages(bagGroups: Collection<CleanGroup>, screenshots: List<CleanItem>) {
        bagImageGroups.clear()
        bagImageGroups.addAll(bagGroups)
        screenCaptureList.clear()
        screenCaptureList.addAll(screenshots)
        // Counts bag images plus screenshots. For example, groups of 3 and 5 plus 4 screenshots
        // give 12.
        imageCount = bagGroups.sumOf { it.data.size } + screenshots.size
        updateTotal()
    }

    internal fun setVideos(items: List<CleanItem>) {
        files.clear()
        files.addAll(items)
        videoCount = items.size
        updateTotal()
    }

    /**
     * Also resets remainingSize to the fresh total, so deletions counted before a rescan are
     * forgotten.
     */
    private fun updateTotal() {
        totalSize = bagImageSize + screenCaptureList.sumOf { it.size } + getVideoSize()
        remainingSize = totalSize
    }

    companion object {
        private val manager = ImageCleanManager()
        /**
         * Kept in the companion, so it is shared by every reference to the manager, not held per
         * instance.
         */
        val screenCaptureList = CopyOnWriteArrayList<CleanItem>()
        /** What is left of [totalSize] after the media screens deleted files. */
        @Volatile var remainingSize = 0L
        @Volatile var videoCount = 0
        @Volatile var imageCount = 0

        @JvmStatic
        fun getInstance() = manager
    }
}
