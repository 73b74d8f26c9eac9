/*
 * Shows one scan step: the state image spins from attach until showComplete swaps in the done
 * image, and the isComplete flag keeps a finished row from spinning again when it is re-attached.
 */
package com.pm.awesome.clean.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pets.vacation.android.R

/**
 * One step row of a scan screen: icon, title (attributes `scanIcon`, `scanTitle`) and a spinner
 * that turns into a check mark when the step is done ([showComplete] / [finishScan]).
 */
class BaseScanView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val ivIcon: ImageView
    val tvTitle: TextView
    val ivState: ImageView
    /**
     * Turns about its own center, one full turn each 800 ms at constant speed, repeating until
     * cleared.
     */
    private val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f).apply {
        duration = 800
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
    }
    var isComplete = false
        private set

    init {
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_base_scan, this, true)
        ivIcon = findViewById(R.id.iv_scan_icon)
        tvTitle = findViewById(R.id.tv_scan_title)
        ivState = findViewById(R.id.iv_scan_state)
        val a = context.obtainStyledAttributes(attrs, R.styleable.BaseScanView)
        tvTitle.text = a.getString(R.styleable.BaseScanView_scanTitle)
        val icon = a.getResourceId(R.styleable.BaseScanView_scanIcon, 0)
        if (icon != 0) ivIcon.setImageResource(icon)
        a.recycle()
        ivState.setImageResource(R.drawable.icon_scan_loading)
    }

    /**
     * A row completed before it reaches a window keeps its check mark instead of starting the
     * spinner.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!isComplete) ivState.startAnimation(rotate)
    }

    /**
     * Stops the endless rotation before detaching, so it does not keep running on a view no longer
     * shown.
     */
    override fun onDetachedFromWindow() {
        ivState.clearAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * The flag is set first so a later attach sees the row as done; the spinner stops before the
     * done image replaces it.
     */
    fun showComplete() {
        isComplete = true
        ivState.clearAnimation()
        ivState.setImageResource(R.drawable.icon_scan_done)
    }

    fun finishScan() = showComplete()
}
