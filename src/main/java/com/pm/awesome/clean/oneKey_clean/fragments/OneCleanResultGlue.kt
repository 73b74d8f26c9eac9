package com.pm.awesome.clean.oneKey_clean.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import com.pets.vacation.android.R
import com.pm.awesome.clean.oneKey_clean.CleanAdapter
import com.pm.awesome.clean.task.manager.CleanManager
import com.pm.awesome.clean.task.manager.CleanScheduler
import com.pm.awesome.clean.task.manager.JunkItem
import com.pm.awesome.clean.utils.AppConfig

/** What the one-click page shows while its scan steps run. */
interface ScanCallback {
    fun onScanStepStart(step: Int)
    fun onScanFinished()
    fun updateScanProgress(overallProgress: Int)
    fun resetScanState()
    fun onJunkSizeChanged(sizeKB: Float)
}

/** Hands scan-presentation calls to the page on the main thread, only while the page is added. */
class ResultViewModel(val fragment: FragmentOneCleanResult) {
    private val handler = Handler(Looper.getMainLooper())

    fun post(delay: Long, call: (ScanCallback) -> Unit) {
        // isAdded is checked when the post runs, not when it is queued. Queued posts are never
        // cancelled.
        handler.postDelayed({ if (fragment.isAdded) call(fragment) }, delay)
    }
}

/** Plays the six scan steps (one every 400 ms, the header colour changing twice), then finishes the scan. */
class ScanTask(private val viewModel: ResultViewModel) : Runnable {
    override fun run() {
        viewModel.post(0L) { it.resetScanState() }
        for (step in 1..6) {
            // Step n runs at n × 400 ms, from 400 to 2400 ms. The finish call comes at 2800 ms.
            viewModel.post(step * STEP_MS) {
                it.onScanStepStart(step)
                // The header colour changes at step 2 and again at step 4.
                if (step == 2) it.updateScanProgress(1)
                if (step == 4) it.updateScanProgress(2)
            }
        }
        viewModel.post(7 * STEP_MS) { it.onScanFinished() }
    }

    companion object {
        const val STEP_MS = 400L
    }
}

/** Counts the shown junk size up to [targetSize] while the scan steps play. */
class CleanThread(private val viewModel: ResultViewModel, private val targetSize: Long) : Thread("CleanThread") {
    override fun run() {
        val ticks = 30
        for (i in 1..ticks) {
            // 400 × 6 / 30 = 80 ms per tick, so the 30 ticks last 2400 ms, the same as the six
            // steps.
            sleep(ScanTask.STEP_MS * 6 / ticks)
            // The last tick gives exactly targetSize. For example, 30 000 gives 1000, 2000, up to
            // 30 000.
            val value = targetSize.toFloat() * i / ticks
            viewModel.post(0L) { it.onJunkSizeChanged(value) }
        }
    }
}

/** Shows the stored rows of the last scan, or the result page when nothing is left of them. */
class StartScanListener(private val fragment: FragmentOneCleanResult) : CleanScheduler.Listener {
    override fun onLoaded(items: ArrayList<JunkItem>) {
        // Loading can end after the page has been removed.
        if (!fragment.isAdded) return
        fragment.junkItems = items
        // The total is cached before resumeScanOrShow decides what to show.
        AppConfig.setCachedJunkSize(CleanManager.getInstance().getTotalJunkSize())
        FragmentOneCleanResult.resumeScanOrShow(fragment)
    }
}

/** After the scan rows fade out: shows the junk list, the clean button and its light sweep, and shrinks the header. */
class FadeOutListener(private val fragment: FragmentOneCleanResult) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        val f = fragment
        if (!f.isAdded) return
        f.scanningLayout?.visibility = View.GONE
        f.finishLayout?.visibility = View.VISIBLE
        f.finishLayout?.startAnimation(AnimationUtils.loadAnimation(f.requireContext(), R.anim.clean_scan_finish_move_up_show_anim))
        f.topTipText?.setText(R.string.one_clean_scan_tip)

        // Null becomes an empty list, so the adapter and later code always see a list.
        val items = f.junkItems ?: ArrayList()
        f.junkItems = items
        val adapter = CleanAdapter(f.requireActivity())
        adapter.setBeans(items)
        f.cleanAdapter = adapter
        // A span count of 1 gives a single column.
        f.recyclerView?.layoutManager = GridLayoutManager(f.requireContext(), 1)
        f.recyclerView?.adapter = adapter

        f.scanButtonLayout?.visibility = View.VISIBLE
        f.scanButton?.setOnClickListener { FragmentOneCleanResult.onCleanButtonClick(f, it) }
        f.scrollView?.setOnScrollChangeListener { v: NestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int ->
            FragmentOneCleanResult.onScrollAlphaChanged(f, v, x, y, oldX, oldY)
        }
        f.lightBg?.let { f.animateTranslateLoop(it, 800L, 1500L) }

        // The header shrinks from 200 to 150 over 300 ms.
        val shrink = ValueAnimator.ofFloat(200f, 150f)
        shrink.duration = 300L
        shrink.addUpdateListener { FragmentOneCleanResult.updateScanContainerHeight(f, it) }
        shrink.start()
    }
}
