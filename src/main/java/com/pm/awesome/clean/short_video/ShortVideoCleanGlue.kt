package com.pm.awesome.clean.short_video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.Animation
import com.pm.awesome.clean.activity.ShortVideoCleanActivity
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.JunkCleaner

/** What the short-video host shows while the scan runs. */
interface CleanCallback {
    fun showCleanedSize(cleanSize: Long)
    fun startHeadAnimation()
    fun onScanStateChanged(scanState: Int)
}

/** Runs the short-video scan for [activity]; [isStopped] silences it once the page is left. */
class CleanController(val activity: ShortVideoCleanActivity) {
    /**
     * Checked by the listeners on every report, after the page may already have set it.
     */
    @Volatile
    var isStopped = false
    var listener: CleanManager.Listener? = null

    /** A new scan thread each time it is read. */
    val scanTask: Thread
        get() = Thread({ JunkCleaner.instance().scan() }, "ShortVideoScan")
}

/** Passes the scan's steps and running size to the host page until the controller is stopped. */
class ScanProgressListener(private val controller: CleanController) : CleanManager.Listener {
    override fun onScanStateChanged(state: Int) {
        // Reports still queued when the page stops are dropped here.
        if (controller.isStopped) return
        // State 0 starts the head animation and is not passed on as a scan step.
        if (state == 0) controller.activity.startHeadAnimation() else controller.activity.onScanStateChanged(state)
    }

    override fun onSizeChanged(size: Long) {
        if (!controller.isStopped) controller.activity.showCleanedSize(size)
    }
}

/** Removes the scan rows once they have moved out. */
class HideAnimationListener(private val fragment: ShortVideoCleanFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationRepeat(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        // The scanning layout may be null once the fragment's view is gone, and then nothing
        // happens.
        fragment.scanningLayout?.visibility = View.GONE
    }
}

/** Shows the result header and rows once the scan header has faded out. */
class FadeOutListener(private val fragment: ShortVideoCleanFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        // Animator also calls onAnimationEnd after a cancel, so the result is shown even when the
        // fade is cut short.
        fragment.showResult()
    }
}
