/*
 * Rotates a scanning tip through numbered string resources. startTips shows the first tip, and
 * each later step fades the text out over one second, then swaps in the next tip and fades it back
 * in. Steps are chained on a main-looper Handler: each step posts the next one as it starts, with
 * delays read from times.
 */
package com.pm.awesome.clean.deep_clean.widget

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.pets.vacation.android.R
import com.pm.awesome.clean.widget.AnimationEndCallback

class AutoShowTipView(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs, 0, 0) {

    private val deepCleanScanningTip: TextView? by lazy { findViewById(R.id.deep_level_info) }

    var tipAnimator: ObjectAnimator? = null
    private val times = ArrayList<Long>()
    val tipHandler = Handler(Looper.getMainLooper())

    private fun showTipStep(step: Int) {
        deepCleanScanningTip?.run {
            val nextStep = step + 1
            tipAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0f)
            tipAnimator?.duration = 1000
            tipAnimator?.start()
            tipAnimator?.addListener(AnimationEndCallback { showTip(this, nextStep) })
        }
        // The next step is posted now, not when the fade ends, so its delay counts from the start
        // of this step.
        scheduleStep(step + 1)
    }

    // The delay before a step is taken from the entry of the previous step.
    fun scheduleStep(step: Int) {
        // With five delays, steps 1 to 4 run about 5, 12, 20 and 30 seconds after startTips and
        // show tips 2 to 5; reaching step 5 ends the chain.
        if (step >= times.size) {
            return
        }
        tipHandler.postDelayed({ showTipStep(step) }, times[step - 1])
    }

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.view_deep_clean_result_auto_tip, this, true)
        times.clear()
        times.add(5000L)
        times.add(7000L)
        times.add(8000L)
        times.add(10000L)
        times.add(10000L)
        deepCleanScanningTip?.text =
            context.resources.getString(
                R.string.deep_level_tip1
            )
    }

    @SuppressLint("DiscouragedApi")
    fun showTip(view: View, step: Int) {
        // The resource name is built from the step number; a name with no match yields id 0, which
        // getString rejects with an exception.
        deepCleanScanningTip?.text =
            context.resources.getString(
                resources.getIdentifier(
                    "deep_level_tip$step",
                    "string",
                    context.packageName
                )
            )
        val ofFloat = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        ofFloat.duration = 1000
        ofFloat.start()
    }

    fun startTips() {
        deepCleanScanningTip?.run {
            showTip(this, 1)
        }
        scheduleStep(1)
    }
}
