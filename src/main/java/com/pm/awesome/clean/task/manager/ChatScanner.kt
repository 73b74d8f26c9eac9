package com.pm.awesome.clean.task.manager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.io.File

/** What a chat scan screen shows: the animation, the running size, and the final size once. */
interface ScanView {
    /** The size found so far, while the scan runs. */
    fun updateSize(size: Long)

    fun startAnimation()

    /** The scan has ended and the store holds its result; [size] is the total found. */
    fun onProgress(size: Long)
}

/**
 * Scans the chat folders of WeChat (APP_WECHAT) or QQ (APP_QQ) on a worker thread and reports to
 * [view] on the main thread. The result goes to WeChatManager or ChatFileStore.
 */
class ChatScanner(view: ScanView, private val appType: Int = APP_WECHAT) {

    /**
     * Nullable so that release can drop the screen.
     */
    private var view: ScanView? = view
    private val handler = Handler(Looper.getMainLooper())
    @Volatile private var released = false

    fun startScan(activity: Activity) {
        view?.startAnimation()
        Thread {
            // found and lastReport are touched only on this scan thread, because the walk calls
            // onFile there.
            var found = 0L
            var lastReport = 0L
            val onFile: (File) -> Unit = { file ->
                found += file.length()
                val now = System.currentTimeMillis()
                if (now - lastReport >= REPORT_INTERVAL_MS) {
                    lastReport = now
                    // The value is copied so the posted update shows the size at this moment, not
                    // a later one.
                    val size = found
                    handler.post { view?.updateSize(size) }
                }
            }
            val publish: () -> Unit = if (appType == APP_QQ) {
                // The semicolon keeps the next lambda from being read as a trailing lambda
                // argument of scan.
                val result = ChatFileStore.getInstance().scan(onFile);
                { ChatFileStore.getInstance().publish(result) }
            } else {
                val result = WeChatManager.getInstance().scan(onFile);
                { WeChatManager.getInstance().publish(result) }
            }
            val total = found
            handler.post {
                // Publishing happens on the main thread, where the screens read the store. It
                // happens even after release.
                publish()
                // The view gets the final size only while it is attached and its activity is not
                // finishing.
                if (!released && !activity.isFinishing) {
                    view?.updateSize(total)
                    view?.onProgress(total)
                }
            }
        }.start()
    }

    /** Stops reporting to the view; a scan still running still hands its result to the store. */
    fun release() {
        released = true
        view = null
    }

    companion object {
        const val APP_WECHAT = 0
        const val APP_QQ = 1
        private const val REPORT_INTERVAL_MS = 100L

        /** Adds every file under [dir] (none if it does not exist) to [into] and passes it to [onFile]. */
        fun walk(dir: File, into: MutableList<File>, onFile: (File) -> Unit) {
            // onFile runs on the caller's thread, once per file, in walk order.
            dir.walkTopDown().filter { it.isFile }.forEach {
                into.add(it)
                onFile(it)
            }
        }
    }
}
