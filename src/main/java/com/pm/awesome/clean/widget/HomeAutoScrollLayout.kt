/*
 * The home header that shows the scan result. With zero junk it shows only the rescan panel.
 * Otherwise the size panel and the one-key-clean panel take turns: after 4 s, a 1 s vertical
 * scroll lifts one out and brings the other up from below, and then they swap roles. A scanning
 * flag freezes this: setIsScanning(true) zeroes the size, greys the text and resets the panels,
 * and setScrollState returns early. Detaching pauses the cycle and reattaching resumes it. Text
 * colours follow the level set through setSizeInfo.
 */
package com.pm.awesome.clean.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.pm.awesome.clean.utils.AppUtils
import com.pets.vacation.android.R

class HomeAutoScrollLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, 0, 0) {
    /**
     * Only posted runnables are used; the callback returning false handles no messages itself.
     */
    private val animHandler by AppUtils.lazy {
        Handler(Handler.Callback {
            false
        })
    }
    private val layoutSize: ViewGroup by AppUtils.lazy { findViewById<ViewGroup>(R.id.layoutSize) }
    private val layoutGoOneKeyClean: ViewGroup by AppUtils.lazy { findViewById<ViewGroup>(R.id.layoutGoOneKeyClean) }
    private val layoutRescan: ViewGroup by AppUtils.lazy { findViewById<ViewGroup>(R.id.layoutRescan) }
    private val tvSize: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvSize) }
    private val tvSizeUnit: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvSizeUnit) }
    private val tvCleanTip: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvCleanTip) }
    private val tvGoOneKeyClean: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvGoOneKeyClean) }
    private val tvClick2Optimize: TextView by AppUtils.lazy { findViewById<TextView>(R.id.tvClick2Optimize) }
    var scanning = false
    private var junkSize: Long = 0
    var centerView: View? = null
    var bottomView: View? = null
    /**
     * Created once on the first non-empty result and reused for every later turn.
     */
    var scrollAnim: ValueAnimator? = null
    private val colorGray = Color.parseColor("#FF353535")
    private val colorRed = Color.parseColor("#FFE9342B")
    private var level = 0
    /**
     * Starts as a 104dp guess and is replaced by the real height after the first layout pass.
     */
    private var bottomOffset: Float = 0.toFloat()
    private var scrollPaused = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes only when detach recorded a cycle that was running with junk and no scan.
        if (scrollPaused) {
            scrollPaused = false
            setScrollState()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Recorded before cancelling, so reattaching knows whether to restart the cycle.
        scrollPaused = scrollAnim != null && junkSize != 0L && !scanning
        animHandler.removeCallbacksAndMessages(null)
        scrollAnim?.cancel()
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_home_auto_scroll, this, true)
        bottomOffset = AppUtils.dpToPx(104, context)
        // The post runs after layout, when height is measured; an animator created before then
        // keeps the 104dp range, because its values are fixed at creation.
        post { bottomOffset = height.toFloat() }
    }

    /**
     * 展示扫描结果
     */
    fun setScrollState() {
        if (scanning) {
            return
        }

        resetViews()
        // Zero junk shows only the rescan panel and starts no scroll.
        if (junkSize == 0L) {
            layoutSize.visibility = View.GONE
            layoutGoOneKeyClean.visibility = View.GONE
            layoutRescan.visibility = View.VISIBLE
        } else {
            layoutRescan.visibility = View.GONE
            centerView = layoutSize
            bottomView = layoutGoOneKeyClean
            // The visible panel sits at 0 and the other waits one header height below.
            centerView?.setTranslationY(0f)
            bottomView?.setTranslationY(bottomOffset)
            centerView?.visibility = View.VISIBLE
            bottomView?.visibility = View.VISIBLE
            if (scrollAnim == null) {
                scrollAnim = ValueAnimator.ofFloat(0f, bottomOffset)
                scrollAnim?.duration = 1000L
                // At the end the two views swap roles and the next scroll starts 4 s later, so the
                // size and the clean button take turns; a cancel (resetViews) stops the turns.
                scrollAnim?.addListener(object : AnimatorListenerAdapter() {
                    private var cancelled = false

                    override fun onAnimationStart(animation: Animator) {
                        cancelled = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // A cancelled run stops the turns, so no swap happens and no next start is
                        // posted.
                        if (cancelled) return
                        val view = centerView
                        centerView = bottomView
                        bottomView = view
                        centerView?.translationY = 0f
                        bottomView?.translationY = bottomOffset
                        animHandler.postDelayed({ scrollAnim?.start() }, 4000L)
                    }
                })
                // Example: with bottomOffset 300 and a value of 150, the center panel is at -150
                // and the bottom one at 150; at 300 the center panel is fully out at -300 and the
                // bottom one is in place at 0.
                scrollAnim?.addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    centerView?.translationY = -value
                    bottomView?.translationY = bottomOffset - value
                }
            }
            // Clears any pending start, so repeated calls do not stack several delayed starts.
            animHandler.removeCallbacksAndMessages(null)
            animHandler.postDelayed({
                animHandler.removeCallbacksAndMessages(null)
                try {
                    scrollAnim?.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, 4000L)
        }
    }

    fun applyTextColors() {
        // Level 0 gives grey; any other level gives red, applied to all five texts.
        val color = if (level == 0) colorGray else colorRed
        tvSize.setTextColor(color)
        tvSizeUnit.setTextColor(color)
        tvCleanTip.setTextColor(color)
        tvGoOneKeyClean.setTextColor(color)
        tvClick2Optimize.setTextColor(color)
    }

    /**
     * Only the three size texts turn grey; the button texts keep their colour.
     */
    fun applyScanningColors() {
        tvSize.setTextColor(colorGray)
        tvSizeUnit.setTextColor(colorGray)
        tvCleanTip.setTextColor(colorGray)
    }

    fun setSizeInfo(size: Long, sizeStr: String, unitStr: String, level: Int) {
        junkSize = size
        tvSize.text = sizeStr
        tvSizeUnit.text = unitStr
        // Colours are reapplied only when the level changes; the same level leaves them as they
        // are.
        if (this.level != level) {
            this.level = level
            if (scanning) {
                applyScanningColors()
            } else {
                applyTextColors()
            }
        }
    }

    fun resetViews() {
        // Cancelling a running scroll sets the listener's cancelled flag, so no swap or restart
        // follows.
        animHandler.removeCallbacksAndMessages(null)
        scrollAnim?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }

        layoutSize.visibility = View.VISIBLE
        layoutSize.translationY = 0f
        // The size panel goes back in view and the clean panel is pushed below; setScrollState
        // then reassigns the center and bottom roles.
        layoutGoOneKeyClean.translationY = bottomOffset
        layoutGoOneKeyClean.visibility = View.GONE
        layoutRescan.visibility = View.GONE
    }

    fun setIsScanning(scan: Boolean) {
        this.scanning = scan
        val res = resources
        if (scan) {
            applyScanningColors()
            // Passing the current level keeps setSizeInfo from recolouring; the scanning colours
            // were just applied.
            setSizeInfo(0, "0", "KB", this.level)
            resetViews()
            tvCleanTip.text = res.getString(R.string.scanning)
        } else {
            // Leaving the scan does not restart the scroll by itself; setScrollState has to be
            // called afterwards.
            applyTextColors()
            tvCleanTip.text = res.getString(R.string.junk_to_clean)
        }
    }
}
