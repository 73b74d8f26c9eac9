package com.pm.awesome.clean.task.manager

/** Posted when a deep-scan part ends: 10 media (photos), 11 files (APK, music, video), 12 junk. */
class ScanProgressEvent(val step: Int)

/** Posted while the deep scan walks: [current] of [total] units done, [path] the one being read. */
class ScanSizeEvent(val current: Int, val total: Int, val path: String)

/** Told when a [CleanTask] has deleted its files. */
interface ActionCallback {
    /**
     * Called on CleanTask's worker thread, not on the main thread.
     */
    fun onCleanFinished()
}
