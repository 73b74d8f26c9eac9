package com.pm.awesome.clean.task.manager

import java.io.File
import kotlin.concurrent.thread

/**
 * Deletes, on a worker thread, the junk files and folders that [ScanTask] put in
 * [JunkSizeStats.junkItems] (those of the selected categories), then tells [callback].
 */
class CleanTask(private val stats: JunkSizeStats, private val callback: ActionCallback) {

    fun start() {
        // Copies and clears the list on the calling thread first, so items a new scan adds later
        // are not deleted by this pass.
        val items = ArrayList(stats.junkItems)
        stats.junkItems.clear()
        thread {
            for (item in items) {
                File(item.path).deleteRecursively()
            }
            callback.onCleanFinished()
        }
    }
}
