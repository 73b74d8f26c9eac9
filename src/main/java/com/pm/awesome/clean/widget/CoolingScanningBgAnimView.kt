/*
 * Hosts the cooling scan: it inflates a layout holding six background images and a
 * CoolingCpuProgressView, then drives that view's scan loop. postStartScan defers startScan so
 * that the progress view can be sized first, and the sweep then runs from the top of mFullRect to
 * its bottom. finishScan and animateOutThen both stop the loop by ending or cancelling the
 * animator and clearing mainHandler. The getters hand out the background images so callers can
 * animate them.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pets.vacation.android.R

class CoolingScanningBgAnimView(context: Context, attr: AttributeSet?) :
    RelativeLayout(context, attr, 0, 0) {
    /**
     * Each lazy lookup runs on first access, after init has inflated the layout, and its result is
     * cached.
     */
    private val mScanningBgRed by lazy { findViewById<ImageView>(R.id.iv_scanning_bg_red) }
    private val mScanningBgBlue by lazy { findViewById<ImageView>(R.id.iv_scanning_bg_blue) }
    private val mScanningBgOrange by lazy { findViewById<ImageView>(R.id.iv_scanning_bg_orange) }
    private val mScanningBgRed2 by lazy { findViewById<ImageView>(R.id.iv_scanning_bg_red2) }
    private val mScanningBgBlue2 by lazy { findViewById<ImageView>(R.id.iv_scanning_bg_blue2) }
    private val mScanningBgOrange2 by lazy { findViewById<ImageView>(R.id.iv_scanning_bg_orange2) }
    private val mScanningView by lazy { findViewById<CoolingCpuProgressView>(R.id.cpu_progress_view) }

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_cooling_scan_anim, this, true)
    }

    fun hideScanningView() {
        mScanningView?.visibility = GONE
    }

    fun postStartScan() {
        // Deferring through post lets a pending layout run first, so mFullRect can already be set
        // when startScan reads it.
        mScanningView.post { startScan() }
    }

    private fun startScan() {
        mScanningView.apply {
            scanEnd = false
            // If the view has not been sized yet, mStart and mEnd keep their previous values.
            mFullRect?.let {
                mStart = it.top
                mEnd = it.bottom
            }
            startProgressAnimation()
        }
    }

    fun getBlueBgView2(): View {
        return mScanningBgBlue2
    }

    fun getBlueBgView(): View {
        return mScanningBgBlue
    }

    fun getOrangeBgView2(): View {
        return mScanningBgOrange2
    }

    fun getOrangeBgView(): View {
        return mScanningBgOrange
    }

    fun getRedBgView2(): View {
        return mScanningBgRed2
    }

    fun getRedBgView(): View {
        return mScanningBgRed
    }

    fun animateOutThen(listener: () -> Unit) {
        val progressView = mScanningView
        progressView.animator?.cancel()
        // cancel fires onAnimationEnd, which posts a restart, so the pending callbacks are cleared
        // only after it.
        progressView.mainHandler.removeCallbacksAndMessages(null)
        progressView.drawScanLine = false
        // Progress 0 lies above the chip's top, so this frame shows only the under image, without
        // the line.
        progressView.drawProgress(0f)

        // Flip the view away in two quarter turns, then notify the listener
        mScanningView.animate().rotationY(-90f).apply {
            duration = 160
            setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // The second quarter turn starts 20 ms after the first one ends, and listener
                    // runs when it finishes.
                    mScanningView.animate().rotationY(-180f)
                        .setDuration(160)
                        .setListener(AnimationEndCallback(listener))
                        .setStartDelay(20)
                        .start()
                }
            })
        }.start()
    }

    fun finishScan() {
        mScanningView.apply {
            scanEnd = true
            // end() fires onAnimationEnd, which posts a restart, so the handler is cleared after it.
            // Before the posted startScan has run there is no animator yet.
            animator?.end()
            mainHandler.removeCallbacksAndMessages(null)
            // Clearing the offscreen bitmap leaves onDraw showing just the end image over the chip
            // area.
            mCanvasProgress?.drawPaint(clearPaint)
            invalidate()
        }
    }
}
