/*
 * Runs the home-screen scanning sweep: one image slides horizontally across the view, hides,
 * waits, and slides again in a loop until stopScan. Each sweep is a new ObjectAnimator kept in
 * scanAnimator. When a sweep ends, RestartScanListener posts the next one on the view's handler,
 * using this view as the token, so stopScan can drop a pending restart by that token.
 * fadeBackground separately fades the blue or orange background layer to transparent. Calling
 * startScan again replaces the current sweep instead of running two at once.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pm.awesome.clean.utils.AppUtils
import com.pets.vacation.android.R

/**
 *
 * 描述： 首页扫描条形动画
 *
 */
class HeadScanningAnimView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {

    private val mScanningBgBlue: AutoAlignBottomImageView by AppUtils.lazy { findViewById<AutoAlignBottomImageView>(R.id.mScanningBgBlue) }
    private val mScanningBgOrange: AutoAlignBottomImageView by AppUtils.lazy { findViewById<AutoAlignBottomImageView>(R.id.mScanningBgOrange) }
    private val mScanningView: ImageView by AppUtils.lazy { findViewById<ImageView>(R.id.mScanningView) }
    /**
     * Holds the current sweep; a new one is created per pass and cleared by stopScan.
     */
    var scanAnimator: ObjectAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_top_scan_anim, this, true)
    }

    fun startScan() {
        runScanAnimation(mScanningView, 800, 300)
    }

    /**
     * @param type
     * 1. 淡出蓝色背景
     * 2. 淡出橙色背景
     */
    fun fadeBackground(type: Int) {
        // Any type other than 1 or 2 does nothing; faded layers stay at alpha 0, because nothing
        // here restores them.
        when (type) {
            1 -> {
                val blueAlphaAnim = ObjectAnimator.ofFloat(mScanningBgBlue, View.ALPHA, 1f, 0f)
                blueAlphaAnim.duration = 800
                blueAlphaAnim.start()
            }
            2 -> {
                val orangeAlphaAnim = ObjectAnimator.ofFloat(mScanningBgOrange, View.ALPHA, 1f, 0f)
                orangeAlphaAnim.duration = 800
                orangeAlphaAnim.start()
            }
        }
    }

    fun runScanAnimation(view: View, duration: Long, delay: Long) {
        // Removing listeners before cancel matters, because cancel also fires onAnimationEnd,
        // which would otherwise post another restart.
        if (scanAnimator != null) {
            scanAnimator?.removeAllListeners()
            scanAnimator?.cancel()
            scanAnimator = null
        }
        view.visibility = View.VISIBLE
        // The sweep uses fixed pixel offsets from -900 to 900, not the view's width.
        scanAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -900f, 900f)

        scanAnimator?.duration = duration
        scanAnimator?.start()
        scanAnimator?.addListener(RestartScanListener(view, this, delay, duration))
    }

    private class RestartScanListener(
            private val view: View,
            private val host: HeadScanningAnimView,
            private val delay: Long,
            private val duration: Long
    )
        : Animator.AnimatorListener {
        override fun onAnimationEnd(animation: Animator?) {
            view.visibility = View.GONE
            // The host is the callback token, so stopScan can remove this delayed restart; if the
            // view is detached, handler is null and no restart is posted.
            host.handler?.postAtTime({ restartScan(host, view, duration, delay) }, host, SystemClock.uptimeMillis() + delay)
        }

        companion object {
            fun restartScan(
                    host: HeadScanningAnimView,
                    view: View,
                    duration: Long,
                    delay: Long
            ) {
                // Each restart goes through runScanAnimation, which hands the same duration and
                // delay to a new listener, so the loop keeps its timing.
                host.runScanAnimation(view, duration, delay)
            }
        }

        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {

        }

        override fun onAnimationCancel(animation: Animator?) {

        }
    }

    /**
     * Removing listeners before cancel and clearing this view's handler callbacks together prevents a
     * pending delayed restart from reviving the scan.
     */
    fun stopScan() {
        if (scanAnimator != null) {
            scanAnimator?.removeAllListeners()
            scanAnimator?.cancel()
            scanAnimator = null
        }
        mScanningView.visibility = View.GONE
        // Clears only callbacks posted with this view as the token, meaning the pending restarts.
        handler?.removeCallbacksAndMessages(this)
    }


}
